/*
 * Round-trips BMP files through Snowbnd. Patterned pictures written by ImageIO at 1 and 24 bits
 * are decoded, read row by row with IMGLOW_get_raster, saved with IMG_save_bitmap and decoded
 * again. The second decode must match in depth, resolution and every row. A missing file must give
 * -2.
 */
package Snow;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BmpTest
{
    @TempDir
    Path dir;

    /** Writes a width by height BMP of the given JDK type with a pattern; returns its path. */
    private String bmp(String name, int type, int width, int height) throws Exception
    {
        BufferedImage image = new BufferedImage(width, height, type);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                image.setRGB(x, y, (x + 2 * y) % 5 == 0 ? 0xffffff : (x * 20) << 16 | (y * 30) << 8 | 0x40);
        File file = dir.resolve(name).toFile();
        ImageIO.write(image, "bmp", file);
        return file.getPath();
    }

    private static byte[][] rows(Snowbnd image)
    {
        // Each buffer holds ImageUtil.rowBytes bytes for the width and depth, and every row fetch
        // must return 0.
        byte[][] rows = new byte[image.getHeight()][ImageUtil.rowBytes(image.getWidth(), image.getBitsPerPixel())];
        for (int y = 0; y < rows.length; y++)
            assertEquals(0, image.IMGLOW_get_raster(y, rows[y]));
        return rows;
    }

    @Test
    void decodesSavesAndDecodesAgainAtOneAnd24Bits() throws Exception
    {
        String mono = bmp("mono.bmp", BufferedImage.TYPE_BYTE_BINARY, 37, 11);
        String color = bmp("color.bmp", BufferedImage.TYPE_3BYTE_BGR, 13, 7);

        Snowbnd one = new Snowbnd();
        assertEquals(0, one.IMG_decompress_bitmap(mono, 0));
        assertEquals(37, one.getWidth());
        assertEquals(11, one.getHeight());
        assertEquals(1, one.getBitsPerPixel());
        byte[][] monoRows = rows(one);
        // Row 0 starts white (x + 2y = 0), then black: packed bits keep 1 for white.
        assertEquals(0x84, monoRows[0][0] & 0xff);
        assertEquals(0x10, monoRows[1][0] & 0xff);

        Snowbnd rgb = new Snowbnd();
        assertEquals(0, rgb.IMG_decompress_bitmap(color, 0));
        assertEquals(24, rgb.getBitsPerPixel());
        byte[][] colorRows = rows(rgb);
        // Pixel (2, 1) is B,G,R = 0x40, 30, 40.
        assertArrayEquals(new byte[] {0x40, 30, 40}, java.util.Arrays.copyOfRange(colorRows[1], 6, 9));

        for (Snowbnd image : new Snowbnd[] {one, rgb}) {
            // 300 dpi set before saving is expected to come back from the saved file.
            image.setXdpi(300);
            image.setYdpi(300);
            String saved = dir.resolve("saved" + image.getBitsPerPixel() + ".bmp").toString();
            assertEquals(0, image.IMG_save_bitmap(saved, -1));
            Snowbnd again = new Snowbnd();
            assertEquals(0, again.IMG_decompress_bitmap(saved, 0));
            assertEquals(image.getBitsPerPixel(), again.getBitsPerPixel());
            assertEquals(300, again.getXdpi());
            assertArrayEquals(rows(image), rows(again));
        }
    }

    @Test
    void missingFileAnswersMinusTwo()
    {
        assertEquals(-2, new Snowbnd().IMG_decompress_bitmap(dir.resolve("none.bmp").toString(), 0));
    }
}
