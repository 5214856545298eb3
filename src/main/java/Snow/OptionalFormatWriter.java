package Snow;

class OptionalFormatWriter
{
    static int writeTwentyFour(ByteStream a, Dib b, Snowbnd c)
    {
        return -7;
    }

    static int writeWithMode(ByteStream a, Dib b, Snowbnd c, int d)
    {
        return -7;
    }
}
