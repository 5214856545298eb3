package Snow;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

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

    /**
     * Draws the crop of the image (the whole image when mode is 1, printing at resolution DPI),
     * turned clockwise by dis_rotate, into the rectangle dis_xs, dis_ys, dis_xsize, dis_ysize,
     * through the tone table and, when it is on, the window levelling. With alias set, a shrunk
     * image is averaged, so that 1-bit images turn to grey.
     */
    int drawBitmap(Graphics g, Snowbnd image, int resolution, int mode)
    {
        if (image.dis_dib == null)
            return -13;
        apply(image, gamma);
        BufferedImage view = tone(image, ImageTransforms.view(image));
        int xs = 0, ys = 0, w = view.getWidth(), h = view.getHeight();
        if (mode != 1) {
            xs = Math.max(0, Math.min(image.dis_crop_xs, w - 1));
            ys = Math.max(0, Math.min(image.dis_crop_ys, h - 1));
            w = Math.max(1, Math.min(image.dis_crop_xe, w - xs));
            h = Math.max(1, Math.min(image.dis_crop_ye, h - ys));
        }
        BufferedImage crop = view.getSubimage(xs, ys, w, h);
        int width = image.dis_xsize, height = image.dis_ysize, rotate = image.dis_rotate;
        boolean turned = rotate == 90 || rotate == 270;
        int tw = turned ? height : width, th = turned ? width : height;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(image.dis_xs, image.dis_ys);
        if (rotate == 90)
            g2.translate(width, 0);
        else if (rotate == 180)
            g2.translate(width, height);
        else if (rotate == 270)
            g2.translate(0, height);
        g2.rotate(Math.toRadians(rotate));
        if (image.alias != 0 && (tw < w || th < h))
            g2.drawImage(crop.getScaledInstance(tw, th, Image.SCALE_AREA_AVERAGING), 0, 0, null);
        else
            g2.drawImage(crop, 0, 0, tw, th, null);
        g2.dispose();
        return 0;
    }

    /** view with the tone table, and the window levels when they are on, applied. */
    private BufferedImage tone(Snowbnd image, BufferedImage view)
    {
        ColorModel cm = view.getColorModel();
        if (cm instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) cm;
            byte[][] rgb = new byte[3][icm.getMapSize()];
            for (int i = 0; i < rgb[0].length; i++) {
                int c = icm.getRGB(i);
                if (image.windowEnabled && image.levelLut8 != null && rgb[0].length == 256)
                    c = (image.levelLut8[i] & 0xff) * 0x10101;
                rgb[0][i] = gamma[c >> 16 & 0xff];
                rgb[1][i] = gamma[c >> 8 & 0xff];
                rgb[2][i] = gamma[c & 0xff];
            }
            cm = new IndexColorModel(icm.getPixelSize(), rgb[0].length, rgb[0], rgb[1], rgb[2]);
            return new BufferedImage(cm, view.getRaster(), false, null);
        }
        boolean grey = view.getType() == BufferedImage.TYPE_USHORT_GRAY;
        boolean neutral = true;
        for (int i = 0; i < 256; i++)
            neutral &= (gamma[i] & 0xff) == i;
        // With a neutral table, 24-bit rows are drawn as they are instead of copied pixel by pixel;
        // the four bytes of a 32-bit view are copied too, so that none is taken as transparency.
        if (neutral && !grey && !view.getColorModel().hasAlpha())
            return view;
        BufferedImage out = new BufferedImage(view.getWidth(), view.getHeight(),
                grey ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
        WritableRaster from = view.getRaster(), to = out.getRaster();
        for (int y = 0; y < view.getHeight(); y++)
            for (int x = 0; x < view.getWidth(); x++)
                for (int b = 0; b < to.getNumBands(); b++) {
                    int v = from.getSample(x, y, b);
                    if (grey)
                        v = image.windowEnabled && image.levelLut16 != null ? image.levelLut16[v] : v >> 8;
                    to.setSample(x, y, b, gamma[v] & 0xff);
                }
        return out;
    }

    void release()
    {
    }
}
