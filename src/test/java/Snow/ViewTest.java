package Snow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewTest
{
    @TempDir
    Path dir;

    /** 40 by 20, white, black 10 by 5 at the top left, red 10 by 5 at the bottom right. */
    static BufferedImage picture()
    {
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 40, 20);
        g.setColor(Color.black);
        g.fillRect(0, 0, 10, 5);
        g.setColor(Color.red);
        g.fillRect(30, 15, 10, 5);
        return image;
    }

    /** A 100 by 100 Swing host that paints the image at the given zoom into its own canvas. */
    static class Host extends JPanel
    {
        final BufferedImage canvas = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        final Snowbnd image;
        final int zoom;
        boolean fullRepaintAsked;

        Host(Snowbnd image, int zoom)
        {
            super(null);
            this.image = image;
            this.zoom = zoom;
            setSize(100, 100);
        }

        public Graphics getGraphics()
        {
            return canvas.createGraphics();
        }

        public void paint(Graphics g)
        {
            image.IMG_display_bitmap_aspect(g, this, 0, 0, 100, 100, zoom);
        }

        public void repaint(long tm, int x, int y, int width, int height) { fullRepaintAsked |= width == 100 && height == 100; }

        int at(int x, int y)
        {
            return canvas.getRGB(x, y) & 0xffffff;
        }
    }

    static Snowbnd load(int bits)
    {
        return ProcessTest.load(picture(), bits);
    }

    @Test
    void displayFitsZoomsAndRotates()
    {
        int red = 0xff0000;
        for (int bits : new int[] {1, 24}) {
            int mark = bits == 1 ? 0 : red;
            Host fitted = new Host(load(bits), 0);
            fitted.paint(fitted.getGraphics());
            // 40 by 20 fitted into 100 by 100: 100 by 50 from y 25.
            assertEquals(25, fitted.image.dis_ys);
            assertEquals(0, fitted.at(2, 27));
            assertEquals(mark, fitted.at(97, 72));
            assertEquals(0xffffff, fitted.at(50, 50));

            // At 500 percent the 100 pixel wide view shows 20 image columns.
            Host zoomed = new Host(load(bits), 500);
            zoomed.paint(zoomed.getGraphics());
            assertEquals(20, zoomed.image.dis_crop_xe);
            assertNotNull(zoomed.image.hsb);
            // The crop was worked out before the bars came: the view paints again at their size.
            assertTrue(zoomed.fullRepaintAsked);

            Snowbnd turned = load(bits);
            turned.display_angle(90);
            Host rotated = new Host(turned, 0);
            rotated.paint(rotated.getGraphics());
            // Turned clockwise: the top left block lands at the top right.
            assertEquals(0, rotated.at(turned.dis_xs + turned.dis_xsize - 2, 2));
            assertEquals(mark, rotated.at(turned.dis_xs + 2, 97));
        }
        // Before layout the view may have no height.
        assertEquals(0, load(1).getInitialZoom(100, 0));
        // A crop as wide as the image starts at its left edge.
        Snowbnd cropped = load(24);
        cropped.set_croprect(5, 0, 40, 10);
        assertEquals(0, cropped.dis_crop_xs);
    }

    @Test
    void aScrollStepMovesTheDrawnPixels()
    {
        for (int bits : new int[] {1, 24}) {
            Host host = new Host(load(bits), 500);
            host.paint(host.getGraphics());
            assertEquals(0xffffff, host.at(95, 78));
            // The bar's end shows the last column.
            ((JScrollBar) host.image.hsb.getScrollbar()).setValue(20);
            assertEquals(20, host.image.dis_crop_xs);
            assertEquals(bits == 1 ? 0 : 0xff0000, host.at(95, 78));
            ((JScrollBar) host.image.hsb.getScrollbar()).setValue(0);
            assertEquals(0, host.at(5, 5));

            // At 180 degrees the bar counts from the right edge of the image.
            Snowbnd turned = load(bits);
            turned.display_angle(180);
            Host upsideDown = new Host(turned, 500);
            upsideDown.paint(upsideDown.getGraphics());
            ((JScrollBar) turned.hsb.getScrollbar()).setValue(5);
            assertEquals(15, turned.dis_crop_xs);
        }
    }

    /** 250 by 200, pixel x, y of colour x, y, 128: each pixel tells where it came from. */
    static Snowbnd coded()
    {
        BufferedImage image = new BufferedImage(250, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 250; x++)
                image.setRGB(x, y, x << 16 | y << 8 | 128);
        return ProcessTest.load(image, 24);
    }

    /** Whether the painted colour c is within tolerance of image pixel x, y. */
    static boolean near(int c, int x, int y, int tolerance)
    {
        return Math.abs((c >> 16 & 0xff) - x) <= tolerance && Math.abs((c >> 8 & 0xff) - y) <= tolerance;
    }

    @Test
    void coordinateMapsAgreeWithThePaintedPixels()
    {
        for (int zoom : new int[] {0, 50, 100, 300, -300})
            for (int angle : new int[] {0, 90, 180, 270}) {
                Snowbnd image = coded();
                image.display_angle(angle);
                Host host = new Host(image, Math.abs(zoom));
                // The first paints add the scroll bars one after the other.
                for (int i = 0; i < 3; i++)
                    host.paint(host.getGraphics());
                // -300: after one scroll step.
                if (zoom < 0)
                    ((JScrollBar) image.hsb.getScrollbar()).setValue(((JScrollBar) image.hsb.getScrollbar()).getValue() + 10);
                String where = "zoom " + zoom + ", angle " + angle;
                // Shrunk images are averaged, so a pixel's colour may be a neighbour's.
                int tolerance = Math.max(image.dis_crop_xe, image.dis_crop_ye) > Math.min(image.dis_xsize, image.dis_ysize) ? 2 : 0;
                for (int y = image.dis_ys; y < image.dis_ys + image.dis_ysize; y++)
                    for (int x = image.dis_xs; x < image.dis_xs + image.dis_xsize; x++) {
                        java.awt.Point point = new java.awt.Point(x, y);
                        image.map_wnd_to_image(host, point);
                        assertTrue(near(host.at(x, y), point.x, point.y, tolerance), where + ": window " + x + "," + y + " gave " + point);
                    }
                for (int[] p : new int[][] {{0, 0}, {1, 1}, {7, 3}, {17, 11}, {26, 21}}) {
                    IMG_POINT point = new IMG_POINT();
                    point.x = image.dis_crop_xs + p[0];
                    point.y = image.dis_crop_ys + p[1];
                    image.map_image_to_wnd(host, point);
                    assertTrue(near(host.at(point.x, point.y), image.dis_crop_xs + p[0], image.dis_crop_ys + p[1], tolerance),
                            where + ": image " + p[0] + "," + p[1] + " gave " + point.x + "," + point.y);
                }
            }
    }

    @Test
    void printDrawsTheWholeImageAndEmptyImagesAnswerMinusThirteen()
    {
        BufferedImage page = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
        Snowbnd image = load(24);
        image.IMG_set_croprect(0, 0, 10, 10);
        assertEquals(0, image.IMG_print_bitmap(page.createGraphics(), 0, 0, 80, 40, 300));
        assertEquals(0, page.getRGB(1, 1) & 0xffffff);
        assertEquals(0xff0000, page.getRGB(78, 38) & 0xffffff);

        Host host = new Host(new Snowbnd(), 0);
        assertEquals(-13, host.image.IMG_display_bitmap_aspect(host.getGraphics(), host, 0, 0, 100, 100, 0));
    }

    @Test
    void onTheFlyDecodingPaintsIntoTheHost() throws Exception
    {
        String png = Files.write(dir.resolve("a.png"), DecodeTest.write("png", null, picture())).toString();
        Snowbnd image = new Snowbnd();
        Host host = new Host(image, 0);
        assertEquals(0, image.IMG_decompress_bitmap_stream_onthefly(png, 0, host));
        assertEquals(0xff0000, host.at(97, 72));
        assertEquals(30000, Defines.IBUFFSZ);

        // A 1-bit image too: rows not decoded yet paint white until they come.
        BufferedImage mono = new BufferedImage(40, 21, BufferedImage.TYPE_BYTE_BINARY);
        mono.createGraphics().drawImage(picture(), 0, 0, null);
        String tif = Files.write(dir.resolve("a.tif"), DecodeTest.write("tiff", new String[] {"CCITT T.6"}, mono)).toString();
        Snowbnd monoImage = new Snowbnd();
        Host monoHost = new Host(monoImage, 0);
        assertEquals(0, monoImage.IMG_decompress_bitmap_stream_onthefly(tif, 0, monoHost));
        assertEquals(0, monoHost.at(2, 27));
        assertEquals(0xffffff, monoHost.at(50, 50));

        // The multipage loader opens the next file after one that would not open.
        Snowbnd pages = new Snowbnd();
        assertEquals(-2, pages.IMG_decompress_multipage_bitmap_stream_onthefly(dir.resolve("none.png").toString(), 0, host));
        assertEquals(0, pages.IMG_decompress_multipage_bitmap_stream_onthefly(png, 0, host));
    }
}
