package Snow;

class TiffReader
{
    static int getPageCount(ByteStream a)
    {
        return -7;
    }

    static int getTiffTag(ByteStream a, int b, int[] c, byte[] d, int e, int f)
    {
        return -7;
    }
}
