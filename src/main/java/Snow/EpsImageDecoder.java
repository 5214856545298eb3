/*
 * Finds and decodes a raster image inside a PostScript stream. decodeImage reads a little-endian
 * header and checks for "%!PS"; scanContent then walks the text collecting size, depth and
 * filters. It routes JPEG data to JpegDecoder, ASCII85 data to decodeAscii85, and hex or raw
 * samples row by row to readHexRows or readRawRows. When the scan fails, the stream goes to
 * TifDecoder instead.
 */
package Snow;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Decodes images stored in PostScript-based streams.
 */
final class EpsImageDecoder {
    /**
     * Translate hexadecimal codes.
     */
    final static byte[] HEX_VALUES = {0, 1, 2, 3, 4, 5, 6, 7,
            8, 9, 0, 0, 0, 0, 0, 0, 0,
            10, 11, 12, 13, 14, 15
    };

    /**
     * Reads the file header, then decodes embedded PostScript image data or hands the stream on to the stream decoder.
     */
    final static int decodeImage(int filePosition,
                                 Snowbnd sink,
                                 ByteStream byteStream) {
        // Read the file header.
        byteStream.seek(filePosition, 0);

        // ByteStream reads big-endian, so all eight ints are read first and swapped afterwards
        // into the file's little-endian values.
        ImageHeader header = new ImageHeader();
        header.magic = byteStream.readInt();
        header.headerSize = byteStream.readInt();
        header.flags = byteStream.readInt();
        header.dataOffset = byteStream.readInt();
        header.rowCount = byteStream.readInt();
        header.colCount = byteStream.readInt();
        header.bitDepth = byteStream.readInt();
        header.decodeLength = byteStream.readInt();

        //Must swap everything.
        header.decodeLength = ByteSwap.swap(header.decodeLength);
        header.magic = ByteSwap.swap(header.magic);
        header.headerSize = ByteSwap.swap(header.headerSize);
        header.flags = ByteSwap.swap(header.flags);
        header.dataOffset = ByteSwap.swap(header.dataOffset);
        header.rowCount = ByteSwap.swap(header.rowCount);
        header.colCount = ByteSwap.swap(header.colCount);
        header.bitDepth = ByteSwap.swap(header.bitDepth);

        // With the expected magic, the check below reads from headerSize; any other value means it
        // reads from the start.
        if (header.magic == -959196987) {
            byteStream.seek(header.headerSize, 0);
        } else {
            byteStream.seek(0, 0);
        }

        int nResult;

        // Check for a PostScript header ("%!PS").
        byte[] buffer = new byte[10];
        byteStream.read(buffer, 0, 10);
        if (buffer[0] == 0x25 && buffer[1] == 0x21 && buffer[2] == 0x50 && buffer[3] == 0x53) {
            nResult = scanContent(byteStream, sink);
            // A scan result of -18 is also reported as success; any other failure falls through to
            // the TIFF decoder.
            if (nResult >= 0 || nResult == -18) return 0;
        }

        // The fallback starts at filePosition plus the header's colCount field, and a -7 from it
        // becomes -8.
        nResult = TifDecoder.decode(filePosition + header.colCount, sink, byteStream);
        if (nResult == -7)
            return -8;
        return nResult;
    }

    /**
     * Some image blocks can be sandwiched between postscript code. This goes through the stream, reads the image
     * parameters and decodes the actual image data.
     */
    final static int scanContent(ByteStream byteStream,
                                 Snowbnd sink) {
        int pos, data, nRes;
        // Scan flags: isBinary when /Decode begins with 1, cieBased for /CIEBased, readHex for
        // readhexstring, dctDecode and decodeAscii85 for those filters. actualSize is the
        // %%BeginBinary: count.
        int isBinary = 0;
        int cieBased = 0;
        int readHex = 0;
        int actualSize = 0;
        int dctDecode = 0, decodeAscii85 = 0;
        int picstr1 = 0;
        int actualSize2;
        int dataStart = 0;
        int height = 0, width = 0, bitsPerComp = 0, components = 0;

        byteStream.seek(0, 0);

        //Get to Data.
        byte[] buffer = new byte[10000];

        if (buffer == null)
            return -1;
        nRes = 1;
        // pos starts at the window's end so the first pass fills it. actualSize2 starts at -10000
        // so that after that fill it is 0, and each later refill adds pos, keeping it the file
        // offset of buffer[0].
        pos = 10000;
        actualSize2 = -10000;
        while (nRes > 0) {
            // Refilling once fewer than 200 bytes follow pos lets the keyword comparisons and
            // parseNumber look ahead without leaving the array. The unread tail moves to the front
            // and new data is read behind it.
            if ((pos + 200) > 10000) {
                if (pos != 10000)
                    System.arraycopy(buffer, pos, buffer, 0, 10000 - pos);
                // Reaching the end before an image operator fails the scan with -9.
                nRes = byteStream.read(buffer, 10000 - pos, pos);
                if (nRes <= 0)
                    return -9;
                // A short read at the end of the file leaves zeros behind the data.
                java.util.Arrays.fill(buffer, 10000 - pos + nRes, 10000, (byte) 0);
                actualSize2 += pos;
                pos = 0;
            }
            if (buffer[pos] == '/') {
                if (buffer[pos + 1] == 'r' && "/rows".equals(new String(buffer, pos, 5))) {
                    height = parseNumber(buffer, pos);
                    pos += 6;
                } else if (buffer[pos + 1] == 'c' && "/cols".equals(new String(buffer, pos, 5))) {
                    width = parseNumber(buffer, pos);
                    pos += 6;
                } else if (buffer[pos + 1] == 'p' && "/picstr1".equals(new String(buffer, pos, 8))) {
                    pos += 8;
                    picstr1 = parseNumber(buffer, pos);
                } else if (buffer[pos + 1] == 'B' && "/BitsPerComponent".equals(new String(buffer, pos, 17))) {
                    bitsPerComp = parseNumber(buffer, pos);
                    pos += 18;
                } else if (buffer[pos + 1] == 'D' && "/Decode ".equals(new String(buffer, pos, 8))) {
                    int a = 0;

                    // /Decode is counted once: each 0 in its array adds a component, a 1 is passed
                    // over, and any other value ends the count. So "/Decode [1 0]" sets isBinary
                    // and gives one component.
                    if (components == 0) {
                        //Get First value
                        while (buffer[pos] < '0' || buffer[pos] > '9') {
                            ++pos;
                            if (a++ >= 20)
                                break; // jump out!!
                        }
                        if (buffer[pos] == '1') {
                            isBinary = 1;
                        }
                        do {
                            data = parseNumber(buffer, pos);
                            pos += 2;
                            if (data == 0) {
                                components++;
                            } else if (data != 1) {
                                break;
                            }
                        } while (true);
                    }
                } else if (buffer[pos + 1] == 'A' && "/ASCII85Decode".equals(new String(buffer, pos, 14))) {
                    decodeAscii85 = 1;
                } else if (buffer[pos + 1] == 'D' && "/DCTDecode".equals(new String(buffer, pos, 10))) {
                    dctDecode = 1;
                } else if (buffer[pos + 1] == 'C' && "/CIEBased".equals(new String(buffer, pos, 9))) {
                    cieBased = 1;
                }
            } else if (buffer[pos] == 'r' && "readhexstring".equals(new String(buffer, pos, 13))) {
                readHex = 1;
            } else if (buffer[pos] == 'b' && "beginimage".equals(new String(buffer, pos, 10))) {
                // An image operator counts only once width, height, bits per component and
                // components are known. Its data starts after the following spaces and line ends,
                // and nRes = -1 ends the loop with dataStart as a file offset.
                if (width > 0 && height > 0 && bitsPerComp > 0 && components > 0) {
                    pos += 10;
                    while (buffer[pos] == 32) ++pos;
                    while (buffer[pos] == 13 || buffer[pos] == 10) ++pos;
                    nRes = -1;
                    dataStart = actualSize2 + pos;
                }
            } else if (buffer[pos] == 'i' && "image".equals(new String(buffer, pos, 5))) {
                if (width > 0 && height > 0 && bitsPerComp > 0 && components > 0) {
                    pos += 5;
                    // After image, the data must follow a carriage return directly; otherwise
                    // scanning goes on.
                    if (buffer[pos] == 13) {
                        pos++;
                        while (buffer[pos] == 13 || buffer[pos] == 10) ++pos;
                        nRes = -1;
                        dataStart = actualSize2 + pos;
                    }
                }
            } else if (buffer[pos] == '%' && "%%BeginBinary:".equals(new String(buffer, pos, 14))) {
                actualSize = parseNumber(buffer, pos);
                pos += 14;
            }
            pos++;
        }

        // Seek to where the image data starts.
        buffer = null;
        byteStream.seek(dataStart, 0);

        // DCT data without ASCII85 or hex is a plain JPEG stream for JpegDecoder. DCT with ASCII85
        // goes to decodeAscii85, and everything else gets a DIB built here.
        if (dctDecode != 0 && decodeAscii85 == 0 && readHex == 0) {
            return JpegDecoder.decode(dataStart, sink, byteStream);
        } else if (dctDecode != 0 && decodeAscii85 != 0)
            return decodeAscii85(byteStream, sink, actualSize, isBinary, components);

        Dib dibImage = new Dib();

        if (dibImage == null)
            return -1;
        dibImage.header = new Dib_Head();
        if (dibImage.header == null)
            return -1;

        // A binary block no larger than one byte a pixel plus 11 means one component. For 100x100,
        // any actualSize up to 10011 gives one, and so does a missing %%BeginBinary (0), unless
        // /CIEBased forces three.
        if (actualSize <= (width * height + 11))
            components = 1;
        if (cieBased != 0)
            components = 3;

        dibImage.header.biSize = 40;
        dibImage.header.biWidth = width;
        dibImage.header.biHeight = height;
        dibImage.header.biPlanes = 1;

        // Four 8-bit components give 32, which is stored as 24 to match the three bytes a pixel
        // that the CMYK conversion in the row readers writes.
        dibImage.header.biBitCount = (short) (components * bitsPerComp);
        if (dibImage.header.biBitCount == 32)
            dibImage.header.biBitCount = 24;

        dibImage.header.biCompression = 0;
        dibImage.header.biXPelsPerMeter = 72;
        dibImage.header.biYPelsPerMeter = 72;
        dibImage.header.biClrUsed = 0;
        dibImage.header.biClrImportant = 0;

        dibImage.header.biSizeImage = (ImageUtil.rowBytes(dibImage.header.biWidth, dibImage.header.biBitCount) * dibImage.header.biHeight);

        if (components == 1) {
            dibImage.pRgb = new Rgbquad[2];
            dibImage.pRgb[0] = new Rgbquad();
            dibImage.pRgb[1] = new Rgbquad();
            ImageUtil.setFormat(dibImage, "tiff");
        }

        // The sink must accept the header before any row is sent; a negative answer is returned as
        // it is.
        if ((nRes = sink.prepare(dibImage)) < 0)
            return nRes;
        // picstr1 becomes a flag: 1 only when the /picstr1 value equals the width, in which case
        // the row readers treat each row as one plane after another and interleave it.
        if (picstr1 != 0 && picstr1 == width)
            picstr1 = 1;
        else
            picstr1 = 0;
        // With no reader chosen here (ASCII85 without DCT), the result of prepare is returned.
        if (dctDecode == 0 && readHex == 1)
            nRes = readHexRows(byteStream, sink, dibImage, picstr1, actualSize, components);
        else if (dctDecode == 0 && readHex == 0 && decodeAscii85 == 0)
            nRes = readRawRows(byteStream, sink, dibImage, picstr1, actualSize, components);
        return nRes;
    }

    /**
     * Returns the first unsigned decimal number at or after pos, or -1. It needs a space or digit
     * within 25 bytes, then a digit within 10 more. At the slash of "/rows 480 def", it reaches
     * the space after five bytes and returns 480.
     */
    final static int parseNumber(byte[] buffer, int pos) {
        int a;

        for (a = 0; a < 25; a++, pos++) {
            if (buffer[pos] == 32 || (buffer[pos] >= '0' && buffer[pos] <= '9'))
                break;
        }
        if (a == 25)
            return -1;

        for (a = 0; a < 10; a++, pos++) {
            if (buffer[pos] >= '0' && buffer[pos] <= '9') {
                break;
            }
        }

        if (a == 10)
            return -1;

        a = 0;
        while (buffer[pos] >= '0' && buffer[pos] <= '9')
            a = a * 10 + ((buffer[pos++] & 0xFF) - '0');
        return a;
    }

    final static int readRawRows(ByteStream byteStream, Snowbnd sink, Dib dibImage, int picstr1, int actualSize, int components) {
        int nRes;
        int dibBitsWidth = (ImageUtil.rowBytes(dibImage.header.biWidth, dibImage.header.biBitCount));
        int dataWidth;
        int i, a, c;
        byte[] buffer, pBackup;

        // Without %%BeginBinary a row is width times components bytes. Otherwise the block is
        // divided evenly over the rows, so 4000 bytes over 20 rows gives 200.
        if (actualSize == 0)
            dataWidth = dibImage.header.biWidth * components;
        else
            dataWidth = actualSize / dibImage.header.biHeight;

        // The bound keeps dataWidth * 2 and dataWidth + 1000 within int range.
        if (dataWidth <= 0 || dataWidth > (Integer.MAX_VALUE - 1000) / 2)
            return -9;

        buffer = new byte[dataWidth * 2];

        if (buffer == null)
            return -1;
        pBackup = new byte[dataWidth + 1000];

        if (pBackup == null)
            return -1;

        // The planar conversion reads width*components bytes and writes width*3, so both buffers
        // are checked before the loop.
        if (picstr1 != 0 && (components == 3 || components == 4)) {
            long width = dibImage.header.biWidth;
            if (width * components > buffer.length || width * 3 > pBackup.length)
                return -9;
        }

        for (a = 0; a < dibImage.header.biHeight; a++) {
            // Every row must be read in full; a short read ends decoding with -9.
            if (byteStream.read(buffer, 0, dataWidth) != dataWidth)
                return -9;
            if (picstr1 == 0 || components == 1)
                nRes = sink.decodeRow(buffer, a, dibBitsWidth);
            else {
                i = 0;
                for (c = 0; c < dibImage.header.biWidth; c++) {
                    // Four planes become three bytes, each 255 minus the sum of the third, second
                    // or first plane and the fourth, clamped at 0. Planes 0, 100, 50 and 20 give
                    // 185, 135, 235.
                    if (components == 4) {
                        int aa = buffer[c] & 0xFF;
                        int bb = buffer[c + dibImage.header.biWidth] & 0xFF;
                        int cc = buffer[c + (dibImage.header.biWidth * 2)] & 0xFF;
                        int dd = buffer[c + (dibImage.header.biWidth * 3)] & 0xFF;

                        if ((cc + dd) < 255) pBackup[i++] = (byte) (255 - (cc + dd));
                        else pBackup[i++] = 0;
                        if ((bb + dd) < 255) pBackup[i++] = (byte) (255 - (bb + dd));
                        else pBackup[i++] = 0;
                        if ((aa + dd) < 255) pBackup[i++] = (byte) (255 - (aa + dd));
                        else pBackup[i++] = 0;
                    } else if (components == 3) {
                        // Three planes are written in reverse order, third first.
                        pBackup[i++] = buffer[c + (dibImage.header.biWidth * 2)];
                        pBackup[i++] = buffer[c + (dibImage.header.biWidth)];
                        pBackup[i++] = buffer[c];
                    }

                }
                nRes = sink.decodeRow(pBackup, a, dibBitsWidth);
            }
            // A negative sink result stops decoding and is returned.
            if (nRes < 0)
                return nRes;
        }
        return 0;
    }

    final static int readHexRows(ByteStream byteStream, Snowbnd sink, Dib dibImage, int picstr1, int actualSize, int components) {
        int nRes, dataWidth, a, b, c, d, i;
        int dibBitsWidth = ImageUtil.rowBytes(dibImage.header.biWidth, dibImage.header.biBitCount);
        byte buffer[];
        byte pTemp[];
        byte pTemp2[];

        // Two hex digits for each of these bytes: one a component, as readRawRows takes them.
        dataWidth = (dibImage.header.biWidth) * components;

        buffer = new byte[Defines.IBUFFSZ];

        if (buffer == null)
            return -1;
        // pTemp takes one decoded row; pTemp2 takes its interleaved form.
        pTemp = new byte[dataWidth + 10];

        if (buffer == null)
            return -1;
        pTemp2 = new byte[dataWidth + 1000];

        if (pTemp2 == null)
            return -1;

        a = 0;

        byteStream.read(buffer, 0, Defines.IBUFFSZ);
        for (b = 0; b < dibImage.header.biHeight; b++) {
            // Before each row, if two hex digits a byte might not fit in what remains, the unread
            // tail moves to the front and the buffer is refilled.
            if ((a + (dataWidth * 2)) >= Defines.IBUFFSZ) {
                d = Defines.IBUFFSZ - a;
                System.arraycopy(buffer, a, buffer, 0, d);
                if (byteStream.read(buffer, d, Defines.IBUFFSZ - d) == 0)
                    return -9;
                a = 0;
            }
            for (c = 0; c < dataWidth; c++) {
                // One byte uses at most five buffer bytes (CR, LF, LF, two digits), so with fewer
                // left the row fails with -9.
                if (a + 5 > Defines.IBUFFSZ)
                    return -9;
                // A carriage return is taken as a CR LF pair and both are skipped; a lone line
                // feed is skipped too.
                if (buffer[a] == 13)
                    a += 2;
                if (buffer[a] == 10)
                    a++;
                // Two digits form one byte, high nibble first; a character hexNibble cannot map
                // ends decoding with -9.
                int high = hexNibble(buffer[a++]);
                int low = hexNibble(buffer[a++]);
                if (high < 0 || low < 0)
                    return -9;
                pTemp[c] = (byte) (high << 4);
                pTemp[c] |= (byte) low;
            }
            // Without picstr1 the bytes go to the sink as decoded; with it the planes are
            // interleaved as in readRawRows.
            if (picstr1 == 0)
                nRes = sink.decodeRow(pTemp, b, dibBitsWidth);
            else {
                i = 0;
                for (c = 0; c < dibImage.header.biWidth; c++) {
                    if (components == 4) {
                        int aa = pTemp[c] & 0xFF;
                        int bb = pTemp[c + dibImage.header.biWidth] & 0xFF;
                        int cc = pTemp[c + (dibImage.header.biWidth * 2)] & 0xFF;
                        int dd = pTemp[c + (dibImage.header.biWidth * 3)] & 0xFF;

                        if ((cc + dd) < 255) pTemp2[i++] = (byte) (255 - (cc + dd));
                        else pTemp2[i++] = 0;
                        if ((bb + dd) < 255) pTemp2[i++] = (byte) (255 - (bb + dd));
                        else pTemp2[i++] = 0;
                        if ((aa + dd) < 255) pTemp2[i++] = (byte) (255 - (aa + dd));
                        else pTemp2[i++] = 0;
                    }
                    if (components == 3) {
                        pTemp2[i++] = pTemp[c + (dibImage.header.biWidth * 2)];
                        pTemp2[i++] = pTemp[c + (dibImage.header.biWidth)];
                        pTemp2[i++] = pTemp[c];
                    }
                }
                nRes = sink.decodeRow(pTemp2, b, dibBitsWidth);
            }
            if (nRes < 0)
                return nRes;
        }
        return 0;
    }

    /**
     * Upper-casing before subtracting '0' lets lower- and upper-case digits map alike; anything
     * below '0' or beyond the table gives -1.
     */
    private static int hexNibble(byte value) {
        int index = Character.toUpperCase(value) - '0';
        if (index < 0 || index >= HEX_VALUES.length)
            return -1;
        return HEX_VALUES[index];
    }

    // ASCII85 decoding.
    final static int decodeAscii85(ByteStream byteStream, Snowbnd sink, int actualSize, int isBinary, int components) {
        byte[] pBuffIn, pBuffOut;
        int a, b, c, d, nRes;

        if (actualSize < 0)
            return -9;

        pBuffIn = new byte[11000];
        if (pBuffIn == null)
            return -1;

        // Every five input characters give four bytes, so the output takes four fifths of
        // actualSize plus 2000 bytes of slack.
        pBuffOut = new byte[(int) ((long) actualSize * 4 / 5) + 2000];
        if (pBuffOut == null)
            return -1;

        a = 0;
        nRes = 10000;
        b = byteStream.read(pBuffIn, 0, nRes);
        if (b == 0)
            return -9;
        c = 0;
        d = 0;

        // a counts the input bytes consumed; the loop ends after actualSize of them, or earlier
        // when the output is full.
        while (a < actualSize) {
            // With fewer than 15 bytes left in the window, the unread tail moves to the front and
            // the rest is refilled; a read of 0 fails with -9.
            if ((c + 15) > nRes) {
                if (c != nRes)
                    System.arraycopy(pBuffIn, c, pBuffIn, 0, nRes - c);
                b = byteStream.read(pBuffIn, nRes - c, c);
                if (b == 0)
                    return -9;
                c = 0;
            }
            // Spaces and control characters (below '!') are skipped and counted.
            while (c < nRes && (pBuffIn[c] & 0xFF) < 33) {
                c++;
                a++;
            }
            if (c >= nRes)
                continue;
            if (d + 4 > pBuffOut.length)
                break;
            int value;
            // Five characters, each less '!', form a base-85 number weighted by 85 to the powers 4
            // down to 0, so "!!!!!" gives 0. A 'z' stands for four zero bytes.
            if (pBuffIn[c] != 'z') {
                value = (((pBuffIn[c++] & 0xFF) - '!') * 52200625) +
                        (((pBuffIn[c++] & 0xFF) - '!') * 614125) +
                        (((pBuffIn[c++] & 0xFF) - '!') * 7225) +
                        (((pBuffIn[c++] & 0xFF) - '!') * 85) +
                        ((pBuffIn[c++] & 0xFF) - '!');
                a += 5;
            } else {
                value = 0;
                c++;
            }
            // Each group's value is written big-endian as four bytes.
            pBuffOut[d++] = (byte) (value >> 24);
            pBuffOut[d++] = (byte) (value >> 16);
            pBuffOut[d++] = (byte) (value >> 8);
            pBuffOut[d++] = (byte) value;
        }
        // The decoded bytes go to the sink as a compressed bitmap; when /Decode began with 1 the
        // result is inverted afterwards.
        int result = sink.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(pBuffOut)), 0);
        if (result >= 0 && isBinary == 1) sink.IMG_invert_bitmap();
        return result;
    }

}
