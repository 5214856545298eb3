package Snow;

/** The PDF output settings, kept for the PDF writer. */
final class PdfWriter
{
    static int flag, format;

    static int setPdfOutput(int flag, int format)
    {
        PdfWriter.flag = flag;
        PdfWriter.format = format;
        return 0;
    }
}
