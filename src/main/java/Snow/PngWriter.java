package Snow;

/** Save code 43: a PNG file through the JDK's writer. */
final class PngWriter
{
    static int writePng(ByteStream out, Dib dib, Snowbnd src)
    {
        return ImageIoEncoder.write(out, dib, src, "png");
    }
}
