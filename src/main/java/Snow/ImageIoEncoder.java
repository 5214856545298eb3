package Snow;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Turns the rows of an image into a BufferedImage and writes it through the JDK's javax.imageio
 * writers.
 */
final class ImageIoEncoder
{
    /** Where rows come from: row y (top-down) into row, len bytes; below 0 on failure. */
    interface Rows
    {
        int get(byte[] row, int y, int len);
    }

    /** The dib.header-sized image whose rows rows gives, or null when a row cannot be read. */
    static BufferedImage image(Dib dib, Rows rows)
    {
        int w = dib.header.biWidth, h = dib.header.biHeight, bits = dib.header.biBitCount;
        BufferedImage image;
        if (bits <= 8) {
            byte[][] rgb = new byte[3][1 << bits];
            for (int i = 0; i < rgb[0].length && dib.pRgb != null && i < dib.pRgb.length; i++) {
                rgb[0][i] = dib.pRgb[i].rgbRed;
                rgb[1][i] = dib.pRgb[i].rgbGreen;
                rgb[2][i] = dib.pRgb[i].rgbBlue;
            }
            IndexColorModel cm = new IndexColorModel(bits, rgb[0].length, rgb[0], rgb[1], rgb[2]);
            image = new BufferedImage(w, h, bits == 8 ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_BYTE_BINARY, cm);
        } else
            image = new BufferedImage(w, h, bits == 16 ? BufferedImage.TYPE_USHORT_GRAY : BufferedImage.TYPE_3BYTE_BGR);
        int stride = (w * Math.min(bits, 24) + 7) / 8;
        byte[] row = new byte[ImageUtil.rowBytes(w, bits) + 4];
        java.awt.image.DataBuffer data = image.getRaster().getDataBuffer();
        for (int y = 0; y < h; y++) {
            if (rows.get(row, y, ImageUtil.rowBytes(w, bits)) < 0)
                return null;
            if (bits == 16)
                for (int x = 0; x < w; x++)
                    ((DataBufferUShort) data).getData()[y * w + x] = (short) ((row[2 * x] & 0xff) << 8 | row[2 * x + 1] & 0xff);
            else if (bits == 32)
                for (int x = 0; x < w; x++)
                    System.arraycopy(row, 4 * x, ((DataBufferByte) data).getData(), 3 * (y * w + x), 3);
            else
                System.arraycopy(row, 0, ((DataBufferByte) data).getData(), y * stride, stride);
        }
        return image;
    }

    /**
     * Writes the rows of src as a file of the JDK's format ("gif", "jpeg", "png"); a JPEG takes
     * the quality that Quality keeps, and its scans one after another when interleave is set.
     */
    static int write(ByteStream out, Dib dib, Snowbnd src, String format)
    {
        BufferedImage image = image(dib, src::getRow);
        if (image == null)
            return -9;
        ImageWriter writer = javax.imageio.ImageIO.getImageWritersByFormatName(format).next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (format.equals("jpeg")) {
            if (image.getColorModel() instanceof IndexColorModel)
                image = convert(image, BufferedImage.TYPE_3BYTE_BGR);
            if (Quality.interleave != 0)
                param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
            if (Quality.quality > 0) {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(Math.min(Quality.quality, 100) / 100f);
            }
        }
        return write(out, writer, new IIOImage(image, null, null), param, false);
    }

    /** image drawn into a new image of the JDK type. */
    static BufferedImage convert(BufferedImage image, int type)
    {
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), type);
        copy.createGraphics().drawImage(image, 0, 0, null);
        return copy;
    }

    /**
     * Writes page at the stream's position, or, when append is set and the stream is a file that
     * already holds one, adds it to that file as a new page.
     */
    static int write(ByteStream out, ImageWriter writer, IIOImage page, ImageWriteParam param, boolean append)
    {
        try {
            if (append && out.file != null && out.size() > 0) {
                ImageOutputStream ios = new javax.imageio.stream.FileImageOutputStream(out.file);
                writer.setOutput(ios);
                writer.writeInsert(-1, page, param);
                ios.flush();
                return 0;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ImageOutputStream ios = new MemoryCacheImageOutputStream(bytes)) {
                writer.setOutput(ios);
                writer.write(null, page, param);
            }
            byte[] file = bytes.toByteArray();
            return out.write(file, 0, file.length) == file.length ? 0 : -9;
        } catch (java.io.IOException e) {
            return -9;
        } finally {
            writer.dispose();
        }
    }
}
