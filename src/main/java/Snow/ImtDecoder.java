package Snow;

class ImtDecoder
{
    static int decode(int a, Snowbnd b, ByteStream c)
    {
        return -7;
    }
}
