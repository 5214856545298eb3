package Snow;

class TiffTagReader
{
    static int getTag(ByteStream a, int b, int[] c, byte[] d, int e, int f)
    {
        return -7;
    }
}
