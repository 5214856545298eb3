package Snow;

class DctDecoder
{
    static int decode(int a, Snowbnd b, ByteStream c)
    {
        return -7;
    }
}
