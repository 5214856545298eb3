package Snow;

/** Decodes a BMP file, or a bare 40-byte DIB header with its palette and rows, at the stream's position. */
final class BmpDecoder
{
    static int decode(int offset, Snowbnd target, ByteStream stream)
    {
        byte[] data = ImageIoDecoder.rest(stream, offset);
        int length = data.length;
        if (length > 3 && data[0] == 0x28 && data[1] == 0 && data[2] == 0 && data[3] == 0) {
            // Put the 14-byte file header in front of a bare DIB: "BM", size, 0, offset of the rows.
            int bits = (data[14] & 0xff) | (data[15] & 0xff) << 8;
            int colors = (data[32] & 0xff) | (data[33] & 0xff) << 8;
            int rows = 54 + 4 * (colors != 0 ? colors : bits <= 8 ? 1 << bits : 0);
            byte[] file = new byte[length + 14];
            file[0] = 'B';
            file[1] = 'M';
            for (int i = 0; i < 4; i++) {
                file[2 + i] = (byte) (file.length >> (8 * i));
                file[10 + i] = (byte) (rows >> (8 * i));
            }
            System.arraycopy(data, 0, file, 14, length);
            data = file;
            length = file.length;
        }
        return ImageIoDecoder.decode(java.util.Arrays.copyOf(data, length), "bmp", 0, target);
    }
}
