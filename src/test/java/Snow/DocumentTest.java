package Snow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentTest
{
    @TempDir
    Path dir;

    String file(String name, byte[] data) throws Exception
    {
        return Files.write(dir.resolve(name), data).toString();
    }

    /** The JBIG2 arithmetic (MQ) encoder, written from the coding procedures of its standard. */
    static class Mq
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int a = 0x8000, c, ct = 12, b;
        boolean started;

        void emit(int value)
        {
            if (started)
                out.write(value);
            started = true;
        }

        void byteOut()
        {
            if (b == 0xff) {
                emit(b);
                b = c >>> 20;
                c &= 0xfffff;
                ct = 7;
                return;
            }
            if (c >= 0x8000000 && ++b == 0xff) {
                c &= 0x7ffffff;
                emit(b);
                b = c >>> 20;
                c &= 0xfffff;
                ct = 7;
                return;
            }
            emit(b);
            b = c >>> 19;
            c &= 0x7ffff;
            ct = 8;
        }

        void renormalize()
        {
            do {
                a <<= 1;
                c <<= 1;
                if (--ct == 0)
                    byteOut();
            } while ((a & 0x8000) == 0);
        }

        /** Codes bit in context ctx; states are held as the decoder holds them. */
        void encode(byte[] contexts, int ctx, int bit)
        {
            ArithTableEntry e = jbig2.ARITH_TABLE[contexts[ctx] & 0x7f];
            a -= e.qe;
            if (bit == (contexts[ctx] >> 7 & 1)) {
                if ((a & 0x8000) != 0) {
                    c += e.qe;
                    return;
                }
                if (a < e.qe)
                    a = e.qe;
                else
                    c += e.qe;
                contexts[ctx] ^= e.nmps;
            } else {
                if (a < e.qe)
                    c += e.qe;
                else
                    a = e.qe;
                contexts[ctx] ^= e.nlps;
            }
            renormalize();
        }

        byte[] finish()
        {
            int top = c + a;
            c |= 0xffff;
            if (c >= top)
                c -= 0x8000;
            c <<= ct;
            byteOut();
            c <<= ct;
            byteOut();
            emit(b);
            if (b != 0xff)
                out.write(0xff);
            out.write(0xac);
            return out.toByteArray();
        }
    }

    /** Template 0 generic region coding of rows (1 = black), with the decoder's context bits. */
    static void generic(Mq mq, byte[] contexts, int width, int height, byte[] data)
    {
        int rowBytes = (width + 7) / 8, pos = 0;
        for (int y = 0; y < height; y++) {
            int line1 = y >= 1 ? data[pos - rowBytes] & 0xff : 0;
            int line2 = y >= 2 ? (data[pos - 2 * rowBytes] & 0xff) << 6 : 0;
            int context = (line1 & 0x7f0) | (line2 & 0xf800);
            for (int x = 0; x < rowBytes * 8; x += 8) {
                if (y >= 1) {
                    line1 <<= 8;
                    if (x + 8 < width)
                        line1 |= data[pos - rowBytes + 1] & 0xff;
                }
                if (y >= 2) {
                    line2 <<= 8;
                    if (x + 8 < width)
                        line2 |= (data[pos - 2 * rowBytes + 1] & 0xff) << 6;
                }
                for (int k = 0; k < Math.min(8, width - x); k++) {
                    int bit = data[pos] >> (7 - k) & 1;
                    mq.encode(contexts, context, bit);
                    context = ((context & 31735) << 1) | bit | ((line1 >> (7 - k)) & 16) | ((line2 >> (7 - k)) & 2048);
                }
                pos++;
            }
        }
    }

    /** Codes value (out of band when null) by the integer procedure that jbig2.readBits decodes. */
    static void integer(Mq mq, byte[] contexts, Integer value)
    {
        int[] bits = {2, 4, 6, 8, 12, 32}, offsets = {0, 4, 20, 84, 340, 4436};
        int v = value == null ? 0 : value, range = 0, prev = 1;
        while (range < 5 && v >= offsets[range + 1])
            range++;
        java.util.List<Integer> prefix = new java.util.ArrayList<>(java.util.List.of(value == null ? 1 : 0));
        for (int i = 0; i < range; i++)
            prefix.add(1);
        if (range < 5)
            prefix.add(0);
        for (int bit : prefix) {
            mq.encode(contexts, prev, bit);
            prev = prev << 1 | bit;
        }
        for (int i = bits[range] - 1; i >= 0; i--) {
            int bit = (v - offsets[range]) >> i & 1;
            mq.encode(contexts, prev, bit);
            prev = ((prev << 1) & 0x1ff) | (prev & 0x100) | bit;
        }
    }

    /** A segment that refers to refs others (at most 4) and belongs to page 1. */
    static byte[] segment(int number, int type, int refs, byte[] data)
    {
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(11 + refs + data.length);
        header.putInt(number).put((byte) type).put((byte) (refs << 5)).put(new byte[refs]).put((byte) 1).putInt(data.length);
        return header.put(data).array();
    }

    /** A generic region segment of w by h rows at x, y. */
    static byte[] region(int number, int refs, int x, int y, int w, int h, byte[] rows)
    {
        Mq mq = new Mq();
        generic(mq, new byte[65536], w, h, rows);
        byte[] coded = mq.finish();
        java.nio.ByteBuffer region = java.nio.ByteBuffer.allocate(26 + coded.length);
        region.putInt(w).putInt(h).putInt(x).putInt(y).put((byte) 0).put((byte) 0);
        region.put(new byte[] {3, -1, -3, -1, 2, -2, -2, -2}).put(coded);
        return segment(number, 38, refs, region.array());
    }

    /** A one-page JBIG2 file of a width by height page with the given segments. */
    static byte[] jbig2(int width, int height, byte[]... segments)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x97, 'J', 'B', '2', 13, 10, 26, 10, 1, 0, 0, 0, 1});
        out.writeBytes(segment(0, 48, 0, java.nio.ByteBuffer.allocate(19).putInt(width).putInt(height).putInt(0).putInt(0).array()));
        for (byte[] segment : segments)
            out.writeBytes(segment);
        out.writeBytes(segment(99, 49, 0, new byte[0]));
        return out.toByteArray();
    }

    /** Rows of a w by h bitmap whose pixel x, y is black where black says. */
    static byte[] bitmap(int w, int h, java.util.function.BiPredicate<Integer, Integer> black)
    {
        byte[] rows = new byte[(w + 7) / 8 * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (black.test(x, y))
                    rows[y * ((w + 7) / 8) + x / 8] |= (byte) (0x80 >> (x & 7));
        return rows;
    }

    /** Decodes file and checks that it is black exactly inside the bitmaps {x, y, w, h, rows} given. */
    void assertPage(String name, byte[] file, Object[]... bitmaps) throws Exception
    {
        Snowbnd image = DecodeTest.decode(file(name, file), 0);
        assertEquals(1, image.getBitsPerPixel());
        for (int y = 0; y < image.getHeight(); y++) {
            byte[] row = DecodeTest.row(image, y);
            for (int x = 0; x < image.getWidth(); x++) {
                boolean black = false;
                for (Object[] b : bitmaps) {
                    int x0 = (Integer) b[0], y0 = (Integer) b[1], w = (Integer) b[2], h = (Integer) b[3];
                    black |= x >= x0 && y >= y0 && x < x0 + w && y < y0 + h
                            && (((byte[]) b[4])[(y - y0) * ((w + 7) / 8) + (x - x0) / 8] >> (7 - ((x - x0) & 7)) & 1) != 0;
                }
                assertEquals(!black, DecodeTest.white(row, x), name + ": " + x + "," + y);
            }
        }
    }

    @Test
    void jbig2GenericRegionsDecode() throws Exception
    {
        // A 24 by 16 page of diagonal stripes, and a 13 by 9 region with a block at 8, 4 of a 40 by 20 page.
        byte[] stripes = bitmap(24, 16, (x, y) -> (x + y) % 6 < 2);
        byte[] block = bitmap(13, 9, (x, y) -> y >= 2 && y < 7 && x >= 2 && x < 7);
        assertPage("0.jb2", jbig2(24, 16, region(1, 0, 0, 0, 24, 16, stripes)), new Object[] {0, 0, 24, 16, stripes});
        assertPage("1.jb2", jbig2(40, 20, region(1, 0, 8, 4, 13, 9, block)), new Object[] {8, 4, 13, 9, block});

        // Regions past the right and bottom edges are cut there; the second refers to four segments.
        byte[] dots = bitmap(20, 8, (x, y) -> (3 * x + 7 * y) % 5 == 0);
        assertPage("2.jb2", jbig2(20, 12, region(1, 0, 5, 6, 20, 8, dots), region(2, 4, 8, 0, 20, 4, dots)),
                new Object[] {5, 6, 20, 8, dots}, new Object[] {8, 0, 20, 4, dots});

        // A region over another keeps what the first drew where it is white itself; a refinement
        // region between them is not decoded.
        byte[] right = bitmap(16, 8, (x, y) -> x >= 8);
        byte[] refinement = java.nio.ByteBuffer.allocate(33).putInt(19, 1).array();
        assertPage("3.jb2", jbig2(24, 8, region(1, 0, 0, 0, 16, 8, right), segment(2, 42, 0, refinement), region(3, 0, 8, 0, 16, 8, right)),
                new Object[] {0, 0, 16, 8, right}, new Object[] {8, 0, 16, 8, right});

        // Without a page information segment there is no page.
        ByteArrayOutputStream noPage = new ByteArrayOutputStream();
        noPage.writeBytes(java.util.Arrays.copyOf(jbig2(16, 16), 13));
        noPage.writeBytes(segment(1, 49, 0, new byte[0]));
        noPage.writeBytes(java.nio.ByteBuffer.allocate(19).putInt(16).putInt(16).array());
        assertTrue(new Snowbnd().IMG_decompress_bitmap(file("4.jb2", noPage.toByteArray()), 0) < 0);
    }

    @Test
    void jbig2TextRegionDrawsItsSymbol() throws Exception
    {
        // A dictionary of one 6 by 5 symbol, a text region that puts it at 9, 3, then a generic region.
        byte[] glyph = bitmap(6, 5, (x, y) -> x == 0 || y == 4 || x == y);
        Mq mq = new Mq();
        integer(mq, new byte[1024], 5);
        integer(mq, new byte[1024], 6);
        generic(mq, new byte[65536], 6, 5, glyph);
        byte[] coded = mq.finish();
        byte[] dictionary = java.nio.ByteBuffer.allocate(18 + coded.length).putShort((short) 0)
                .put(new byte[] {3, -1, -3, -1, 2, -2, -2, -2}).putInt(1).putInt(1).put(coded).array();
        mq = new Mq();
        byte[] t = new byte[1024];
        integer(mq, t, 0);
        integer(mq, t, 3);
        integer(mq, new byte[1024], 9);
        integer(mq, new byte[1024], null);
        coded = mq.finish();
        byte[] text = java.nio.ByteBuffer.allocate(23 + coded.length).putInt(32).putInt(16).putInt(0).putInt(0).put((byte) 0)
                .putShort((short) 0x10).putInt(1).put(coded).array();
        byte[] block = bitmap(8, 2, (x, y) -> true);
        assertPage("text.jb2", jbig2(32, 16, segment(1, 0, 0, dictionary), segment(2, 6, 1, text), region(3, 0, 16, 12, 8, 2, block)),
                new Object[] {9, 3, 6, 5, glyph}, new Object[] {16, 12, 8, 2, block});
    }
    /** Whether any pixel of the first lines of the image is black. */
    static boolean inked(Snowbnd image)
    {
        for (int y = 0; y < 200; y++) {
            byte[] row = DecodeTest.row(image, y);
            for (int x = 0; x < 600; x++)
                if (!DecodeTest.white(row, x))
                    return true;
        }
        return false;
    }

    @Test
    void textAndLineDataPages() throws Exception
    {
        String txt = file("a.txt", "First page\nof text\n\fSecond page\n".getBytes(StandardCharsets.ISO_8859_1));
        String lnd = file("a.lnd", "Line data\nin EBCDIC\fpage two".getBytes("IBM037"));
        for (String path : new String[] {txt, lnd})
            for (int page = 0; page < 2; page++) {
                Snowbnd image = DecodeTest.decode(path, page);
                assertEquals(1, image.getBitsPerPixel());
                assertEquals(300, image.getXdpi());
                assertTrue(inked(image));
            }
        assertEquals(-11, new Snowbnd().IMG_decompress_bitmap(txt, 2));
        assertEquals(2, new Snowbnd().IMGLOW_get_pages(txt));
        assertEquals(38, new Snowbnd().IMGLOW_get_filetype(txt));

        // Ten lines per page: 25 lines make three pages; 20 characters a line set the width.
        new Snowbnd().IMGLOW_set_ascii_attributes(20, 10, 8, 10, 100, 100, 0, 0, 0, 0, 0, 0, false, false, "Monospaced", 0, 12);
        try {
            StringBuilder lines = new StringBuilder();
            for (int i = 0; i < 25; i++)
                lines.append("line ").append(i).append('\n');
            String many = file("b.txt", lines.toString().getBytes(StandardCharsets.ISO_8859_1));
            assertEquals(3, new Snowbnd().IMGLOW_get_pages(many));
            Snowbnd narrow = DecodeTest.decode(many, 2);
            assertEquals(2 * 11 + 200, narrow.getWidth());
        } finally {
            AsciiReader.attributes = null;
        }
    }

    /** A renderer that draws black into a white 64 by 16 image, one pixel a raster bit. */
    static ImageRenderer renderer()
    {
        ImageRenderer r = new ImageRenderer();
        r.image = new java.awt.image.BufferedImage(64, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        r.graphics = r.image.createGraphics();
        r.graphics.setColor(java.awt.Color.white);
        r.graphics.fillRect(0, 0, 64, 16);
        r.graphics.setColor(java.awt.Color.black);
        r.width = r.height = 1;
        r.header = new ImageRenderer.RasterMode();
        r.path = new java.awt.geom.GeneralPath();
        return r;
    }

    static boolean black(ImageRenderer r, int x, int y)
    {
        return (r.image.getRGB(x, y) & 0xffffff) == 0;
    }

    @Test
    void pageRasterGlyphsAndPaths()
    {
        // Font descriptors are big-endian and keep their 16-byte map.
        byte[] descriptor = new byte[68];
        descriptor[8] = 1;
        descriptor[9] = 2;
        descriptor[48] = 'F';
        HeaderReader header = HeaderReader.read(descriptor, 0);
        assertEquals(0x102, header.width);
        assertEquals('F', header.colorMap[0]);

        // Raster rows after a segment name: a repeat count of 128 in a run/byte pair; 24-bit
        // and 8-bit palette rows drawn from the first byte after the name.
        ImageRenderer r = renderer();
        r.compression = 1;
        PixelCodec.decodeBitmap(r, new byte[] {'a', 'b', 0, (byte) 0x80, 0x0f}, new byte[2000], null, 0);
        assertTrue(black(r, 4, 0) && black(r, 12, 0) && !black(r, 8, 0));
        r.compression = 0;
        r.header.mode = 3;
        PixelCodec.decodeBitmap(r, new byte[] {'a', 'b', 'c', 'd', 'e', 'f', 0, 10, 20, 30, 40, 50, 60}, new byte[100], null, 0);
        assertEquals(0x0a141e, r.image.getRGB(0, 1) & 0xffffff);
        assertEquals(0x28323c, r.image.getRGB(1, 1) & 0xffffff);
        Rgbquad[] palette = new Rgbquad[256];
        for (int i = 0; i < 256; i++) {
            palette[i] = new Rgbquad();
            palette[i].rgbRed = (byte) i;
        }
        r.header.mode = 1;
        r.header.bitCount = 8;
        PixelCodec.decodeBitmap(r, new byte[] {'a', 'b', 0, 5, 6}, new byte[100], palette, 0);
        assertEquals(0x050000, r.image.getRGB(0, 2) & 0xffffff);

        // A glyph bitmap: each run of clear bits is as long as it is, a raw glyph keeps all its rows.
        BitmapData bits = new BitmapData();
        bits.w = 8;
        bits.h = 1;
        bits.w4 = 1;
        bits.bitmap = new byte[] {(byte) 0xcf};
        java.awt.image.BufferedImage run = PixelCodec.createImage(bits, null, null);
        assertTrue((run.getRGB(3, 0) & 0xffffff) == 0 && (run.getRGB(4, 0) & 0xffffff) != 0);
        r = renderer();
        r.fontTags[0] = new FontTag();
        r.fontTags[0].animData['A'] = new byte[] {1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 8, 0, 4, 0, 32, 0, 0, 0, 0};
        assertEquals(8, PixelCodec.render(r, 20, 4, 'A'));
        assertTrue(black(r, 20, 4) && black(r, 27, 7));

        // A font without a name falls back to the default one.
        r.name = null;
        assertTrue(PixelCodec.createFont(r) != null);

        // Paths: every point pair of a list; an arc from a point left of and below its centre;
        // an ellipse of the radius given; a filled pie of radius 10 from 90 degrees through 45.
        r = renderer();
        r.curveType = 2;
        PixelCodec.parsePath(r, "10,20,30,40\0".getBytes(StandardCharsets.ISO_8859_1), 0);
        assertEquals(2, r.pointCount);
        assertEquals(new java.awt.Point(30, 40), r.points[1]);
        r.current.setLocation(0, 20);
        PixelCodec.parseArc(r, "10,10,90\0".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(4, r.index);
        PixelCodec.drawArc(r, "12\0".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(12, r.path.getBounds().width);
        r.currentPoint.setLocation(30, 12);
        PixelCodec.drawCurve(r, "10,90,45\0".getBytes(StandardCharsets.ISO_8859_1), 1);
        assertTrue(black(r, 27, 7) && !black(r, 23, 13));
    }

    /** A structured field: 0x5A, length, identifier, flags and sequence, data. */
    static void field(ByteArrayOutputStream out, int id, byte[] data)
    {
        int length = 8 + data.length;
        out.writeBytes(new byte[] {0x5a, (byte) (length >> 8), (byte) length, (byte) (id >> 16), (byte) (id >> 8), (byte) id, 0, 0, 0});
        out.writeBytes(data);
    }

    @Test
    void pageCountsTextAndLicensedFormats() throws Exception
    {
        // MO:DCA: two pages, text only on the first.
        ByteArrayOutputStream mca = new ByteArrayOutputStream();
        byte[] hello = "Hello".getBytes("IBM037");
        byte[] ptx = new byte[6 + hello.length];
        ptx[0] = 0x2b;
        ptx[1] = (byte) 0xd3;
        ptx[2] = 2;
        ptx[3] = (byte) 0xd9;
        ptx[4] = (byte) (2 + hello.length);
        ptx[5] = (byte) 0xda;
        System.arraycopy(hello, 0, ptx, 6, hello.length);
        field(mca, 0xd3a8af, new byte[8]);
        field(mca, 0xd3ee9b, ptx);
        field(mca, 0xd3a9af, new byte[8]);
        field(mca, 0xd3a8af, new byte[8]);
        field(mca, 0xd3a9af, new byte[8]);
        String modca = file("a.mca", mca.toByteArray());
        Snowbnd any = new Snowbnd();
        assertEquals(2, any.IMGLOW_get_pages(modca));
        int[] info = new int[1], status = new int[1];
        assertEquals("Hello", new String(any.IMGLOW_extract_text(modca, info, status, 0), StandardCharsets.ISO_8859_1));
        assertEquals(0, status[0]);
        assertNull(any.IMGLOW_extract_text(modca, info, status, 1));
        assertEquals(-7, status[0]);

        PDDocument document = new PDDocument();
        for (int i = 0; i < 3; i++)
            document.addPage(new PDPage());
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        document.save(pdf);
        document.close();
        String pdfFile = file("a.pdf", pdf.toByteArray());
        assertEquals(3, any.IMGLOW_get_pages(pdfFile));

        // PCL: a raster row whose data holds form feeds, then two pages of text.
        byte[] pcl = "\u001bE\u001b*r1A\u001b*b3W\f\f\f\u001b*rBpage one\fpage two\f\u001bE".getBytes(StandardCharsets.ISO_8859_1);
        String pclFile = file("a.pcl", pcl);
        assertEquals(2, any.IMGLOW_get_pages(pclFile));

        // The licence is in force: these formats do not decode.
        assertEquals(-7, new Snowbnd().IMG_decompress_bitmap(pdfFile, 0));
        assertEquals(-7, new Snowbnd().IMG_decompress_bitmap(pclFile, 0));
        assertEquals(-7, new Snowbnd().IMG_decompress_bitmap(modca, 0));
    }
}
