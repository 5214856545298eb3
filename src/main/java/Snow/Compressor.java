package Snow;

class Compressor
{
    static int compressRows(ByteStream a, Dib b, Snowbnd c, int d, int e)
    {
        return -7;
    }
}
