package Snow;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/** <p>An object of class "SnowAnn" contains data structures describing the
 * distrubution of annotation objects upon the image and functions which can
 * create, manipulate, and display these objects. </p> */
public class SnowAnn {

    /**
     * 9001 and 9005 make the redraw also draw new-annotation or text overlays.
     */
    int	mode = 0;			/* annotation mode */
    int	highlightFlag = 0;	/* indicates if object has been highlighted */
    int   displaying = 0;	/* set while annotations are being displayed, guards against re-entry */

    public ANN_GRAPHIC_STRUCT ann_fcs;	/* pointer to list of annotation structs */
    /**
     * -1 means no object is current.
     */
    public int graphic_num = -1;	/* index of the current graphic */
    public int ann_bred, ann_bgreen, ann_bblue;  /* current standard background drawing color */
    public int ann_fred, ann_fgreen, ann_fblue;  /* current standard foreground drawing color */
    public int ann_line_width;		/* current standard line width in pixels */
    public int ann_line_style;		/* current standard line style */
    public String ann_font_name;        /* current standard font name */
    public short ann_font_height; 	/* current standard font height */
    public int ann_width;               /* drawing annotation width */

    public int ann_bold, ann_italic;
    SANN_POINT newPoint;
    SANN_POINT textPoint;

    /** add annotation object */
    public int SANN_add_object(int type, SANN_RECT oldrc, byte[] text, SANN_POINT[] freehnd, int data_size) {
        // i ends as the 0-based index of the new object. Example: with three objects the loop
        // counts 2, the increment after it gives 3.
        int i=0;
        SANN_RECT rc = oldrc;
        ANN_GRAPHIC_STRUCT last_fcs = null;
        ANN_GRAPHIC_STRUCT prev_fcs = null;
        if (ann_fcs == null) {
            last_fcs = ann_fcs = new ANN_GRAPHIC_STRUCT();
        } else {
            last_fcs = ann_fcs;
            while (last_fcs.next != null) {
                last_fcs = last_fcs.next;
                i++;
            }
            i++;
            last_fcs.next = new ANN_GRAPHIC_STRUCT();
            prev_fcs = last_fcs;
            last_fcs = last_fcs.next;
        }

        last_fcs.font_name = null;
        last_fcs.next = null;
        // The rectangle is copied field by field, so the caller's rectangle is not shared with the
        // stored object.
        last_fcs.rc = new SANN_RECT();
        last_fcs.rc.right = rc.right;
        last_fcs.rc.left = rc.left;
        last_fcs.rc.top = rc.top;
        last_fcs.rc.bottom = rc.bottom;
        last_fcs.graphic_id = type;
        last_fcs.fred = ann_fred;
        last_fcs.fgreen = ann_fgreen;
        last_fcs.fblue = ann_fblue;
        last_fcs.bred = ann_bred;
        last_fcs.bgreen = ann_bgreen;
        last_fcs.bblue = ann_bblue;
        last_fcs.line_width = ann_line_width;
        last_fcs.line_style = ann_line_style;
        last_fcs.data_size = 0;
        last_fcs.italic = ann_italic;
        last_fcs.bold = ann_bold;
        last_fcs.font_height = (short) ann_font_height;
        last_fcs.thmem = 0;
        last_fcs.prev = prev_fcs;

        /* Fix rectangle if negative in x or y */
        if (type == 3 ||
            type == 2 ||
            type == 1 ||
            type == 6 ||
            type == 5 ||
            type == 8) {
            // The stored rectangle is a copy of rc, so reading rc swaps the edges without a
            // temporary. Afterwards left <= right and top <= bottom.
            if (last_fcs.rc.right < last_fcs.rc.left) {
                last_fcs.rc.right = rc.left;
                last_fcs.rc.left = rc.right;
            }
            if (last_fcs.rc.top > last_fcs.rc.bottom) {
                last_fcs.rc.top = rc.bottom;
                last_fcs.rc.bottom = rc.top;
            }
        }

        /* text objects */
        if (type == 9 ||
            type == 13 ||
            type == 15) {
            if (last_fcs.rc.right < last_fcs.rc.left) {
                last_fcs.rc.right = rc.left;
                last_fcs.rc.left = rc.right;
            }
            if (last_fcs.rc.top > last_fcs.rc.bottom) {
                last_fcs.rc.top = rc.bottom;
                last_fcs.rc.bottom = rc.top;
            }
            last_fcs.edit_hwnd = null;
            last_fcs.data_size = data_size;
            last_fcs.font_name = ann_font_name;

            if (text != null) {
                // One extra byte holds the terminating zero. text must hold at least data_size
                // bytes.
                last_fcs.text = new byte[data_size+1];
                System.arraycopy(text, 0, last_fcs.text, 0, data_size);
                last_fcs.text[last_fcs.data_size] = 0;    // null terminate
            } else {
                last_fcs.text = (byte[])null;
                last_fcs.data_size = 0;
            }
        }

        /* free hand and polygon objects */
        if (type == 7 ||
            type == 10 ||
            type == 11) {
            last_fcs.data_size = data_size;
            // data_size counts bytes at 4 per point. Example: data_size 40 gives 10 copied points
            // in an array of 110. data_size must be at least 4, because freehnd[0] is read below.
            last_fcs.freehnd = new SANN_POINT[data_size/4+100];
            for (int k = 0; k < data_size/4; k++) {
                last_fcs.freehnd[k] = new SANN_POINT();
                last_fcs.freehnd[k].x = freehnd[k].x;
                last_fcs.freehnd[k].y = freehnd[k].y;
            }
            /* reset rectangle */
            last_fcs.rc.left = last_fcs.freehnd[0].x;
            last_fcs.rc.right = last_fcs.freehnd[0].x;
            last_fcs.rc.top = last_fcs.freehnd[0].y;
            last_fcs.rc.bottom = last_fcs.freehnd[0].y;

            // The passed rectangle is replaced by the bounding box of the points.
            for (int k = 0; k < data_size/4; k++) {
                if (last_fcs.freehnd[k].x < last_fcs.rc.left)
                    last_fcs.rc.left = last_fcs.freehnd[k].x;
                if (last_fcs.freehnd[k].x > last_fcs.rc.right)
                    last_fcs.rc.right = last_fcs.freehnd[k].x;
                if (last_fcs.freehnd[k].y < last_fcs.rc.top)
                    last_fcs.rc.top = last_fcs.freehnd[k].y;
                if (last_fcs.freehnd[k].y > last_fcs.rc.bottom)
                    last_fcs.rc.bottom = last_fcs.freehnd[k].y;
            }
        }

        if (type == 8 &&
            text != null) {
            last_fcs.data_size = data_size;
            // The new array is zero-filled, so the extra last byte is zero as for text objects.
            last_fcs.text = new byte[data_size+1];
            System.arraycopy(text, 0, last_fcs.text, 0, data_size);
        }

      return i;
    }

    /** delete annotation object */
    public int SANN_delete_object(int object_number) {
        int i=0;
        ANN_GRAPHIC_STRUCT last_fcs = ann_fcs;
        if (ann_fcs == null)   /* no annotations */
            return -7;

        // skip the first object_number objects
        while (last_fcs != null && i != object_number) {
            last_fcs = last_fcs.next;
            if (last_fcs == null ) return -7;
            i++;
        }

        // The four branches cover first, only, last and middle node. ann_fcs always points at the
        // first node afterwards.
        if (last_fcs.next != null && last_fcs.prev == null) {
            ann_fcs = last_fcs.next;
            last_fcs.next.prev = null;
        }
        else if (last_fcs.next == null && last_fcs.prev == null) {
            ann_fcs = null;
        }
        else if (last_fcs.next == null && last_fcs.prev != null) {
            last_fcs.prev.next = null;
        }
        else if (last_fcs.next != null && last_fcs.prev != null) {
            last_fcs.prev.next = last_fcs.next;
            last_fcs.next.prev = last_fcs.prev;
        }

        switch (last_fcs.graphic_id) {
            case 9:
            break;
            case 13:
            break;
            case 15:
            break;
        }

        return 0;
    }

    /** delete all annotation objects */
    public int SANN_delete_all_objects() {
        int object_number = 0;
        ANN_GRAPHIC_STRUCT last_fcs, next_fcs;

        SANN_deactivate_all_objects();
        last_fcs = ann_fcs;

        if (ann_fcs == null)   /* no annotations */
            return -7;

        // the list shrinks with each deletion, so always delete the first object
        while (last_fcs != null) {
            next_fcs = last_fcs.next;
            SANN_delete_object(object_number);
            last_fcs = next_fcs;
        }
        ann_fcs = null;
        return 0;
    }

    /** Take mouse coordinates in window, convert to image coordinates, see
     * if they fall within an object, and return number of that
     * object (0-indexed) if it exists. */
    public  int SANN_get_object_num(Container wnd, int xmouse, int ymouse) {
        int count=0, select = 0;
        int xmouse_offset;
        int ymouse_offset;
        SANN_RECT rc = new SANN_RECT();
        SANN_POINT ipos = new SANN_POINT();

        /* map mouse position to image coordinates */
        ipos.x = xmouse;
        ipos.y = ymouse;
        SANN_map_wnd_to_image(wnd, ipos);
        // Keeps the low 16 bits. A mapped position of -1 becomes 65535, so points left of or above
        // the image never match a rectangle.
        xmouse_offset = ipos.x & 0xffff;
        ymouse_offset = ipos.y & 0xffff;

        ANN_GRAPHIC_STRUCT last_fcs= ann_fcs;
        if (last_fcs == null)       /* no annotations */
            return -7;

        do {
            // Normalizes into a local copy; the stored rectangle is left unchanged.
            if (last_fcs.rc.right < last_fcs.rc.left) {
                rc.right = last_fcs.rc.left;
                rc.left = last_fcs.rc.right;
            } else {
                rc.right = last_fcs.rc.right;
                rc.left = last_fcs.rc.left;
            }
            if (last_fcs.rc.bottom < last_fcs.rc.top) {
                rc.top = last_fcs.rc.bottom;
                rc.bottom = last_fcs.rc.top;
            } else {
                rc.top = last_fcs.rc.top;
                rc.bottom = last_fcs.rc.bottom;
            }
            /* add small border */
            rc.left -= 4;
            rc.top -= 4;
            rc.right += 4;
            rc.bottom += 4;
            // Left edge inclusive, right, top and bottom exclusive. The first object in list order
            // that contains the point wins, and its 0-based index is returned.
            if (xmouse_offset >= rc.left && xmouse_offset < rc.right &&
                ymouse_offset > rc.top && ymouse_offset < rc.bottom) {
                select = 1;  /* this will be our selected graphic */
            } else {
                count++;
                last_fcs = last_fcs.next;
            }
        } while (last_fcs != null && select == 0);

        if (select != 0)
            return count;
        else
            return -7;
    }


    /** redraw all annotation objects */
    public int SANN_display_annotations(Graphics gwin, Container wnd,
        int left_x_offset, int top_y_offset, int x_window_size, int y_window_size) {
        ANN_GRAPHIC_STRUCT last_fcs = ann_fcs;

        // Returns at once if a redraw is already in progress, so nested calls do not draw twice.
        if (displaying == 1) return 0;
        displaying = 1;
        if (last_fcs != null) {
            do {
              drawAnnotation(gwin, last_fcs,
                left_x_offset, top_y_offset, x_window_size, y_window_size, wnd);

                /* if there are more graphics lets loop through display */
                /* otherwise terminate loop                             */
                if (last_fcs.next != null )
                    last_fcs = last_fcs.next;
                else
                    last_fcs = null;
            } while (last_fcs != null );
        }

        if (mode == 9001 ||mode == 9005) {
            highlightFlag = 1;
            Rectangle buff_rc = gwin.getClipRect();
            // The overlay is drawn only when the clip spans the full window width or height, that
            // is, on a full repaint, not on partial updates.
            if (buff_rc != null && (buff_rc.width == x_window_size || buff_rc.height == y_window_size)) {
                if (mode == 9001)
                    displayNewAnnotations(wnd);
                else if (mode == 9005)
                    drawTextAnnotations(wnd);
            }
        }
        displaying = 0;
        return 0;
    }


    /** set foreground color of the current object (graphic_num). */
    public int SANN_set_fcolor(int object_number, int fred, int fgreen, int fblue) {
        int i=0;
        ANN_GRAPHIC_STRUCT last_fcs = ann_fcs;
        if (ann_fcs == null)   /* no annotations */
           return -7;

        // Selects by graphic_num. With its initial -1 the walk runs off the end and returns -7.
        while (last_fcs != null && i != graphic_num) {
            last_fcs = last_fcs.next;
            if (last_fcs == null ) return -7;
            i++;
        }

        if (i != graphic_num) return -1;

        // Values are cast to short, so only the low 16 bits are kept. Values 0 to 255 pass
        // unchanged.
        last_fcs.fred = (short) fred;
        last_fcs.fgreen = (short) fgreen;
        last_fcs.fblue = (short) fblue;

        return 0;
    }

    /** set standard drawing foreground color from red, green and blue values. */
    public int SANN_set_fcolor(int fred, int fgreen, int fblue) {
        ann_fred = (short) fred;
        ann_fgreen = (short) fgreen;
        ann_fblue = (short) fblue;
        return 0;
    }

    /** set standard drawing background color from red, green and blue values. */
    public int SANN_set_bcolor(int red, int green, int blue) {
        ann_bred = (short) red;
        ann_bgreen = (short) green;
        ann_bblue = (short) blue;
        return 0;
    }

    /**
     * Returns the node held in the list itself, so changes to it show up on the next redraw.
     * Returns null when the index is past the end.
     */
    public ANN_GRAPHIC_STRUCT SANN_get_graphic_struct(int object_number) {
        int i=0;
        ANN_GRAPHIC_STRUCT last_fcs = ann_fcs;
        if (ann_fcs == null)   /* no annotations */
            return null;

        // skip the first object_number objects
        while (last_fcs != null && i != object_number) {
            last_fcs = last_fcs.next;
            if (last_fcs == null ) return null;
            i++;
        }

        if (i != object_number) return null;

        return last_fcs;
    }

    /** set line width used in drawing:
     * @param line_width line width in pixels.  */
    public int SANN_set_line_width(int line_width) {
        ann_line_width = (short) line_width;
        return 0;
    }

    /** set line width for selected object:
     * @param line_width line width in pixels.  */
    public int SANN_set_line_width(int object_number, int line_width) {
        int i=0;
        ANN_GRAPHIC_STRUCT last_fcs = ann_fcs;
        if (ann_fcs == null)   /* no annotations */
           return -7;

        while (last_fcs != null && i != object_number) {
            last_fcs = last_fcs.next;
            if (last_fcs == null ) return -7;
            i++;
        }

        if (i != object_number) return -1;

        last_fcs.line_width = (short) line_width;

        return 0;
    }

    /** set line style:
     * @param type line style. */
    public int SANN_set_line_style(int type) {
        ann_line_style = (short) type;
        return 0;
    }

    /* Draw the text of an annotation into the given rectangle using the
     * stored graphic struct parameters, wrapping lines to fit its width. */
    int drawAnnotationText(Graphics gwin, SANN_RECT bimg_rect, ANN_GRAPHIC_STRUCT drawGraphic) {
        String display_text;
        FontMetrics fm;

        if (drawGraphic.data_size <= 0 ||drawGraphic.text == null)
            return 0;
        gwin.setColor(new Color(drawGraphic.fred, drawGraphic.fgreen, drawGraphic.fblue));

        // The font is built before the left margin is added below, so scaling uses the full
        // rectangle width.
        Font myFont = createFont(drawGraphic, bimg_rect);
        if (drawGraphic.text == null) return 0;
        gwin.setFont(myFont);
        fm = gwin.getFontMetrics();

        // This changes the caller's rectangle, so later use of bimg_rect sees the shifted left
        // edge.
        bimg_rect.left += 3;  // small left margin
        int display_xyt_2 = bimg_rect.top + fm.getHeight() + 2;  // baseline of the current line
        int display_xyt_3 = bimg_rect.right - bimg_rect.left;   // width available for text
        int firstChar = 0, lastChar = 0, charOffset = 0;
        while (firstChar < drawGraphic.data_size) {
            if (drawGraphic.graphic_id == 15) {  // centered text: break only at line ends
                while (drawGraphic.text[lastChar] != '\r' && drawGraphic.text[lastChar] != '\n' && lastChar < drawGraphic.data_size)
                    lastChar++;
            } else {
                // Search for the next carriage return or space
                while (drawGraphic.text[lastChar] != '\r' && drawGraphic.text[lastChar] != ' ' && lastChar < drawGraphic.data_size)
                    lastChar++;
            }

            display_text = new String(drawGraphic.text, firstChar, lastChar - firstChar);
            if (fm.stringWidth(display_text) > display_xyt_3) {
                // The word is wider than the line. Shorten it until it fits after charOffset,
                // keeping at least firstChar.
                do {
                    lastChar--;
                    display_text = new String(drawGraphic.text, firstChar, lastChar - firstChar);
                } while (fm.stringWidth(display_text) + charOffset > display_xyt_3 && lastChar > firstChar);

                // Mid-line: move down a line, drop the separating space, then grow the piece again
                // while it stays narrower than the width.
                if (charOffset != 0) {           // not at the start of a line: wrap
                    display_xyt_2 += fm.getHeight();
                    charOffset = 0;
                    if (lastChar <= ++firstChar) lastChar = firstChar;
                    // retrieve the character string so it will fit the window width
                    do {
                        display_text = new String(drawGraphic.text, firstChar, lastChar - firstChar);
                        lastChar++;
                    } while (fm.stringWidth(display_text) < display_xyt_3);
                    lastChar--;
                }
            } else if (fm.stringWidth(display_text) + charOffset > display_xyt_3) {
                display_xyt_2 += fm.getHeight();
                charOffset = 0;
                firstChar += 1; // increment -- no longer displaying the space
                display_text = new String(drawGraphic.text, firstChar, lastChar - firstChar);
            }
            if (drawGraphic.graphic_id == 15) {
                // Each piece of type 15 text is centered on its own within the available width.
                gwin.drawString(display_text, (bimg_rect.left +
                        (display_xyt_3 - fm.stringWidth(display_text)) / 2), display_xyt_2);
            } else {
                gwin.drawString(display_text, bimg_rect.left + charOffset, display_xyt_2);
            }
            // charOffset is the x position within the current line where the next piece starts.
            charOffset += fm.stringWidth(display_text);

            firstChar = lastChar;
            // now check to see if we hit a carriage return or space
            if (drawGraphic.text[lastChar] == '\r') {
                display_xyt_2 += fm.getHeight();
                charOffset = 0;     // we have a carriage return space to line begining
                // Steps over two bytes, treating '\r' as the first of a CR LF pair.
                lastChar += 2;
                firstChar = lastChar;
            } else if (drawGraphic.text[lastChar] == ' ') {
                lastChar += 1;
            } else {                // no carriage return or space so we are end of image string
                display_xyt_2 += fm.getAscent() + fm.getDescent();
                charOffset = 0;     // we are on a new line so the character offset is zero
            }
        }
        return 0;
    }               /* end drawAnnotationText */

// get font -- allow for grow and shrink
    Font createFont(ANN_GRAPHIC_STRUCT drawGraphic, SANN_RECT oldrc) {
        int highFontSize;
        int macAnnLen;
        int newAnnLen;
        int style;

        if (drawGraphic.rc.right>drawGraphic.rc.left)
            newAnnLen = drawGraphic.rc.right - drawGraphic.rc.left;
        else
            newAnnLen = drawGraphic.rc.left - drawGraphic.rc.right;
        highFontSize = drawGraphic.font_height;
        // Scales the stored font height by how wide the object is drawn now against its stored
        // width, divided by 612. Adding half the divisor rounds to the nearest size. Example:
        // height 12, ann_width 612, drawn width 200, stored width 100 gives (1468800 + 30600) /
        // 61200 = 24. A zero-width stored rectangle makes the divisor zero and throws
        // ArithmeticException.
        macAnnLen = (highFontSize*ann_width*(oldrc.right - oldrc.left) + newAnnLen*306)/(newAnnLen*612);

        if (drawGraphic.bold != 0 && drawGraphic.italic != 0) style = Font.BOLD | Font.ITALIC;
        else if (drawGraphic.bold != 0) style = Font.BOLD;
        else if (drawGraphic.italic != 0) style = Font.ITALIC;
        else style = Font.PLAIN;

        return new Font(drawGraphic.font_name,style,macAnnLen);
    }
    /** highlight ("activate") selected annotation object by toggling an XOR frame around it */
    public int SANN_highlight_object(Container wnd, SANN_RECT wnd_rect, int object_number) {


        SANN_RECT buff_rc = new SANN_RECT();
        Graphics gwin = wnd.getGraphics();
        Insets insets= wnd.insets();
        // Shifts the origin past the container's insets so mapped window coordinates land in the
        // content area.
        gwin.translate(insets.left, insets.top);


        SANN_POINT ipos = new SANN_POINT();
        int i=0;
        ANN_GRAPHIC_STRUCT last_fcs = ann_fcs;
        if (ann_fcs == null)   /* no annotations */
           return -7;

        // skip the first object_number objects
        while (last_fcs != null && i != object_number) {
            last_fcs = last_fcs.next;
            if (last_fcs == null ) return -7;
            i++;
        }

        buff_rc.right = last_fcs.rc.right;
        buff_rc.left = last_fcs.rc.left;
        buff_rc.top = last_fcs.rc.top;
        buff_rc.bottom = last_fcs.rc.bottom;


        if (buff_rc.left > buff_rc.right) {
            ipos.x = buff_rc.left;
            ipos.y = buff_rc.right;
            buff_rc.left = ipos.y;
            buff_rc.right = ipos.x;
        }
        if (buff_rc.top > buff_rc.bottom) {
            ipos.x = buff_rc.top;
            ipos.y = buff_rc.bottom;
            buff_rc.top = ipos.y;
            buff_rc.bottom = ipos.x;
        }

        ipos.x = buff_rc.left;
        ipos.y = buff_rc.top;
        SANN_map_image_to_wnd(wnd_rect, ipos, wnd);
        buff_rc.left = ipos.x;
        buff_rc.top = ipos.y;

        ipos.x = buff_rc.right;
        ipos.y = buff_rc.bottom;
        SANN_map_image_to_wnd(wnd_rect, ipos, wnd);
        buff_rc.right = ipos.x;
        buff_rc.bottom = ipos.y;


        // XOR drawing: calling this again on the same object draws the same frames and erases
        // them. highlightFlag is toggled to track which state is on screen.
        gwin.setXORMode(Color.blue);
        gwin.setColor(Color.white);
        buff_rc.left = buff_rc.left-4;
        buff_rc.top = buff_rc.top-4;
        buff_rc.right = buff_rc.right+4;
        buff_rc.bottom = buff_rc.bottom+4;                  /*  XOR  */
        // Four frames, 4, 3, 2 and 1 pixels outside the object, form a 4-pixel band.
        gwin.drawRect(buff_rc.left, buff_rc.top, buff_rc.right-buff_rc.left,  buff_rc.bottom-buff_rc.top);
        buff_rc.left = buff_rc.left+1;
        buff_rc.top = buff_rc.top+1;
        buff_rc.right = buff_rc.right-1;
        buff_rc.bottom = buff_rc.bottom-1;
        gwin.drawRect(buff_rc.left, buff_rc.top, buff_rc.right-buff_rc.left,  buff_rc.bottom-buff_rc.top);
        buff_rc.left = buff_rc.left+1;
        buff_rc.top = buff_rc.top+1;
        buff_rc.right = buff_rc.right-1;
        buff_rc.bottom = buff_rc.bottom-1;
        gwin.drawRect(buff_rc.left, buff_rc.top, buff_rc.right-buff_rc.left,  buff_rc.bottom-buff_rc.top);
        buff_rc.left = buff_rc.left+1;
        buff_rc.top = buff_rc.top+1;
        buff_rc.right = buff_rc.right-1;
        buff_rc.bottom = buff_rc.bottom-1;
        gwin.drawRect(buff_rc.left, buff_rc.top, buff_rc.right-buff_rc.left,  buff_rc.bottom-buff_rc.top);
        gwin.setPaintMode();

        highlightFlag = 1 ^ highlightFlag;
        return 0;
    }


    /** print: deactivate objects, redraw */
    public int SANN_print_annotations(Graphics gwin, Container wnd,
    int left_x_offset, int top_y_offset, int x_window_size, int y_window_size) {
        // Deactivates first so highlight frames are not part of the printed output.
        SANN_deactivate_all_objects();

        return SANN_display_annotations(gwin, wnd,
            left_x_offset, top_y_offset, x_window_size, y_window_size);
    }

    /** set or change font information associated with an annotation
     * object, selected by object number.
     * @param object_number index (from 0) of desired object.
     * @param font_name font name; left unchanged if null.
     * @param italic 1 or 0 for italic on or off
     * @param bold 1 or 0 for bold on or off
     * @param height font height
     */
    public int SANN_set_font(int object_number, String font_name, int italic, int bold, int height) {
        int i=0;
        ANN_GRAPHIC_STRUCT last_fcs = ann_fcs;
        if (ann_fcs == null)   /* no annotations */
           return -7;

        while (last_fcs != null && i != object_number) {
            last_fcs = last_fcs.next;
            if (last_fcs == null ) return -7;
            i++;
        }

        if (i != object_number) return -1;

        // Italic, bold and height are always overwritten; only the font name can be kept.
        if (font_name != null)
            last_fcs.font_name = font_name;
        last_fcs.italic = italic;
        last_fcs.bold = bold;
        last_fcs.font_height = (short) height;
        return 0;
    }
}
