package Snow;

class TextReader
{
    static int getPageCount(ByteStream a, Snowbnd b)
    {
        return -7;
    }
}
