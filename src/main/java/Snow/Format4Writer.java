package Snow;

/** Save code 4: a GIF file through the JDK's writer. */
final class Format4Writer
{
    static int writeFour(ByteStream out, Dib dib, Snowbnd src)
    {
        return ImageIoEncoder.write(out, dib, src, "gif");
    }
}
