package Snow;

/** Save code 13: a JPEG file through the JDK's writer. */
final class JpegWriter
{
    static int writeJpeg(ByteStream out, Dib dib, Snowbnd src)
    {
        return ImageIoEncoder.write(out, dib, src, "jpeg");
    }
}
