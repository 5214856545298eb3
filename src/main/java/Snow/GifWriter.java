package Snow;

/** Save code 4: a GIF file through the JDK's writer. */
final class GifWriter
{
    static int writeGif(ByteStream out, Dib dib, Snowbnd src)
    {
        return ImageIoEncoder.write(out, dib, src, "gif");
    }
}
