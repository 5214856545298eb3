package Snow;

/**
 * Stand-in for the JBIG1 (.jbg) decoding core that ImageTiffWriter.decodeJbig drives. It is
 * reached only when SnbdE8.isEnabled() is true, which it never is without a licence, so it
 * answers -7 and gives no rows.
 */
final class StreamDecoder
{
    static int init(DecoderState state)
    {
        return -7;
    }

    static int setRange(DecoderState state, int first, int last)
    {
        return -7;
    }

    static int decode(DecoderState state, byte[] data, int length, int[] used)
    {
        return -7;
    }

    static byte[] getRows(DecoderState state, int plane)
    {
        return null;
    }

    static int release(DecoderState state)
    {
        return -7;
    }
}
