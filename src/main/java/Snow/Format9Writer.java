package Snow;

class Format9Writer
{
    static int writeNine(ByteStream a, Dib b, Snowbnd c)
    {
        return -7;
    }
}
