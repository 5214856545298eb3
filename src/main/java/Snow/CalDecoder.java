package Snow;

class CalDecoder
{
    static int decode(int a, Snowbnd b, ByteStream c)
    {
        return -7;
    }

    static int getImageClass()
    {
        return -7;
    }
}
