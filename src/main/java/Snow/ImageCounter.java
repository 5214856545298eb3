package Snow;

/**
 * Counts the pages of a MO:DCA file (its Begin Page structured fields) or the image segments of a
 * bare IOCA file (its Begin Segment fields).
 */
final class ImageCounter
{
    /** Structured fields: 0x5A, a 2-byte length that counts itself, then the 3-byte identifier. */
    static int getPageCount(ByteStream stream)
    {
        byte[] data = ImageIoDecoder.rest(stream, 0);
        int pages = 0;
        if (data.length > 0 && data[0] == 0x5a) {
            for (int i = 0; i + 5 < data.length && data[i] == 0x5a; i += 1 + ((data[i + 1] & 0xff) << 8 | data[i + 2] & 0xff))
                if ((data[i + 3] & 0xff) == 0xd3 && (data[i + 4] & 0xff) == 0xa8 && (data[i + 5] & 0xff) == 0xaf)
                    pages++;
        } else
            // Self-defining fields: a code and a 1-byte length, or 0xFE, a code and a 2-byte length.
            for (int i = 0; i + 1 < data.length;) {
                if ((data[i] & 0xff) == 0x70)
                    pages++;
                if ((data[i] & 0xff) == 0xfe && i + 3 < data.length)
                    i += 4 + ((data[i + 2] & 0xff) << 8 | data[i + 3] & 0xff);
                else
                    i += 2 + (data[i + 1] & 0xff);
            }
        return Math.max(pages, 1);
    }
}
