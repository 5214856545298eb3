package Snow;

/**
 * Stand-in for the PDF (.pdf) decoder. readImage reaches it only when SnbdE8.isEnabled() is true, which
 * it never is without a licence, so it answers -7.
 */
final class PdfDecoder
{
    static int decode(int offset, Snowbnd target, ByteStream stream)
    {
        return -7;
    }
}
