package Snow;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

/** Counts the pages of a PDF file through PDFBox; keeps the PDF input settings. */
final class PdfReader
{
    static int flag, value;

    static int setPdfInput(int flag, int value)
    {
        PdfReader.flag = flag;
        PdfReader.value = value;
        return 0;
    }

    /** The page count, or -3 for a file PDFBox cannot read. */
    static int getPageCount(ByteStream stream)
    {
        try (PDDocument document = Loader.loadPDF(ImageIoDecoder.rest(stream, 0))) {
            return document.getNumberOfPages();
        } catch (java.io.IOException e) {
            return -3;
        }
    }

    /**
     * Stand-in for the PDF text search: IMG_search_text reaches it only when
     * SnbdE8.isSearchEnabled() is true, which it never is without a licence; it finds nothing.
     */
    static java.awt.Rectangle[] searchText(int flags, ByteStream stream, String text, int[] page, int[] result)
    {
        return null;
    }
}
