package Snow;

class BmpDecoder
{
    static int decode(int a, Snowbnd b, ByteStream c)
    {
        return -7;
    }
}
