package Snow;

class TextDecoder
{
    static int decode(int a, Snowbnd b, ByteStream c)
    {
        return -7;
    }

    static int decodeLnd(int a, Snowbnd b, ByteStream c)
    {
        return -7;
    }
}
