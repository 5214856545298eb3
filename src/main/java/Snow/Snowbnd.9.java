package Snow;
import java.io.Serializable;

public class Snowbnd implements Serializable {
    int bandOffset;
    int bandHeight;
    int bandCount;
    public int alias;
    public int dis_crop_xe;
    public int dis_crop_ye;
    int last_result;
    public int dis_width;
    public int dis_height;
    int dis_rowBytes;
    int balancing;
    int stage;
    int dis_mode; // 1: only the header is set up
    int dis_dataSize;
    int clrFlag;
    int clrUsedCopy;
    int cropWidth;
    int cropHeight;
    int cropOffsetX;
    int cropOffsetY;
    int cropX;
    int cropY;
    int startX;
    int startY;
    int srcBitCount;
    public int[][] dis_runs_ptrs;
    int[] runBuffer;

    /**
     * Pre-read the header and set up the output Dib.
     * Analyzes the input Dib header and determines
     * if qualifies for processing.
     *
     * @param src	 source image
     */
    int prepare(Dib src) {
        int i;
        int line_count;
        int j;

        if (validateFormat() < 0) {
            return -19;
        }

        if (src.header.biWidth <= 0 || src.header.biHeight <= 0
                || src.header.biBitCount <= 0) {
            return -3;
        }

        balancing = -1;
        stage = 0;
        last_result = 0;
        bandOffset = 0;
        bandHeight = 0;
        bandCount = 0;
        if ((src.header.biClrUsed & 0x1000) != 0) {
            clrUsedCopy = src.header.biClrUsed;
            clrFlag = 1;
        }
        int inBitCount = src.header.biBitCount;
        // A requested depth is used only when it lowers the source depth; otherwise it is dropped
        // and the source depth is kept.
        if (bitCount != 0) {
            if (bitCount == 8 && src.header.biBitCount >= 24) {
                inBitCount = bitCount;
            } else if (bitCount == 4 && src.header.biBitCount >= 8) {
                inBitCount = bitCount;
            } else if (bitCount == 1 && src.header.biBitCount >= 4) {
                inBitCount = bitCount;
            } else {
                bitCount = 0;
                inBitCount = src.header.biBitCount;
            }
        }
        int w = src.header.biWidth;
        int h = src.header.biHeight;
        srcBitCount = src.header.biBitCount;
        startX = src.header.biWidth;
        startY = src.header.biHeight;
        if (cropWidth != 0 && cropHeight != 0 && src.header.biBitCount >= 8) {
            if (alias != 0) {
                // runBuffer holds three ints per pixel, so w * 3 must fit an int.
                if (w > Integer.MAX_VALUE / 3) {
                    return -3;
                }
                int wbuf = w * 3;
                runBuffer = new int[wbuf];
                for (i = 0; i < wbuf; i++) {
                    runBuffer[i] = 0;
                }
                // With alias on, an 8-bit source is widened to a 24-bit output.
                if (src.header.biBitCount == 8) {
                    inBitCount = 24;
                }
            }
            if (!rowFits(w, inBitCount)) {
                return -3;
            }
            rowBuffer = new byte[screen.rowBytes(w, inBitCount)];
            screen.clear(rowBuffer, 0, screen.rowBytes(w, inBitCount));
            // A crop at least as large as the image shrinks to the image; a smaller crop sets the
            // output size.
            if (cropWidth >= src.header.biWidth && cropHeight >= src.header.biHeight) {
                cropWidth = src.header.biWidth;
                cropHeight = src.header.biHeight;
            } else {
                w = cropWidth;
                h = cropHeight;
            }
            // Keeps cropX + cropOffsetX within the image width.
            if ((cropX + cropOffsetX) > src.header.biWidth) {
                cropX = (src.header.biWidth - cropOffsetX);
            }
            if ((cropY + cropOffsetY) > src.header.biHeight) {
                cropY = (src.header.biHeight - cropOffsetY);
            }
            if (cropOffsetX != 0 || cropX != 0 || cropOffsetY != 0 || cropY != 0) {
                startX = cropX;
                startY = cropY;
            }
        } else if (cropOffsetX != 0 || cropX != 0 || cropOffsetY != 0 || cropY != 0) {
            if ((cropX + cropOffsetX) < src.header.biWidth) {
                w = cropX;
            } else {
                w = (src.header.biWidth - cropOffsetX);
            }
            if ((cropY + cropOffsetY) < src.header.biHeight) {
                h = cropY;
            } else {
                h = (src.header.biHeight - cropOffsetY);
            }
        }
        if (src.header.biBitCount == 1) {
            dis_monochrome = true;
        } else {
            dis_monochrome = false;
        }
        if (dis_monochrome) {
            long lines;
            if (h > w) {
                // The run table gets 1.5 times the larger side plus 200; for h = 1000 and w = 800
                // that is 1700 lines, worked in long so overflow is caught.
                lines = (long) h + 200 + h / 2; // add 200 for expansion
            } else {
                lines = (long) w + 200 + w / 2;
            }
            if (lines < 0 || lines > Integer.MAX_VALUE) {
                return -3;
            }
            line_count = (int) lines;
            dis_runs_ptrs = new int[line_count][];
            if (dis_runs_ptrs == null) {
                return -1;
            }
            for (i = 0; i < line_count; i++) {
                dis_runs_ptrs[i] = null;
            }
        }
        if (!rowFits(w, inBitCount)) {
            return -3;
        }
        int rb = screen.rowBytes(w, inBitCount);
        // round the line count up to a multiple of 4
        for (j = h; j % 4 != 0; j++) {
        }
        // The product is checked in long before the int multiply below, leaving room for the
        // 0x4000 extra bytes added at allocation.
        long totalSize = (long) rb * j;
        if (dis_monochrome && w < 1000) {
            totalSize *= 8;
        }
        if (rb < 0 || totalSize < 0 || totalSize > Integer.MAX_VALUE - 0x4000) {
            return -3;
        }
        int dataSize = rb * j;
        if (dis_monochrome) {
            // For monochrome, narrow images get eight times the size, for example 4 bytes by 12
            // lines gives 384; wider ones get a quarter.
            if (w < 1000) {
                dataSize *= 8;
            } else {
                dataSize /= 4;
            }
        }
        dis_width = w;
        dis_height = h;
        dis_rowBytes = rb;
        dis_crop_xe = w;
        dis_crop_ye = h;
        dis_dataSize = dataSize;
        dis_dib = new Dib();
        dis_dib.header = new Dib_Head();
        dis_dib.header.biSize = src.header.biSize;
        dis_dib.header.biPlanes = src.header.biPlanes;
        dis_dib.header.biCompression = src.header.biCompression;
        dis_dib.header.biXPelsPerMeter = src.header.biXPelsPerMeter;
        dis_dib.header.biYPelsPerMeter = src.header.biYPelsPerMeter;
        dis_dib.header.biClrUsed = src.header.biClrUsed;
        dis_dib.header.biClrImportant = src.header.biClrImportant;
        // In header-only mode the header is filled with the source size, the run table is dropped
        // and -1 is returned.
        if (dis_mode == 1) {
            dis_runs_ptrs = null;
            dis_width = src.header.biWidth;
            dis_height = src.header.biHeight;
            dis_dib.header.biBitCount = (short) inBitCount;
            return -1;
        }
        if (src.header.biBitCount < 24) {
            int colcnt;
            // A 16-bit source gets a 256-entry palette; smaller depths get 2 to the power of the
            // bit count.
            if (src.header.biBitCount == 16) {
                colcnt = 256;
            } else {
                colcnt = 1 << src.header.biBitCount;
            }
            dis_dib.pRgb = new Rgbquad[colcnt];
            for (i = 0; i < colcnt; i++) {
                dis_dib.pRgb[i] = new Rgbquad();
                dis_dib.pRgb[i] = src.pRgb[i];
            }
        }
        // A 1-bit source gets no pixel buffer; its output is held in dis_runs_ptrs.
        if (src.header.biBitCount != 1) {
            if (dis_dib != null) {
                dis_dib.dib_ptr = null;
            }
            dis_dib.dib_ptr = new byte[dataSize + 0x4000];
            if (dis_dib.dib_ptr == null) {
                return -1;
            }
            screen.clear(dis_dib.dib_ptr, 0, dataSize);
        }
        dis_dib.header.biBitCount = (short) inBitCount;
        dis_dib.header.biWidth = w;
        dis_dib.header.biHeight = h;
        dis_dib.header.biSizeImage = h * screen.rowBytes(w, inBitCount);
        if (dis_monochrome) {
            // Compression 99 marks the output as monochrome runs.
            dis_dib.header.biCompression = 99;
        }
        if (bitCount != 0) {
            if (inBitCount == 8) {
                screen.setFormat(dis_dib, "332");
            } else if (inBitCount == 4) {
                screen.setFormat(dis_dib, "dither");
            } else {
                screen.setFormat(dis_dib, "tiff");
            }
        }
        dis_state = 10;
        return 0;
    }


    /**
     * Width times bits plus 31 must fit an int, checked in long so the check itself cannot
     * overflow.
     */
    private static boolean rowFits(int width, int bits) {
        return width >= 0 && bits >= 0
                && (long) width * bits + 31 <= Integer.MAX_VALUE;
    }

    void readRow(byte[] inbuf, byte[] jinTab,
                 int kaddr, int klen) {

        if (inbuf == null) {
            return;
        }
        // Copies row kaddr, klen bytes long, from inbuf into jinTab; a null inbuf is ignored.
        System.arraycopy(inbuf, kaddr * klen, jinTab, 0, klen);
    }

    int writeRow(byte[] outbuf, byte[] outlin,
                 int jp, int jlen, int jl2) {

        if (outbuf == null) {
            return (-1);
        }
        // Places the jlen bytes of outlin at row jp of outbuf.
        System.arraycopy(outlin, 0, outbuf, jp * jlen, jlen);
        return 0;
    }
}
