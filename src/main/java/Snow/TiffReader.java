package Snow;

/** Reads the directories (pages) and tags of a TIFF file. */
final class TiffReader
{
    /** The whole file from its start. */
    private static byte[] read(ByteStream stream)
    {
        return ImageIoDecoder.rest(stream, 0);
    }

    private static int number(byte[] tiff, int at, int size)
    {
        int v = 0;
        for (int i = 0; i < size; i++)
            v |= (tiff[tiff[0] == 'I' ? at + i : at + size - 1 - i] & 0xff) << (8 * i);
        return v;
    }

    /** The offset of directory page, or 0 when the file has fewer pages. */
    private static int directory(byte[] tiff, int page)
    {
        if (tiff.length < 8)
            return 0;
        int ifd = number(tiff, 4, 4);
        for (int p = 0; p < page && ifd > 0 && ifd + 2 <= tiff.length; p++)
            ifd = number(tiff, ifd + 2 + 12 * number(tiff, ifd, 2), 4);
        return ifd > 0 && ifd + 2 <= tiff.length ? ifd : 0;
    }

    static int getPageCount(ByteStream stream)
    {
        byte[] tiff = read(stream);
        int pages = 0;
        while (directory(tiff, pages) != 0)
            pages++;
        return pages;
    }

    static int getTiffTag(ByteStream stream, int tag, int[] values, byte[] buffer, int page, int count)
    {
        return getTag(read(stream), tag, values, buffer, page, count);
    }

    /**
     * Fills values with the tag's first values (a rational as numerator / denominator) and
     * buffer with up to count bytes of its raw value; returns how many values the tag has, -11
     * for a missing page and -1 for a missing tag.
     */
    static int getTag(byte[] tiff, int tag, int[] values, byte[] buffer, int page, int count)
    {
        int ifd = directory(tiff, page);
        if (ifd == 0)
            return -11;
        int[] sizes = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};
        for (int e = ifd + 2, n = number(tiff, ifd, 2); n > 0; n--, e += 12) {
            if (number(tiff, e, 2) != tag)
                continue;
            int type = number(tiff, e + 2, 2);
            int size = type < sizes.length ? Math.max(sizes[type], 1) : 1;
            int many = number(tiff, e + 4, 4);
            int at = (long) size * many > 4 ? number(tiff, e + 8, 4) : e + 8;
            for (int i = 0; values != null && i < values.length && i < many && at + size * (i + 1) <= tiff.length; i++) {
                int item = size == 8 ? 4 : size;
                values[i] = number(tiff, at + size * i, item);
                if (size == 8 && number(tiff, at + size * i + 4, 4) != 0)
                    values[i] /= number(tiff, at + size * i + 4, 4);
            }
            for (int i = 0; buffer != null && i < buffer.length && i < count && i < size * many && at + i < tiff.length; i++)
                buffer[i] = tiff[at + i];
            return many;
        }
        return -1;
    }
}
