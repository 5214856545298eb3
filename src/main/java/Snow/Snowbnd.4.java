package Snow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.Serializable;

/**
 * Holds one decoded image with its crop box, rotation and scroll state, and maps window points
 * into image space.
 */
public class Snowbnd implements Serializable
{

   /**
    * builds the run list of one row inside the crop area
    *
    * @return length of the run list (entries * 4), or a negative status
    */
   int buildRuns(
      int[]        run,
      int          y,
      int          bytesPerRow)
   {
      int temp = 0;
      int color = 0x80;
      int i = 1;
      int pixel;
      int lastByte;
      int colorVal = 0;

      // For 1-bit images the row's run list is prebuilt; transitions are read from index 1 and row
      // y counts from the top of the crop area.
      if (dis_dib.header.biBitCount == 1) {
         int cnt1 = 1;
         int[] pRun = dis_runs_ptrs[dis_crop_ys + y];

         // skip runs left of the crop area, keeping track of the colour parity
         while (pRun[cnt1] < dis_crop_xs) {
            temp ^= 0x01;
            cnt1 += 1;
         }

         lastByte = dis_crop_xe;
         // If a transition sits exactly on the crop start it is dropped; otherwise a transition at
         // 0 is inserted so the list keeps its colour parity.
         if (temp != 0) {
            if (pRun[cnt1] == dis_crop_xs) {
               cnt1 += 1;
            } else {
               run[i++] = 0;
            }
         }

         // dis_crop_xe is a width, so xs + xe is the right edge; kept positions are shifted to be
         // relative to the crop start.
         while (pRun[cnt1] < (dis_crop_xe + dis_crop_xs)) {
            run[i++] = pRun[cnt1++] - dis_crop_xs;
         }
         // Closes the list with three entries at the crop width and three at two past it.
         run[i++] = lastByte;
         run[i++] = lastByte;
         run[i++] = lastByte;
         run[i++] = lastByte + 2;
         run[i++] = lastByte + 2;
         run[i++] = lastByte + 2;

      } else {

         byte[] bitmapRow = new byte[bytesPerRow];
         int stat = readRow(bitmapRow, y, bytesPerRow);
         // A negative readRow status is passed on unchanged and no run list is written.
         if (stat < 0) {
            return stat;
         }
         int idx = 0;
         for (pixel = 0; pixel < dis_crop_xe; pixel++) {

            if (dis_dib.header.biBitCount == 4) {
               // Even pixels take the high nibble without advancing; odd pixels take the low
               // nibble moved up, then move to the next byte.
               if ((pixel & 0x01) != 0) {
                  lastByte = ((bitmapRow[idx++] << 4) & 0xF0);
               } else {
                  lastByte = bitmapRow[idx] & 0xF0;
               }
               colorVal = lastByte;

            } else if (dis_dib.header.biBitCount == 8) {
               lastByte = bitmapRow[idx++] & 0xFF;
               colorVal = (
                     (dis_dib.pRgb[lastByte].rgbRed * 38)
                        + (dis_dib.pRgb[lastByte].rgbGreen * 75)
                        + (dis_dib.pRgb[lastByte].rgbBlue * 14))
                        / 100;

            } else if (dis_dib.header.biBitCount == 24) {
               colorVal = (
                     (bitmapRow[idx++] & 0xFF)
                        + (bitmapRow[idx++] & 0xFF)
                        + (bitmapRow[idx++] & 0xFF)) / 3;
            } else if (dis_dib.header.biBitCount == 32) {
               // All four bytes of a 32-bit pixel go into the average.
               colorVal = (
                     (bitmapRow[idx++] & 0xFF)
                        + (bitmapRow[idx++] & 0xFF)
                        + (bitmapRow[idx++] & 0xFF)
                        + (bitmapRow[idx++] & 0xFF)) / 4;
            }

            // a new run starts wherever the high bit of the grey value changes
            int colorNew = colorVal & 0x80;
            if (colorNew != color) {
               run[i++] = pixel;
               color = color ^ 0x80;
            }
         }

         run[i++] = dis_crop_xe;
         run[i++] = dis_crop_xe;
         run[i++] = dis_crop_xe;
         run[i++] = dis_crop_xe + 2;
         run[i++] = dis_crop_xe + 2;
      }
      // i counts slot 0 as well, so two transitions on a 1-bit row give i = 9 and a stored length
      // of 36.
      run[0] = i * 4;
      return i * 4;
   }

   public int IMG_decompress_bitmap(
         DataInputStream bitmap_fd,
         int             flags)
   {
      int status;

      // Returns -2 for a null stream or one that fails to open; otherwise the decoder's status.
      if (bitmap_fd == null) {
         return -2;
      }
      ByteStream reader = new ByteStream();
      reader.open(bitmap_fd, 0);
      if (reader.status < 0) {
         return -2;
      }
      status = decompressBitmap(reader, 0, flags, this);
      reader.close();
      return status;
   }

   int            streamMode;
   public int IMG_decompress_bitmap_stream_onthefly(
         String             path,
         int                flags,
         Container          container)
   {
      int status;

      this.container = container;
      // IBUFFSZ is shared by all instances; it is set for this call only and reset to the fixed
      // value 30000, not to its previous value.
      Defines.IBUFFSZ = 5000;
      streamMode = 1;
      status = IMG_decompress_bitmap_stream(path, flags);
      Defines.IBUFFSZ = 30000;
      streamMode = 0;

      return status;
   }

   public int IMG_decompress_multipage_bitmap_stream_onthefly(
         String             path,
         int                flags,
         Container          container)
   {
      int status;

      this.container = container;
      Defines.IBUFFSZ = 5000;
      streamMode = 1;

      if (path == null) {
         return -2;
      }

      // The stream is kept open across calls so later pages can be read; later calls rewind it
      // instead of reopening.
      if (byteStream == null) {
         byteStream = new ByteStream();
         byteStream.open(path, 4);
         if (byteStream.status < 0) {
            return -2;
         }
      } else {
         byteStream.reset(0, 0);
      }
      status = decompressBitmap(byteStream, 0, flags, this);
      fromStream = true;
      Defines.IBUFFSZ = 30000;
      streamMode = 0;

      return status;
   }

   public int IMG_decompress_bitmap_stream(
         String       path,
         int          flags)
   {
      ByteStream reader;
      int status;

      if (path == null) {
         return -2;
      }
      reader = new ByteStream();
      reader.open(path, 4);
      if (reader.status < 0) {
         return -2;
      }
      status = decompressBitmap(reader, 0, flags, this);
      reader.close();
      fromStream = true;
      return status;
   }

   /**
    * get image width
    *
    * @return image width
    */
   public int getWidth()
   {
      return dis_width;
   }

   public int getInitialZoom(
         int         vWidth,
         int         vHeight)
   {
       int         virtualWidth;
       int         virtualHeight;

      // get width and height of the final image
      if ((dis_rotate == 90) || (dis_rotate == 270)) {
         virtualWidth = dis_height;
         virtualHeight = dis_width;
      } else {
         virtualWidth = dis_width;
         virtualHeight = dis_height;
      }

      int zoom;
      // A zero width is treated as 1 so the division cannot fail.
      if (vWidth == 0) {
         vWidth = 1;
      }
      // Zoom in percent that fits the image to the viewport width, or to its height when the
      // fitted height would exceed the image; a 1000x1000 image in 800x600 gives 80.
      int vHeight2 = (vHeight * virtualWidth) / vWidth;
      int ratio = (vHeight * 100) / vHeight2;
      if (vHeight2 > virtualHeight) {
         if (vHeight == 0) {
            vHeight = 1;
         }
         int vWidth2 = (vWidth * virtualHeight) / vHeight;
         ratio = (vWidth * 100) / vWidth2;
      }
      zoom = ratio;
      return zoom;
   }

   /**
    * get image height
    *
    * @return image height
    */
   public int getHeight()
   {
      return dis_height;
   }

   /**
    * get horizontal resolution of image
    *
    * @return dpi, dots per inch
    */
   public int getXdpi()
   {
      if (dis_dib != null && dis_dib.header != null)
         return dis_dib.header.biXPelsPerMeter;
      return 0;
   }

   /**
    * get vertical resolution of image
    *
    * @return dpi, dots per inch
    */
   public int getYdpi()
   {
      if (dis_dib != null && dis_dib.header != null)
         return dis_dib.header.biYPelsPerMeter;
      return 0;
   }

   /**
    * set horizontal resolution of image
    *
    * @param dpi dpi, dots per inch
    */
   public int setXdpi(int dpi)
   {
      if (dis_dib != null && dis_dib.header != null)
         dis_dib.header.biXPelsPerMeter = dpi;
      return 0;
   }

   /**
    * set vertical resolution of image
    *
    * @param dpi dpi, dots per inch
    */
   public int setYdpi(int dpi)
   {
      if (dis_dib != null && dis_dib.header != null)
         dis_dib.header.biYPelsPerMeter = dpi;
      return 0;
   }

   /**
    * get input bits per pixel <br/>
    * biBitCount = 1: monochrome image <br/>
    * biBitCount = 4: 16-color image <br/>
    * biBitCount = 8: 256-color image <br/>
    * biBitCount = 24: 24-bit color (RGB) image
    *
    * @return bits per pixel
    */
   public int getBitsPerPixel()
   {
      if (dis_dib != null && dis_dib.header != null)
         return dis_dib.header.biBitCount;
      return 0;
   }

   // set crop rectangle: origin (xs, ys) and size (xe, ye)
   //
   public void set_croprect(int xs, int ys, int xe, int ye)
   {
      if (xs < 0)
         xs = 0;
      if (ys < 0)
         ys = 0;
      // A size larger than the image leaves the previous crop unchanged.
      if (xe > dis_width)
         return;
      if (ye > dis_height)
         return;
      // Pulls the origin back so the box ends one pixel inside the edge: width 100, xs 80, xe 30
      // gives xs 69.
      if ((xs + xe) > dis_width) {
         xs = (dis_width - xe) - 1;
         if ((xs + xe) > dis_width) {
            return;
         }
      }
      if ((ys + ye) > dis_height) {
         ys = (dis_height - ye) - 1;
         if ((ys + ye) > dis_height) {
            return;
         }
      }

      dis_crop_xs = xs;
      dis_crop_ys = ys;
      dis_crop_xe = xe;
      dis_crop_ye = ye;
   }

   /**
    * maps pixel from GUI windows space to image space
    *
    * @param container GUI canvas
    * @param point     GUI point in windows space
    */
   public void map_wnd_to_image(Container container, Point point)
   {
      IMG_POINT ip = new IMG_POINT();

      // The Point is updated in place with the mapped coordinates.
      ip.x = point.x;
      ip.y = point.y;
      map_wnd_to_image(container, ip);
      point.x = ip.x;
      point.y = ip.y;
   }

   /**
    * maps pixel from GUI windows space to image space
    *
    * @param container GUI canvas
    * @param ip        GUI point in windows space
    */
   public void map_wnd_to_image(
         Container container,    // Fenster Dialog
         IMG_POINT ip)
   { // zu mappender Punkt
      Graphics graphics;                // um die Koord- Transformation vorzubereiten
      Dimension dimension;              // gibt Fenstergrösse an
      Insets insets;                    // damit man Inhalt entlang Rand und wo Rand liegt
      int width;                        // gesamte Breite des Schirms
      int height;                       // Gesamthoehe des Schirms
      int x;                            // Punkt nach Rotation
      int y;
      int imgWidth;                     // Bildbreite nach Rotation
      int imgHeight;                    // Bildhoehe nach Rotation
      int xc = 0;                       // falls das Bild nicht die Breite des Windows mit Scrollbar hat
      int yc = 0;                       // Y- Raender auf dem Schirm
      int dx;                           // tatsaechliche dx
      int dy;                           // tatsaechliche dy

      graphics = container.getGraphics();// get Graphics object from Canvas
      dimension = container.size();     // get size of Canvas
      insets = container.insets();      // get insets of Canvas (labels & others)

      graphics.translate(insets.left, insets.top); // translate coordinate sytem for insets (starts at viewport)
      width = dimension.width - insets.right - insets.left; // size of viewport
      height = dimension.height - insets.top - insets.bottom; // size of viewport

      if (vsb != null)
         width -= vsb.size().width;           // if previous vertical ScrollBar
      if (hsb != null)
         height -= hsb.size().height;    // if previous horizontal ScrollBar

      ip.y -= insets.top;               // collect y coor. of point to map

      // Undoes the display rotation so x and y run along the unrotated image.
      if (dis_rotate == 180) {           // if it should be displayed rotated
         x = width - ip.x - 1;                  // x = 0 ist rechts
         y = height - ip.y - 1;                 // y = 0 ist unten
      } else if (dis_rotate == 90) {
         y = width - ip.x - 1;                  // tausche x und y
         x = ip.y;
      } else if (dis_rotate == 270) {
         y = ip.x;                              // tausche x und y
         x = height - ip.y - 1;
      } else {
         x = ip.x;
         y = ip.y;
      }

      dx = width;
      dy = height;

      // Only an uncropped image is fitted to the viewport with its aspect kept; with a crop the
      // whole viewport maps onto the crop box.
      if (dis_width == dis_crop_xe && dis_height == dis_crop_ye) {
         // ohne Cropping wird das Bild in den Viewport eingepasst
         if ((dis_rotate == 90) || (dis_rotate == 270)) {
            imgWidth = dis_height;
            imgHeight = dis_width;
         } else {
            imgWidth = dis_width;
            imgHeight = dis_height;
         }
         if (((width * imgHeight) / imgWidth) <= height) { // Bild soll auf die Breite

            dy = (width * imgHeight) / imgWidth;    // real height bei Anpassung auf breite
            // The centring offset is applied only when the scroll origin is not at 0,0.
            if (dis_ys != 0 || dis_xs != 0)
               yc = (height - dy) / 2;
         } else {                                    // oder auf die Hoehe
            dx = (height * imgWidth) / imgHeight;  // real width bei Anpassung an Bildschirmhoehe
            if (dis_ys != 0 || dis_xs != 0)
               xc = (width - dx) / 2;
         }
      }

      // Window to crop space: for a 1000x500 crop in a 500x250 viewport, point (250,100) maps to
      // (500,200).
      if ((dis_rotate != 90) && (dis_rotate != 270)) {
         ip.x = (((x - xc) * dis_crop_xe) / dx) + dis_crop_xs;
         ip.y = (((y - yc) * dis_crop_ye) / dy) + dis_crop_ys;
      } else {
         // With 90 or 270 the axes are swapped, so x scales by the viewport height and y by its
         // width.
         ip.x = (((x - yc) * dis_crop_xe) / dy) + dis_crop_xs;
         ip.y = (((y - xc) * dis_crop_ye) / dx) + dis_crop_ys;
      }
   }

   /**
    * set a rectangle to hide/see
    *
    * @param container GUI canvas
    * @param xm        X origin of rectangle
    * @param ym        Y origin of rectangle
    * @param xh        rectangle width
    * @param yh        rectangle height
    * @param flag      non-zero = fit box to viewport aspect and center it
    * @return zoom in percent, 0 if not positive
    */
   public int set_croprect_scroll(Container container, int xm, int ym, int xh, int yh,
         int flag)
   {
      Graphics graphics;                // um die Koord- Transformation vorzubereiten
      Dimension dimension;              // gibt Fenstergrösse an
      Insets insets;                    // damit man Inhalt entlang Rand und wo Rand liegt
      int width;                        // gesamte Breite des Schirms
      int xs2;                  // intern
      int ys2;                  // intern
      int height;                       // Gesamthoehe des Schirms
      int ww;                   // intern
      int hh;                   // intern
      int mag;                  // zoom in percent
      int x;                            //

      graphics = container.getGraphics();// get Graphics object from Canvas
      dimension = container.size();     // get size of Canvas
      insets = container.insets();      // get insets of Canvas (labels & others)

      graphics.translate(insets.left, insets.top); // translate coordinate sytem for insets (starts at viewport)
      graphics.finalize();
      width = dimension.width - insets.right - insets.left; // size of viewport
      height = dimension.height - insets.top - insets.bottom; // size of viewport

      // scrollTo gets the viewport size before any swap for rotation.
      xs2 = width;                      // unrotated viewport size for scrolling
      ys2 = height;

      // Grows the shorter side of the box to the viewport aspect and keeps it centred; with an
      // 800x600 viewport a 400x100 box at y 200 becomes 400x300 at y 100.
      if (flag != 0) {
         if ((dis_rotate == 90) || (dis_rotate == 270)) {
            x = width;
            width = height;
            height = x;
         }

         ww = xh;
         hh = yh;
         if (xh > yh) {
            yh = (height * xh) / width;
            // If the grown side would exceed the image, the other side is scaled up instead,
            // without re-centring.
            if (yh > dis_height) {
               xh = ((width * yh) / height);
            } else {
               ym -= (yh - hh) / 2;
            }
         } else {
            xh = (width * yh) / height;
            if (xh > dis_width) {
               yh = ((height * xh) / width);
            } else {
               xm -= (xh - ww) / 2;
            }
         }
      }

      if (xm < 0) {
         xm = 0;
      }
      if (ym < 0) {
         ym = 0;
      }
      if (xh <= 0) {
         xh = 1;
      }
      if (yh <= 0) {
         yh = 1;
      }
      if ((xm + xh) > dis_width) {
         xh = dis_width - xm;
      }
      if ((ym + yh) > dis_height) {
         yh = dis_height - ym;
      }

      set_croprect(xm, ym, xh, yh);
      scrollTo(container, xs2, ys2);

      if (vsb != null) {
         width -= vsb.size().width;
      }
      // set_croprect can leave the previous crop in place, so zoom uses whatever crop is current;
      // an 800 pixel viewport over a 400 pixel wide crop gives 200.
      mag = (100 * width) / dis_crop_xe;

      if (mag > 0) {
         return mag;
      } else {
         return 0;
      }
   }

   boolean fromStream;



   public Dib dis_dib;
   public SnowScrollbar vsb;
   public SnowScrollbar hsb;

   public int dis_xs;   // image scroll x-origin
   public int dis_ys;   // image scroll y-origin

   public int dis_crop_xs;     // crop x-origin
   public int dis_crop_ys;     // crop y-origin
   /**
    * Size, not end coordinate.
    */
   public int dis_crop_xe;     // crop width
   public int dis_crop_ye;     // crop height

   public int dis_rotate;
   public int dis_width;                       /* unrotated model of image */
   public int dis_height;                      /* unrotated model of image */
   Container container;

   /**
    * Indexed by absolute image row.
    */
   public int[][] dis_runs_ptrs;        // array of run pointers, one for each y
   int[] runBuffer;
   ByteStream byteStream;
}
