package Snow;

class Format59Writer
{
    static int writeFiftyNine(ByteStream a, Dib b, Snowbnd c)
    {
        return -7;
    }
}
