package Snow;

class PdfWriter
{
    static int setPdfOutput(int a, int b)
    {
        return -7;
    }
}
