package Snow;

class DibWriter
{
    static int writeBitfields16(ByteStream a, Dib b, Snowbnd c)
    {
        return -7;
    }

    static int writeBitmapObject(ByteStream a, Dib b, Snowbnd c)
    {
        return -7;
    }

    static int writeIndexed8(ByteStream a, Dib b, Snowbnd c)
    {
        return -7;
    }

    static int writeMono(ByteStream a, Dib b, Snowbnd c)
    {
        return -7;
    }

    static int writeReturn(ByteStream a, Dib b, Snowbnd c)
    {
        return -7;
    }

    static int writeRgb(ByteStream a, Dib b, Snowbnd c)
    {
        return -7;
    }

    static int writeRle4(ByteStream a, Dib b, Snowbnd c)
    {
        return -7;
    }

    static int writeRle8(ByteStream a, Dib b, Snowbnd c)
    {
        return -7;
    }
}
