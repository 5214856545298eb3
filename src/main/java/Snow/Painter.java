package Snow;

import java.awt.Graphics;

/**
 * Draws the image into a Graphics and holds the tone table that display and saving map pixels
 * through.
 */
class Painter implements java.io.Serializable
{
    /** Output value for each input value, after gamma, contrast and brightness. */
    byte[] gamma = new byte[256];

    /**
     * Fills lut from the image's gamma (percent, 0 for none), contrast (-127..127) and
     * brightness (-128..127); 0 leaves every value as it is.
     */
    void apply(Snowbnd image, byte[] lut)
    {
        double g = image.gamma == 0 ? 1.0 : image.gamma / 100.0;
        for (int i = 0; i < 256; i++) {
            double v = 255.0 * Math.pow(i / 255.0, 1.0 / g);
            v = (v - 128) * (128 + image.contrast) / 128 + 128 + image.brightness;
            lut[i] = (byte) Math.max(0, Math.min(255, Math.round(v)));
        }
    }

    /**
     * Adds the source pixels that fall on each of width output pixels into accu, one sum per
     * channel; step is the 16.16 source distance between output pixels and x0 the first source
     * pixel.
     */
    void drawRow(int width, byte[] src, int off, int[] accu, int step, int srcWidth, int bpp, int accuBpp, int x0)
    {
        int span = Math.max(1, (srcWidth + width - 1) / width);
        for (int x = 0; x < width; x++) {
            int sx = x0 + (int) (((long) x * step) >> 16);
            for (int k = 0; k < span; k++) {
                int p = off + Math.min(sx + k, x0 + srcWidth - 1) * bpp;
                for (int c = 0; c < accuBpp && p + c < src.length; c++)
                    accu[x * accuBpp + c] += src[p + c] & 0xff;
            }
        }
    }

    int drawBitmap(Graphics g, Snowbnd image, int x, int y)
    {
        return -7;
    }

    void release()
    {
    }
}
