package Snow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.image.BufferedImage;

/**
 * Converts from / to bitmaps
 */
class PixelCodec {
    // create image from bitmap: set bits are background, each run of clear bits
    // is drawn as a black line on a white image
    static BufferedImage createImage(BitmapData bitmap, Color color1, Color color2) {
        int width  = bitmap.width;
        int height = bitmap.height;
        BufferedImage image = new BufferedImage(width, height,
                                                BufferedImage.TYPE_BYTE_INDEXED);
        Graphics g = (Graphics2D) image.getGraphics();
        // No read ever passes this index, whatever width and stride are.
        int end = bitmap.stride*height;  // end of the bitmap data
        byte[] data = bitmap.data;
        int ptr;
        int bit;
        int count;
        int ix = 0;
        int n;
        int step = 1;

        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.black);

        for (int y=0; y<height; y++) {
            ptr = y*bitmap.stride;
            // Each row begins at its own stride offset with the top bit, so unused bits past width
            // at the end of a row are never read as pixels.
            bit = 0x80;
            while (ptr < end) {
                if (ix >= width) {
                    ix = 0;
                    break;
                }
                // skip background pixels
                while ((ix<width) && (ptr<end) &&
                             ((bit&(data[ptr]&0xff))) != 0) {
                    ix += step;
                    // The mask shifts right one bit per pixel. After 0x01 it becomes 0, which
                    // resets it to 0x80 and moves to the next byte, reading most significant bit
                    // first.
                    if ((bit = ((byte) ((bit&0xff)>>1))) == 0) {
                        bit   = 0x80;
                        ptr += 1;
                    }
                }
                if (ptr == end) {
                    break;  // no more foregrounds
                }

                // fetch the next foreground
                count = 0;
                while ((ptr<end) && (count<width) &&
                             ((bit&(data[ptr]&0xff))) == 0) {
                    count += 1;
                    if ((bit = ((byte) ((bit&0xff)>>1))) == 0) {
                        bit   = 0x80;
                        ptr += 1;
                    }
                }

                // paint it into the image
                n = count*step;
                // Skipping background can reach the row width before any foreground is found,
                // which ends the row.
                if (ix >= width) {
                    ix = 0;
                    break;
                }
                // A run is clamped so drawing never goes past the right edge. For example, ix 95
                // with n 10 and width 100 gives n 5.
                if ((ix+n) > width) {
                    n = width-ix;
                }
                g.drawLine(ix, y, ix+n, y);
                ix += n;
            }
        }
        return image;
    }

    // Spread the bits of every source byte over eight destination bytes, dstW apart.
    // Source rows are read from the bottom up; each source row sets one bit position,
    // eight rows sharing a destination byte.
    static int transpose(byte src[],   // input sequence
                         byte dst[],   // output sequence
                         int rowW,     // width of the input matrix 
                         int dstW,     // width of the output matrix
                         int srcH)     // height of the input matrix
    {
        int dstWi;
        int loop;
        int loop1;
        byte b2;
        byte mask;
        dstWi = 0;  // index into the destination array
        mask = (byte) 0x80;
        for (loop=0; loop<srcH; loop++) {  // row of source
            int rowi;

            rowi = 0;  // index within a row of the source
            // Every eight source rows share one destination byte column, and the mask walks 0x80
            // to 0x01 in step. For example, row 10 starts at destination index 1 with mask 0x20.
            dstWi = (loop>>3);
            for (loop1=0; loop1<rowW; loop1++) {  // col of source
                byte b;

                // Rows are read from the bottom up, so source row srcH-1 lands in bit 0x80 of the
                // first byte column.
                b = src[rowi+(srcH-loop-1)*rowW];
                // b is a signed byte, so this tests bit 7; the cast to int sign-extends it.
                if ((b&~0x7f)!= 0) {
                    // Bits are only ever ORed in, never cleared, so dst must be zeroed before the
                    // call.
                    dst[dstWi] = (byte) (((int)dst[dstWi]) | ((int)mask));
                }

                // similarly, for each destination bit, test the corresponding source bit

                dstWi += dstW;
                if ((b&0x40)!= 0) {
                    dst[dstWi] = (byte) (((int)dst[dstWi]) | ((int)mask));
                }

                dstWi += dstW;
                if ((b&0x20)!= 0) {
                    dst[dstWi] = (byte) (((int)dst[dstWi]) | ((int)mask));
                }

                dstWi += dstW;
                if ((b&0x10)!= 0) {
                    dst[dstWi] = (byte) (((int)dst[dstWi]) | ((int)mask));
                }

                dstWi += dstW;
                if ((b&8)!= 0) {
                    dst[dstWi] = (byte) (((int)dst[dstWi]) | ((int)mask));
                }

                dstWi += dstW;
                if ((b&4)!= 0) {
                    dst[dstWi] = (byte) (((int)dst[dstWi]) | ((int)mask));
                }

                dstWi += dstW;
                if ((b&2)!= 0) {
                    dst[dstWi] = (byte) (((int)dst[dstWi]) | ((int)mask));
                }

                dstWi += dstW;
                if ((b&1)!= 0) {
                    dst[dstWi] = (byte) (((int)dst[dstWi]) | ((int)mask));
                }

                dstWi += dstW;
                rowi += 1;
            }
            b2 = (byte) (((int)mask&0xff)>>1);
            mask = b2;
            // After the 0x01 row the mask wraps to 0x80, at the same point that loop>>3 moves to
            // the next byte column.
            if (b2 == 0) {
                mask = (byte) 0x80;
            }
        }
        return 0;
    }
 
    // Append the next point of the path to the cache when its colour is 0.
    static void appendPoint(PointCache cache)
    {
        Point2D pt;
        pt= new Point2D.Double();

        if(cache.TColor == 0) {
            pt = nextPoint(cache);                
            // The casts truncate toward zero.
            cache.points[cache.pointCount].x = (int)pt.getX();
            cache.points[cache.pointCount].y = (int)pt.getY();
            cache.pointCount++;
        }
    }
    
    // Shift the x co-ordinate by the cache's offset plus a quarter of its step.
    static void adjustPoint(PointCache cache, IMG_POINT point) {
        // Integer division truncates, so an xStep of 10 adds 2.
        point.x = point.x + cache.xOffset + cache.xStep/4;
    }

    // Parses the next "pointpair" from the string, starting at position.
    // X and Y co-ordinates are separated by a comma; the Y field ends at a comma or 0.
    // Returns the index of the character that ended the Y field.
    static int parsePoint(byte[] sourceString_p,
                          IMG_POINT point,
                          int position) {
        int i;
        byte[] sourceString;
        byte[] xValue;
        byte[] yValue;

        xValue = new byte[32];
        yValue = new byte[32];
        i = 0;  // index of xValue

        sourceString = sourceString_p;
        // A null string leaves point untouched and returns position unchanged.
        if(sourceString == null) {
	    return position;
        }

        /** X co-ordinate **/ 
        // Scan for X-component
        for(; sourceString[position] != ','; position++) {
	    xValue[i] = sourceString[position];
            i++;
        }
        xValue[i] = 0;  // end of xValue
        point.x  = NumberParser.parse(xValue);  // numeric value of the component

        /** Y co-ordinate **/
        // Scan for Y-component
        int j = 0;  // index of yValue
        position++; // Now at first char of Y field
        while(sourceString[position]!= 0 && sourceString[position]!= ',') {
	    yValue[j] = sourceString[position];
            j++;
            position++;
        }
        yValue[j] = 0;  // end of yValue
	point.y = NumberParser.parse(yValue);  // numeric value of the component    
        // This is the absolute index of the comma or 0 that ended the Y field, not a length.
        return position;
    }

    // Reads point pairs from the string until it reaches a 0, adjusts each point,
    // stores it in the cache when the colour is 0 and extends the path by the
    // cache's curve type (0: bezier, 1: line).
    // start_position is not used; parsing starts at index 0.
    static void parsePath(PointCache cache, byte[] gsc, int start_position)
    {
        int index;
        IMG_POINT point= new IMG_POINT();
        byte[] source = gsc;

        index = 0;
        // source must contain a 0 byte, or this loop reads past its end.
        while(source[index]!= 0) {

            index += parsePoint(source, point, index);

            adjustPoint(cache,point); //adjustPoint by cache 's offset

            if(cache.TColor==0) {
                cache.points[cache.pointCount].x = point.x;
                cache.points[cache.pointCount].y = point.y;
                cache.pointCount++;
            }

            if(cache.curveType == 0) {
                // The cache must actually be an ImageRenderer, or this cast throws
                // ClassCastException.
                bezierTo((ImageRenderer) cache);
            }
            else if(cache.curveType == 1) {
                lineTo(cache,point.x,point.y);
            }

            // lastPoint holds the adjusted co-ordinates, which initPath reuses as the first point
            // when the colour is 0.
            cache.lastPoint.x = point.x;
            cache.lastPoint.y = point.y;
        } // end while
    }
    
    // Initialise the path cache from the colour given in gsc.
    // Colour 0 restarts the points at the last point; colour 2 closes the path
    // by repeating the first point.
    static void initPath(PointCache cache, byte[] gsc) {
        int i;
        // Colours other than 0 and 2 only record TColor and leave the points as they are.
        cache.TColor = NumberParser.parse(gsc);
        if(0 == cache.TColor) {
            cache.points[0].x = cache.lastPoint.x;
            cache.points[0].y = cache.lastPoint.y;

            for(i=1; i<cache.pointCount; i++) {
                cache.points[i].x = 0;
                cache.points[i].y = 0;
            }
            cache.pointCount = 1;
            return;
        }
        if(2 == cache.TColor ) {
            // No capacity check is made here, so points must have room for pointCount+1 entries.
            cache.points[cache.pointCount].x = cache.points[0].x;  // same as the original
            cache.points[cache.pointCount].y = cache.points[0].y;
            cache.pointCount++;
        }
    }

    static final int appendCubic(ImageRenderer imageRenderer,
                                 double x0,double y0,
                                 double x1,double y1,double x2,double y2,double x3,double y3)
    {
        double[] b=new double[8];
        prepare(imageRenderer);

        b[0]=x0; b[1]=y0;
        b[2]=x1; b[3]=y1;
        b[4]=x2; b[5]=y2;
        b[6]=x3; b[7]=y3;

        CubicCurve2D.Double cc2d= new CubicCurve2D.Double(b[0],b[1],b[2],b[3],b[4],b[5],b[6],b[7]);
        imageRenderer.path.append(cc2d,true);  //"true" means to connect two subpath by a line segment. 
        return 0;
    }  // appendCubic 

    static final int appendQuad(ImageRenderer imageRenderer,
            double x0,double y0,double x1,double y1,double x2,double y2)
    {
        Point[] p= new Point[4];
        double[] b=new double[8];
        prepare(imageRenderer);
        
        b[0]=x0;b[1]=y0;
        b[2]=x1;b[3]=y1;
        b[4]=x2;b[5]=y2;
        
        p[0]=new Point(); p[1]=new Point();
        p[0].x=(int)b[2];p[0].y=(int)b[3];
        p[1].x=(int)b[4];p[1].y=(int)b[5];

        QuadCurve2D.Double qc2d=new QuadCurve2D.Double(x0,y0,x1,y1,x2,y2);
        imageRenderer.path.append(qc2d,true);
        return 0;
    }  //appendQuad() 


}  // class PixelCodec
