package Snow;

/** Row size, fill and standard palette helpers for DIB images. */
final class ImageUtil
{
    /** Bytes in one DIB row: width times bits, padded to 4 bytes. */
    static int rowBytes(int width, int bits)
    {
        return (int) (((long) width * bits + 31) / 32 * 4);
    }

    /** A header for a w by h image of bits per pixel at the DPI given, with a grey palette. */
    static Dib header(int w, int h, int bits, int xdpi, int ydpi)
    {
        Dib dib = new Dib();
        dib.header = new Dib_Head();
        dib.header.biSize = 40;
        dib.header.biWidth = w;
        dib.header.biHeight = h;
        dib.header.biPlanes = 1;
        dib.header.biBitCount = (short) bits;
        dib.header.biSizeImage = rowBytes(w, bits) * h;
        dib.header.biXPelsPerMeter = xdpi;
        dib.header.biYPelsPerMeter = ydpi;
        setFormat(dib, "tiff");
        return dib;
    }

    /** Bytes of the palette that a BMP file holds for this depth. */
    static int colorTableSize(Dib_Head header)
    {
        return header.biBitCount <= 8 ? 4 << header.biBitCount : 0;
    }

    static void fillRow(byte[] buf, int value, int len)
    {
        java.util.Arrays.fill(buf, 0, len, (byte) value);
    }

    /**
     * Fills dib.pRgb with a standard palette: "tiff" a grey ramp from black, "332" the 3-3-2
     * colour cube, "dither" the 16 standard colours.
     */
    static void setFormat(Dib dib, String kind)
    {
        int bits = dib.header.biBitCount;
        if (bits > 16)
            return;
        int n = bits == 16 ? 256 : 1 << bits;
        dib.pRgb = new Rgbquad[n];
        for (int i = 0; i < n; i++) {
            int r, g, b;
            if (kind.equals("332") && n == 256) {
                r = (i >> 5) * 255 / 7;
                g = (i >> 2 & 7) * 255 / 7;
                b = (i & 3) * 255 / 3;
            } else if (kind.equals("dither") && n == 16) {
                int c = (i & 8) != 0 ? 255 : 128;
                r = (i & 4) != 0 ? c : 0;
                g = (i & 2) != 0 ? c : 0;
                b = (i & 1) != 0 ? c : 0;
                if (i == 7)
                    r = g = b = 192;
                else if (i == 8)
                    r = g = b = 128;
            } else
                r = g = b = i * 255 / (n - 1);
            dib.pRgb[i] = new Rgbquad();
            dib.pRgb[i].rgbRed = (byte) r;
            dib.pRgb[i].rgbGreen = (byte) g;
            dib.pRgb[i].rgbBlue = (byte) b;
        }
    }
}
