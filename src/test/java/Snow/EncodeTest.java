/*
 * Round-trips a 1-bit and a 24-bit Snowbnd image through the save formats and checks the results.
 * images() builds fresh images, saveAndDecode writes one with IMG_save_bitmap into the JUnit
 * temporary folder and reads it back through DecodeTest.decode, and rows() turns an image into row
 * arrays so whole images compare with assertArrayEquals. Other tests read the written bytes
 * directly to check EPS, PCL, BMP and TIFF layouts, and check the negative codes for unknown
 * formats and empty images. The JPEG quality test sets static state, so it resets Quality.quality
 * in a finally block before the next test runs.
 */
package Snow;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncodeTest
{
    /**
     * JUnit injects a fresh temporary folder for each test, and saveAndDecode resolves every file
     * name inside it.
     */
    @TempDir
    Path dir;

    /** A 1-bit and a 24-bit image at 200 DPI. */
    static Snowbnd[] images()
    {
        Snowbnd mono = new Snowbnd(), color = new Snowbnd();
        // The widths 37 and 13 are odd, so the 1-bit rows end in a partly used byte: 37 bits take
        // 4 full bytes and 5 bits of a fifth.
        assertEquals(0, mono.IMG_decompress_bitmap(DecodeTest.picture(BufferedImage.TYPE_BYTE_BINARY, 37, 11), 1));
        assertEquals(0, color.IMG_decompress_bitmap(DecodeTest.picture(BufferedImage.TYPE_INT_RGB, 13, 7), 24));
        for (Snowbnd image : new Snowbnd[] {mono, color}) {
            // Both images get 200 DPI, so the tests can check that the DPI survives a save.
            image.setXdpi(200);
            image.setYdpi(200);
        }
        // Each call builds new objects, so changes made by one test, such as setXdpi(0), never
        // reach another test.
        return new Snowbnd[] {mono, color};
    }

    static byte[][] rows(Snowbnd image)
    {
        // There is one entry per row, read through DecodeTest.row, and its length comes from
        // getHeight.
        byte[][] rows = new byte[image.getHeight()][];
        for (int y = 0; y < rows.length; y++)
            rows[y] = DecodeTest.row(image, y);
        return rows;
    }

    /** Saves image as type, decodes the file again and returns it. */
    Snowbnd saveAndDecode(Snowbnd image, String name, int type)
    {
        String path = dir.resolve(name).toString();
        // A return of 0 means success, and the file name is passed as the failure message.
        assertEquals(0, image.IMG_save_bitmap(path, type), name);
        // Page 0 is the first page of the file.
        return DecodeTest.decode(path, 0);
    }

    @Test
    void tiffCodingsKeepPixelsAndDpi()
    {
        for (Snowbnd image : images())
            for (int code : new int[] {0, 7, 8, 9, 10, 16, 51}) {
                // The file name joins the depth and the coding, for example "24-9.tif", so each
                // save has its own file.
                Snowbnd again = saveAndDecode(image, image.getBitsPerPixel() + "-" + code + ".tif", code);
                assertEquals(200, again.getXdpi());
                // The fax codings keep black and white only.
                if (image.getBitsPerPixel() == 1 || code == 0 || code == 9 || code == 16)
                    assertArrayEquals(rows(image), rows(again), "code " + code);
            }
        // Coding 73 is TIFF-JPEG, which is lossy, so only the depth and the width are checked.
        Snowbnd jpeg = saveAndDecode(images()[1], "jpeg.tif", 73);
        assertEquals(24, jpeg.getBitsPerPixel());
        assertEquals(13, jpeg.getWidth());
    }

    @Test
    void aPageIsAddedToAnExistingTiffAndTagsAreWritten()
    {
        Snowbnd[] images = images();
        String tif = dir.resolve("pages.tif").toString();
        // The tag is set on a new, separate Snowbnd, yet it is expected in the file written by
        // images[0], so the test relies on tag settings not being tied to one instance. The value
        // has 10 bytes, including its closing NUL.
        assertEquals(0, new Snowbnd().IMGLOW_set_tiff_tag(0, 40001, 2, "page note\0".getBytes(StandardCharsets.ISO_8859_1)));
        assertEquals(0, images[0].IMG_save_bitmap(tif, 10));
        // Saving to an existing TIFF path adds a page, so the colour image becomes page index 1.
        assertEquals(0, images[1].IMG_save_bitmap(tif, 0));
        Snowbnd any = new Snowbnd();
        assertEquals(2, any.IMGLOW_get_pages(tif));
        assertArrayEquals(rows(images[1]), rows(DecodeTest.decode(tif, 1)));
        byte[] text = new byte[20];
        // The answer 10 is the byte count of "page note" plus its NUL.
        assertEquals(10, any.IMGLOW_get_tiff_tag(40001, 1, null, tif, text, 20));
        assertEquals("page note", new String(text, 0, 9, StandardCharsets.ISO_8859_1));
    }

    @Test
    void bmpGifJpegPngAndCals()
    {
        for (Snowbnd image : images()) {
            int bits = image.getBitsPerPixel();
            // With type -1 the format comes from the file extension, and BMP and PNG must give
            // back the exact rows.
            assertArrayEquals(rows(image), rows(saveAndDecode(image, bits + ".bmp", -1)));
            assertArrayEquals(rows(image), rows(saveAndDecode(image, bits + ".png", -1)));
            Snowbnd gif = saveAndDecode(image, bits + ".gif", -1);
            // GIF comes back at 8 bits for both source depths, so only the width is compared.
            assertEquals(8, gif.getBitsPerPixel());
            assertEquals(image.getWidth(), gif.getWidth());
            Snowbnd jpeg = saveAndDecode(image, bits + ".jpg", -1);
            assertEquals(image.getHeight(), jpeg.getHeight());
            // CALS is always read back as 1 bit and keeps the 200 DPI.
            Snowbnd cals = saveAndDecode(image, bits + ".cal", -1);
            assertEquals(1, cals.getBitsPerPixel());
            assertEquals(200, cals.getXdpi());
        }
        Snowbnd mono = images()[0];
        // Coding 18 names CALS explicitly and must give the same rows as the extension does.
        assertArrayEquals(rows(mono), rows(saveAndDecode(mono, "again.cal", 18)));
        // Without DPI, CALS takes 300 as EPS does.
        mono.setXdpi(0);
        assertEquals(300, saveAndDecode(mono, "nodpi.cal", 18).getXdpi());

        // The JPEG quality is kept for later saves, TIFF-JPEG among them.
        Snowbnd color = images()[1];
        for (String name : new String[] {".jpg", ".tif"}) {
            long[] sizes = new long[2];
            try {
                for (int i = 0; i < 2; i++) {
                    // Quality 10 is used on the first pass and 95 on the second. Each save uses
                    // the quality set just before it.
                    assertEquals(0, color.IMGLOW_set_comp_quality(i == 0 ? 10 : 95));
                    // Code 13 writes a plain JPEG and code 73 writes TIFF-JPEG.
                    saveAndDecode(color, "q" + i + name, name.equals(".jpg") ? 13 : 73);
                    sizes[i] = dir.resolve("q" + i + name).toFile().length();
                }
            } finally {
                // The quality is held in a static field, so it is reset here even when an
                // assertion fails.
                Quality.quality = 0;
            }
            // The lower quality must give the smaller file.
            assertTrue(sizes[0] < sizes[1], name);
        }
    }

    @Test
    void epsAndPclFilesHaveTheirStructure() throws Exception
    {
        for (Snowbnd image : images())
            for (int type : new int[] {14, 63, 64}) {
                Path eps = dir.resolve(image.getBitsPerPixel() + "-" + type + ".eps");
                assertEquals(0, image.IMG_save_bitmap(eps.toString(), type));
                String text = new String(Files.readAllBytes(eps), StandardCharsets.ISO_8859_1);
                assertTrue(text.startsWith("%!PS-Adobe-"));
                // Type 14 writes the width and the height as a pair, while types 63 and 64 define
                // /rows as the height.
                assertTrue(text.contains(type == 14 ? image.getWidth() + " " + image.getHeight() : "/rows " + image.getHeight() + " def"));
                assertTrue(text.trim().endsWith("%%EndDoc"), "type " + type);
            }

        // A 256 by 256 halftone whose G4 data is three times its unpacked size keeps all of it.
        BufferedImage checks = new BufferedImage(256, 256, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < 256; y++)
            for (int x = 0; x < 256; x++)
                checks.setRGB(x, y, (x + y) % 2 == 0 ? -1 : 0);
        Snowbnd halftone = new Snowbnd();
        assertEquals(0, halftone.IMG_decompress_bitmap(checks, 1));
        Path level2 = dir.resolve("halftone.eps");
        assertEquals(0, halftone.IMG_save_bitmap(level2.toString(), 64));
        String text = new String(Files.readAllBytes(level2), StandardCharsets.ISO_8859_1);
        // The number after "/Length " is the length of the hex data.
        int length = Integer.parseInt(text.substring(text.indexOf("/Length ") + 8).split("\\s")[0]);
        // Unpacked, the image is 256 × 256 / 8 = 8192 bytes, or 16384 hex characters, so the bound
        // is 32768 characters.
        assertTrue(length > 2 * 2 * 256 * 256 / 8, "hex length " + length);
        int start = text.indexOf("image\r\n") + 7;
        // Every one of the Length characters after the image operator must be an uppercase hex
        // digit, which shows the data was not cut short.
        assertTrue(text.substring(start, start + length).matches("[0-9A-F]+"));

        // PCL rows: a decimal byte count, then that many bytes; a form feed ends the page.
        Snowbnd mono = images()[0];
        Path pcl = dir.resolve("page.pcl");
        assertEquals(0, mono.IMG_save_bitmap(pcl.toString(), 57));
        byte[] data = Files.readAllBytes(pcl);
        int at = 0, rows = 0;
        // Each pass reads one row. Its digits give a count, for example "5", and the next 5 bytes
        // are skipped. The loop ends at the first byte that is not a digit.
        while (Character.isDigit(data[at])) {
            int count = 0;
            while (Character.isDigit(data[at]))
                count = count * 10 + data[at++] - '0';
            at += count;
            rows++;
        }
        assertEquals(mono.getHeight(), rows);
        // Octal 014 is 12, the form feed.
        assertEquals(014, data[at]);
        // The form feed must be the last byte of the file.
        assertEquals(data.length, at + 1);
    }

    @Test
    void saveToAnArrayAndTiffStreams()
    {
        Snowbnd color = images()[1];
        byte[] buffer = new byte[4000];
        // Saving to an array returns the number of bytes written. More than 54 means data follows
        // the 14-byte file header and the 40-byte info header of a BMP.
        int length = color.IMG_save_bitmap(buffer, 1);
        assertTrue(length > 54);
        assertEquals('B', buffer[0]);
        // Bytes 2 and 3 hold the low 16 bits of the little-endian BMP file size, which is enough
        // here because the buffer has only 4000 bytes.
        assertEquals(length, (buffer[2] & 0xff) | (buffer[3] & 0xff) << 8);

        // Raw DIB rows (bottom-up) of a 16 by 2 grey image, to a file and to an array.
        Dib_Head head = new Dib_Head();
        head.biWidth = 16;
        head.biHeight = 2;
        head.biBitCount = 8;
        // The 16 by 2 image takes 32 bytes, 16 to a row. The rows are bottom-up, so bytes 16 to 31
        // are the top row, and its first pixel is 16 × 8 = 128.
        byte[] bits = new byte[32];
        for (int i = 0; i < 32; i++)
            bits[i] = (byte) (i * 8);
        String tif = dir.resolve("stream.tif").toString();
        // Coding 9 is used here, and the stream is then decoded like any other file.
        assertEquals(0, color.IMGLOW_write_tiff_stream(head, bits, 0, 9, tif));
        Snowbnd grey = DecodeTest.decode(tif, 0);
        assertEquals(16 * 8, DecodeTest.row(grey, 0)[0] & 0xff);
        byte[] array = new byte[2000];
        assertEquals(0, color.IMGLOW_write_tiff_stream(head, bits, 0, 0, array));
        // A TIFF starts with "II" or "MM". Mapping 'M' to 'I' lets a single assertion accept
        // either byte order.
        assertEquals('I', array[0] == 'M' ? 'I' : array[0]);
    }

    @Test
    void unknownExtensionAndLicensedFormatsAnswerMinusSeven() throws Exception
    {
        Snowbnd color = images()[1];
        Path unknown = dir.resolve("image.xyz");
        assertEquals(-7, color.IMG_save_bitmap(unknown.toString(), -1));
        // A rejected save must not leave a file behind.
        assertFalse(Files.exists(unknown));
        assertEquals(-7, color.IMG_save_bitmap(dir.resolve("image.pdf").toString(), -1));
        // An object with no image loaded answers -13.
        assertEquals(-13, new Snowbnd().IMG_save_bitmap(dir.resolve("none.bmp").toString(), 1));

        // The extension is the text after the last dot, whatever the folders are called.
        Path page = Files.createDirectories(dir.resolve("v1.0")).resolve("page.tif");
        assertEquals(0, color.IMG_save_bitmap(page.toString(), -1));
        assertArrayEquals(rows(color), rows(DecodeTest.decode(page.toString(), 0)));
    }

    /** The bytes of the hex run-length data that follows the image operator of an EPS file. */
    static byte[] runLengthData(String eps)
    {
        // The data starts after the 7 characters of "image\r\n".
        String hex = eps.substring(eps.indexOf("image\r\n") + 7);
        // The data ends at the next '%', the start of the trailer, and whitespace is removed so
        // the hex pairs line up.
        hex = hex.substring(0, hex.indexOf('%')).replaceAll("\\s", "");
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // The loop follows PostScript run-length coding and stops at the end marker 128.
        for (int at = 0, count; (count = Integer.parseInt(hex.substring(at, at + 2), 16)) != 128; )
            if (count < 128) {
                // A count below 128 copies the next count + 1 bytes: "02414243" gives 41 42 43.
                for (int i = 0; i <= count; i++)
                    out.write(Integer.parseInt(hex.substring(at + 2 + 2 * i, at + 4 + 2 * i), 16));
                // The count pair is 2 characters and the count + 1 literal bytes are 2 characters
                // each, which makes 4 + 2 × count in all.
                at += 4 + 2 * count;
            } else {
                // A count above 128 repeats the next byte 257 − count times: "FE00" gives three
                // zero bytes.
                for (int i = 0; i < 257 - count; i++)
                    out.write(Integer.parseInt(hex.substring(at + 2, at + 4), 16));
                at += 4;
            }
        return out.toByteArray();
    }

    @Test
    void epsRunLengthAndDctDataMatchTheirHeaders() throws Exception
    {
        Path png = Files.write(dir.resolve("grey.png"), DecodeTest.write("png", null, DecodeTest.picture(BufferedImage.TYPE_BYTE_GRAY, 20, 9)));
        for (Snowbnd image : new Snowbnd[] {images()[1], DecodeTest.decode(png.toString(), 0)}) {
            // n is the number of bytes in a row without padding: 13 × 24 / 8 = 39 for colour and
            // 20 × 8 / 8 = 20 for grey.
            int bits = image.getBitsPerPixel(), n = image.getWidth() * bits / 8;
            byte[][] rows = rows(image);
            // Run-length data: R, G, B or one grey byte a pixel.
            Path eps = dir.resolve(bits + ".eps");
            assertEquals(0, image.IMG_save_bitmap(eps.toString(), 63));
            String text = new String(Files.readAllBytes(eps), StandardCharsets.ISO_8859_1);
            assertTrue(text.contains(bits == 8 ? "/DeviceGray" : "/DeviceRGB") && text.contains("/BitsPerComponent 8"));
            byte[] data = runLengthData(text);
            for (int y = 0; y < rows.length; y++)
                for (int x = 0; x < n; x++)
                    assertEquals(rows[y][bits == 24 ? x - x % 3 + 2 - x % 3 : x], data[y * n + x], x + "," + y);
            // DCT data at 8 bits a component, which a JPEG reader takes.
            assertEquals(0, image.IMG_save_bitmap(eps.toString(), 64));
            byte[] file = Files.readAllBytes(eps);
            text = new String(file, StandardCharsets.ISO_8859_1);
            assertTrue(text.contains("/BitsPerComponent 8") && text.contains("/DCTDecode filter"));
            int at = text.indexOf("image\r\n") + 7;
            // The DCT data begins right after the image operator, so ImageIO can read it as a JPEG
            // from that offset.
            BufferedImage jpeg = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file, at, file.length - at));
            // For colour, byte 11 = 3 × 3 + 2 is the red of pixel 3, and for grey, byte 3 is its
            // only value.
            int red = rows[2][bits == 24 ? 11 : 3] & 0xff;
            // JPEG is lossy, so the red only has to come within 24 of the source value.
            assertTrue(Math.abs((jpeg.getRGB(3, 2) >> 16 & 0xff) - red) < 24, "red of pixel 3,2 near " + red);
        }
    }
}
