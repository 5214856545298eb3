package Snow;

class DcmDecoder
{
    static int decode(int a, Snowbnd b, ByteStream c)
    {
        return -7;
    }
}
