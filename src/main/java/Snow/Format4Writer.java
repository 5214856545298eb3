package Snow;

class Format4Writer
{
    static int writeFour(ByteStream a, Dib b, Snowbnd c)
    {
        return -7;
    }
}
