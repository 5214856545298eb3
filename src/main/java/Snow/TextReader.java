package Snow;

import java.util.ArrayList;
import java.util.List;

/** Splits text into pages: a page ends at a form feed or after the layout's lines per page. */
final class TextReader
{
    static List<List<String>> pages(String text, int linesPerPage)
    {
        List<List<String>> pages = new ArrayList<>();
        for (String sheet : text.split("\f", -1)) {
            String[] lines = sheet.split("\r\n|\r|\n", -1);
            int count = lines.length > 1 && lines[lines.length - 1].isEmpty() ? lines.length - 1 : lines.length;
            for (int first = 0; first < count || first == 0; first += linesPerPage)
                pages.add(java.util.Arrays.asList(lines).subList(first, Math.min(count, first + linesPerPage)));
        }
        // A form feed at the very end starts no page.
        if (pages.size() > 1 && text.endsWith("\f"))
            pages.remove(pages.size() - 1);
        return pages;
    }

    static int getPageCount(ByteStream stream, Snowbnd image)
    {
        byte[] text = ImageIoDecoder.rest(stream, 0);
        return pages(new String(text, java.nio.charset.StandardCharsets.ISO_8859_1), AsciiReader.layout().maxHeight).size();
    }
}
