package Snow;

class IcaDecoder
{
    static int decode(int a, Snowbnd b, ByteStream c)
    {
        return -7;
    }
}
