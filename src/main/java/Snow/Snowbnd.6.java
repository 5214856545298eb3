package Snow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.Serializable;

public class Snowbnd implements Serializable
{
  // Display area position and dimensions in panel pixels
  public int dis_xs;
  public int dis_ys;
  public int dis_xsize;
  public int dis_ysize;

  // Source crop: top-left offset and end coordinates in image pixels
  public int dis_crop_xs;
  public int dis_crop_ys;
  public int dis_crop_xe;
  public int dis_crop_ye;

  // Rotation angle in degrees
  public int dis_rotate;

  // Image dimensions
  public int dis_width;
  public int dis_height;

  // Zoom used by the last display call
  int lastZoom;
  // Set while a display call is in progress
  int busy;
  int zoomMode;
  int fillMode;
  int[] intBuffer;
  // When set, the next display call is skipped
  int pending;
  // When set, a display call with a smaller clip area triggers a full repaint
  int clipped;

  // Scrollbars: vsb is the vertical (right) scrollbar; hsb is the horizontal (bottom) scrollbar
  public SnowScrollbar vsb;
  public SnowScrollbar hsb;

  // Renderer that paints the display area
  BitmapRenderer renderer;

public int IMG_display_bitmap_aspect(Graphics p, Container panel, int xs, int ys, int x_size, int y_size, int zoom)
{
	try
	{
		// The skip flag is consumed here, so only one display call is skipped per time it is set.
		if(pending != 0)
		{
			pending = 0;
			return 0;
		}
		
		// Guards against re-entry; every return after busy is set clears it again, including the
		// catch.
		if(busy != 0)
			return 0;
		busy = 1;
		// The scrollbars take space from the drawable area, so the crop and the layout use what is
		// left.
		if(vsb != null)
			x_size -= vsb.size().width;
		if(hsb != null)
			y_size -= hsb.size().height;
		
		Rectangle rect = p.getClipRect();
		
		// A smaller clip with the flag set asks for a full panel repaint instead of a partial
		// draw; the flag is cleared on both paths.
		if(rect != null && clipped == 1 && (rect.width < x_size || rect.height < y_size))
		{
			clipped = 0;
			busy = 0;
			panel.repaint();
			return 0;
		}
		clipped = 0;
		int stat = status();
		if(stat < 0)
		{
			busy = 0;
			return -13;
		}
		IMG_RECT rectangle = new IMG_RECT();
		int x1 = 0, y1 = 0, sx, sy;
		
		// Keep the previous crop end so a zoom change can re-centre the view.
		sx = dis_crop_xe;
		sy = dis_crop_ye;
		
		// The crop size in image pixels is panel size * 100 / zoom, e.g. an 800 px panel at zoom
		// 200 gives 400. A 90 or 270 rotation swaps the axes.
		if(zoom != 0 && zoomMode == 0 && fillMode == 0 && zoom >= getInitialZoom(x_size, y_size))
		{
			if(dis_rotate == 90 || dis_rotate == 270)
			{
				dis_crop_xe = (y_size * 100) / zoom;
				dis_crop_ye = (x_size * 100) / zoom;
			}
			else
			{
				dis_crop_xe = (x_size * 100) / zoom;
				dis_crop_ye = (y_size * 100) / zoom;
			}
			
			// If the crop is larger than the image, fit the image width at the panel's aspect
			// ratio, then the image height if still too tall.
			if((dis_crop_xe > dis_width) || (dis_crop_ye > dis_height))
			{
				dis_crop_xe = dis_width;
				if(dis_rotate == 90 || dis_rotate == 270)
					dis_crop_ye = (dis_crop_xe * x_size) / y_size;
				else
					dis_crop_ye = (dis_crop_xe * y_size) / x_size;
				
				if(dis_crop_ye > dis_height)
				{
					dis_crop_ye = dis_height;
					if(dis_rotate == 90 || dis_rotate == 270)
						dis_crop_xe = (dis_crop_ye * y_size) / x_size;
					else
						dis_crop_xe = (dis_crop_ye * x_size) / y_size;
				}
			}

			dis_xsize = x_size;
			dis_ysize = y_size;
			if(lastZoom != zoom)
			{
				// Shift the start by half the size change to keep the same centre, e.g. a crop
				// going from 400 to 200 moves its start 100 right.
				dis_crop_xs = dis_crop_xs +(sx  - dis_crop_xe)/2;
				dis_crop_ys = dis_crop_ys + (sy - dis_crop_ye)/2;
			}
			dis_xs = xs;
			dis_ys = ys;
		}
		else
		{
			int xSource = x_size;
			int ySource = y_size;
			int ys2;
			int xs2;
			if(dis_rotate == 90 || dis_rotate == 270)
			{
				ys2 = dis_width;
				xs2 = dis_height;
			}
			else
			{
				xs2 = dis_width;
				ys2 = dis_height;
			}
			if(fillMode != 0 || zoomMode != 0)
			{
				int xScaledY;
				int yScaledX;
				if(fillMode != 0)
				{
					xScaledY = ys2;
					yScaledX = (xSource * xScaledY) / ySource;
					if(yScaledX > xs2)
					{
						yScaledX = xs2;
						xScaledY = ys2;
						int scaled = (y_size * xs2) / ys2;
						xs = (x_size - scaled)/2;
						x_size = scaled;
					}
				}
				else
				{
					yScaledX = xs2;
					xScaledY = (ySource * yScaledX) / xSource;
					if(xScaledY > ys2)
					{
						yScaledX = xs2;
						xScaledY = ys2;
						int scaled = (x_size * ys2) / xs2;
						ys = (y_size - scaled)/2;
						y_size = scaled;
					}
				}
				if(dis_rotate == 90 || dis_rotate == 270)
				{	
					dis_crop_xe = xScaledY;
					dis_crop_ye = yScaledX;
				}
				else
				{
					dis_crop_xe = yScaledX;
					dis_crop_ye = xScaledY;
				}
				rectangle.left = xs;
				rectangle.top = ys;
				rectangle.right = xs + x_size;
				rectangle.bottom = ys + y_size;
			}
			else
			{
				// Fit the whole image and centre it, e.g. an 800x600 panel and a 1000x500 image
				// give an 800x400 area with top 100.
				if((xSource * ys2)/xs2 <= ySource)
				{
					ys2 = (int)((xSource * ys2)/xs2);
					xs2 = xSource;
					rectangle.left = 0;
					rectangle.right = xSource;
					rectangle.top = (ySource - ys2) / 2;
					rectangle.bottom = rectangle.top + ys2;
				}
				else
				{
					xs2 = (int)((ySource * xs2)/ys2);
					ys2 = ySource;
					rectangle.top = 0;
					rectangle.bottom = ySource;
					rectangle.left = (xSource - xs2) / 2;
					rectangle.right = rectangle.left + xs2;
				}
			}
			dis_xs = rectangle.left;
			dis_ys = rectangle.top;
			dis_xsize = rectangle.right - rectangle.left;
			dis_ysize = rectangle.bottom - rectangle.top;
			if(fillMode == 0 && zoomMode == 0)
			{
				dis_crop_xe = dis_width;
				dis_crop_ye = dis_height;
			}
		}

		if(dis_crop_xs < 0)
			dis_crop_xs = 0;
		if(dis_crop_ys < 0) 
			dis_crop_ys = 0;
		if(dis_crop_xe + dis_crop_xs > dis_width)
			dis_crop_xs = dis_width - dis_crop_xe;
		if(dis_crop_ye + dis_crop_ys > dis_height)
			dis_crop_ys = dis_height - dis_crop_ye;

		if(x_size <= 0 || y_size <= 0)
		{
			busy = 0;
			return -10;
		}

		int result = 0;
// Check Buffer State
		int bufferState =  prepare(panel,x_size ,y_size);
		if(bufferState == 0)
			result = renderer.render(p,this, x1, y1);
		else if(bufferState == 1)
		{
			if(vsb != null)
				dis_xsize -= vsb.size().width;
			if(hsb != null)
				dis_ysize -= hsb.size().height;
			result = renderer.render(p,this, 0, 0);
		}	
		else if(bufferState == 2)
		{
			
			Insets insets = panel.insets();
			Dimension dim = panel.size();

			int sxb = dim.width  - insets.right - insets.left;
			int syb = dim.height  - insets.top - insets.bottom;
			result = renderer.render(p,this, 0, 0);
		}
		// Only a call that reaches the end records its zoom as the base for the next re-centring.
		lastZoom = zoom;
		busy = 0;
		return result;
	}
	catch(Throwable e)
	{
		busy = 0;
		logError(e);
		return -38;
	}
}

}
