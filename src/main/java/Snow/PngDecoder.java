package Snow;

/** Decodes a PNG file at the stream's position through the JDK's reader. */
final class PngDecoder
{
    static int decode(int offset, Snowbnd target, ByteStream stream)
    {
        return ImageIoDecoder.decode(offset, stream, "png", target);
    }
}
