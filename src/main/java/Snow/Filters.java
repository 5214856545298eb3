/*
 * Turns an image into 1-bit black and white by Floyd-Steinberg error diffusion: each pixel's
 * brightness plus its carried error is thresholded at 128, and the leftover error is spread to
 * pixels not yet visited.
 */
package Snow;

import java.awt.image.BufferedImage;

/** Error diffusion to black and white. */
final class Filters
{
    /** Floyd-Steinberg diffusion of the image's brightness; the result is 1-bit, held as runs. */
    static int diffusionMono(Snowbnd s)
    {
        BufferedImage image = ImageTransforms.view(s);
        int w = image.getWidth(), h = image.getHeight();
        // Errors sit one place right of their pixel, so the writes for x-1 and x+1 stay in bounds;
        // they are kept in sixteenths and divided when used.
        int[] error = new int[w + 2];
        BufferedImage mono = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < h; y++) {
            int[] next = new int[w + 2];
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                int v = ((rgb >> 16 & 0xff) * 299 + (rgb >> 8 & 0xff) * 587 + (rgb & 0xff) * 114) / 1000 + error[x + 1] / 16;
                int out = v >= 128 ? 255 : 0;
                mono.getRaster().setSample(x, y, 0, out == 255 ? 1 : 0);
                int e = v - out;
                error[x + 2] += e * 7;
                next[x] += e * 3;
                next[x + 1] += e * 5;
                next[x + 2] += e;
            }
            error = next;
        }
        return ImageTransforms.store(s, mono);
    }
}
