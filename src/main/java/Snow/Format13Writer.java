package Snow;

class Format13Writer
{
    static int writeThirteen(ByteStream a, Dib b, Snowbnd c)
    {
        return -7;
    }
}
