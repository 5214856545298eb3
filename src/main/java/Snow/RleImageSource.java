package Snow;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class RleImageSource 
implements DataBuffer
{
	BufferedImage	image	= null;	
	
	//=========================================================================
	/* getImageData */
	
	public int getImageData(Snowbnd sink, int imageRows, int imageColumns){
		int packedBytes = ImageUtil.rowBytes(imageColumns,1);
		// A row can change colour at every pixel: width entries and the row's markers.
		int runSlots = imageColumns + 8;
		int[] runList = new int[runSlots];
		int scanResult = scanRuns(image,0, runList, packedBytes, imageRows, sink, imageColumns);
		image = null;
		return scanResult;
	}
	
	//=========================================================================
	/* scanRuns */
	
	private int scanRuns(BufferedImage grey, int firstRow, int[] runList, int packedBytes, int imageRows, Snowbnd runSink, int imageColumns){
		
		byte[] imagePixels = ((DataBufferByte)grey.getRaster().getDataBuffer()).getData();
		int scanRow   = 0;
		try {
			for(scanRow = 0; scanRow < imageRows; scanRow++){
				int pixelOffset = imageColumns * scanRow;
				int nextSlot = 1;
				int columnIndex = 0;
				while(columnIndex < imageColumns){							
					/* A. Find initial run (color >= 128) */
					for(; columnIndex < imageColumns && (imagePixels[pixelOffset] & 0xff) >= 128; pixelOffset++, columnIndex++) {
						// NULL LOOP
					}
					// record the run end
					runList[nextSlot++] = columnIndex;
		
					/* B. Find second segment (color < 128) */
					for(; columnIndex < imageColumns && (imagePixels[pixelOffset] & 0xff) < 128; pixelOffset++, columnIndex++) {
						// NULL LOOP
					}
					// record the run end
					runList[nextSlot++] = columnIndex;
				} 
				
				/* C. Terminate the row with end-of-row markers */
				runList[nextSlot++] = imageColumns;
				runList[nextSlot++] = imageColumns;
				runList[nextSlot++] = imageColumns;
				runList[0] = nextSlot << 2;
		
				/* Write line out */
				runSink.storeRuns(runList, firstRow++, nextSlot);
			}
			return 0;
		}
		catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
		}
		return -1;
	}
	
	//=========================================================================
	/* createImage */
	public Image createImage(Snowbnd runSink, int imageColumns, int imageRows){
		image = new BufferedImage(imageColumns, imageRows,  BufferedImage.TYPE_BYTE_GRAY);
		return image;
	}

	public Graphics getBufferedImageGraphics(){
      return image.createGraphics();
   }
}
