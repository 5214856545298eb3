package Snow;

/** Turns a packed 1-bit row (1 = white) into the run list the image keeps for it. */
final class RleDecoder
{
    /**
     * Stores the run list of row y, width pixels wide, in image.dis_runs_ptrs[y]; work must hold
     * one int per colour change plus four. Returns the list's length in bytes.
     */
    static int decodeLine(byte[] row, Snowbnd image, int y, int width, int[] work)
    {
        int n = 1, white = 1;
        for (int x = 0; x < width; x++) {
            int bit = (row[x >> 3] >> (7 - (x & 7))) & 1;
            if (bit != white) {
                work[n++] = x;
                white = bit;
            }
        }
        work[n++] = width;
        work[n++] = width;
        work[n++] = width;
        work[0] = n * 4;
        image.dis_runs_ptrs[y] = java.util.Arrays.copyOf(work, n);
        return n * 4;
    }
}
