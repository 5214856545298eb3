/*
 * Checks Snowbnd's in-place image operations on 1-bit and 24-bit copies of one small drawn page.
 * page() draws the source image, load() converts it to the wanted depth, and pixel() reads single
 * pixels back through DecodeTest.row, so the tests can check where known blocks end up. Operations
 * return 0 on success and negative codes when they reject input, such as -5 for a 45 degree turn
 * or a gamma of 400. The last test also checks that failed reads leave the crop rectangle and the
 * header unchanged.
 */
package Snow;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class ProcessTest
{
    /** 20 by 10, white, a black 3 by 2 block at the top left and a red 4 by 3 block at 10, 5. */
    static BufferedImage page()
    {
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 20, 10);
        g.setColor(Color.black);
        g.fillRect(0, 0, 3, 2);
        g.setColor(new Color(200, 10, 20));
        g.fillRect(10, 5, 4, 3);
        return image;
    }

    static Snowbnd load(BufferedImage image, int bits)
    {
        Snowbnd s = new Snowbnd();
        // The second argument is the target depth. At 1 bit the red block also turns black, as the
        // resize checks rely on.
        assertEquals(0, s.IMG_decompress_bitmap(image, bits));
        return s;
    }

    /** Pixel x, y: 1 or 0 for 1-bit images, the index for 8-bit ones, else 0xRRGGBB. */
    static int pixel(Snowbnd s, int x, int y)
    {
        byte[] row = DecodeTest.row(s, y);
        switch (s.getBitsPerPixel()) {
        case 1:
            // The most significant bit is the leftmost pixel: x = 10 reads byte 1, shifted right
            // by 7 − 2 = 5.
            return row[x >> 3] >> (7 - (x & 7)) & 1;
        case 8:
            return row[x] & 0xff;
        default:
            // Pixels are stored blue, green, red, and are reassembled here as 0xRRGGBB.
            return (row[3 * x + 2] & 0xff) << 16 | (row[3 * x + 1] & 0xff) << 8 | row[3 * x] & 0xff;
        }
    }

    /** White for the depth. */
    static int white(Snowbnd s)
    {
        // At 1 bit, a set bit is white.
        return s.getBitsPerPixel() == 1 ? 1 : 0xffffff;
    }

    @Test
    void invertFlipRotateAndResize()
    {
        for (int bits : new int[] {1, 24}) {
            Snowbnd s = load(page(), bits);
            int white = white(s);
            assertEquals(0, s.IMG_invert_bitmap());
            assertEquals(white, pixel(s, 0, 0));
            assertEquals(0, pixel(s, 19, 9));
            // The image is inverted back before the flips, and that return value is not checked.
            s.IMG_invert_bitmap();

            assertEquals(0, s.IMG_flip_bitmapx());
            // The horizontal flip moves the black block to columns 17 to 19.
            assertEquals(0, pixel(s, 19, 0));
            assertEquals(white, pixel(s, 0, 0));
            assertEquals(0, s.IMG_flip_bitmapy());
            assertEquals(0, pixel(s, 19, 9));

            Snowbnd r = load(page(), bits);
            // The top-left block ends up at 9, 0, the top right, which is where a clockwise
            // quarter turn puts it.
            assertEquals(0, r.IMG_rotate_bitmap(90));
            assertEquals(10, r.getWidth());
            assertEquals(20, r.getHeight());
            assertEquals(0, pixel(r, 9, 0));
            assertEquals(white, pixel(r, 0, 0));
            assertEquals(-5, r.IMG_rotate_bitmap(45));

            Snowbnd big = load(page(), bits);
            assertEquals(0, big.IMG_resize_bitmap(40, 20));
            assertEquals(40, big.getWidth());
            // Doubling turns the 3 by 2 block into 6 by 4, so 5, 3 is its last pixel and 6, 4 is
            // just outside it.
            assertEquals(0, pixel(big, 5, 3));
            assertEquals(white, pixel(big, 6, 4));
            Snowbnd small = load(page(), bits);
            // The bicubic resize to 10 by 5 halves both sides.
            assertEquals(0, small.IMG_resize_bitmap_bicubic(10, 5));
            assertEquals(5, small.getHeight());
        }
    }

    @Test
    void deskewFindsAndUndoesAKnownSkew()
    {
        BufferedImage skewed = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = skewed.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 300, 150);
        // The lines are drawn turned 3 degrees around the centre of the image.
        g.rotate(Math.toRadians(3), 150, 75);
        g.setColor(Color.black);
        for (int i = 0; i < 5; i++)
            g.fillRect(20, 20 + 25 * i, 260, 3);
        for (int bits : new int[] {1, 24}) {
            Snowbnd s = load(skewed, bits);
            int[] angle = new int[1];
            assertEquals(0, s.IMG_get_deskew_angle(angle, -100, 100));
            // The answer is in tenths of a degree with the opposite sign, so 3 degrees is found as
            // −30, within 3 tenths.
            assertTrue(Math.abs(angle[0] + 30) <= 3, "found " + angle[0]);
            assertEquals(0, s.IMG_deskew_bitmap(angle[0]));
            s.IMG_get_deskew_angle(angle, -100, 100);
            // After deskewing, measuring again must leave at most 3 tenths of a degree.
            assertTrue(Math.abs(angle[0]) <= 3, "left " + angle[0]);
        }
    }

    @Test
    void cleanUpFillMergeAndShift()
    {
        for (int bits : new int[] {1, 24}) {
            int white = bits == 1 ? 1 : 0xffffff;
            Snowbnd s = load(page(), bits);
            // The 3 by 2 block is a speck of size 3; the red 4 by 3 block is not.
            assertEquals(0, s.IMG_despeckle_bitmap(3));
            assertEquals(white, pixel(s, 0, 0));
            if (bits == 24)
                assertEquals(0xc80a14, pixel(s, 11, 6));
            assertEquals(0, s.IMG_despeckel_bitmap(5));
            assertEquals(white, pixel(s, 19, 9));

            Snowbnd e = load(page(), bits);
            assertEquals(0, e.IMG_erase_rect(0, 0, 5, 5, white, 0, 0));
            assertEquals(white, pixel(e, 0, 0));
            // With 1 as the sixth argument, the fill goes outside the rectangle: 19, 9 turns black
            // while 4, 4 inside stays white.
            assertEquals(0, e.IMG_erase_rect(0, 0, 5, 5, 0, 1, 0));
            assertEquals(0, pixel(e, 19, 9));
            assertEquals(white, pixel(e, 4, 4));

            // A 2 by 2 tile whose top left pixel is black.
            Snowbnd p = load(page(), bits);
            // rowBytes gives 4 bytes per row at 1 bit and 8 at 24 bits, which is 6 rounded up to
            // 4.
            byte[] tile = new byte[2 * ImageUtil.rowBytes(2, bits)];
            // At 1 bit, 0x40 is 01000000: the first pixel is black and the second white. At 24
            // bits, bytes 0 to 2 stay 0 for black.
            tile[0] = (byte) (bits == 1 ? 0x40 : 0);
            java.util.Arrays.fill(tile, 3, bits == 1 ? 3 : 6, (byte) 0xff);
            // These fills whiten the second row at 24 bits, bytes 8 to 13. At 1 bit both ranges
            // are empty, and tile[4] does that job instead.
            java.util.Arrays.fill(tile, 8, bits == 1 ? 8 : 14, (byte) 0xff);
            if (bits == 1)
                tile[4] = (byte) 0xc0;
            assertEquals(0, p.IMG_fill_bitmap_pattern(4, 4, 8, 8, 0, 0, 2, 2, tile));
            // The tile's black top left lands on 4, 4, and its white neighbours land on 5, 4 and
            // 4, 5.
            assertEquals(0, pixel(p, 4, 4));
            assertEquals(white, pixel(p, 5, 4));
            assertEquals(white, pixel(p, 4, 5));

            Snowbnd m = load(page(), bits);
            // The 4 by 3 block covers the black block plus one white column and one white row.
            Snowbnd block = m.IMG_get_bitmap_block(0, 0, 4, 3);
            assertEquals(4, block.getWidth());
            assertEquals(0, pixel(block, 2, 1));
            assertEquals(0, m.IMG_merge_block(block, 15, 6, -1));
            // Block pixel 2, 1 lands at 15 + 2, 6 + 1, and its white corner 3, 2 lands at 18, 8.
            assertEquals(0, pixel(m, 17, 7));
            assertEquals(white, pixel(m, 18, 8));

            Snowbnd shifted = load(page(), bits);
            // The shift moves pixels 2 to the right and fills the 2 freed columns with white, so
            // the block's columns 0 to 2 move to 2 to 4.
            assertEquals(0, shifted.IMG_shift_bitmap(2, white));
            assertEquals(white, pixel(shifted, 0, 0));
            assertEquals(0, pixel(shifted, 4, 0));
            assertEquals(white, pixel(shifted, 5, 0));
        }
    }

    @Test
    void colourConversionsThumbnailsAndDiffusion()
    {
        Snowbnd color = load(page(), 24);
        assertEquals(0, color.IMG_rgb_to_cmyk());
        assertEquals(32, color.getBitsPerPixel());
        // Red 200, 10, 20: C 0, M 190, Y 180, K 55.
        assertArrayEquals(new byte[] {0, (byte) 190, (byte) 180, 55}, java.util.Arrays.copyOfRange(DecodeTest.row(color, 6), 44, 48));
        // Flips, rotation and resizing keep all four bytes: pixel 11, 6 goes to 8, 6, to 11, 3, to 22, 6.
        assertEquals(0, color.IMG_flip_bitmapx());
        assertEquals(0, color.IMG_rotate_bitmap(180));
        assertEquals(0, color.IMG_resize_bitmap(40, 20));
        assertEquals(32, color.getBitsPerPixel());
        assertArrayEquals(new byte[] {0, (byte) 190, (byte) 180, 55}, java.util.Arrays.copyOfRange(DecodeTest.row(color, 6), 88, 92));

        Snowbnd mono = load(page(), 1);
        assertEquals(0, mono.IMG_promote_24());
        assertEquals(24, mono.getBitsPerPixel());
        // The white 1-bit pixel becomes 0xffffff at 24 bits.
        assertEquals(0xffffff, pixel(mono, 19, 9));

        for (int bits : new int[] {1, 24}) {
            Snowbnd thumb = load(page(), bits);
            // The 10 by 5 result keeps the 2:1 shape of the 20 by 10 page.
            assertEquals(0, thumb.IMG_create_thumbnail(0, 10));
            assertEquals(10, thumb.getWidth());
            assertEquals(5, thumb.getHeight());
            Snowbnd grey = load(page(), bits);
            assertEquals(0, grey.IMG_resize_to_gray(10, 5));
            assertEquals(8, grey.getBitsPerPixel());
            // Grey pixel 1, 0 covers source pixels 2 and 3 of the first two rows: half black.
            assertEquals(0, pixel(grey, 0, 0));
            assertEquals(128, pixel(grey, 1, 0), 2);

            Snowbnd dithered = load(page(), 24);
            dithered.IMG_color_gray();
            // The image is made grey first, then error diffusion reduces it to 1 bit.
            assertEquals(0, dithered.IMGLOW_diffusion_mono());
            assertEquals(1, dithered.getBitsPerPixel());
            assertEquals(0, pixel(dithered, 0, 0));
            assertEquals(1, pixel(dithered, 19, 9));
        }
    }

    @Test
    void colourEffects()
    {
        Snowbnd color = load(page(), 24);
        assertEquals(0, color.IMG_antique_effect());
        int sepia = pixel(color, 11, 6);
        // Sepia leaves the red channel above the blue.
        assertTrue((sepia >> 16) > (sepia & 0xff), "brown, not grey");
        assertEquals(0, color.IMG_color_gray());
        int grey = pixel(color, 11, 6);
        assertEquals(grey >> 16, grey & 0xff);

        Snowbnd eye = load(page(), 24);
        assertEquals(0, eye.IMG_remove_red_eye(8, 4, 8, 5));
        // The red block becomes dark grey, and the black block, which holds no red, is unchanged.
        assertEquals(0x0f0f0f, pixel(eye, 11, 6));
        assertEquals(0, pixel(eye, 0, 0));

        // 8-bit: the effects change the palette.
        Snowbnd indexed = load(page(), 24);
        indexed.IMG_resize_to_gray(20, 10);
        assertEquals(0, indexed.IMG_antique_effect());
        // The test keeps the Rgbquad from entry 255 and reads it again after IMG_color_gray, so it
        // expects the palette entry to be changed in place.
        Rgbquad white = indexed.dis_dib.pRgb[255];
        assertNotEquals(white.rgbRed, white.rgbBlue);
        assertEquals(0, indexed.IMG_color_gray());
        assertEquals(white.rgbRed, white.rgbBlue);
    }

    @Test
    void toneWindowRasterAndOrientation()
    {
        Snowbnd grey = load(page(), 24);
        grey.IMG_resize_to_gray(20, 10);
        assertEquals(0, grey.IMGLOW_set_brightness(40));
        assertEquals(-5, grey.IMGLOW_set_gamma(400));
        byte[] table = new byte[256];
        // apply fills the lookup table from the brightness of 40: 100 becomes 140, and 250 is
        // clamped at 255.
        grey.painter.apply(grey, table);
        assertEquals(140, table[100] & 0xff);
        assertEquals(255, table[250] & 0xff);

        assertEquals(0, grey.IMG_window_level(100, 200, 1));
        // Values 100 to 200 spread over 0 to 255: 100 gives 0, 150 gives 128, and 220 gives the
        // byte −1, which is 255.
        assertEquals(0, grey.levelLut8[100]);
        assertEquals(128, grey.levelLut8[150] & 0xff);
        assertEquals(-1, grey.levelLut8[220]);
        // A level window of zero width is rejected with -21.
        assertEquals(-21, load(page(), 24).IMG_window_level(0, 0, 1));

        for (int bits : new int[] {1, 24}) {
            Snowbnd s = load(page(), bits);
            // Again after the image is made wider, with a row that changes colour at every pixel.
            for (int width : new int[] {20, 300}) {
                assertEquals(0, s.IMG_resize_bitmap(width, 10));
                byte[] row = DecodeTest.row(s, 9);
                // The pattern 0x55 is 01010101, so at 1 bit neighbouring pixels alternate. width /
                // 8 bytes are filled: 2 at width 20 and 37 at width 300.
                java.util.Arrays.fill(row, 0, width / 8, (byte) 0x55);
                // Row 9 is written into row 0 and must read back unchanged.
                assertEquals(0, s.IMGLOW_put_raster(0, row));
                assertArrayEquals(row, DecodeTest.row(s, 0));
            }
        }
        // A raster or block that fails leaves the crop and the header as they were.
        Snowbnd cropped = load(page(), 24);
        cropped.set_croprect(2, 3, 8, 5);
        // A 3-byte buffer is too small for a cropped row, and the call is rejected with -38.
        assertEquals(-38, cropped.IMGLOW_get_raster(0, new byte[3]));
        assertNull(cropped.IMG_get_bitmap_block(0, 0, 30, 30));
        assertEquals("2,3,8,5," + cropped.getWidth(), cropped.dis_crop_xs + "," + cropped.dis_crop_ys + ","
                + cropped.dis_crop_xe + "," + cropped.dis_crop_ye + "," + cropped.dis_dib.header.biWidth);
        Snowbnd s = new Snowbnd();
        assertEquals(-13, s.IMGLOW_get_raster(0, new byte[8]));
        assertNull(s.IMG_get_bitmap_block(0, 0, 2, 2));
        // The orientation can be set and read back even with no image loaded.
        assertEquals(0, s.IMGLOW_set_image_orientation(180));
        assertEquals(180, s.IMGLOW_get_image_orientation());
    }
}
