package Snow;

class TifDecoder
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
