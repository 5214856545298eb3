package Snow;

/** The TIFF save codes of writeDib; each writes one page through TiffWriter. */
final class DibWriter
{
    static int writeUncompressed(ByteStream out, Dib dib, Snowbnd src)
    {
        return TiffWriter.write(out, dib, src, 0);
    }

    static int writeG3(ByteStream out, Dib dib, Snowbnd src)
    {
        return TiffWriter.write(out, dib, src, 8);
    }

    static int writeG4(ByteStream out, Dib dib, Snowbnd src)
    {
        return TiffWriter.write(out, dib, src, 10);
    }

    static int writePackBits(ByteStream out, Dib dib, Snowbnd src)
    {
        return TiffWriter.write(out, dib, src, 16);
    }

    static int writeTiffJpeg(ByteStream out, Dib dib, Snowbnd src)
    {
        return TiffWriter.write(out, dib, src, 40);
    }

    static int writeG4Reversed(ByteStream out, Dib dib, Snowbnd src)
    {
        return TiffWriter.write(out, dib, src, 51);
    }

    static int writeTiffJpeg7(ByteStream out, Dib dib, Snowbnd src)
    {
        return TiffWriter.write(out, dib, src, 73);
    }

    /** TIFF with JBIG coding: the JBIG encoder is a stand-in here, so this answers -7. */
    static int writeJbig(ByteStream out, Dib dib, Snowbnd src)
    {
        return JbigEncoder.encode(out, dib, src);
    }
}
