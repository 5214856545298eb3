package Snow;

/**
 * The text page layout given to IMGLOW_set_ascii_attributes, which TextDecoder uses instead of
 * Context.initDefaults: attr0 characters per line, attr1 lines per page, attr2 and attr3 the left
 * and top margins in points, attr4 and attr5 the DPI across and down; flag0 bold, flag1 italic,
 * name the font, factor its size in points. The other values are kept as given.
 */
final class AsciiReader
{
    static int[] attributes;
    static boolean bold, italic;
    static String fontName;
    static int option;
    static double fontSize;

    static int setAsciiAttributes(int attr0, int attr1, int attr2, int attr3, int attr4, int attr5, int attr6, int attr7,
            int attr8, int attr9, int attr10, int attr11, boolean flag0, boolean flag1, String name, int option, double factor)
    {
        attributes = new int[] {attr0, attr1, attr2, attr3, attr4, attr5, attr6, attr7, attr8, attr9, attr10, attr11};
        bold = flag0;
        italic = flag1;
        fontName = name;
        AsciiReader.option = option;
        fontSize = factor;
        return 0;
    }

    /** The page layout: the defaults, or the attributes when they were set. */
    static Form layout()
    {
        Form form = new Form();
        Context.initDefaults(form);
        if (attributes != null) {
            form.maxWidth = attributes[0];
            form.maxHeight = attributes[1];
            form.leftOffset = attributes[2];
            form.topOffset = attributes[3];
            form.dotsPerInchX = attributes[4];
            form.dotsPerInchY = attributes[5];
            form.boldFlag = bold ? 1 : 0;
            form.italicFlag = italic ? 1 : 0;
            form.fontName = fontName;
            form.fontSize = fontSize;
        }
        return form;
    }

    /**
     * Stand-in for the line-data text search: IMG_search_text reaches it only when
     * SnbdE8.isSearchEnabled() is true, which it never is without a licence; it finds nothing.
     */
    static java.awt.Rectangle[] searchText(int flags, ByteStream stream, String text)
    {
        return null;
    }
}
