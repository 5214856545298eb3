package Snow;

/** Save code 43: a PNG file through the JDK's writer. */
final class Format43Writer
{
    static int writeFortyThree(ByteStream out, Dib dib, Snowbnd src)
    {
        return ImageIoEncoder.write(out, dib, src, "png");
    }
}
