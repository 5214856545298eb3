/*
 * Recolours an image through per-colour functions: apply runs a function over the palette of
 * images of 8 bits or fewer, or otherwise over every pixel of the image's BufferedImage view,
 * which it stores back; sepia and grey go through apply, while red-eye removal edits a clipped
 * rectangle of the view directly.
 */
package Snow;

import java.awt.image.BufferedImage;

/** Colour effects: sepia, grey and red-eye removal. */
final class ImageEffects
{
    /** Maps each colour of the palette, or each pixel of a 24- or 32-bit image, through f. */
    private interface Tone
    {
        int map(int r, int g, int b);
    }

    private static int apply(Snowbnd s, Tone f)
    {
        // Palette images change only their colour table, so pixel indices stay and each colour is
        // mapped once.
        if (s.dis_dib.header.biBitCount <= 8) {
            for (Rgbquad q : s.dis_dib.pRgb) {
                int rgb = f.map(q.rgbRed & 0xff, q.rgbGreen & 0xff, q.rgbBlue & 0xff);
                q.rgbRed = (byte) (rgb >> 16);
                q.rgbGreen = (byte) (rgb >> 8);
                q.rgbBlue = (byte) rgb;
            }
            return 0;
        }
        BufferedImage image = ImageTransforms.view(s);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                image.setRGB(x, y, f.map(rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff));
            }
        return ImageTransforms.store(s, image);
    }

    /** Old-photograph browns. */
    static int antiqueEffect(Snowbnd s)
    {
        return apply(s, (r, g, b) -> {
            // Sums can pass 255, so each channel is clamped; white becomes 255, 255, 238.
            int rr = Math.min(255, (r * 393 + g * 769 + b * 189) / 1000);
            int gg = Math.min(255, (r * 349 + g * 686 + b * 168) / 1000);
            int bb = Math.min(255, (r * 272 + g * 534 + b * 131) / 1000);
            return rr << 16 | gg << 8 | bb;
        });
    }

    /** Greys of the same brightness. */
    static int colorGray(Snowbnd s)
    {
        return apply(s, (r, g, b) -> {
            int v = (r * 299 + g * 587 + b * 114) / 1000;
            return v << 16 | v << 8 | v;
        });
    }

    /** Turns pixels in the rectangle whose red clearly outweighs green and blue dark grey. */
    static int removeRedEye(Snowbnd s, int x, int y, int width, int height)
    {
        BufferedImage image = ImageTransforms.view(s);
        // Bounds are clipped to the image, so a rectangle partly or wholly outside it changes only
        // the pixels it covers.
        for (int j = Math.max(y, 0); j < Math.min(y + height, image.getHeight()); j++)
            for (int i = Math.max(x, 0); i < Math.min(x + width, image.getWidth()); i++) {
                int rgb = image.getRGB(i, j), r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
                // For example 200, 60, 50 becomes grey 55, while 90, 50, 40 stays because 90 is
                // not above 100.
                if (r > 2 * Math.max(g, b) && r > 80) {
                    int v = (g + b) / 2;
                    image.setRGB(i, j, v << 16 | v << 8 | v);
                }
            }
        return ImageTransforms.store(s, image);
    }
}
