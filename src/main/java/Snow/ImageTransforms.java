package Snow;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Inverts, mirrors and resizes the image, and the BufferedImage view of the whole image (rows
 * through getRow) that the processing classes work on.
 */
final class ImageTransforms
{
    /** The whole image, whatever the crop, as a BufferedImage. */
    static BufferedImage view(Snowbnd s)
    {
        int xs = s.dis_crop_xs, ys = s.dis_crop_ys, xe = s.dis_crop_xe, ye = s.dis_crop_ye;
        Dib dib = new Dib();
        dib.header = new Dib_Head(s.dis_dib.header);
        dib.pRgb = s.dis_dib.pRgb;
        s.dis_crop_xs = s.dis_crop_ys = 0;
        s.dis_crop_xe = dib.header.biWidth;
        s.dis_crop_ye = dib.header.biHeight;
        try {
            if (dib.header.biBitCount != 32)
                return ImageIoEncoder.image(dib, s::getRow);
            // All four bytes of a 32-bit pixel, as they are stored.
            BufferedImage image = new BufferedImage(dib.header.biWidth, dib.header.biHeight, BufferedImage.TYPE_4BYTE_ABGR);
            byte[] row = new byte[ImageUtil.rowBytes(dib.header.biWidth, 32)];
            for (int y = 0; y < dib.header.biHeight; y++) {
                s.getRow(row, y, row.length);
                image.getRaster().setDataElements(0, y, dib.header.biWidth, 1, row);
            }
            return image;
        } finally {
            s.dis_crop_xs = xs;
            s.dis_crop_ys = ys;
            s.dis_crop_xe = xe;
            s.dis_crop_ye = ye;
        }
    }

    /** The depth the image keeps when stored: 1, 4 or 8 for a palette, 8 or 16 for grey, 32 for four bytes, else 24. */
    static int depth(BufferedImage image)
    {
        int size = image.getColorModel().getPixelSize();
        if (image.getColorModel() instanceof IndexColorModel)
            return size == 1 ? 1 : size <= 4 ? 4 : 8;
        if (image.getType() == BufferedImage.TYPE_4BYTE_ABGR)
            return 32;
        return image.getType() == BufferedImage.TYPE_USHORT_GRAY ? 16 : image.getType() == BufferedImage.TYPE_BYTE_GRAY ? 8 : 24;
    }

    /** Makes image the whole of s, keeping its DPI; returns 0 or a negative code. */
    static int store(Snowbnd s, BufferedImage image)
    {
        int bits = depth(image);
        Dib dib = ImageUtil.header(image.getWidth(), image.getHeight(), bits, s.dis_dib.header.biXPelsPerMeter, s.dis_dib.header.biYPelsPerMeter);
        if (image.getColorModel() instanceof IndexColorModel)
            ImageIoDecoder.palette(dib, (IndexColorModel) image.getColorModel());
        Raster raster = image.getRaster();
        return store(s, dib, bits == 16 ? (row, y, len) -> {
            for (int x = 0; x < image.getWidth(); x++) {
                int v = raster.getSample(x, y, 0);
                row[2 * x] = (byte) (v >> 8);
                row[2 * x + 1] = (byte) v;
            }
            return 0;
        } : bits == 32 ? (row, y, len) -> {
            raster.getDataElements(0, y, image.getWidth(), 1, row);
            return 0;
        } : null, image);
    }

    /**
     * Makes the image dib describes the whole of s: its rows come from rows, or from image
     * when rows is null.
     */
    static int store(Snowbnd s, Dib dib, ImageIoEncoder.Rows rows, BufferedImage image)
    {
        Snowbnd t = new Snowbnd();
        int result = t.prepare(dib);
        if (result < 0)
            return result;
        if (rows == null)
            result = ImageIoDecoder.putRows(image, dib.header.biBitCount, t);
        else {
            byte[] row = new byte[ImageUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount)];
            for (int y = 0; y < dib.header.biHeight && result >= 0; y++)
                result = rows.get(row, y, row.length) < 0 ? -9 : t.decodeRow(row, y, row.length);
        }
        if (result < 0)
            return result;
        s.dis_dib = t.dis_dib;
        // The work line of decodeRow fits the old width only.
        s.lineBuffer = null;
        s.dis_runs_ptrs = t.dis_runs_ptrs;
        s.dis_monochrome = t.dis_monochrome;
        s.rowStride = t.rowStride;
        s.dis_width = t.dis_width;
        s.dis_height = t.dis_height;
        s.dis_crop_xs = s.dis_crop_ys = 0;
        s.dis_crop_xe = t.dis_width;
        s.dis_crop_ye = t.dis_height;
        return 0;
    }

    /** Gives pixel x, y of a new image the source position it is taken from, or null for none. */
    interface Mapping
    {
        int[] source(int x, int y);
    }

    /** A w by h image of src's kind whose pixels come from src as map says, white elsewhere. */
    static BufferedImage remap(BufferedImage src, int w, int h, Mapping map)
    {
        WritableRaster target = src.getRaster().createCompatibleWritableRaster(w, h);
        Raster source = src.getRaster();
        Object white = src.getColorModel().getDataElements(0xffffffff, null);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int[] p = map.source(x, y);
                boolean inside = p != null && p[0] >= 0 && p[1] >= 0 && p[0] < src.getWidth() && p[1] < src.getHeight();
                target.setDataElements(x, y, inside ? source.getDataElements(p[0], p[1], null) : white);
            }
        return new BufferedImage(src.getColorModel(), target, false, null);
    }

    static int invertBitmap(Snowbnd s)
    {
        Dib dib = s.dis_dib;
        if (s.dis_monochrome) {
            // A leading toggle at 0 makes a row start black; removing it makes it start white.
            for (int y = 0; y < dib.header.biHeight; y++) {
                int[] runs = s.dis_runs_ptrs[y];
                int n = runs[0] / 4;
                int[] inverted = runs[1] == 0 ? new int[n - 1] : new int[n + 1];
                if (runs[1] == 0)
                    System.arraycopy(runs, 2, inverted, 1, n - 2);
                else
                    System.arraycopy(runs, 1, inverted, 2, n - 1);
                inverted[0] = inverted.length * 4;
                s.dis_runs_ptrs[y] = inverted;
            }
        } else if (dib.header.biBitCount <= 8)
            for (Rgbquad q : dib.pRgb) {
                q.rgbRed ^= 0xff;
                q.rgbGreen ^= 0xff;
                q.rgbBlue ^= 0xff;
            }
        else
            for (int i = 0; i < dib.header.biSizeImage; i++)
                dib.dib_ptr[i] ^= 0xff;
        return 0;
    }

    /** Reverses the columns. */
    static int flipBitmapX(Snowbnd s)
    {
        BufferedImage image = view(s);
        int w = image.getWidth();
        return store(s, remap(image, w, image.getHeight(), (x, y) -> new int[] {w - 1 - x, y}));
    }

    /** Reverses the rows. */
    static int flipBitmapY(Snowbnd s)
    {
        BufferedImage image = view(s);
        int h = image.getHeight();
        return store(s, remap(image, image.getWidth(), h, (x, y) -> new int[] {x, h - 1 - y}));
    }

    /** Resizes to w by h, each new pixel taken from the nearest old one. */
    static int resizeBitmap(Snowbnd s, int w, int h)
    {
        if (w <= 0 || h <= 0)
            return -5;
        BufferedImage image = view(s);
        long sw = image.getWidth(), sh = image.getHeight();
        return store(s, remap(image, w, h, (x, y) -> new int[] {(int) (x * sw / w), (int) (y * sh / h)}));
    }

    /** Resizes to w by h with bicubic interpolation; 1-bit images become grey. */
    static int resizeBitmapBicubic(Snowbnd s, int w, int h)
    {
        if (w <= 0 || h <= 0)
            return -5;
        BufferedImage image = view(s);
        int type = image.getColorModel().getPixelSize() == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR;
        BufferedImage scaled = new BufferedImage(w, h, type);
        java.awt.Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        return store(s, scaled);
    }
}
