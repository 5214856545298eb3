package Snow;

/**
 * Stand-in for the IOCA (.ica) decoder. readImage reaches it only when SnbdE8.isEnabled() is true, which
 * it never is without a licence, so it answers -7.
 */
final class IcaDecoder
{
    static int decode(int offset, Snowbnd target, ByteStream stream)
    {
        return -7;
    }
}
