package Snow;

import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;

/**
 * Decodes raw CCITT fax data (the bare coded rows, with no file around them) through the JDK's
 * TIFF reader, by wrapping the data in a one-strip TIFF.
 */
final class RowEncoder
{
    /** G4 (T.6) data from the stream's position, into the rows of sink. */
    static int encodeGifRows(byte[] buffer, int height, int unused, ArchiveReader info, ByteStream in, Snowbnd sink)
    {
        return encodeRow(buffer, height, unused, info, in, sink);
    }

    /** Data of info.format (2 Huffman, 3 G3, 4 G4) from the stream's position, into the rows of sink. */
    static int encodeRow(byte[] buffer, int height, int unused, ArchiveReader info, ByteStream in, Snowbnd sink)
    {
        if (info.format < 2 || info.format > 4)
            return -27;
        byte[] tiff = toTiff(ImageIoDecoder.rest(in, -1), info.width, height, info.format, info.flags);
        try {
            java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(tiff));
            return image == null ? -3 : ImageIoDecoder.putRows(image, 1, sink);
        } catch (java.io.IOException e) {
            return -3;
        }
    }

    /** A little-endian one-strip TIFF holding data, coded by compression, white being 0. */
    static byte[] toTiff(byte[] data, int width, int height, int compression, int t4Options)
    {
        int[][] tags = {{256, 4, width}, {257, 4, height}, {258, 3, 1}, {259, 3, compression}, {262, 3, 0},
                {273, 4, 0}, {278, 4, height}, {279, 4, data.length}, {292, 4, t4Options}};
        int count = compression == 3 ? tags.length : tags.length - 1;
        int start = 8 + 2 + 12 * count + 4;
        tags[5][2] = start;
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(start + data.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        out.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(8).putShort((short) count);
        for (int i = 0; i < count; i++) {
            out.putShort((short) tags[i][0]).putShort((short) tags[i][1]).putInt(1);
            if (tags[i][1] == 3)
                out.putShort((short) tags[i][2]).putShort((short) 0);
            else
                out.putInt(tags[i][2]);
        }
        return out.putInt(0).put(data).array();
    }
}
