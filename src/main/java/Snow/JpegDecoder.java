package Snow;

/** Decodes a JPEG file at the stream's position through the JDK's reader. */
final class JpegDecoder
{
    static int decode(int offset, Snowbnd target, ByteStream stream)
    {
        return ImageIoDecoder.decode(offset, stream, "jpeg", target);
    }
}
