package Snow;

class Format18Writer
{
    static int writeEighteen(ByteStream a, Dib b, Snowbnd c)
    {
        return -7;
    }
}
