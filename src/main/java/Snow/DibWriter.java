package Snow;

/** The TIFF save codes of writeDib; each writes one page through TiffWriter. */
final class DibWriter
{
    static int writeRgb(ByteStream out, Dib dib, Snowbnd src)
    {
        return TiffWriter.write(out, dib, src, 0);
    }

    static int writeIndexed8(ByteStream out, Dib dib, Snowbnd src)
    {
        return TiffWriter.write(out, dib, src, 8);
    }

    static int writeRle8(ByteStream out, Dib dib, Snowbnd src)
    {
        return TiffWriter.write(out, dib, src, 10);
    }

    static int writeBitfields16(ByteStream out, Dib dib, Snowbnd src)
    {
        return TiffWriter.write(out, dib, src, 16);
    }

    static int writeMono(ByteStream out, Dib dib, Snowbnd src)
    {
        return TiffWriter.write(out, dib, src, 40);
    }

    static int writeRle4(ByteStream out, Dib dib, Snowbnd src)
    {
        return TiffWriter.write(out, dib, src, 51);
    }

    static int writeBitmapObject(ByteStream out, Dib dib, Snowbnd src)
    {
        return TiffWriter.write(out, dib, src, 73);
    }

    /** TIFF with JBIG coding: the JBIG encoder is a stand-in here, so this answers -7. */
    static int writeReturn(ByteStream out, Dib dib, Snowbnd src)
    {
        return DibDecoder.decode(out, dib, src);
    }
}
