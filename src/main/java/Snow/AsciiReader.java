package Snow;

class AsciiReader
{
    static java.awt.Rectangle[] searchText(int a, ByteStream b, String c)
    {
        return null;
    }

    static int setAsciiAttributes(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j, int k, int l, boolean m, boolean n, String o, int p, double q)
    {
        return -7;
    }
}
