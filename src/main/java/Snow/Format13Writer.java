package Snow;

/** Save code 13: a JPEG file through the JDK's writer. */
final class Format13Writer
{
    static int writeThirteen(ByteStream out, Dib dib, Snowbnd src)
    {
        return ImageIoEncoder.write(out, dib, src, "jpeg");
    }
}
