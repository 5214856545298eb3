package Snow;

/** Nearest-neighbour scaling of one row; positions and steps are 16.16 fixed point. */
final class RawDecoder
{
    static void decodeRaw(byte[] src, int x0, byte[] dst, int step, int width)
    {
        for (int x = 0; x < width; x++)
            dst[x] = src[(int) ((x0 + (long) x * step) >> 16)];
    }

    static void decodeRaw24(byte[] src, int x0, byte[] dst, int step, int width)
    {
        for (int x = 0; x < width; x++)
            System.arraycopy(src, (int) ((x0 + (long) x * step) >> 16) * 3, dst, x * 3, 3);
    }
}
