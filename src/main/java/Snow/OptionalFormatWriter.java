package Snow;

/**
 * Stand-in for the IOCA (24), MO:DCA (49) and AFP (74) writers. They are reached only when
 * SnbdE8.isEnabled() is true, which it never is without a licence, so they answer -7.
 */
final class OptionalFormatWriter
{
    static int writeIoca(ByteStream out, Dib dib, Snowbnd src)
    {
        return -7;
    }

    static int writeWithMode(ByteStream out, Dib dib, Snowbnd src, int mode)
    {
        return -7;
    }
}
