package Snow;

/** Byte-order reversal for the little-endian fields of BMP, GIF, EPS and annotation files. */
final class ByteSwap
{
    static int swap(int value)
    {
        return Integer.reverseBytes(value);
    }

    static short swap(short value)
    {
        return Short.reverseBytes(value);
    }
}
