package Snow;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;
import org.w3c.dom.Node;

/**
 * Decodes a file through the JDK's javax.imageio reader for its format and hands it to a Snowbnd:
 * prepare with the header (size, depth, palette, DPI), then every row top-down through decodeRow.
 * 1-bit rows are packed with 1 = white; 4- and 8-bit rows index the palette; other images become
 * 24-bit rows in B,G,R order.
 */
final class ImageIoDecoder
{
    /**
     * Decodes the file that starts at the stream's position; offset carries 0x80000000 | page
     * when a page is asked for.
     */
    static int decode(int offset, ByteStream stream, String format, Snowbnd target)
    {
        return decode(rest(stream, offset), format, offset < 0 ? offset & 0x7fffffff : 0, target);
    }

    /** The bytes from offset, or from the stream's position when offset carries a page, to the end. */
    static byte[] rest(ByteStream stream, int offset)
    {
        if (offset >= 0)
            stream.seek(offset, Defines.OS_SEEK_SET);
        byte[] data = new byte[Math.max(stream.size() - stream.position, 0)];
        return java.util.Arrays.copyOf(data, stream.read(data, 0, data.length));
    }

    /** Decodes page of data in the given format into target; returns 0 or a negative code. */
    static int decode(byte[] data, String format, int page, Snowbnd target)
    {
        ImageReader reader = ImageIO.getImageReadersByFormatName(format).next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            reader.setInput(in);
            if (page >= reader.getNumImages(true))
                return -11;
            ImageTypeSpecifier type = reader.getRawImageType(page);
            if (type == null)
                type = reader.getImageTypes(page).next();
            ColorModel cm = type.getColorModel();
            int size = cm.getPixelSize();
            boolean indexed = cm instanceof IndexColorModel;
            boolean grey = cm.getNumComponents() == 1 && !indexed;
            int bits = size == 1 && (indexed || grey) ? 1 : indexed && size <= 4 ? 4 : indexed && size <= 8 || grey ? 8 : 24;

            int[] dpi = resolution(reader.getImageMetadata(page));
            Dib dib = ImageUtil.header(reader.getWidth(page), reader.getHeight(page), bits, dpi[0], dpi[1]);
            if (indexed && bits > 1)
                palette(dib, (IndexColorModel) cm);
            int result = target.prepare(dib);
            if (result < 0)
                return result;
            return putRows(reader.read(page), bits, target);
        } catch (java.io.IOException e) {
            // The file is damaged or uses a coding the reader does not know.
            return -3;
        } finally {
            reader.dispose();
        }
    }

    /** Copies the colours of cm into the palette of dib, as far as both go. */
    static void palette(Dib dib, IndexColorModel cm)
    {
        for (int i = 0; i < dib.pRgb.length && i < cm.getMapSize(); i++) {
            int rgb = cm.getRGB(i);
            dib.pRgb[i].rgbRed = (byte) (rgb >> 16);
            dib.pRgb[i].rgbGreen = (byte) (rgb >> 8);
            dib.pRgb[i].rgbBlue = (byte) rgb;
        }
    }

    /** The DPI of the standard metadata's pixel size, or 0 where the file gives none. */
    private static int[] resolution(IIOMetadata meta)
    {
        int[] dpi = new int[2];
        if (meta == null || !meta.isStandardMetadataFormatSupported())
            return dpi;
        Node dim = meta.getAsTree("javax_imageio_1.0").getFirstChild();
        for (; dim != null; dim = dim.getNextSibling())
            if (dim.getNodeName().equals("Dimension"))
                for (Node n = dim.getFirstChild(); n != null; n = n.getNextSibling()) {
                    // The BMP reader names the pixel size "...PhysicalPixelSpacing".
                    String name = n.getNodeName().replace("PhysicalPixelSpacing", "PixelSize");
                    int axis = name.equals("HorizontalPixelSize") ? 0 : name.equals("VerticalPixelSize") ? 1 : -1;
                    Node value = n.getAttributes().getNamedItem("value");
                    if (axis >= 0 && value != null)
                        dpi[axis] = (int) Math.round(25.4 / Float.parseFloat(value.getNodeValue()));
                }
        return dpi;
    }

    /** Hands every row of image to target, which prepare has set up for bits per pixel. */
    static int putRows(BufferedImage image, int bits, Snowbnd target)
    {
        int w = image.getWidth();
        Raster raster = image.getRaster();
        ColorModel cm = image.getColorModel();
        int shift = cm.getComponentSize(0) - 8;
        boolean cmyk = cm.getColorSpace().getType() == java.awt.color.ColorSpace.TYPE_CMYK;
        byte[] row = new byte[ImageUtil.rowBytes(w, bits)];
        for (int y = 0; y < image.getHeight(); y++) {
            java.util.Arrays.fill(row, (byte) 0);
            for (int x = 0; x < w; x++) {
                if (bits == 24 && cmyk) {
                    // B, G, R from Y, M, C, each darkened by K.
                    int k = 255 - raster.getSample(x, y, 3);
                    for (int c = 0; c < 3; c++)
                        row[3 * x + c] = (byte) ((255 - raster.getSample(x, y, 2 - c)) * k / 255);
                    continue;
                }
                if (bits == 24) {
                    int rgb = image.getRGB(x, y);
                    row[3 * x] = (byte) rgb;
                    row[3 * x + 1] = (byte) (rgb >> 8);
                    row[3 * x + 2] = (byte) (rgb >> 16);
                    continue;
                }
                int v = raster.getSample(x, y, 0);
                if (bits == 1) {
                    int rgb = cm.getRGB(v);
                    if (((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) >= 384)
                        row[x >> 3] |= (byte) (0x80 >> (x & 7));
                } else if (bits == 4)
                    row[x >> 1] |= (byte) (v << ((x & 1) == 0 ? 4 : 0));
                else
                    row[x] = (byte) (cm instanceof IndexColorModel ? v : shift > 0 ? v >> shift : v);
            }
            int result = target.decodeRow(row, y, row.length);
            // -18: the rows below a decode rectangle are not wanted.
            if (result < 0)
                return result == -18 ? 0 : result;
        }
        return 0;
    }
}
