package Snow;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Polygon;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class SnowAnn {

SANN_POINT annPoint;

public String ann_font_name;

public int ann_width; /* will follow the image width, is used for drawing objects
                  on the image */
public int ann_crop_xs; /* left cropping offset in image pixels */
public int ann_crop_ys; /* top cropping offset in image pixels */


public int ann_italic;
public int ann_bold;
public short ann_font_height;

public ANN_GRAPHIC_STRUCT ann_fcs;

int flags = 0;

/*
 ** this function is used for setting the font name, italic and bold style
 ** and the font height. a null font name keeps the current one.
 */
public int SANN_set_font(String font_name, int italic, int bold, int font_height)
{
  // A null name keeps the current font name while style and height are still replaced.
  if (font_name != null)
    ann_font_name = font_name;
  ann_italic = italic;
  ann_bold = bold;
  // Heights above 32767 wrap when cast to short, e.g. 40000 becomes -25536.
  ann_font_height = (short)font_height;
  return 0;
}

/*
 ** this function will move the object on-screen on an image to a given
 ** bounding rectangle. this function is mostly used by the graphical user
 ** interface.
 **
 **   graphic_id .... is the position of the graphic object in the list
 **   new_rc ........ is the new bounding rectangle of that object
 */
public int SANN_move_object(int graphic_id, SANN_RECT new_rc) {
    int i;

    ANN_GRAPHIC_STRUCT fcs = ann_fcs; /* get the linked lists */
    if (fcs == null) return -7;

    // graphic_id is the position in the list, 0 being the head; a list that is too short, empty or
    // a negative id returns -7.
    for (i=0;fcs!=null && i!=graphic_id;i++) {
        fcs = fcs.next;
        if (fcs == null) return -7;
    }
    /* freehand, scribble and filled polygon points move along */
    if (fcs.graphic_id == 7 || fcs.graphic_id == 10 || fcs.graphic_id == 11)
       for (i=0;i<(fcs.data_size / 4);i++) {
         fcs.freehnd[i].x +=  (new_rc.left - fcs.rc.left);
         fcs.freehnd[i].y +=  (new_rc.top - fcs.rc.top);
       }

    /* modify the linked list graphics variable */
    if (fcs.rc.left < fcs.rc.right) {
      fcs.rc.right = new_rc.right;
      fcs.rc.left = new_rc.left;
    } else {
      fcs.rc.right = new_rc.left;
      fcs.rc.left = new_rc.right;
    }

    if (fcs.rc.top < fcs.rc.bottom) {
      fcs.rc.top = new_rc.top;
      fcs.rc.bottom = new_rc.bottom;
    } else {
      fcs.rc.top = new_rc.bottom;
      fcs.rc.bottom = new_rc.top;
    }

    return 0;
}


/*
 ** this function will resize the object on-screen on an image by a given bounding
 ** rectangle. this function is mostly used by the graphical user
 ** interface.
 **   graphic_id .... is the position of the graphic object in the list
 **   new_rc ........ is the new bounding rectangle of that object
 */
public int SANN_resize_object(int graphic_id, SANN_RECT new_rc) {
    int i;
    ANN_GRAPHIC_STRUCT fcs = ann_fcs; /* get the linked lists */
    if (fcs == null) return -7;
    for (i=0;fcs!=null && i!=graphic_id;i++) {
        fcs = fcs.next;
        if (fcs == null) return -7;
    }
    if (fcs.graphic_id == 7 || fcs.graphic_id == 10 || fcs.graphic_id == 11) {
     int left, top;
     left = new_rc.left;
     top = new_rc.top;
     // Scale factors from old to new size, e.g. width 100 to 50 gives 0.5 and a point 40 right of
     // the old left lands 20 right of the new left.
     double x_nf = ((double)(new_rc.right - new_rc.left)) / (fcs.rc.right - fcs.rc.left);
	 double y_nf = ((double)(new_rc.bottom - new_rc.top)) / (fcs.rc.bottom - fcs.rc.top);
      /*
       ** Make the reference point left and top in the bounding rect
       */
	  for (i=0;i<(fcs.data_size / 4);i++) {
	    // Points are rescaled against the old rc, so this must run before the box is updated
	    // below.
	    fcs.freehnd[i].x = left + (short)(int)((fcs.freehnd[i].x - fcs.rc.left) * x_nf);
	    fcs.freehnd[i].y = top + (short)(int)((fcs.freehnd[i].y - fcs.rc.top) * y_nf);
	  }
    }

      /* modify the linked list graphics variable */
      if (fcs.rc.left < fcs.rc.right) {
        fcs.rc.right = new_rc.right;
        fcs.rc.left = new_rc.left;
      } else {
        fcs.rc.right = new_rc.left;
        fcs.rc.left = new_rc.right;
      }
    
      if (fcs.rc.top < fcs.rc.bottom) {
        fcs.rc.top = new_rc.top;
        fcs.rc.bottom = new_rc.bottom;
      } else {
        fcs.rc.top = new_rc.bottom;
        fcs.rc.bottom = new_rc.top;
      }
    return 0;
}


int drawGraphic(Graphics g, ANN_GRAPHIC_STRUCT gfcs, int xm, int ym, int wi, int he, Container child_container)
{
      SANN_POINT pt = new SANN_POINT();
      SANN_POINT pt2 = new SANN_POINT();
      SANN_RECT rc = new SANN_RECT();
      SANN_RECT rc_ns = new SANN_RECT();
      SANN_RECT rc_wnd_size = new SANN_RECT();
      SANN_POINT arrowhead[] = new SANN_POINT[6];
      int i;

      for (i=0;i<6;i++)
        arrowhead[i] = new SANN_POINT();

      rc_wnd_size.left = (short)xm;
      rc_wnd_size.right = (short)(xm + wi);
      rc_wnd_size.top = (short)ym;
      rc_wnd_size.bottom = (short)(ym + he);

      // Work on a copy so mapping to the window never changes the stored image coordinates.
      rc.right = gfcs.rc.right;
      rc.left = gfcs.rc.left;
      rc.top = gfcs.rc.top;
      rc.bottom = gfcs.rc.bottom;
      
      pt.x = (short)rc.left;
      pt.y = (short)rc.top;
      
      SANN_map_image_to_wnd(rc_wnd_size, pt, child_container);
      rc.left = pt.x;
      rc.top = pt.y;
      
      pt.x = rc.right;
      pt.y = rc.bottom;
      SANN_map_image_to_wnd(rc_wnd_size, pt, child_container);
      rc.right = pt.x;
      rc.bottom = pt.y;

      /* pen width */
      pt.x = gfcs.line_width + ann_crop_xs;
      pt.y = gfcs.line_width + ann_crop_ys;
      SANN_map_image_to_wnd(rc_wnd_size, pt, child_container);
      int pen_w = 0;
      if (pt.x < pt.y) pen_w = (int)((pt.x) & 0xFFFF);
      else		   pen_w = (int)((pt.y) & 0xFFFF);

      pt.x = ann_crop_xs;
      pt.y = ann_crop_ys;
      SANN_map_image_to_wnd(rc_wnd_size, pt, child_container);
      if (pt.x < pt.y) pen_w -= (pt.x & 0xFFFF);
      else             pen_w -= (pt.y & 0xFFFF);

      // Never draw with a zero or negative pen, e.g. when a thin line maps to less than one pixel.
      if (pen_w <= 0) pen_w = 1;

      switch (gfcs.graphic_id) {
        case 0: /* no graphic */
        break;

        case 2:	/* inverting fill */
          g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
          // XOR with white inverts what is underneath; paint mode is restored so later objects
          // draw normally.
          g.setXORMode(java.awt.Color.white);
	      g.fillRect(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
          try  {
           g.setPaintMode();
          } catch (Exception e) {}
        break;

      case 3: /* rectangle (contoured) */
          g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
          drawThickLine(rc.left, rc.top, rc.right, rc.top, pen_w, g);
          drawThickLine(rc.right, rc.top, rc.right, rc.bottom, pen_w, g);
          drawThickLine(rc.right, rc.bottom, rc.left, rc.bottom, pen_w, g);
          drawThickLine(rc.left, rc.bottom, rc.left, rc.top, pen_w, g);
        break;

      case 4: /* line */
          g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
          drawThickLine(rc.left, rc.top, rc.right, rc.bottom, pen_w, g);
        break;

      case 5:	/* round rectangle */
          g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
          drawRoundBox(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top, pen_w, g);
        break;

      case 6: /* ellipse (filled) */
          g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
          g.fillOval(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
        break;

      case 7:	/* freehand */
      case 10: /* freehand scribble */
          g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
          
	      // freehnd[0] is read before the loop, so at least one point must be stored; each later
	      // point draws a segment from the one before it.
	      pt2.x = gfcs.freehnd[0].x;
          pt2.y = gfcs.freehnd[0].y;
          SANN_map_image_to_wnd(rc_wnd_size, pt2, child_container);

          for (i=1;i<gfcs.data_size / 4;i++){
	         pt.x = gfcs.freehnd[i].x;
             pt.y = gfcs.freehnd[i].y;
             SANN_map_image_to_wnd(rc_wnd_size, pt, child_container);          
             drawThickLine(pt2.x, pt2.y, pt.x, pt.y, pen_w, g);
             pt2.x = pt.x;
             pt2.y = pt.y;
          }
        break;
          
      case 11: /* filled polygon */
          g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
          Polygon p = new Polygon();
	      for (i=0;i<gfcs.data_size / 4;i++) {
	          pt.x = gfcs.freehnd[i].x;
              pt.y = gfcs.freehnd[i].y;
              SANN_map_image_to_wnd(rc_wnd_size, pt, child_container);          
              p.addPoint(pt.x, pt.y);
          }
          g.fillPolygon(p);
          break;
      
      case 9: /* editbox */
          // pen ignored, gray shadow first, then the background
          if (gfcs.edit_hwnd == null) {
            g.setColor(new java.awt.Color(128, 128, 128));
            g.fillRect(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
          }
          // The background is 5 pixels smaller at right and bottom, leaving a 5 pixel gray shadow,
          // and the box is restored so the child control gets the full rectangle.
          rc.bottom -= 5;
          rc.right -= 5;
          if (gfcs.edit_hwnd == null) {
            g.setColor(new java.awt.Color(gfcs.bred, gfcs.bgreen, gfcs.bblue));
            g.fillRect(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
          }
          rc.bottom += 5;
          rc.right += 5;
          
          drawChildControl(child_container, g, rc, gfcs);
        break;

      case 1: /* filled rectangle */
          g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
	      g.fillRect(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
        break;

      case 13:	/* child control */
           // Drop any XOR mode left over so the child control draws in paint mode.
           try  {
           g.setPaintMode();
          } catch (Exception e) {}
          drawChildControl(child_container, g, rc, gfcs);
          break;

	  case 12: /* arrow */
	    g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
        double as = 0;
        
        if (rc.bottom != rc.top && rc.right != rc.left) {
	      as = ((double)(rc.right - rc.left)) / (rc.bottom - rc.top);
	      if (as < 0) as = -as;
	    }
	    int xd=0, yd=0;
	    // Pull the shaft back by three pen widths along the longer axis, e.g. pen_w 2 on a 200 by
	    // 100 box gives as 2, xd 6 and yd 3.
	    if (as >= 1) {
	      xd = (int)(pen_w * 3.0);
	      yd = (int)(pen_w * 3 / as);
	    } else if (as < 1 && as > 0) {
	      xd = (int)(pen_w * 3 * as);
	      yd = (int)(pen_w * 3.0);
	    } else {
	      xd = (int)(pen_w * 3.0);
	      yd = (int)(pen_w * 3.0);
	    }

	    if (rc.right < rc.left) xd = -xd;
	    if (rc.bottom < rc.top) yd = -yd;
	    // An axis with no extent gets no pull-back, so a straight arrow stays straight.
	    if (rc.left == rc.right) xd = 0;
	    if (rc.bottom == rc.top) yd = 0;
	    /* shaft, shortened so it ends under the head */
	    drawThickLine(rc.left, rc.top, rc.right - xd, rc.bottom - yd, pen_w, g);
	    // Restore image coordinates because the head is built in image units and mapped to the
	    // window only afterwards, along with the other corners.
	    rc.right = gfcs.rc.right;
	    rc.left = gfcs.rc.left;
	    rc.top = gfcs.rc.top;
	    rc.bottom = gfcs.rc.bottom;
	int al;
	// Head length scaled into image units, e.g. pen_w 2, ann_width 1000 and wi 500 give (4 + 20) *
	// 1000 / 500 = 48.
	al = ((pen_w * 2) + 20)* ann_width / wi;
	arrowhead[0].x = rc.right;
	arrowhead[0].y = rc.bottom;

	arrowhead[3].x = rc.right;
	arrowhead[3].y = rc.bottom;
	// ar1 and ar2 split the head length between x and y so the longer axis gets the full length; a
	// horizontal arrow gets ar1 1 and ar2 0.
	double ar1 = 0;
	double ar2 = 0;
	if (rc.bottom == rc.top) {
	  ar1 = 1;
	} else if (rc.left == rc.right) {
	  ar2 = 1;
	} else {
	  ar1 = ((double)(Math.abs(rc.right - rc.left))) / Math.abs(rc.bottom - rc.top);
	  ar2 = 1;
	  if (ar1 > 1) {
	    ar2 = ((double)(Math.abs(rc.bottom - rc.top))) / Math.abs(rc.right - rc.left);
	    ar1 = 1;
	  }
	}

	if (rc.right >= rc.left) {
	  if (rc.top <= rc.bottom) {
	    rc.left = rc.right - (short)(al * ar1);
	    rc.top = rc.bottom - (short)(al * ar2);
	    // Points 1 and 2 sit a quarter head length to either side of the base, swapped between the
	    // x and y ratios so they lie across the shaft.
	    arrowhead[1].x = rc.left + (short)((al) * ar2 / 4.);
	    arrowhead[1].y = rc.top - (short)((al ) * ar1 / 4.);
	    arrowhead[2].x = rc.left - (short)((al ) * ar2 / 4.);
	    arrowhead[2].y = rc.top + (short)((al ) * ar1 / 4.);
	  } else {
	    rc.left = rc.right -  (short)(al * ar1);
	    rc.top = rc.bottom + (short)(al * ar2);
	    arrowhead[1].x = rc.left + (short)((al) * ar2 / 4.);
	    arrowhead[1].y = rc.top + (short)((al) * ar1 / 4.);
	    arrowhead[2].x = rc.left - (short)((al ) * ar2 / 4.);
	    arrowhead[2].y = rc.top - (short)((al ) * ar1 / 4.);
	  }
	} else {
	  if (rc.top <= rc.bottom) {
	    rc.left = rc.right + (short)(al * ar1);
	    rc.top = rc.bottom - (short)(al * ar2);
	    arrowhead[1].x = rc.left - (short)((al) * ar2 / 4.);
	    arrowhead[1].y = rc.top - (short)((al) * ar1 / 4.);
	    arrowhead[2].x = rc.left + (short)((al) * ar2 / 4.);
	    arrowhead[2].y = rc.top + (short)((al) * ar1 / 4.);
	  } else {
	    rc.left = rc.right + (short)(al * ar1);
	    rc.top = rc.bottom + (short)(al * ar2);
	    arrowhead[1].x = rc.left + (short)((al) * ar2 / 4.);
	    arrowhead[1].y = rc.top - (short)((al) * ar1 / 4.);
	    arrowhead[2].x = rc.left - (short)((al) * ar2 / 4.);
	    arrowhead[2].y = rc.top + (short)((al) * ar1 / 4.);
	  }
	}

    // Points 0 and 3 are both the tip, so the four-point polygon fills as a triangle.
    SANN_map_image_to_wnd(rc_wnd_size, arrowhead[0], child_container);
    SANN_map_image_to_wnd(rc_wnd_size, arrowhead[1], child_container);
    SANN_map_image_to_wnd(rc_wnd_size, arrowhead[2], child_container);
    SANN_map_image_to_wnd(rc_wnd_size, arrowhead[3], child_container);
    
    Polygon p2;
    p2 = new Polygon();
    p2.addPoint(arrowhead[0].x, arrowhead[0].y);
    p2.addPoint(arrowhead[1].x, arrowhead[1].y);
    p2.addPoint(arrowhead[2].x, arrowhead[2].y);
    p2.addPoint(arrowhead[3].x, arrowhead[3].y);
	    	
    g.fillPolygon(p2);
	break;

	case 15: /* oval with a pointer */
      int l2=0, t2=0;
      int nf;
      nf=0;	  
      // Normalize the box; nf bit 1 marks a swapped x and bit 2 a swapped y, so the pointer tail
      // goes to the corner where the object ended.
      if (rc.right < rc.left) {
        nf= 1;
        l2 = rc.right;
        rc.right = rc.left;
        rc.left = l2;
      }
      if (rc.top > rc.bottom) {
        nf|=2;
        t2 = rc.top;
        rc.top = rc.bottom;
        rc.bottom = t2;
      }
      if (nf==0) {
        arrowhead[0].x = rc.left+(((rc.right-rc.left)*3)/4);
        arrowhead[0].y = rc.top+((rc.bottom-rc.top)/2);
        arrowhead[1].x = rc.right;
        arrowhead[1].y = rc.bottom;
        arrowhead[2].x = rc.left+((rc.right-rc.left)/2);
        arrowhead[2].y = rc.top+(((rc.bottom-rc.top)*3)/4);
        arrowhead[3].x = rc.left+(((rc.right-rc.left)*3)/4);
        arrowhead[3].y = rc.top+((rc.bottom-rc.top)/2);
      } else if (nf==1) {
        arrowhead[0].x = rc.left+((rc.right-rc.left)/4);
        arrowhead[0].y = rc.top+((rc.bottom-rc.top)/2);
        arrowhead[1].x = rc.left;
        arrowhead[1].y = rc.bottom;
        arrowhead[2].x = rc.left+((rc.right-rc.left)/2);
        arrowhead[2].y = rc.top+(((rc.bottom-rc.top)*3)/4);
        arrowhead[3].x = rc.left+((rc.right-rc.left)/4);
        arrowhead[3].y = rc.top+((rc.bottom-rc.top)/2);
     } else if (nf==3) {
       arrowhead[0].x = rc.left+((rc.right-rc.left)/4);
       arrowhead[0].y = rc.top+((rc.bottom-rc.top)/2);
       arrowhead[1].x = rc.left;
       arrowhead[1].y = rc.top;
       arrowhead[2].x = rc.left+((rc.right-rc.left)/2);
       arrowhead[2].y = rc.top+((rc.bottom-rc.top)/4);
       arrowhead[3].x = rc.left+((rc.right-rc.left)/4);
       arrowhead[3].y = rc.top+((rc.bottom-rc.top)/2);
     } else if (nf==2) {
       arrowhead[0].x = rc.left+(((rc.right-rc.left)*3)/4);
       arrowhead[0].y = rc.top+((rc.bottom-rc.top)/2);
       arrowhead[1].x = rc.right;
       arrowhead[1].y = rc.top;
       arrowhead[2].x = rc.left+((rc.right-rc.left)/2);
       arrowhead[2].y = rc.top+((rc.bottom-rc.top)/4);
       arrowhead[3].x = rc.left+(((rc.right-rc.left)*3)/4);
       arrowhead[3].y = rc.top+((rc.bottom-rc.top)/2);
     }

     p2 = new Polygon();
     p2.addPoint(arrowhead[0].x, arrowhead[0].y);
     p2.addPoint(arrowhead[1].x, arrowhead[1].y);
     p2.addPoint(arrowhead[2].x, arrowhead[2].y);
     p2.addPoint(arrowhead[3].x, arrowhead[3].y);

     // Outline the pointer, fill and outline the oval, then fill the pointer again so it covers
     // the oval outline where they overlap.
     if (gfcs.edit_hwnd == null) {
       g.setColor(new java.awt.Color(0, 0, 0));
       g.drawPolygon(p2);
       g.setColor(new java.awt.Color(gfcs.bred, gfcs.bgreen, gfcs.bblue));
       g.fillOval(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
       g.setColor(new java.awt.Color(0, 0, 0));
       g.drawOval(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
       g.setColor(new java.awt.Color(gfcs.bred, gfcs.bgreen, gfcs.bblue));
       g.fillPolygon(p2);
     }
     drawChildControl(child_container, g, rc, gfcs);
        break;
	case 8: /* bitmap */
        {
          Snowbnd bs = new Snowbnd();
          // text holds the bitmap data here; it is drawn only when decompression returns zero or
          // more.
          int r=bs.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(gfcs.text)),0);
          if(r>=0){
            bs.IMG_display_bitmap(g, rc.left, rc.top, rc.right-rc.left, rc.bottom-rc.top);
          }
          bs.finalize();
          bs=null;
        }
        break;

    default:
        break;
    }

    return 0;
  }
}
