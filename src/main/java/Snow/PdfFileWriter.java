package Snow;

/**
 * Stand-in for the PDF writer (save code 59). It is reached only when SnbdE8.isEnabled() is true,
 * which it never is without a licence, so it answers -7.
 */
final class PdfFileWriter
{
    static int writePdf(ByteStream out, Dib dib, Snowbnd src)
    {
        return -7;
    }
}
