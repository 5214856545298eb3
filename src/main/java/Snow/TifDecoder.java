package Snow;

/** Decodes a page of a TIFF file at the stream's position through the JDK's TIFF reader. */
final class TifDecoder
{
    /** The photometric interpretation of the last page decoded. */
    private static int imageClass;

    static int decode(int offset, Snowbnd target, ByteStream stream)
    {
        byte[] tiff = ImageIoDecoder.rest(stream, offset);
        int page = offset < 0 ? offset & 0x7fffffff : 0;
        int[] value = new int[1];
        // ABIC and code 45 have no reader here.
        if (TiffReader.getTag(tiff, 259, value, null, page, 0) > 0
                && (value[0] == 32010 || value[0] == 32008 || value[0] == 45))
            return -27;
        value[0] = 0;
        TiffReader.getTag(tiff, 262, value, null, page, 0);
        int result = ImageIoDecoder.decode(tiff, "tiff", page, target);
        imageClass = value[0];
        return result;
    }

    static int getImageClass()
    {
        return imageClass;
    }
}
