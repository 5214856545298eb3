package Snow;

/** Save code 9: a TIFF page with LZW coding. */
final class Format9Writer
{
    static int writeNine(ByteStream out, Dib dib, Snowbnd src)
    {
        return TiffWriter.write(out, dib, src, 9);
    }
}
