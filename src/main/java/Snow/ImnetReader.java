package Snow;

/** The page size settings given to IMGLOW_set_imnet_page_size, kept for the .imt decoder. */
final class ImnetReader
{
    static int decode, options, maxWidth;

    static int setPageSize(int decode, int options, int maxWidth)
    {
        ImnetReader.decode = decode;
        ImnetReader.options = options;
        ImnetReader.maxWidth = maxWidth;
        return 0;
    }
}
