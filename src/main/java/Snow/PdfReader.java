package Snow;

class PdfReader
{
    static int getPageCount(ByteStream a)
    {
        return -7;
    }

    static java.awt.Rectangle[] searchText(int a, ByteStream b, String c, int[] d, int[] e)
    {
        return null;
    }

    static int setPdfInput(int a, int b)
    {
        return -7;
    }
}
