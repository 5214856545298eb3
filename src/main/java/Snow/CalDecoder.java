/*
 * Reads a CALS raster. The first 2048 bytes are sixteen 128-byte text records giving the size,
 * density and raster type, and the rest is G4 data. That data is wrapped in a TIFF by
 * RowEncoder.toTiff and decoded through ImageIoDecoder. The density and type are kept only when
 * decoding succeeds or dis_mode is 1.
 */
package Snow;

/**
 * Decodes a CALS type 1 raster file: sixteen 128-byte text records ("rtype: 1",
 * "rpelcnt: 001728,002200", "rdensty: 0200", ...) and then the G4 coded image.
 */
final class CalDecoder
{
    /** The raster type of the last file decoded. */
    private static int imageClass;

    static int decode(int offset, Snowbnd target, ByteStream stream)
    {
        byte[] file = ImageIoDecoder.rest(stream, offset);
        if (file.length < 2048)
            return -3;
        int width = 0, height = 0, dpi = 0, type = 1;
        for (int record = 0; record < 16; record++) {
            String text = new String(file, record * 128, 128, java.nio.charset.StandardCharsets.ISO_8859_1).trim();
            int colon = text.indexOf(':');
            if (colon < 0)
                continue;
            /**
             * A value such as "001728,002200" splits at the comma into two parts; rpelcnt is used
             * only when there are exactly two, width first.
             */
            String[] value = text.substring(colon + 1).trim().split("\\s*,\\s*");
            String key = text.substring(0, colon).trim();
            if (key.equals("rpelcnt") && value.length == 2) {
                width = Integer.parseInt(value[0]);
                height = Integer.parseInt(value[1]);
            } else if (key.equals("rdensty"))
                dpi = Integer.parseInt(value[0]);
            else if (key.equals("rtype"))
                type = Integer.parseInt(value[0]);
        }
        // Without a usable rpelcnt record the G4 data cannot be laid out, so the file is rejected
        // with -3, as it is when it is shorter than the sixteen records.
        if (width <= 0 || height <= 0)
            return -3;
        byte[] g4 = java.util.Arrays.copyOfRange(file, 2048, file.length);
        int result = ImageIoDecoder.decode(RowEncoder.toTiff(g4, width, height, 4, 0), "tiff", 0, target);
        if (result >= 0 || target.dis_mode == 1) {
            target.setXdpi(dpi);
            target.setYdpi(dpi);
            imageClass = type;
        }
        return result;
    }

    static int getImageClass()
    {
        return imageClass;
    }
}
