/*
 * Both entry points take the stream's bytes through ImageIoDecoder.rest and hand them to draw; the
 * line-data path first maps each byte through CodeTable.table. draw splits the text into pages
 * with TextReader, sizes a 1-bit DIB from the layout's font size, DPIs and margins, and lets the
 * target prepare it. Then it paints the page's lines on Context's canvas and encodes that bitmap
 * into the target.
 */
package Snow;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

/**
 * Draws a page of a text file (.txt), or of an EBCDIC line-data file (.lnd), as a 1-bit image
 * through Context: the layout of AsciiReader, the page chosen by offset's page bits.
 */
final class TextDecoder
{
    static int decode(int offset, Snowbnd target, ByteStream stream)
    {
        return draw(offset, target, ImageIoDecoder.rest(stream, offset));
    }

    static int decodeLnd(int offset, Snowbnd target, ByteStream stream)
    {
        byte[] data = ImageIoDecoder.rest(stream, offset);
        for (int i = 0; i < data.length; i++)
            data[i] = CodeTable.table[data[i] & 0xff];
        return draw(offset, target, data);
    }

    private static int draw(int offset, Snowbnd target, byte[] text)
    {
        Form form = AsciiReader.layout();
        List<List<String>> pages = TextReader.pages(new String(text, java.nio.charset.StandardCharsets.ISO_8859_1), form.maxHeight);
        // A negative offset carries the page number in its low 31 bits, so 0x80000002 shows page
        // 2; any offset of zero or more shows page 0.
        int page = offset < 0 ? offset & 0x7fffffff : 0;
        if (page >= pages.size())
            return -11;
        int dpi = form.dotsPerInchX;
        Font font = new Font(form.fontName, (form.boldFlag != 0 ? Font.BOLD : 0) | (form.italicFlag != 0 ? Font.ITALIC : 0),
                (int) Math.round(form.fontSize * dpi / 72));
        // Character cells of the monospaced layout: 0.6 of the size across, 1.2 down.
        double cell = form.fontSize * 0.6 * dpi / 72, line = form.fontSize * 1.2 * dpi / 72;
        int left = (int) (form.leftOffset * dpi / 72), top = (int) (form.topOffset * form.dotsPerInchY / 72);
        int width = 2 * left + (int) Math.ceil(form.maxWidth * cell), height = 2 * top + (int) Math.ceil(form.maxHeight * line);

        Dib dib = ImageUtil.header(width, height, 1, dpi, form.dotsPerInchY);
        int result = target.prepare(dib);
        if (result < 0)
            return result;

        Context.prepareCanvas(width, height, 1, 1.0, 1.0, 0, dpi, form);
        form.graphics.setColor(Color.black);
        form.graphics.setFont(font);
        List<String> lines = pages.get(page);
        for (int i = 0; i < lines.size(); i++) {
            // Tabs become eight spaces before the row is cut to maxWidth characters, and each
            // baseline lies one font size below its line's top.
            String row = lines.get(i).replace("\t", "        ");
            form.graphics.drawString(row.substring(0, Math.min(row.length(), form.maxWidth)), left,
                    (int) (top + i * line + form.fontSize * dpi / 72));
        }
        return Context.encodeBitmap(target, form, dib);
    }
}
