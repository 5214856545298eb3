package Snow;

class StreamDecoder
{
    static int decode(DecoderState a, byte[] b, int c, int[] d)
    {
        return -7;
    }

    static byte[] getRows(DecoderState a, int b)
    {
        return null;
    }

    static int init(DecoderState a)
    {
        return -7;
    }

    static int release(DecoderState a)
    {
        return -7;
    }

    static int setRange(DecoderState a, int b, int c)
    {
        return -7;
    }
}
