package Snow;

import java.awt.Container;
import java.io.Serializable;

public class Snowbnd implements Serializable {
    int left;
    double scale;
    int right;
    int totcols;
    int savedValue;
    int bits;
    int compression;
    int bjustify;
    int gflag;
    int mode;
    int offset;
    int count;
    int size;
    int length;
    int depth;
    int[] counts;
    Container parent;
    BitmapRenderer frame;

    // Guesses the file extension from the first 150 bytes, then seeks back to the given position.
    private String detectExtension(BitmapSink RA, int where)
    {
        // Ten spaces is the result when no check matches. On an empty read the method returns
        // before seeking back.
        String ext = new String("          ");
        // Bytes past what read fills stay zero, so a short file is tested against zeros. No check
        // below reads past the first 15 bytes.
        byte[] header = new byte[150];
        if (RA.read(header, 0, 150) == 0)
            return ext;

        // The first enabled match wins, so order matters. isText and isLnd accept any 10 printable
        // bytes, so they stay last; a header like "%PDF-1.4\n%" also passes isText. A format whose
        // flag is off falls through to the later checks.
        if (Defines.detectFlags[1] && isBmp(header))
            ext = ".bmp";
        else if (Defines.detectFlags[0] && isTiff(header))
            ext = ".tif";
        else if (Defines.detectFlags[13] && isJpeg(header))
            ext = ".jpg";
        else if (Defines.detectFlags[18] && isCal(header))
            ext = ".cal";
        else if (Defines.detectFlags[14] && isEps(header))
            ext = ".eps";
        else if (Defines.detectFlags[4] && isGif(header))
            ext = ".gif";
        else if (Defines.detectFlags[43] && isPng(header))
            ext = ".png";
        else if (Defines.detectFlags[24] && isIca(header))
            ext = ".ica";
        else if (Defines.detectFlags[49] && isMca(header))
            ext = ".mca";
        else if (Defines.detectFlags[55] && isDcm(header))
            ext = ".dcm";
        else if (Defines.detectFlags[56] && isJed(header))
            ext = ".jed";
        else if (Defines.detectFlags[42] && isImt(header))
            ext = ".imt";
        else if (Defines.detectFlags[59] && isPdf(header))
            ext = ".pdf";
        else if (Defines.detectFlags[57] && isPcl(header))
            ext = ".pcl";
        else if (Defines.detectFlags[71] && isJbg(header))
            ext = ".jbg";
        else if (Defines.detectFlags[77] && isJb2(header))
            ext = ".jb2";
        else if (Defines.detectFlags[38] && isText(header))
            ext = ".txt";
        else if (Defines.detectFlags[75] && isLnd(header))
            ext = ".lnd";

        // Returns the stream to the given position so the caller can read from there again.
        RA.seek(where, 0);
        return ext;
    }

    static boolean isPdf(byte[] pBuf) {
        if (pBuf[0] == '%' && pBuf[1] == 'P' && pBuf[2] == 'D' && pBuf[3] == 'F')
            return true;
        return false;
    }

    static boolean isPcl(byte[] pBuf) {
        int i, cnt = 0;

        // Counts ESC (27) bytes among the first 15.
        for (i = 0; i < 15; i++)
            if (pBuf[i] == 27)
                ++cnt;

        if (pBuf[0] == 27 && cnt >= 1)
            return true;
        return false;
    }

    static boolean isBmp(byte[] pBuf) {
        if (pBuf[0] == 'B' && pBuf[1] == 'M')
            return true;
        else if (pBuf[0] == 40 && pBuf[1] == 0 && pBuf[2] == 0 && pBuf[3] == 0)
            return true;
        return false;
    }

    static boolean isText(byte[] pBuf) {
        for (int i = 0; i < 10; i++) {
            // Negative bytes skip this branch and are rejected below by the 0x80 test.
            if ((pBuf[i] & 0xff) < 0x20) {
                switch (pBuf[i]) {
                    case 0x9:   // horizontal tabulation
                    case 0xa:   // linefeed
                    case 0xb:   // vertical tabulation
                    case 0xc:   // form feed
                    case 0xd:   // carriage return
                    case 0x1a:  // control / (^z)
                        break;


                    default:
                        return false;
                }
            } else {
                // Rejects any byte of 0x80 or above, and DEL.
                if ((pBuf[i] & 0x80) != 0 || pBuf[i] == 0x7f) {
                    return false;
                }
            }
        }
        return true;
    }

    // Same check as isText, after mapping each byte through CodeTable.table.
    static boolean isLnd(byte[] pBuf0) {
        // Mapping into a copy leaves the caller's header unchanged.
        byte[] pBuf = new byte[10];
        for (int i = 0; i < 10; i++) {
            pBuf[i] = CodeTable.table[pBuf0[i] & 0xff];
        }
        for (int i = 0; i < 10; i++) {
            if ((pBuf[i] & 0xff) < 0x20) {
                switch (pBuf[i]) {
                    case 0x9:   // horizontal tabulation
                    case 0xa:   // linefeed
                    case 0xb:   // vertical tabulation
                    case 0xc:   // form feed
                    case 0xd:   // carriage return
                    case 0x1a:  // control / (^z)
                        break;
                    default:
                        return false;
                }
            } else {
                if ((pBuf[i] & 0x80) != 0 || pBuf[i] == 0x7f) {
                    return false;
                }
            }
        }
        return true;
    }

    static boolean isImt(byte[] pBuf) {
        if (pBuf[0] == 39 && pBuf[1] == 67 && pBuf[2] == 49 && pBuf[3] == 0)
            return true;
        return false;
    }

    static boolean isCal(byte[] pBuf) {
        if (pBuf[0] == 's' && pBuf[1] == 'r' && pBuf[2] == 'c')
            return true;
        return false;
    }

    static boolean isJb2(byte[] pBuf) {
        // Two forms are accepted: an 8-byte file signature, or a header starting 00 00 00 01 0x30.
        if (pBuf[0] == (byte) 0x97 && pBuf[1] == 'J' && pBuf[2] == 'B' && pBuf[3] == '2' && pBuf[4] == 0xd && pBuf[5] == 0xa && pBuf[6] == 0x1a && pBuf[7] == 0xa)
            return true;
        else if (pBuf[0] == 0x0 && pBuf[1] == 0x0 && pBuf[2] == 0x0 && pBuf[3] == 0x1 && pBuf[4] == 0x30)
            return true;
        return false;
    }

    static boolean isJed(byte[] pBuf) {
        if (pBuf[0] == (byte) 0x80 && pBuf[1] == 0 && pBuf[2] == 0 && pBuf[3] == 0)
            return true;
        return false;
    }

    static boolean isTiff(byte[] pBuf) {
        if ((pBuf[0] == 'M' && pBuf[1] == 'M') || (pBuf[0] == 'I' && pBuf[1] == 'I'))
            return true;
        return false;
    }

    static boolean isEps(byte[] pBuf) {
        // Checks the binary-wrapped form first, then a text header starting "%!PS".
        if (pBuf[0] == (byte) 0xc5 && pBuf[1] == (byte) 0xd0 && pBuf[2] == (byte) 0xd3 && pBuf[3] == (byte) 0xc6)
            return true;
        if (pBuf[0] == '%' && pBuf[1] == '!' && pBuf[2] == 'P' && pBuf[3] == 'S')
            return true;
        return false;
    }

    static boolean isGif(byte[] pBuf) {
        if (pBuf[0] == 'G' && pBuf[1] == 'I' && pBuf[2] == 'F')
            return true;
        return false;
    }

    static boolean isPng(byte[] pBuf) {
        // Byte 0 is not checked.
        if (pBuf[1] == 'P' && pBuf[2] == 'N' && pBuf[3] == 'G')
            return true;
        return false;
    }

    private static boolean isJbg(byte[] buf) {
        if (buf[0] == 0 && buf[1] == 0 && buf[2] == 1 && buf[3] == 0 && buf[4] == 0)
            return true;

        return false;
    }

    static boolean isJpeg(byte[] pBuf) {
        if (pBuf[0] == (byte) 0xff && pBuf[1] == (byte) 0xd8)
            return true;
        return false;
    }

    static boolean isIca(byte[] pBuf) {
        if (pBuf[0] == '0' && pBuf[1] == '0' && pBuf[2] == '0')
            return true;
        // Byte 1 is not checked in this form.
        if (pBuf[0] == 'p' && pBuf[2] == (byte) 0x91)
            return true;
        return false;
    }
}
