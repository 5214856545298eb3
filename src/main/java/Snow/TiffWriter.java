package Snow;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;

/**
 * Writes TIFF pages through the JDK's TIFF writer, adding a page to a TIFF the stream already
 * holds, with the DPI and the tags that setTiffTag queued.
 */
final class TiffWriter
{
    /** Tags given to setTiffTag, written into every later TIFF page. */
    private static final List<TIFFField> tags = new ArrayList<>();

    /** The rows of src as a TIFF page coded as the save code says. */
    static int write(ByteStream out, Dib dib, Snowbnd src, int code)
    {
        BufferedImage image = ImageIoEncoder.image(dib, src::getRow);
        return image == null ? -9 : write(out, image, dib.header.biXPelsPerMeter, dib.header.biYPelsPerMeter, code);
    }

    /**
     * Save codes: 0 none, 7 CCITT Huffman, 8 G3, 9 LZW, 10 G4, 16 PackBits, 40 and 73 JPEG, 51
     * G4 with the bits of each byte in reverse order; another code answers -7.
     */
    static int write(ByteStream out, BufferedImage image, int xdpi, int ydpi, int code)
    {
        String[] names = {"CCITT RLE", "CCITT T.4", "LZW", "CCITT T.6", "PackBits", "JPEG", "JPEG", "CCITT T.6"};
        int kind = java.util.Arrays.asList(7, 8, 9, 10, 16, 40, 73, 51).indexOf(code);
        if (kind < 0 && code != 0)
            return -7;
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (kind >= 0) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(names[kind]);
            if (names[kind].equals("JPEG") && Quality.quality > 0)
                param.setCompressionQuality(Math.min(Quality.quality, 100) / 100f);
            boolean bilevel = image.getColorModel().getPixelSize() == 1;
            if (names[kind].startsWith("CCITT") && !bilevel)
                image = ImageIoEncoder.convert(image, BufferedImage.TYPE_BYTE_BINARY);
            else if (names[kind].equals("JPEG") && image.getColorModel() instanceof IndexColorModel)
                image = ImageIoEncoder.convert(image, BufferedImage.TYPE_3BYTE_BGR);
        }
        try {
            TIFFDirectory dir = TIFFDirectory.createFromMetadata(
                    writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param));
            BaselineTIFFTagSet base = BaselineTIFFTagSet.getInstance();
            if (xdpi > 0 && ydpi > 0) {
                dir.addTIFFField(new TIFFField(base.getTag(282), TIFFTag.TIFF_RATIONAL, 1, new long[][] {{xdpi, 1}}));
                dir.addTIFFField(new TIFFField(base.getTag(283), TIFFTag.TIFF_RATIONAL, 1, new long[][] {{ydpi, 1}}));
                dir.addTIFFField(new TIFFField(base.getTag(296), 2));
            }
            // One strip, so that the coded rows can be taken out whole (Compressor).
            dir.addTIFFField(new TIFFField(base.getTag(278), TIFFTag.TIFF_LONG, 1, new long[] {image.getHeight()}));
            if (code == 51)
                dir.addTIFFField(new TIFFField(base.getTag(266), 2));
            for (TIFFField tag : tags)
                dir.addTIFFField(tag);
            return ImageIoEncoder.write(out, writer, new IIOImage(image, null, dir.getAsMetadata()), param, true);
        } catch (javax.imageio.metadata.IIOInvalidTreeException e) {
            return -9;
        }
    }

    /**
     * Writes raw DIB rows (bottom-up, 4-byte aligned, from offset of bits) of a head-sized image
     * as a TIFF page coded as the save code says; images of 8 bits or fewer are grey.
     */
    static int writeTiff(ByteStream out, Dib_Head head, int code, byte[] bits, int offset)
    {
        Dib dib = new Dib();
        dib.header = head;
        ImageUtil.setFormat(dib, "tiff");
        int stride = ImageUtil.rowBytes(head.biWidth, head.biBitCount);
        BufferedImage image = ImageIoEncoder.image(dib, (row, y, len) -> {
            System.arraycopy(bits, offset + (head.biHeight - 1 - y) * stride, row, 0, len);
            return 0;
        });
        return write(out, image, head.biXPelsPerMeter, head.biYPelsPerMeter, code);
    }

    /**
     * Queues a tag for the TIFF pages written from now on: userFormat is its TIFF type (1 byte,
     * 2 text, 3 short, 4 long, others as undefined bytes); shorts and longs are big-endian.
     */
    static int setTiffTag(int fd, int tagId, int userFormat, byte[] value)
    {
        if (value == null || tagId <= 0 || tagId > 65535)
            return -5;
        java.nio.ByteBuffer data = java.nio.ByteBuffer.wrap(value);
        TIFFField field;
        if (userFormat == TIFFTag.TIFF_ASCII) {
            int end = ByteParser.cStringLength(value);
            field = new TIFFField(new TIFFTag("user", tagId, 1 << userFormat), TIFFTag.TIFF_ASCII, 1,
                    new String[] {new String(value, 0, end, java.nio.charset.StandardCharsets.ISO_8859_1)});
        } else if (userFormat == TIFFTag.TIFF_SHORT) {
            char[] shorts = new char[value.length / 2];
            data.asCharBuffer().get(shorts);
            field = new TIFFField(new TIFFTag("user", tagId, 1 << userFormat), userFormat, shorts.length, shorts);
        } else if (userFormat == TIFFTag.TIFF_LONG) {
            long[] longs = new long[value.length / 4];
            for (int i = 0; i < longs.length; i++)
                longs[i] = data.getInt() & 0xffffffffL;
            field = new TIFFField(new TIFFTag("user", tagId, 1 << userFormat), userFormat, longs.length, longs);
        } else {
            int type = userFormat == TIFFTag.TIFF_BYTE ? userFormat : TIFFTag.TIFF_UNDEFINED;
            field = new TIFFField(new TIFFTag("user", tagId, 1 << type), type, value.length, value.clone());
        }
        tags.removeIf(tag -> tag.getTagNumber() == tagId);
        tags.add(field);
        return 0;
    }
}
