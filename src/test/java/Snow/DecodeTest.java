/*
 * Decodes images through Snowbnd and checks sizes, depths and pixels: multi-page TIFF with tag and
 * page queries, JPEG, PNG, GIF frames, EPS with raw and hex data, CALS and raw CCITT fax,
 * BufferedImage imports, a requested size or rectangle, and CMYK TIFF. The images are written by
 * ImageIO or built by hand. picture() gives each test the same pattern and write() encodes it.
 * row(), white() and assertMono() read results back through IMGLOW_get_raster.
 */
package Snow;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DecodeTest
{
    @TempDir
    Path dir;

    /** A width by height image of the JDK type with a pattern that every depth keeps apart. */
    static BufferedImage picture(int type, int width, int height)
    {
        BufferedImage image = new BufferedImage(width, height, type);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                image.setRGB(x, y, (x + 2 * y) % 5 == 0 ? 0xffffff : (x * 20 & 0xff) << 16 | (y * 30 & 0xff) << 8 | 0x40);
        return image;
    }

    /** The pages written in format, each with its compression (null for the writer's default). */
    static byte[] write(String format, String[] compressions, BufferedImage... pages) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            // Several pages need a write sequence, while a single page goes through plain write.
            if (pages.length > 1)
                writer.prepareWriteSequence(null);
            for (int i = 0; i < pages.length; i++) {
                ImageWriteParam param = writer.getDefaultWriteParam();
                if (compressions != null) {
                    // Explicit mode must be set before a compression type can be chosen;
                    // compressions[i] applies to page i.
                    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    param.setCompressionType(compressions[i]);
                }
                if (pages.length > 1)
                    writer.writeToSequence(new IIOImage(pages[i], null, null), param);
                else
                    writer.write(null, new IIOImage(pages[i], null, null), param);
            }
            if (pages.length > 1)
                writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    String file(String name, byte[] data) throws Exception
    {
        return Files.write(dir.resolve(name), data).toString();
    }

    static byte[] row(Snowbnd image, int y)
    {
        byte[] row = new byte[ImageUtil.rowBytes(image.getWidth(), image.getBitsPerPixel())];
        assertEquals(0, image.IMGLOW_get_raster(y, row));
        return row;
    }

    /** Whether pixel x of a 1-bit row is white. */
    static boolean white(byte[] row, int x)
    {
        // Bits are packed most significant first and 1 is white: pixel x is bit 7 - x%8 of byte
        // x/8, so x = 10 is bit 5 of byte 1.
        return (row[x >> 3] >> (7 - (x & 7)) & 1) != 0;
    }

    /** Checks a 1-bit image against the picture's black and white. */
    static void assertMono(BufferedImage expected, Snowbnd image)
    {
        assertEquals(1, image.getBitsPerPixel());
        for (int y = 0; y < expected.getHeight(); y++) {
            byte[] row = row(image, y);
            for (int x = 0; x < expected.getWidth(); x++)
                assertEquals((expected.getRGB(x, y) & 0xffffff) != 0, white(row, x), x + "," + y);
        }
    }

    static Snowbnd decode(String path, int page)
    {
        Snowbnd image = new Snowbnd();
        assertEquals(0, image.IMG_decompress_bitmap(path, page));
        return image;
    }

    @Test
    void tiffPagesTagsAndInformation() throws Exception
    {
        BufferedImage mono = picture(BufferedImage.TYPE_BYTE_BINARY, 37, 11);
        BufferedImage grey = picture(BufferedImage.TYPE_BYTE_GRAY, 20, 9);
        // Page 0 is the 1-bit picture coded CCITT T.6, and page 1 the grey one coded LZW.
        String tif = file("two.tif", write("tiff", new String[] {"CCITT T.6", "LZW"}, mono, grey));

        assertMono(mono, decode(tif, 0));
        Snowbnd second = decode(tif, 1);
        assertEquals(8, second.getBitsPerPixel());
        assertEquals(20, second.getWidth());
        assertEquals(grey.getRaster().getSample(3, 2, 0), row(second, 2)[3] & 0xff);

        Snowbnd any = new Snowbnd();
        assertEquals(2, any.IMGLOW_get_pages(tif));
        // The test expects 10 as the file type of a TIFF.
        assertEquals(10, any.IMGLOW_get_filetype(tif));
        int[] values = new int[1];
        // Tag 256 of page 1 gives one value, the grey page's width 20; tag 259 of page 0, written
        // as CCITT T.6, read from a stream, gives 4.
        assertEquals(1, any.IMGLOW_get_tiff_tag(256, 1, values, tif, null, 0));
        assertEquals(20, values[0]);
        assertEquals(1, any.IMGLOW_get_tiff_tag(259, 0, values, new DataInputStream(new FileInputStream(tif)), null, 0));
        assertEquals(4, values[0]);

        Snowbnd info = new Snowbnd();
        // Page 0's width 37 and depth 1 come back from the file information alone.
        assertEquals(0, info.IMGLOW_get_fileinfo(tif, 0));
        assertEquals(37, info.getWidth());
        assertEquals(1, info.getBitsPerPixel());

        // Mistakes the code checks: a page past the last, a tag asked of another type of file.
        assertEquals(-11, new Snowbnd().IMG_decompress_bitmap(tif, 2));
        String png = file("a.png", write("png", null, grey));
        assertEquals(-7, any.IMGLOW_get_tiff_tag(256, 0, values, png, null, 0));
    }

    @Test
    void jpegPngAndGifFrames() throws Exception
    {
        BufferedImage rgb = picture(BufferedImage.TYPE_3BYTE_BGR, 13, 7);
        Snowbnd jpeg = decode(file("a.jpg", write("jpeg", null, rgb)), 0);
        assertEquals(24, jpeg.getBitsPerPixel());
        assertEquals(13, jpeg.getWidth());
        // JPEG is lossy, so the red byte of pixel (2,1), at 2 * 3 + 2 = 8, only has to be within
        // 24 of 40.
        assertTrue(Math.abs((row(jpeg, 1)[8] & 0xff) - 40) < 24, "red of pixel 2,1 near 40");

        Snowbnd png = decode(file("a.png", write("png", null, rgb)), 0);
        // PNG is lossless, so the B,G,R bytes of pixel (2,1) match exactly.
        assertArrayEquals(new byte[] {0x40, 30, 40}, java.util.Arrays.copyOfRange(row(png, 1), 6, 9));
        BufferedImage grey = picture(BufferedImage.TYPE_BYTE_GRAY, 20, 9);
        Snowbnd greyPng = decode(file("g.png", write("png", null, grey)), 0);
        assertEquals(8, greyPng.getBitsPerPixel());
        assertEquals(grey.getRaster().getSample(4, 3, 0), row(greyPng, 3)[4] & 0xff);

        // Two frames of different sizes; the page argument picks the frame.
        String gif = file("a.gif", write("gif", null, picture(BufferedImage.TYPE_BYTE_INDEXED, 15, 6),
                picture(BufferedImage.TYPE_BYTE_INDEXED, 21, 4)));
        assertEquals(15, decode(gif, 0).getWidth());
        Snowbnd frame = decode(gif, 1);
        assertEquals(21, frame.getWidth());
        assertEquals(4, frame.getHeight());
        // Pixel (0,0) is white in the pattern, since 0 is divisible by 5; its palette entry has
        // all three bytes 0xff, and ANDing them as signed bytes gives -1.
        Rgbquad white = frame.dis_dib.pRgb[row(frame, 0)[0] & 0xff];
        assertEquals(-1, white.rgbRed & white.rgbGreen & white.rgbBlue);
    }

    @Test
    void epsWithRawImageData() throws Exception
    {
        String header = "%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 16 2\n/rows 2 def\n/cols 16 def\n";
        // The image line is followed by the four raw bytes announced by %%BeginBinary, with zero
        // padding after them.
        byte[] mono = (header + "/BitsPerComponent 1 def\n/Decode [0 1] def\n%%BeginBinary: 4\nimage\r")
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] monoFile = java.util.Arrays.copyOf(mono, mono.length + 40);
        // Two rows of 16 one-bit pixels, two bytes each: 0xf0 0x0f, then 0x55 0xaa.
        System.arraycopy(new byte[] {(byte) 0xf0, 0x0f, 0x55, (byte) 0xaa}, 0, monoFile, mono.length, 4);
        Snowbnd one = decode(file("mono.eps", monoFile), 0);
        assertEquals(16, one.getWidth());
        assertEquals(0xf0, row(one, 0)[0] & 0xff);
        assertEquals(0xaa, row(one, 1)[1] & 0xff);

        byte[] grey = (header.replace("cols 16", "cols 4") + "/BitsPerComponent 8 def\n/Decode [0 1] def\nimage\r")
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] greyFile = java.util.Arrays.copyOf(grey, grey.length + 40);
        // Four columns by two rows at one byte a pixel, byte i being i * 30: pixel (1,1) is byte
        // 5, 150.
        for (int i = 0; i < 8; i++)
            greyFile[grey.length + i] = (byte) (i * 30);
        Snowbnd eight = decode(file("grey.eps", greyFile), 0);
        assertEquals(8, eight.getBitsPerPixel());
        assertEquals(150, row(eight, 1)[1] & 0xff);

        // Hex rows of one byte a pixel, in lower case, each ended by a bare line feed.
        byte[] hex = (header.replace("cols 16", "cols 4") + "/BitsPerComponent 8 def\n/Decode [0 1] def\n"
                + "{currentfile picstr readhexstring pop}\nimage\r\n001e3c5a\n7896b4d2\n").getBytes(StandardCharsets.ISO_8859_1);
        Snowbnd fromHex = decode(file("hex.eps", hex), 0);
        // Row 0 reads 00 1e 3c 5a, so pixel 2 is 0x3c; row 1 reads 78 96 b4 d2, so pixel 3 is
        // 0xd2.
        assertEquals(0x3c, row(fromHex, 0)[2] & 0xff);
        assertEquals(0xd2, row(fromHex, 1)[3] & 0xff);
    }

    /** The coded data of a one-strip TIFF of image in the given CCITT coding. */
    static byte[] ccitt(String compression, BufferedImage image) throws Exception
    {
        byte[] tiff = write("tiff", new String[] {compression}, image);
        int[] value = new int[1];
        // TIFF tags 273 and 279 give the strip's offset and byte count, which cut the coded data
        // out of the file.
        TiffReader.getTag(tiff, 273, value, null, 0, 0);
        int offset = value[0];
        TiffReader.getTag(tiff, 279, value, null, 0, 0);
        return java.util.Arrays.copyOfRange(tiff, offset, offset + value[0]);
    }

    @Test
    void calsAndRawFax() throws Exception
    {
        BufferedImage mono = picture(BufferedImage.TYPE_BYTE_BINARY, 40, 12);
        byte[] g4 = ccitt("CCITT T.6", mono);
        StringBuilder records = new StringBuilder();
        for (String record : new String[] {"srcdocid: NONE", "rtype: 1", "rorient: 000,270", "rpelcnt: 000040,000012",
                "rdensty: 0200", "notes: NONE"})
            records.append(String.format("%-128s", record));
        byte[] cal = new byte[2048 + g4.length];
        java.util.Arrays.fill(cal, (byte) ' ');
        System.arraycopy(records.toString().getBytes(StandardCharsets.ISO_8859_1), 0, cal, 0, records.length());
        // The header block is 2048 bytes of records and spaces, and the G4 data starts right after
        // it.
        System.arraycopy(g4, 0, cal, 2048, g4.length);
        String cals = file("a.cal", cal);
        Snowbnd image = decode(cals, 0);
        assertMono(mono, image);
        assertEquals(200, image.getXdpi());
        // The test expects 18 as the file type of a CALS file.
        assertEquals(18, image.IMGLOW_get_filetype(cals));
        Snowbnd info = new Snowbnd();
        assertEquals(0, info.IMGLOW_get_fileinfo(cals, 0));
        assertEquals(200, info.getXdpi());

        // Raw G4 and G3 (2-D) data 100 bytes into a file: width, height, coding, options, offset.
        String[][] codings = {{"CCITT T.6", "4", "0"}, {"CCITT T.4", "3", "1"}};
        for (String[] coding : codings) {
            byte[] data = ccitt(coding[0], mono);
            byte[] fax = new byte[100 + data.length];
            System.arraycopy(data, 0, fax, 100, data.length);
            Snowbnd faxImage = new Snowbnd();
            // The arguments are width 40, height 12, the coding 4 or 3, the option 0 or 1, and
            // offset 100, skipping the zero bytes in front of the data.
            assertEquals(0, faxImage.IMG_decompress_fax(file("fax" + coding[1], fax), 40, 12,
                    Integer.parseInt(coding[1]), Integer.parseInt(coding[2]), 100));
            assertMono(mono, faxImage);
        }
    }

    @Test
    void awtImageAtOneAnd24Bits()
    {
        BufferedImage rgb = picture(BufferedImage.TYPE_INT_RGB, 9, 5);
        Snowbnd color = new Snowbnd();
        // The second argument is the depth to import at, 24 here and 1 below.
        assertEquals(0, color.IMG_decompress_bitmap(rgb, 24));
        assertArrayEquals(new byte[] {0x40, 30, 40}, java.util.Arrays.copyOfRange(row(color, 1), 6, 9));
        Snowbnd mono = new Snowbnd();
        assertEquals(0, mono.IMG_decompress_bitmap(picture(BufferedImage.TYPE_BYTE_BINARY, 9, 5), 1));
        assertMono(picture(BufferedImage.TYPE_BYTE_BINARY, 9, 5), mono);
        // Rows of an 8-bit import are built at three bytes a pixel first.
        assertEquals(0, new Snowbnd().IMG_decompress_bitmap(picture(BufferedImage.TYPE_INT_RGB, 80, 4), 8));
    }

    @Test
    void decodeSizeAndRectangleApplyToTheNextDecode() throws Exception
    {
        String png = file("a.png", write("png", null, picture(BufferedImage.TYPE_3BYTE_BGR, 20, 10)));
        Snowbnd half = new Snowbnd();
        half.IMGLOW_set_decompsize(10, 5);
        // The requested size of 10 by 5 halves each side of the 20 by 10 file.
        assertEquals(0, half.IMG_decompress_bitmap(png, 0));
        assertEquals(10, half.getWidth());
        assertEquals(5, half.getHeight());
        // Pixel 1,0 of the half-size image is the mean of pixels 2,0 and 3,0 of the file.
        assertArrayEquals(new byte[] {0x40, 0, 50}, java.util.Arrays.copyOfRange(row(half, 0), 3, 6));
        // A height alone does not scale; the image comes whole.
        Snowbnd whole = new Snowbnd();
        whole.IMGLOW_set_decompsize(0, 5);
        assertEquals(0, whole.IMG_decompress_bitmap(png, 0));
        // Row 7 must equal the same row of a decode with no size set.
        assertArrayEquals(row(decode(png, 0), 7), row(whole, 7));
        // An 8-bit rectangle far from the left edge, averaged to half size in colour.
        Snowbnd grey = new Snowbnd();
        // A rectangle at x 40, y 0, 50 wide and 10 high, of a 100 by 10 grey picture, is then
        // halved to 25 by 5.
        grey.IMGLOW_set_decomp_rect(40, 0, 50, 10);
        grey.IMGLOW_set_decompsize(25, 5);
        assertEquals(0, grey.IMG_decompress_bitmap(file("g.png", write("png", null, picture(BufferedImage.TYPE_BYTE_GRAY, 100, 10))), 0));
        assertEquals(25, grey.getWidth());

        Snowbnd part = new Snowbnd();
        part.IMGLOW_set_decomp_rect(2, 1, 8, 3);
        // The rectangle at (2,1), 8 wide and 3 high, sets the decoded size to 8 by 3.
        assertEquals(0, part.IMG_decompress_bitmap(png, 0));
        assertEquals(8, part.getWidth());
        assertEquals(3, part.getHeight());
        // Pixel 0,0 of the rectangle is pixel 2,1 of the file.
        assertArrayEquals(new byte[] {0x40, 30, 40}, java.util.Arrays.copyOfRange(row(part, 0), 0, 3));

        // A 1-bit image keeps the rectangle too.
        BufferedImage mono = picture(BufferedImage.TYPE_BYTE_BINARY, 37, 11);
        Snowbnd monoPart = new Snowbnd();
        monoPart.IMGLOW_set_decomp_rect(5, 3, 20, 6);
        assertEquals(0, monoPart.IMG_decompress_bitmap(file("g4.tif", write("tiff", new String[] {"CCITT T.6"}, mono)), 0));
        // The 20 by 6 sub-image of the picture at (5,3) must match the decoded rectangle.
        assertMono(mono.getSubimage(5, 3, 20, 6), monoPart);
    }

    @Test
    void cmykTiffComesBackInItsColours() throws Exception
    {
        // toRGB multiplies each of 1 - C, 1 - M and 1 - Y by 1 - K; only toRGB has a body, and the
        // other conversions return null.
        java.awt.color.ColorSpace cmyk = new java.awt.color.ColorSpace(java.awt.color.ColorSpace.TYPE_CMYK, 4) {
            public float[] toRGB(float[] v) { return new float[] {(1 - v[0]) * (1 - v[3]), (1 - v[1]) * (1 - v[3]), (1 - v[2]) * (1 - v[3])}; }
            public float[] fromRGB(float[] v) { return null; }
            public float[] toCIEXYZ(float[] v) { return null; }
            public float[] fromCIEXYZ(float[] v) { return null; }
        };
        java.awt.image.ComponentColorModel cm = new java.awt.image.ComponentColorModel(cmyk, false, false,
                java.awt.Transparency.OPAQUE, java.awt.image.DataBuffer.TYPE_BYTE);
        java.awt.image.WritableRaster raster = cm.createCompatibleWritableRaster(2, 1);
        // Pixel 0 is C 0, M 255, Y 255, K 0, which is red; pixel 1 is C 40, M 80, Y 120, K 60.
        raster.setPixels(0, 0, 2, 1, new int[] {0, 255, 255, 0, 40, 80, 120, 60});
        Snowbnd image = decode(file("cmyk.tif", write("tiff", null, new BufferedImage(cm, raster, false, null))), 0);
        // B, G, R: red, then (255 - 120)(255 - 60)/255 and so on.
        assertArrayEquals(new byte[] {0, 0, (byte) 255, 103, (byte) 133, (byte) 164}, java.util.Arrays.copyOf(row(image, 0), 6));
    }
}
