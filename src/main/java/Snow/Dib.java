/*
 * Bundles a bitmap's header, palette and pixel bytes; copying builds a new Dib_Head from the
 * source header.
 */
package Snow;

import java.io.Serializable;

public class Dib implements Serializable {

    public Dib_Head header;

    public Rgbquad pRgb[];

    public byte dib_ptr[];

    public Dib() {
    }

    public Dib(final Dib dib) {
        this.header = new Dib_Head(dib.header);
        this.pRgb = ArrayUtil.copy(dib.pRgb);
        this.dib_ptr = ArrayUtil.copy(dib.dib_ptr);
    }
}
