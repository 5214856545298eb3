package Snow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;

// Band painting, run storage, strip decoding and file-format dispatch.
public class Snowbnd implements Serializable {
    public int dis_width;
    public int dis_height;
    int dataType;
    int imageClass;
    int dataSize;
    int lineCount;
    int[] rowBuffer;
    public int[][] dis_runs_ptrs;
    byte[] bitmapBytes;
    int[] intBuffer;
    public Dib dis_dib;
    Container display;
    Painter painter;

    int readImage(ByteStream stream,
            int offset, int size, Snowbnd target) {
        // Stays -7 when no branch matches the extension.
        int result = -7;
        try {
            new String("          "
            );
            stream.seek(offset,
                    0);
            String ext = readExtension(stream,
                    offset);
            // A size of 0 passes the offset through unchanged. A nonzero size is accepted only for
            // the formats listed below, and any other extension returns -11.
            if (size != 0) {
                if (ext.equals(".tif")
                        || ext.equals(".ica")
                        || ext.equals(".pdf")
                        || ext.equals(".mca")
                        || ext.equals(".lnd")
                        || ext.equals(".txt")
                        || ext.equals(".gif")
                        || ext.equals(".pcl")) {
                    stream.seek(offset,
                            0);
                    // The high bit flags a length-bounded read and the low bits carry the size,
                    // e.g. size 4096 becomes 0x80001000. Decoders receive this instead of the seek
                    // offset.
                    offset = 0x80000000 | size;
                } else {
                    return -11;
                }
            }
            // Reset so that only a successful tif or cal decode leaves a nonzero class.
            imageClass = 0;
            if (ext.equals(".tif")) {
                result = TifDecoder.decode(offset,
                        target, stream);
                if (result >= 0) {
                    imageClass = TifDecoder.getImageClass();
                }
            } else if (ext.equals(".bmp")) {
                result = BmpDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".jpg")) {
                result = JpegDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".cal")) {
                result = CalDecoder.decode(offset,
                        target, stream);
                if (result >= 0) {
                    imageClass = CalDecoder.getImageClass();
                }
            } else if (ext.equals(".eps")) {
                result = EpsDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".png")) {
                result = PngDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".gif")) {
                result = GifDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".imt")) {
                result = ImtDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".txt")) {
                result = TextDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".lnd")) {
                result = TextDecoder.decodeLnd(offset,
                        target, stream);
            } else if (ext.equals(".dcm")
                    && SnbdE8.isEnabled()) {
                result = DcmDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".ica")
                    && SnbdE8.isEnabled()) {
                result = IcaDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".mca")
                    && SnbdE8.isEnabled()) {
                result = McaDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".jed")
                    && SnbdE8.isEnabled()) {
                result = JedDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".pdf")
                    && SnbdE8.isEnabled()) {
                result = PdfDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".pcl")
                    && SnbdE8.isEnabled()) {
                result = PclDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".jbg")
                    && SnbdE8.isEnabled()) {
                result = JbgDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".jb2")) {
                result = jbig2.decode(offset,
                        target, stream);
            }
            // The row buffer is dropped after every decode, whatever the result, so the next image
            // allocates one for its own width.
            rowBuffer = null;
            if (result < 0) {
                return result;
            }
            // Positive decoder results collapse to 0, so callers see only 0 or a negative code.
            return 0;
        } catch (Throwable t) {
            reportError(t);
        }
        return -38;
    }

    void paintBand(int band) {
        lineCount++;
        // Band 0 clears the client area to the background before any rows are drawn.
        if (band == 0) {
            Graphics g = display.getGraphics();
            Dimension size = display.size();
            Insets insets = display.insets();
            size.width -= insets.right
                    + insets.left;
            size.height -= insets.top + insets.bottom;
            g.setColor(display.getBackground());
            g.fillRect(0, 0,
                    size.width,
                    size.height);
            g.setColor(display.getForeground());
            g.finalize();
        } else if (lineCount >= dis_height / 8) {
            // Repaint the display after every eighth of the image height
            Graphics g = display.getGraphics();
            Insets insets = display.insets();
            g.translate(insets.left,
                    insets.top);
            Dimension size = display.size();
            size.width -= insets.right
                    + insets.left;
            size.height -= insets.top + insets.bottom;
            IMG_display_bitmap_aspect(g,
                    display,
                    0, 0, size.width,
                    size.height, 0);
            g.finalize();
            int nothing = 0;
            lineCount = nothing;
        }
    }

    int storeRuns(int[] runs,
            int base, int length) {
        // Three slots beyond the copied runs are left at zero.
        dis_runs_ptrs[base] = new int[length + 3];
        System.arraycopy(runs, 0,
                dis_runs_ptrs[base],
                0, length);
        // Only data size 1 paints bands while they are being stored.
        if (dataSize == 1) {
            paintBand(base);
        }
        return 0;
    }

    int decodeStrip(int[] data,
            int stripIndex, int dummyArg, int imgWidth, int imgHeight) {
        if (imgWidth <= 0 || imgHeight <= 0 || stripIndex < 0 || dis_width <= 0) {
            return -7;
        }
        int ts_x_size = imgWidth;
        int ts_y_size = imgHeight;
        int width = dis_width;
        // Ceiling division, e.g. width 1000 with 256-wide tiles gives 4 tiles.
        long tileCount = ((long) width + ts_x_size - 1) / ts_x_size;
        // Both products are checked in long before the int arrays below are sized from them.
        if ((long) ts_x_size * tileCount * ts_y_size > Integer.MAX_VALUE
                || (long) ts_y_size * tileCount > Integer.MAX_VALUE) {
            return -7;
        }
        int ts_x_cnt = (int) tileCount;
        int row = stripIndex / ts_y_size;
        int col = row % ts_x_cnt;
        // Only strip 0 allocates the tile bitmap. Later strips rely on it and return -7 if it has
        // been released.
        if (stripIndex == 0) {
            bitmapBytes = new byte[ts_x_size * ts_x_cnt * ts_y_size];
        }
        if (bitmapBytes == null) {
            return -7;
        }
        int size = ts_x_cnt * ts_x_size;
        int stride = ImageOps.newTable(size,
                1);
        int dst = col * (ts_x_size / 8) + stripIndex % ts_y_size * stride;
        int stripWidth = imgWidth;
        int stripLines = imgHeight;
        ImageOps.packRows(stripWidth,
                data, bitmapBytes,
                dst);
        // A full row of tiles has been collected: emit its lines
        if ((stripIndex + 1) % (imgHeight * ts_x_cnt) == 0) {
            if (rowBuffer == null) {
                if ((long) dis_width * 3 > Integer.MAX_VALUE) {
                    return -7;
                }
                // Three ints per display pixel. The buffer is kept across tile rows until
                // readImage clears it.
                rowBuffer = new int[dis_width * 3];
            }
            byte[] row1 = new byte[stride + 10];
            int base_row1 = row / ts_x_cnt * stripLines;
            // Clamps the bottom tile row, e.g. height 1000 with 256-line tiles leaves 232 lines at
            // base 768.
            if (base_row1 + stripLines > dis_height) {
                stripLines = dis_height - base_row1;
            }
            for (int r = 0; r < stripLines; r++) {
                int srcOffset = r * stride;
                System.arraycopy(bitmapBytes,
                        srcOffset,
                        row1, 0,
                        stride);
                ImageOps.packRow(row1,
                        this, base_row1++, dis_dib.header.biWidth,
                        rowBuffer);
            }
            row1 = null;
            // Released after the last image row, so a new image must start again at strip 0.
            if (base_row1 >= dis_height) {
                bitmapBytes = null;
            }
            return 0;
        }
        return 0;
    }
}
