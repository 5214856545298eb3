package Snow;

/**
 * Stand-in for the .imt decoder: nothing in the code gives the layout of that format beyond its
 * signature, so it answers -7.
 */
final class ImtDecoder
{
    static int decode(int offset, Snowbnd target, ByteStream stream)
    {
        return -7;
    }
}
