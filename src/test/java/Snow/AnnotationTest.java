/*
 * Tests of the SnowAnn annotation layer. Objects are added to it, drawn, hit-tested, recoloured,
 * deleted, edited in place, moved by rotation and flips, written to files and memory and read
 * back, and merged into Snowbnd images at 1, 8 and 24 bits. Drawing goes through a Window panel
 * whose graphics land in an in-memory canvas, so pixels can be read back with Window.at. layer()
 * builds a shared four-object layer; the colour, line and font setters are called between adds, so
 * each object takes the settings current when it is added.
 */
package Snow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnnotationTest
{
    /**
     * JUnit gives each test a fresh temporary directory here; the annotation file and the TIFF of
     * filesKeepEveryFieldAndPages are written into it.
     */
    @TempDir
    Path dir;

    /** A 200 by 100 Swing window that draws into its own white canvas. */
    static class Window extends JPanel
    {
        /**
         * Backing store for all drawing on the window; TYPE_INT_RGB has no alpha, so at() can
         * compare plain 24-bit colours.
         */
        final BufferedImage canvas = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);

        /**
         * A null layout means no layout manager moves added components such as text editors; the
         * canvas starts all white, so any pixel no object covers reads 0xffffff.
         */
        Window()
        {
            super(null);
            setSize(200, 100);
            Graphics g = canvas.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 200, 100);
        }

        /**
         * Overridden so that code asking the panel for a Graphics draws into canvas rather than
         * onto a screen; each call returns a new Graphics2D on the same image.
         */
        public Graphics getGraphics()
        {
            return canvas.createGraphics();
        }

        int at(int x, int y)
        {
            // getRGB returns ARGB with the alpha byte set, so it is masked off to compare with
            // values such as 0xff0000.
            return canvas.getRGB(x, y) & 0xffffff;
        }
    }

    /**
     * The edges are stored as given, without ordering them; aCalloutKeepsItsCornersAsEndpoints
     * relies on passing a right edge smaller than the left.
     */
    static SANN_RECT rect(int left, int top, int right, int bottom)
    {
        SANN_RECT rc = new SANN_RECT();
        rc.left = left;
        rc.top = top;
        rc.right = right;
        rc.bottom = bottom;
        return rc;
    }

    /** A filled rectangle, a line, a freehand path and a text note on a 200 by 100 image. */
    static SnowAnn layer()
    {
        // Red is set once before the first add and never reset, so all four objects are added
        // while red is current; each add is expected to return the new object's index, 0 to 3.
        SnowAnn ann = new SnowAnn(200, 100);
        ann.SANN_set_fcolor(255, 0, 0);
        assertEquals(0, ann.SANN_add_object(1, rect(10, 10, 50, 40), null, null, 0));
        // Width 3 and style 2 are set after object 0 was added, so they reach the line and later
        // objects but not the rectangle.
        ann.SANN_set_line_width(3);
        ann.SANN_set_line_style(2);
        assertEquals(1, ann.SANN_add_object(4, rect(60, 10, 150, 80), null, null, 0));
        SANN_POINT[] path = new SANN_POINT[3];
        for (int i = 0; i < 3; i++) {
            path[i] = new SANN_POINT();
            // The path's points are (100,50), (130,60) and (160,70); its rectangle is all zeros.
            path[i].x = 100 + 30 * i;
            path[i].y = 50 + 10 * i;
        }
        assertEquals(2, ann.SANN_add_object(7, rect(0, 0, 0, 0), null, path, 12));
        ann.SANN_set_font("Serif", 0, 1, 12);
        // ISO-8859-1 gives one byte per character, so note.length is the character count, 4.
        byte[] note = "Note".getBytes(StandardCharsets.ISO_8859_1);
        assertEquals(3, ann.SANN_add_object(9, rect(20, 60, 90, 95), note, null, note.length));
        return ann;
    }

    /**
     * Fills a fresh rectangle with the object's bounds, requires the call to return 0, and returns
     * {left, top, right, bottom}.
     */
    static int[] bounds(SnowAnn ann, int object)
    {
        SANN_RECT rc = new SANN_RECT();
        assertEquals(0, ann.SANN_get_object_bounds(object, rc));
        return new int[] {rc.left, rc.top, rc.right, rc.bottom};
    }

    @Test
    void objectsAreDrawnHitAndEdited()
    {
        SnowAnn ann = layer();
        Window window = new Window();
        assertEquals(0, ann.SANN_display_annotations(window.getGraphics(), window, 0, 0, 200, 100));
        // (30,25) lies inside object 0's 10..50 by 10..40 box, and (105,45) on the line from
        // (60,10) to (150,80), since 10 + (105 - 60) * 70 / 90 = 45; (180,20) is outside every
        // object and stays white.
        assertEquals(0xff0000, window.at(30, 25));
        assertEquals(0xff0000, window.at(105, 45));
        assertEquals(0xffffff, window.at(180, 20));

        // The freehand path's box overlaps the line: the top-most (last drawn) object is hit.
        assertEquals(2, ann.SANN_get_object_num(window, 110, 55));
        // (30,25) lies only inside object 0; the line's box starts at x 60 and the text note's at
        // y 60.
        assertEquals(0, ann.SANN_get_object_num(window, 30, 25));

        // The four-argument form recolours only the object at index 1: its fblue becomes 255 while
        // object 0 keeps 0.
        assertEquals(0, ann.SANN_set_fcolor(1, 0, 0, 255));
        assertEquals(255, ann.SANN_get_graphic_struct(1).fblue);
        assertEquals(0, ann.SANN_get_graphic_struct(0).fblue);

        assertEquals(0, ann.SANN_delete_object(0));
        // Deleting index 0 shifts the others down, so index 0 now holds the line, added with id 4.
        assertEquals(4, ann.SANN_get_graphic_struct(0).graphic_id);
        assertEquals(0, ann.SANN_delete_all_objects());
        assertNull(ann.SANN_get_graphic_struct(0));
    }

    @Test
    void aTransparentBitmapLeavesItsBackgroundColourOut() throws Exception
    {
        // A 4 by 4 picture, black except for one green pixel at (0,0), is encoded as PNG bytes.
        BufferedImage picture = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, 0x00ff00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        SnowAnn ann = new SnowAnn(200, 100);
        // The background colour is black, as 15 of the 16 pixels are; those pixels are expected to
        // be left out of the drawing.
        ann.SANN_set_bcolor(0, 0, 0);
        assertEquals(0, ann.SANN_add_object(14, rect(0, 0, 40, 40), png.toByteArray(), null, png.size()));
        Window window = new Window();
        ann.SANN_display_annotations(window.getGraphics(), window, 0, 0, 200, 100);
        // The picture is stretched over 0..40, ten window pixels per picture pixel: (2,2) maps to
        // the green pixel (0,0), and (30,30) maps to the black pixel (3,3), so the window stays
        // white there.
        assertEquals(0x00ff00, window.at(2, 2));
        assertEquals(0xffffff, window.at(30, 30));
    }

    @Test
    void textEditorsOpenAndCloseWithTheirText()
    {
        SnowAnn ann = layer();
        Window window = new Window();
        // Index 3 is the text note; activating it returns the index and attaches an EdithWnd whose
        // text area holds the note's text.
        assertEquals(3, ann.SANN_activate_object(window, 3));
        EdithWnd editor = ann.SANN_get_graphic_struct(3).edit_hwnd;
        assertNotNull(editor);
        editor.jta.append("\nmore");
        assertEquals(3, ann.SANN_deactivate_object(3));
        assertNull(ann.SANN_get_graphic_struct(3).edit_hwnd);
        // Deactivation takes the editor component out of the window as well as clearing edit_hwnd.
        assertEquals(0, window.getComponentCount());
        byte[] text = new byte[20];
        ann.SANN_get_object_data(0, 3, text);
        // The text comes back with the line feed stored as CR LF: 4 bytes of "Note", 2 of CR LF
        // and 4 of "more", 10 in all.
        assertEquals("Note\r\nmore", new String(text, 0, 10, StandardCharsets.ISO_8859_1));
        // Each of many line breaks is stored as CR LF.
        assertEquals(3, ann.SANN_activate_object(window, 3));
        ann.SANN_get_graphic_struct(3).edit_hwnd.jta.append("\n".repeat(600));
        assertEquals(3, ann.SANN_deactivate_object(3));
        // 600 line feeds become 600 CR LF pairs, so the data grows by 1200 bytes over the earlier
        // 10.
        assertEquals(1200, ann.SANN_get_graphic_struct(3).data_size - 10, "data size");
        // Index 0 holds the filled rectangle, not a text object, and activating it is expected to
        // return -7.
        assertEquals(-7, ann.SANN_activate_object(window, 0));
        assertEquals(0, ann.SANN_activate_all_objects(window));
        assertEquals(0, ann.SANN_deactivate_all_objects());
        // (50,80) lies inside the note's 20..90 by 60..95 box, so the double click opens that
        // note's editor.
        assertEquals(0, ann.ann_dblclick(window, 50, 80));
        assertNotNull(ann.SANN_get_graphic_struct(3).edit_hwnd);
        // Delete from the menu after the double click takes the object and its editor away.
        assertEquals(0, ann.ui_delete(window));
        assertNull(ann.SANN_get_graphic_struct(3));
        assertEquals(0, window.getComponentCount());
    }

    @Test
    void aCalloutKeepsItsCornersAsEndpoints()
    {
        // Given bottom right to top left, as a line is: the tail stays at the second corner.
        SnowAnn ann = new SnowAnn(200, 100);
        byte[] note = "Tail".getBytes(StandardCharsets.ISO_8859_1);
        // The callout, id 15, keeps the corners in the order given; the text note, id 9, given the
        // same corners, holds them sorted so that left <= right and top <= bottom.
        assertEquals(0, ann.SANN_add_object(15, rect(150, 80, 50, 20), note, null, note.length));
        assertEquals(1, ann.SANN_add_object(9, rect(150, 80, 50, 20), note, null, note.length));
        SANN_RECT callout = ann.SANN_get_graphic_struct(0).rc, text = ann.SANN_get_graphic_struct(1).rc;
        assertEquals("150,80,50,20", callout.left + "," + callout.top + "," + callout.right + "," + callout.bottom);
        assertEquals("50,20,150,80", text.left + "," + text.top + "," + text.right + "," + text.bottom);
        // Centred text breaks at a bare line feed as at CR LF.
        byte[] lines = "Tail\nend".getBytes(StandardCharsets.ISO_8859_1);
        SnowAnn centred = new SnowAnn(200, 100);
        centred.SANN_add_object(15, rect(150, 80, 50, 20), lines, null, lines.length);
        Window window = new Window();
        // The preemptive timeout fails the test if drawing centred text with a bare line feed does
        // not return within ten seconds; the draw must also return 0.
        assertEquals(0, org.junit.jupiter.api.Assertions.assertTimeoutPreemptively(java.time.Duration.ofSeconds(10),
                () -> centred.SANN_display_annotations(window.getGraphics(), window, 0, 0, 200, 100)));
    }

    @Test
    void aMouseDragAddsARectangle()
    {
        SnowAnn ann = new SnowAnn(200, 100);
        Window window = new Window();
        // graphic_id selects the kind of object the next drag adds; 3 is used as it stands.
        ann.graphic_id = 3;
        // Press at (20,20) and release at (60,50) give the new object's bounds; the intermediate
        // move to (40,30) leaves no trace in them.
        ann.ui_wm_lbuttondown(window, 20, 20, null);
        ann.ui_wm_mousemove(window, 40, 30, null);
        ann.ui_wm_mousemove(window, 60, 50, null);
        ann.ui_wm_lbuttonup(window, 60, 50, null);
        assertEquals(3, ann.SANN_get_graphic_struct(0).graphic_id);
        assertEquals(java.util.List.of(20, 20, 60, 50), java.util.Arrays.stream(bounds(ann, 0)).boxed().toList());
        // Once the drag has added its object, graphic_id is expected back at -1.
        assertEquals(-1, ann.graphic_id);
    }

    @Test
    void rotateAndFlipMoveTheCorners()
    {
        SnowAnn ann = layer();
        assertEquals(0, ann.SANN_rotate(90));
        // Turned clockwise in a 200 by 100 image: x becomes 99 - y, y becomes x.
        int[] box = bounds(ann, 0);
        // Object 0 was 10..50 by 10..40; its new top and bottom come from the old left and right,
        // and its left from 99 - 40 = 59, the old bottom.
        assertEquals(10, box[1]);
        assertEquals(50, box[3]);
        assertEquals(99 - 40, Math.min(box[0], box[2]));
        assertEquals(0, ann.SANN_flipx());
        box = bounds(ann, 0);
        // The rotated box spans x 59..89; the expected 10 is 99 - 89, a mirror across a width of
        // 100, the old height.
        assertEquals(10, Math.min(box[0], box[2]));
    }

    @Test
    void filesKeepEveryFieldAndPages() throws Exception
    {
        SnowAnn ann = layer();
        String file = dir.resolve("a.ann").toString();
        assertEquals(0, ann.SANN_write_ann_pages(file, 3, "abc".getBytes(StandardCharsets.ISO_8859_1)));
        SnowAnn second = new SnowAnn(200, 100);
        second.SANN_add_object(6, rect(5, 5, 25, 25), null, null, 0);
        // Writing a second layer to the same file adds another page: page 0 reads back as the
        // first layer, page 1 as the second.
        assertEquals(0, second.SANN_write_ann_pages(file, 0, null));

        SnowAnn read = new SnowAnn(200, 100);
        assertEquals(0, read.SANN_read_ann(file, 0));
        for (int i = 0; i < 4; i++) {
            ANN_GRAPHIC_STRUCT a = ann.SANN_get_graphic_struct(i), b = read.SANN_get_graphic_struct(i);
            assertEquals(a.graphic_id, b.graphic_id);
            assertEquals(java.util.Arrays.toString(bounds(ann, i)), java.util.Arrays.toString(bounds(read, i)));
            assertEquals(a.line_width, b.line_width);
            assertEquals(a.line_style, b.line_style);
            assertEquals(a.fred, b.fred);
            assertEquals(a.data_size, b.data_size);
        }
        // Width 3 reached object 1, the font name reached the text note, and the path's second
        // point has x 100 + 30 * 1 = 130.
        assertEquals(3, read.SANN_get_graphic_struct(1).line_width);
        assertEquals("Serif", read.SANN_get_graphic_struct(3).font_name);
        assertEquals(130, read.SANN_get_graphic_struct(2).freehnd[1].x);

        SnowAnn page = new SnowAnn(200, 100);
        assertEquals(0, page.SANN_read_ann(file, 1));
        assertEquals(6, page.SANN_get_graphic_struct(0).graphic_id);
        // Page 1 holds only the single object of the second layer.
        assertNull(page.SANN_get_graphic_struct(1));

        byte[] memory = new byte[2000];
        // A negative return from writing into the 2000-byte buffer fails the test; the buffer is
        // then read back through a DataInputStream.
        assertEquals(0, ann.SANN_write_ann(memory, 0, null) < 0 ? -1 : 0);
        SnowAnn fromStream = new SnowAnn(200, 100);
        assertEquals(0, fromStream.SANN_read_ann(new DataInputStream(new ByteArrayInputStream(memory)), 0));
        assertEquals(9, fromStream.SANN_get_graphic_struct(3).graphic_id);

        // A little-endian TIFF without the annotation tag is no annotation file.
        String tif = Files.write(dir.resolve("b.tif"), RowEncoder.toTiff(new byte[8], 8, 8, 4, 0)).toString();
        // Reading annotations from a TIFF that lacks the tag is expected to return -3.
        assertEquals(-3, new SnowAnn(200, 100).SANN_read_ann(tif));
    }

    /** The colour of pixel x, y of an 8- or 24-bit image, 0 or 1 for a 1-bit one. */
    static int colour(Snowbnd s, int x, int y)
    {
        // Other depths go straight through pixel(); at 8 bits pixel() gives a palette index, and
        // its entry is packed to 0xRRGGBB.
        if (s.getBitsPerPixel() != 8)
            return ProcessTest.pixel(s, x, y);
        Rgbquad q = s.dis_dib.pRgb[ProcessTest.pixel(s, x, y)];
        // Each byte is masked with 0xff because Java bytes are signed.
        return (q.rgbRed & 0xff) << 16 | (q.rgbGreen & 0xff) << 8 | q.rgbBlue & 0xff;
    }

    @Test
    void mergeBurnsTheAnnotationsIntoTheImage()
    {
        // The 0x336699 band covers rows 70..99, where no annotation reaches; pixel (5,90) in it
        // must survive the merge unchanged.
        BufferedImage page = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 200, 100);
        g.setColor(new Color(0x336699));
        g.fillRect(0, 70, 200, 30);
        // A dithered band: every other pixel black, a run at each pixel.
        g.setColor(Color.black);
        for (int x = 0; x < 200; x += 2)
            g.drawLine(x, 0, x, 4);
        for (int bits : new int[] {1, 8, 24}) {
            // The 1-bit pass loads at 1 bit and the others at 24; the 8-bit pass then turns the
            // image grey at the same size.
            Snowbnd image = ProcessTest.load(page, bits == 1 ? 1 : 24);
            if (bits == 8)
                image.IMG_resize_to_gray(200, 100);
            // Read before the merge so that the after-merge value can be compared with it.
            int untouched = colour(image, 5, 90);
            // 200 dpi is set before the merge and checked after it, so the merge must carry the
            // resolution over.
            image.setXdpi(200);
            // A red rectangle and a blue line.
            SnowAnn ann = new SnowAnn(200, 100);
            ann.SANN_set_fcolor(255, 0, 0);
            ann.SANN_add_object(1, rect(10, 10, 50, 40), null, null, 0);
            ann.SANN_set_fcolor(0, 0, 255);
            ann.SANN_set_line_width(3);
            // Corners (60,50) and (150,50) make a horizontal line on row 50; pixel (100,50) lies
            // on it.
            ann.SANN_add_object(4, rect(60, 50, 150, 50), null, null, 0);
            assertEquals(0, ann.SANN_merge_annotations(image, new Window()));
            // A 1-bit image takes both as black; others come back as 24-bit images in colour.
            boolean mono = bits == 1;
            assertEquals(mono ? 1 : 24, image.getBitsPerPixel());
            assertEquals(mono ? 0 : 0xff0000, ProcessTest.pixel(image, 20, 20));
            assertEquals(mono ? 0 : 0x0000ff, ProcessTest.pixel(image, 100, 50));
            // (80,20) lies outside both objects and stays white, read as 1 in a 1-bit image.
            assertEquals(mono ? 1 : 0xffffff, ProcessTest.pixel(image, 80, 20));
            assertEquals(untouched, colour(image, 5, 90), "bits " + bits);
            assertEquals(200, image.getXdpi());
        }
    }
}
