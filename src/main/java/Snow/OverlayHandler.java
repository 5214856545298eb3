package Snow;

/** Overlay settings, and the text of the pages of MO:DCA (.mca) files. */
class OverlayHandler
{
    static int overlayFlag;
    static String overlayPath, overlayParameters;

    static int setOverlayPath(String path)
    {
        overlayPath = path;
        return 0;
    }

    static int setOverlayParameters(String parameters)
    {
        overlayParameters = parameters;
        return 0;
    }

    /**
     * The presentation text of page (from 0), mapped from EBCDIC: the text of its Transparent
     * Data controls, a line break for each Begin Line. textInfo[0] gets its length; status[0] is
     * 0 when there is text, -7 when the page has none, -11 when there is no such page.
     */
    static byte[] extractText(ByteStream stream, int page, int[] textInfo, int[] status)
    {
        byte[] data = ImageIoDecoder.rest(stream, 0);
        java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
        int current = -1;
        for (int i = 0; i + 8 < data.length && data[i] == 0x5a; i += 1 + ((data[i + 1] & 0xff) << 8 | data[i + 2] & 0xff)) {
            int id = (data[i + 3] & 0xff) << 16 | (data[i + 4] & 0xff) << 8 | data[i + 5] & 0xff;
            int end = i + 1 + ((data[i + 1] & 0xff) << 8 | data[i + 2] & 0xff);
            if (id == 0xd3a8af)
                current++;
            else if (id == 0xd3ee9b && current == page)
                // Control sequences follow 0x2BD3: length (counting itself and the type), type,
                // parameters; an odd type chains the next one without the prefix again.
                for (int at = i + 9; at + 1 < end && at + 1 < data.length;) {
                    if ((data[at] & 0xff) == 0x2b && (data[at + 1] & 0xff) == 0xd3)
                        at += 2;
                    int length = data[at] & 0xff, type = data[at + 1] & 0xfe;
                    if (length < 2)
                        break;
                    if (type == 0xda)
                        for (int k = at + 2; k < at + length && k < data.length; k++)
                            text.write(CodeTable.table[data[k] & 0xff]);
                    else if (type == 0xd8 && text.size() > 0)
                        text.write('\n');
                    at += length;
                }
        }
        textInfo[0] = text.size();
        status[0] = page > current ? -11 : text.size() > 0 ? 0 : -7;
        return status[0] == 0 ? text.toByteArray() : null;
    }
}
