package Snow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.io.Serializable;

/***
 Snowbnd contains image info and methods needed for bitmap display
 and printing.
 ***/

public class Snowbnd implements Serializable
{
    //----------------------------------------------------------
    //  display globals
    //  the dis_ variables determine what of the image is to be 
    //  displayed at this instant  
    //----------------------------------------------------------
    public int   dis_xs, dis_ys;         //  screen position
    public int   dis_xsize, dis_ysize;   //  screen size
    public int   dis_crop_xs, dis_crop_ys, dis_crop_xe, dis_crop_ye;
    public int   dis_rotate;
    //----------------------------------------------------------
    int    busy;
    int      []pixels;
    int skipNext;
    //-----------------------------------------------------------------

    public int dis_width;
    public int dis_height;
    //----------------------------------------------------------
    public SnowScrollbar   vsb;
    public SnowScrollbar   hsb;   

    Painter painter;
    
    

    //-----------------------------------------------------------------
    //  convert an image point to the coordinates of this particular window
    //-----------------------------------------------------------------
    public void map_image_to_wnd( Container c, Point p )
    {
        // Copies p into an IMG_POINT, maps it, then writes the result back into p, so the caller's
        // Point is changed in place.
        IMG_POINT point = new IMG_POINT();

        point.x = p.x;
        point.y = p.y;

        map_image_to_wnd( c, point );

        p.x = point.x;
        p.y = point.y;   
    }
   
    public void map_image_to_wnd( Container c, IMG_POINT p  )
    {
        c.getGraphics();

        Dimension dim = c.size();
        Insets insets = c.insets();
   
        // Usable drawing area is the container size minus its insets and minus any scrollbar that
        // is present.
        int xsize = dim.width  - insets.right - insets.left;
        int ysize = dim.height - insets.top   - insets.bottom;

        if( vsb != null )
        {
            xsize -= vsb.size().width;
        }
        if( hsb != null )
        {
            ysize -= hsb.size().height;
        }

        // Image coordinates are taken relative to the crop origin before scaling.
        int xpos = p.x - dis_crop_xs;
        int ypos = p.y - dis_crop_ys;    

        int xstart = 0;
        int ystart = 0;


        //  if it is zoomed all the way out, then center the image on the window
        if( dis_width == dis_crop_xe && dis_height == dis_crop_ye )
        {
            int x_size   ;
            int y_size   ;

            if( dis_rotate == 90 || dis_rotate == 270 )
            {
                x_size = dis_height;
                y_size = dis_width;
            }
            else
            {
                x_size = dis_width;
                y_size = dis_height;
            }
            // Fits whichever axis is limiting. Example: a 400x300 area with an 800x400 image gives
            // 400*400/800 = 200, which is at most 300, so ysize becomes 200 and ystart becomes 50.
            if( xsize * y_size / x_size <= ysize )
            {
                int new_ysize = xsize * y_size/ x_size;
                ystart = (ysize - new_ysize)/2;
                ysize = new_ysize;
            }
            else              
            {
                int new_xsize = ysize * x_size/ y_size;
                xstart = (xsize - new_xsize)/2;
                xsize = new_xsize;
            }
        }

        int xpos_abs;
        int ypos_abs;

        // At 90 or 270 degrees, image x moves along the screen's y axis and image y along its x
        // axis, so each is scaled by the other crop extent.
        if( dis_rotate == 90 || dis_rotate == 270 )
        {
            ypos_abs = (xpos * ysize)/ dis_crop_xe;
            xpos_abs = (ypos * xsize)/ dis_crop_ye;
        }
        else
        {
            xpos_abs = (xpos * xsize)/ dis_crop_xe;
            ypos_abs = (ypos * ysize)/ dis_crop_ye;
        }

        int xpos_scr;
        int ypos_scr;
        // Mirrored axes use size - pos - 1 so the result stays within 0..size-1.
        if( dis_rotate == 180 )
        {
            xpos_scr = xsize - xpos_abs - 1;
            ypos_scr = ysize - ypos_abs - 1;
        }
        else if( dis_rotate == 90 )
        {
            xpos_scr = xsize - xpos_abs - 1;
            ypos_scr = ypos_abs;
        }
        else if( dis_rotate == 270 )
        {
            xpos_scr = xpos_abs;
            ypos_scr = ysize - ypos_abs - 1;
        }
        else
        {
            xpos_scr = xpos_abs + xstart;
            ypos_scr = ypos_abs + ystart; 
        }

        p.x = xpos_scr;
        p.y = ypos_scr;   
    }

   
    //-----------------------------------------------------------------
    //  setup the display globals then call the low level bitmap display
    //-----------------------------------------------------------------
    public int IMG_display_bitmap
           (Graphics g, int xs, int ys, int xsize, int ysize)
    {
        int status;

        // skipNext swallows exactly one display call and is cleared by it.
        if( skipNext != 0 )
        {
            skipNext = 0;
            return 0;
        }
        // While a draw is in progress, further display calls return 0 without drawing.
        if( busy != 0 )
        {
            return 0;
        }
        if( xsize <= 0 || ysize <= 0 )
        {
            return -10;
        }   
        // busy is cleared on both the normal and the exception path, so a failing painter does not
        // block later calls.
        busy = 1;
        if( vsb != null )
        {
            xsize -= vsb.size().width ;
        }
        if( hsb != null )
        {
            ysize -= hsb.size().height;
        }
        dis_xs    = xs;
        dis_ys    = ys;
        dis_xsize = xsize;
        dis_ysize = ysize;   

        try
        {
            status = painter.drawBitmap( g, this, 0, 0 );
        }
        catch (Throwable e)
        {
            // Any Throwable from the painter is reported and turned into -38.
            reportError( e );
            busy = 0;   
            return -38;
        }
        busy = 0;
        return status;
    }

    public int IMG_print_bitmap
                   (Graphics g, int xs, int ys, int xsize, int ysize, int page_num )
    {
        // The dis_ fields are set before the size check, so even a rejected print overwrites them.
        // Unlike display, scrollbars are not subtracted and busy is not checked.
        dis_xs    = xs;
        dis_ys    = ys;
        dis_xsize = xsize;
        dis_ysize = ysize;
   
        if( xsize <= 0 || ysize <= 0 ) return -10;
        try
        {
            return painter.drawBitmap( g, this, page_num, 1 );
        }
        catch (Throwable e)
        {
            reportError( e );
            return -38;   
        }
    }

    //-----------------------------------------------------------------
    //  print the whole applet
    //-----------------------------------------------------------------
    public int IMG_print_applet( Container app, int page_num )
    {
       try
       {
            return AppletPrinter.printApplet( app,   this, page_num );
       }
       catch (Throwable e)
       {
          reportError( e );
          return -38;
       }
    }
    
    
    //---------------------------------------------------------------
    //  print the whole applet - even if it is spread out over a bunch
    //  of scrolling pages
    //---------------------------------------------------------------
    public int IMG_print_applet_pages( Container app, int page_num )
    {
       try
       {
            return AppletPrinter.printAppletPages( app, this, page_num );
       }
       catch (Throwable e)
       {
          reportError( e );
          return -38;
       }
    }
 
    public int IMG_display_bitmap_zoom 
           (Graphics g, Container c, int xs, int ys, int xe, int ye, int zoom)
    {
        return IMG_display_bitmap_zoom( g, c, 
                            xs, ys, xe, ye, zoom );
    }

  
}
