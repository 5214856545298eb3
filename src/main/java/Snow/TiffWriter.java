package Snow;

class TiffWriter
{
    static int setTiffTag(int a, int b, int c, byte[] d)
    {
        return -7;
    }

    static int writeTiff(ByteStream a, Dib_Head b, int c, byte[] d, int e)
    {
        return -7;
    }
}
