/*
 * Mirrors the Windows BITMAPINFOHEADER fields in their declaration order. Its nine ints and two
 * shorts total 40 bytes, the value of Defines.DIB_HEADER_SIZE. The copy constructor reads every
 * field from the given header, so passing null throws NullPointerException. No values are checked.
 */
package Snow;

import java.io.Serializable;

public class Dib_Head implements Serializable {

    /* BITMAPINFOHEADER */
    public int biSize;

    public int biWidth;

    public int biHeight;

    public short biPlanes;

    public short biBitCount;

    public int biCompression;

    public int biSizeImage;

    public int biXPelsPerMeter;

    public int biYPelsPerMeter;

    public int biClrUsed;

    public int biClrImportant;

    public Dib_Head() {
    }

    public Dib_Head(final Dib_Head header) {
        this.biBitCount = header.biBitCount;
        this.biSize = header.biSize;
        this.biWidth = header.biWidth;
        this.biHeight = header.biHeight;
        this.biPlanes = header.biPlanes;
        this.biBitCount = header.biBitCount;
        this.biCompression = header.biCompression;
        this.biSizeImage = header.biSizeImage;
        this.biXPelsPerMeter = header.biXPelsPerMeter;
        this.biYPelsPerMeter = header.biYPelsPerMeter;
        this.biClrUsed = header.biClrUsed;
        this.biClrImportant = header.biClrImportant;

    }

}
