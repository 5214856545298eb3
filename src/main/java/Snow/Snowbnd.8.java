package Snow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;

public class Snowbnd
  implements Serializable
{
  public int dis_xs;
  public int dis_ys;
  public int dis_xsize;
  public int dis_ysize;
  public int dis_crop_xs;
  public int dis_crop_ys;
  public int dis_crop_xe;
  public int dis_crop_ye;
  public int dis_rotate;
  public int dis_width;
  public int dis_height;
  int fracY;
  int fracX;
  int[] fracBuf;
  int ready;
  public SnowScrollbar vsb;
  public SnowScrollbar hsb;
  Container holder;
  BitmapRenderer renderer;
  
  /*
   * Moves the crop origin to the given scroll position and returns the
   * number of screen pixels scrolled. The remainder below one pixel is kept
   * as an 8-bit fixed-point fraction for the next call.
   */
  final int advanceCrop(Container container, int hScroll, int vScroll, int viewWidth, int viewHeight)
  {
    int width = viewWidth;
    int height = viewHeight;
    
    int cropXs = dis_crop_xs;
    int cropYs = dis_crop_ys;
    int cropXe = dis_crop_xe;
    int cropYe = dis_crop_ye;
    if ((dis_rotate != 0) && (dis_rotate != 180))
    {
      // At 90 and 270 the axes are swapped, so a horizontal scroll moves the crop's y. fracY
      // always carries the horizontal remainder and fracX the vertical one.
      if (hScroll != -1)
      {
        if (dis_rotate == 90) {
          // At this angle positions count from the opposite edge, so they are mirrored before and
          // after the delta.
          cropYs = dis_height - cropYe - cropYs;
        }
        // (cropYs - hScroll) << 8, since shift binds looser than minus, gives the move in 1/256
        // pixels, scaled by view width over crop height. Example: 10 << 8 = 2560, times 400 / 200
        // gives 5120, which returns 20 pixels with remainder 0.
        int moved = ((cropYs - hScroll << 8) * width / cropYe + fracY);
        // The crop is left unchanged, so a scroll below one screen pixel stays pending against the
        // old origin.
        if (moved == 0) {
          return 0;
        }
        if (dis_rotate == 90) {
          hScroll = dis_height - cropYe - hScroll;
        }
        dis_crop_xs = cropXs;
        dis_crop_ys = hScroll;
        dis_crop_xe = cropXe;
        dis_crop_ye = cropYe;
        // This remainder is always 0..255, because >> floors negatives too. Example: moved -300
        // returns -2 and keeps 212.
        fracY = (moved - (moved >> 8 << 8));
        return moved >> 8;
      }
      if (vScroll != -1)
      {
        if (dis_rotate == 270) {
          cropXs = dis_width - cropXe - cropXs;
        }
        int moved = ((cropXs - vScroll << 8) * height / cropXe + fracX);
        if (moved == 0) {
          return 0;
        }
        if (dis_rotate == 270) {
          vScroll = dis_width - cropXe - vScroll;
        }
        dis_crop_xs = vScroll;
        dis_crop_ys = cropYs;
        dis_crop_xe = cropXe;
        dis_crop_ye = cropYe;
        fracX = (moved - (moved >> 8 << 8));
        return moved >> 8;
      }
    }
    else
    {
      if (hScroll != -1)
      {
        if (dis_rotate == 180) {
          cropXs = dis_width - cropXe - cropXs;
        }
        int moved = ((cropXs - hScroll << 8) * width / cropXe + fracY);
        if (moved == 0) {
          return 0;
        }
        if (dis_rotate == 180) {
          hScroll = dis_width - cropXe - hScroll - 1;
        }
        dis_crop_xs = hScroll;
        dis_crop_ys = cropYs;
        dis_crop_xe = cropXe;
        dis_crop_ye = cropYe;
        fracY = (moved - (moved >> 8 << 8));
        return moved >> 8;
      }
      if (vScroll != -1)
      {
        if (dis_rotate == 180) {
          cropYs = dis_height - cropYe - cropYs;
        }
        int moved = ((cropYs - vScroll << 8) * height / cropYe + fracX);
        if (moved == 0) {
          return 0;
        }
        if (dis_rotate == 180) {
          vScroll = dis_height - cropYe - vScroll;
        }
        dis_crop_xs = cropXs;
        dis_crop_ys = vScroll;
        dis_crop_xe = cropXe;
        dis_crop_ye = cropYe;
        fracX = (moved - (moved >> 8 << 8));
        return moved >> 8;
      }
    }
    return 0;
  }
  
  /*
   * Paints only the given screen area: the crop rectangle is narrowed to the
   * matching part of the image for the render call and restored afterwards.
   */
  final int paintCrop(Graphics graphics, Container container, int flags, int x, int y, int width, int height)
  {
    int left = x;
    int top = y;
    int bottom = y + height;
    int right = x + width;
    Dimension dimension = container.size();
    Insets insets = container.insets();
    int viewWidth = dimension.width - insets.right - insets.left;
    int viewHeight = dimension.height - insets.top - insets.bottom;
    if (vsb != null) {
      viewWidth -= vsb.size().width;
    }
    if (hsb != null) {
      viewHeight -= hsb.size().height;
    }
    int cropXs = dis_crop_xs;int cropYs = dis_crop_ys;
    int cropXe = dis_crop_xe;int cropYe = dis_crop_ye;
    ready = 1;
    int areaWidth = right - left;
    int areaHeight = bottom - top;
    int srcX;
    int srcY;
    int srcWidth;
    int srcHeight;
    if ((dis_rotate != 0) && (dis_rotate != 180))
    {
      // Screen x maps to image y here, so area width scales cropYe. A view width or height of 0
      // throws ArithmeticException.
      srcX = top * cropXe / viewHeight;
      srcY = left * cropYe / viewWidth;
      srcHeight = cropYe * areaWidth / viewWidth;
      srcWidth = cropXe * areaHeight / viewHeight;
    }
    else
    {
      srcX = left * cropXe / viewWidth;
      srcY = top * cropYe / viewHeight;
      srcWidth = cropXe * areaWidth / viewWidth;
      srcHeight = cropYe * areaHeight / viewHeight;
    }
    if (dis_rotate == 0)
    {
      IMG_set_croprect(srcX + cropXs, srcY + cropYs, srcWidth, srcHeight);
    }
    else if (dis_rotate == 180)
    {
      // At 180 the sub-rectangle is mirrored in both axes inside the crop.
      IMG_set_croprect(cropXe - srcX - srcWidth - 1 + cropXs, cropYe - srcY - srcHeight - 1 + cropYs, srcWidth, srcHeight);
    }
    else if (dis_rotate == 270)
    {
      IMG_set_croprect(cropXe - srcX - srcWidth - 1 + cropXs, srcY + cropYs, srcWidth, srcHeight);
    }
    else if (dis_rotate == 90)
    {
      IMG_set_croprect(srcX + cropXs, cropYe - srcY - srcHeight - 1 + cropYs, srcWidth, srcHeight);
    }
    int drawX = left;
    int drawY = top;
    // The renderer receives this object and draws into the area held in these fields.
    dis_xs = drawX;
    dis_ys = drawY;
    dis_xsize = areaWidth;
    dis_ysize = areaHeight;
    renderer.render(graphics, this, 0, 0);
    // The full crop is restored so the narrowing affects only this render call.
    IMG_set_croprect(cropXs, cropYs, cropXe, cropYe);return 0;}
  
  public void display_angle(int dis_rotate) {
    // Scrollbars are dropped even when the angle is then rejected. An invalid angle keeps the old
    // rotation.
    if (vsb != null)
    {
      vsb.remove(holder);
      vsb = null;
    }
    if (hsb != null)
    {
      hsb.remove(holder);
      hsb = null;
    }
    
    if ((dis_rotate != 0) && (dis_rotate != 90) && (dis_rotate != 180) && (dis_rotate != 270)) {
      return;
    }
    
    this.dis_rotate = dis_rotate;
  }
  

  public void IMG_set_croprect(int dis_crop_xs, int dis_crop_ys, int dis_crop_xe, int dis_crop_ye)
  {
    this.dis_crop_xs = dis_crop_xs;
    this.dis_crop_ys = dis_crop_ys;
    this.dis_crop_xe = dis_crop_xe;
    this.dis_crop_ye = dis_crop_ye;
  }
}
