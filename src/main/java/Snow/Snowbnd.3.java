package Snow;

import java.awt.Container;
import java.io.Serializable;

/**
 * Holds a decoded display image, its crop window and the settings used to read rows from it and to
 * write it out.
 */
public class Snowbnd implements Serializable {
    int transparentRed;
    int transparentGreen;
    int transparentBlue;
    public int dis_crop_xs, dis_crop_ys, dis_crop_xe, dis_crop_ye;
    public int dis_width, dis_height;
    int rowStride;
    int bitmapKind;
    int outputKind;
    int rowsKind;
    int sizeKind;
    int paletteKind;
    int metricKind;
    boolean compressed;
    public int[][] dis_runs_ptrs;
    int[] scanlineOffsets;
    public Dib dis_dib;
    Container container;
    Painter painter;

    /* Writes the cropped display image to the output in the format selected by src_method. */
    private int writeDib(ArrayOfBytes ae, int src_method, Snowbnd e) {
        try {
            int retcode;

            // Returned when src_method matches no branch, including optional formats while SnbdE8
            // is disabled.
            retcode = -7;
            Dib dib = new Dib();
            dib.header = new Dib_Head();

            if (dis_dib.header.biBitCount < 24) {
                int i;
                int palnum;

                // 16-bit images still get a 256-entry palette, while other depths get 2^bits
                // entries (8 gives 256, 4 gives 16). dis_dib.pRgb must hold that many entries.
                if (dis_dib.header.biBitCount == 16) {
                    palnum = 256;
                } else {
                    palnum = 1 << dis_dib.header.biBitCount;
                }
                dib.pRgb = new Rgbquad[palnum];
                // The gamma table is refreshed before it maps the palette. The & 0xff turns signed
                // bytes into indexes 0..255.
                painter.apply(this, painter.gamma);
                for (i = 0; i < palnum; i++) {
                    dib.pRgb[i] = new Rgbquad();
                    dib.pRgb[i].rgbBlue = painter.gamma[dis_dib.pRgb[i].rgbBlue & 0xff];
                    dib.pRgb[i].rgbGreen = painter.gamma[dis_dib.pRgb[i].rgbGreen & 0xff];
                    dib.pRgb[i].rgbRed = painter.gamma[dis_dib.pRgb[i].rgbRed & 0xff];
                }
            }

            dib.header.biWidth = dis_crop_xe;
            dib.header.biHeight = dis_crop_ye;
            dib.header.biBitCount = dis_dib.header.biBitCount;
            dib.header.biSize = 40;
            dib.header.biPlanes = 1;
            dib.header.biCompression = dis_dib.header.biCompression;
            dib.header.biSizeImage = dis_dib.header.biSizeImage;
            dib.header.biXPelsPerMeter = dis_dib.header.biXPelsPerMeter;
            dib.header.biYPelsPerMeter = dis_dib.header.biYPelsPerMeter;
            dib.header.biClrUsed = dis_dib.header.biClrUsed;
            dib.header.biClrImportant = dis_dib.header.biClrImportant;

            // The header is written only when compressionState() returns 0.
            if (compressionState() == 0) {
                HeaderWriter.writeHeader(this);
            }

            if (src_method == 0) {
                retcode = DibWriter.writeRgb(ae, dib, e);
            } else if (src_method == 10) {
                retcode = DibWriter.writeRle8(ae, dib, e);
            } else if (src_method == 51) {
                retcode = DibWriter.writeRle4(ae, dib, e);
            } else if (src_method == 8) {
                retcode = DibWriter.writeIndexed8(ae, dib, e);
            } else if (src_method == 16) {
                retcode = DibWriter.writeBitfields16(ae, dib, e);
            } else if (src_method == 40) {
                retcode = DibWriter.writeMono(ae, dib, e);
            } else if (src_method == 66) {
                retcode = DibWriter.writeReturn(ae, dib, e);
            } else if (src_method == 64) {
                retcode = ExtendedDibWriter.writeBitmapTwo(ae, dib, e);
            } else if (src_method == 14) {
                retcode = ExtendedDibWriter.writeFourBit(ae, dib, e);
            } else if (src_method == 63) {
                retcode = ExtendedDibWriter.writeBitmapObject(ae, dib, e);
            } else if (src_method == 73) {
                retcode = DibWriter.writeBitmapObject(ae, dib, e);
            } else if (src_method == 4) {
                retcode = Format4Writer.writeFour(ae, dib, e);
            } else if (src_method == 9) {
                retcode = Format9Writer.writeNine(ae, dib, e);
            } else if (src_method == 57) {
                retcode = Format57Writer.writeFiftySeven(ae, dib, e);
            } else if (src_method == 13) {
                retcode = Format13Writer.writeThirteen(ae, dib, e);
            } else if (src_method == 43) {
                retcode = Format43Writer.writeFortyThree(ae, dib, e);
            } else if (src_method == 18) {
                retcode = Format18Writer.writeEighteen(ae, dib, e);
            } else if (src_method == 1) {
                retcode = Format1Writer.writeOne(ae, dib, e);
            }

            /* Start of optional features */
            else if (src_method == 49 && SnbdE8.isEnabled()) {
                retcode = OptionalFormatWriter.writeWithMode(ae, dib, e, 0);
            } else if (src_method == 74 && SnbdE8.isEnabled()) {
                retcode = OptionalFormatWriter.writeWithMode(ae, dib, e, 1);
            } else if (src_method == 24 && SnbdE8.isEnabled()) {
                retcode = OptionalFormatWriter.writeTwentyFour(ae, dib, e);
            } else if (src_method == 59 && SnbdE8.isEnabled()) {
                retcode = Format59Writer.writeFiftyNine(ae, dib, e);
            }

            // Output is flushed only after a successful write. Negative codes pass through
            // unchanged.
            if (retcode >= 0) {
                retcode = ae.flushOutput();
            }

            return retcode;
        } catch (Throwable e2) {
            printFailure(e2);
            return -38;
        }
    }

    int getRow(byte[] a, int y, int len) {
        int offset;

        offset = 0;

        // Byte offset of the crop start within a stored row. Sub-byte depths round up, so 1 bit at
        // xs 9 gives (9+7)/8 = 2, and 4 bit at xs 3 gives 2.
        if (compressed == false) {
            if (dis_dib.header.biBitCount == 1) {
                offset = (dis_crop_xs + 7) / 8;
            } else if (dis_dib.header.biBitCount == 4) {
                offset = (dis_crop_xs + 1) / 2;
            } else if (dis_dib.header.biBitCount == 8) {
                offset = dis_crop_xs;
            } else if (dis_dib.header.biBitCount == 16) {
                offset = dis_crop_xs * 2;
            } else if (dis_dib.header.biBitCount == 24) {
                offset = dis_crop_xs * 3;
            } else if (dis_dib.header.biBitCount == 32) {
                offset = dis_crop_xs * 4;
            }
            // Stored rows run bottom-up, so row y maps to stored row dis_height - y - 1 -
            // dis_crop_ys. For example, with height 100, ys 10 and y 0, that is row 89.
            offset += (dis_height - y - 1 - dis_crop_ys) * rowStride;
            // Needs len bytes from offset in dib_ptr, and a must hold at least len bytes.
            System.arraycopy(dis_dib.dib_ptr, offset, a, 0, len);
        } else {
            byte[] cBuf = null;

            cBuf = new byte[dis_width * 4 + 4000];
            if (cBuf == null) {
                return -1;
            }

            int step = (dis_width << 16) / dis_crop_xe;
/* no scaling? */
            if (dis_width == dis_crop_xe) {
                int startOffset = (dis_crop_xs + 7) / 8;
                // Run rows are indexed top-down as y + dis_crop_ys, unlike the uncompressed path.
                RowConverter.copyRow(dis_width, dis_runs_ptrs[y + dis_crop_ys], cBuf, 0);
                for (int i = 0; i < len; i++) {
                    a[i] = cBuf[i + startOffset];
                }
            } else {
                int[] accu = new int[dis_width * 4 + 4000];
                RowConverter.scaleRow(dis_crop_xe, dis_runs_ptrs[y + dis_crop_ys], accu, a, 0, 65536, dis_crop_xe, dis_crop_xs, 0);
            }
        }

/* Support the transparentness */
        if ((dis_dib.header.biBitCount == 24 || dis_dib.header.biBitCount == 32) && (transparentBlue != 0 || transparentGreen != 0 || transparentRed != 0)) {
            painter.apply(this, painter.gamma);
            RowConverter.applyTransparency(a, painter.gamma, len);
        }

        return 0;
    }
}
