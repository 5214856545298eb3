package Snow;

/**
 * The JPEG settings that the JPEG writers use: quality 1 to 100 (0 for the writer's default);
 * a non-zero interleave writes the image in successive (progressive) scans.
 */
final class Quality
{
    static int quality;
    static int interleave, interleaveArg;

    static int setCompQuality(int q)
    {
        if (q < 0 || q > 100)
            return -5;
        quality = q;
        return 0;
    }

    static int setJpgInterleave(int save, int arg)
    {
        interleave = save;
        interleaveArg = arg;
        return 0;
    }
}
