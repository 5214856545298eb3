/*
 * Turns image pixels into light/dark run boundaries: each setPixels delivery is scanned against a
 * brightness threshold, and the resulting run list is passed to the Snowbnd sink with a rising row
 * counter.
 */
package Snow;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;

/*   bitmap PixelGrabber for Snow system   */

class BitmapGrabber extends PixelGrabber {
	Snowbnd sink;
	int depth;
	int[] runs;
	int runIndex;

	BitmapGrabber(Image img,int x,int y,int width,int height,int[] pixels,
				  int offset,int scansize,Snowbnd d) {
		this(img.getSource(),x,y,width,height,pixels,offset,scansize);
		sink = d;
		depth = ImageUtil.rowBytes(width,1);
		runs = new int[width*6];
		runIndex = 0;
	}

	BitmapGrabber(ImageProducer ip,int x,int y,int width,int height,int[] pixels,
				  int offset,int scansize) {
		super(ip,x,y,width,height,pixels,offset,scansize);
	}

	public void setPixels(int x,int y,int width,int height,
						  ColorModel model,int[] pixels,int offset,int scansize) {
		int index = 1;
		int pos = 0;
		int i = 0;
		/* record alternating runs of light (>= 200) and dark pixels */
		for(; i < width;) {
			for(; i < width && (pixels[pos] & 0xff) >= 200; i++)
				pos++;
			runs[index++] = i;
			for(; i < width && (pixels[pos] & 0xff) < 200; i++)
				pos++;
			runs[index++] = i;
		}
		runs[index++] = width;
		runs[index++] = width;
		runs[index++] = width;
		// The header holds four times the entry count; e.g. width 4 with pixels light, light,
		// dark, light gives runs 2,3,4,4 plus three 4s, index 8 and header 32.
		runs[0] = index << 2;
		sink.storeRuns(runs,runIndex++,index);
	}
}
