package Snow;

/** Save code 9: a TIFF page with LZW coding. */
final class TiffLzwWriter
{
    static int writeTiffLzw(ByteStream out, Dib dib, Snowbnd src)
    {
        return TiffWriter.write(out, dib, src, 9);
    }
}
