package Snow;

/** Counts the pages of a PCL file; keeps the PCL input settings. */
final class PclReader
{
    static int flag, value;

    static int setPclInput(int flag, int value)
    {
        PclReader.flag = flag;
        PclReader.value = value;
        return 0;
    }

    /**
     * Pages end at a form feed, or at a reset (ESC E) after something was printed. The data of
     * binary transfers (a parameter ending in W, or ESC &amp; p ... X) is skipped unread.
     */
    static int getPageCount(ByteStream stream)
    {
        byte[] pcl = ImageIoDecoder.rest(stream, 0);
        int pages = 0;
        boolean content = false;
        for (int i = 0; i < pcl.length; i++) {
            int b = pcl[i] & 0xff;
            if (b == 0x1b && i + 1 < pcl.length) {
                int kind = pcl[++i] & 0xff;
                if (kind == 'E' && content) {
                    pages++;
                    content = false;
                } else if (kind >= 0x21 && kind <= 0x2f && i + 1 < pcl.length) {
                    int group = pcl[++i] & 0xff;
                    // Values: a signed decimal number, then a parameter letter; lower case goes on.
                    for (int end = 0x60; end >= 0x60 && i + 1 < pcl.length;) {
                        int number = 0;
                        while (++i < pcl.length && ((pcl[i] >= '0' && pcl[i] <= '9') || pcl[i] == '.' || pcl[i] == '+' || pcl[i] == '-'))
                            if (pcl[i] >= '0' && pcl[i] <= '9')
                                number = number * 10 + pcl[i] - '0';
                        end = i < pcl.length ? pcl[i] & 0xff : 0;
                        if ((end | 0x20) == 'w' || (kind == '&' && group == 'p' && (end | 0x20) == 'x')) {
                            i += number;
                            content |= kind == '*' || kind == '&';
                        }
                    }
                }
            } else if (b == 0x0c) {
                pages++;
                content = false;
            } else if (b > 0x20)
                content = true;
        }
        return content ? pages + 1 : Math.max(pages, 1);
    }
}
