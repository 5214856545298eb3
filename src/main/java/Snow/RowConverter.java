package Snow;

/** Turns the run list of a 1-bit row into packed bits (1 = white) and maps rows through a table. */
final class RowConverter
{
    /** Packs the first width pixels of runs into out from byte off. */
    static void copyRow(int width, int[] runs, byte[] out, int off)
    {
        scaleRow(width, runs, null, out, off, 65536, width, 0, 0);
    }

    /**
     * Packs width pixels into out, pixel x taken from source pixel x0 + x * step / 65536 of the
     * run list.
     */
    static void scaleRow(int width, int[] runs, int[] accu, byte[] out, int off, int step, int srcWidth, int x0, int unused)
    {
        java.util.Arrays.fill(out, off, off + (width + 7) / 8, (byte) 0);
        // A row not decoded yet has no run list and is white.
        int run = 1, end = runs == null ? 0 : runs[0] / 4 - 1;
        for (int x = 0; x < width; x++) {
            int sx = x0 + (int) (((long) x * step) >> 16);
            while (run < end && sx >= runs[run])
                run++;
            int white = run & 1;
            if (white != 0)
                out[off + x / 8] |= (byte) (0x80 >> (x & 7));
        }
    }

    /** Maps the first len bytes of row through lut. */
    static void applyTransparency(byte[] row, byte[] lut, int len)
    {
        for (int i = 0; i < len; i++)
            row[i] = lut[row[i] & 0xff];
    }
}
