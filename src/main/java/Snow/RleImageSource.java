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
	
	public int getImageData(Snowbnd sink, int param2, int param3){
		int r6 = ImageUtil.rowBytes(param3,1);
		// A row can change colour at every pixel: width entries and the row's markers.
		int r7 = param3 + 8;
		int[] r5 = new int[r7];
		int r0 = scanRuns(image,0, r5, r6, param2, sink, param3);
		image = null;
		return r0;
	}
	
	//=========================================================================
	/* scanRuns */
	
	private int scanRuns(BufferedImage param1, int param2, int[] param3, int param4, int param5, Snowbnd param6, int param7){
		
		byte[] r1 = ((DataBufferByte)param1.getRaster().getDataBuffer()).getData();
		int r2   = 0;
		int r0   = 0;
		int r25  = 0;
		int r26  = param7;
		int r17  = 0;
		try {
			for(r2 = 0; r2 < param5; r2++){
				int r3 = r26 * r2;
				int r6 = 1;
				int r15 = 0;
				while(r15 < r26){							
					/* A. Find initial run (color >= 128) */
					for(; r15 < r26 && (r1[r3] & 0xff) >= 128; r3++, r15++) {
						// NULL LOOP
					}
					// record the run end
					param3[r6++] = r15;
		
					/* B. Find second segment (color < 128) */
					for(; r15 < r26 && (r1[r3] & 0xff) < 128; r3++, r15++) {
						// NULL LOOP
					}
					// record the run end
					param3[r6++] = r15;
				} 
				
				/* C. Terminate the row with end-of-row markers */
				param3[r6++] = r26;
				param3[r6++] = r26;
				param3[r6++] = r26;
				param3[0] = r6 << 2;
		
				/* Write line out */
				param6.storeRuns(param3, param2++, r6);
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
	public Image createImage(Snowbnd param2, int param3, int param4){
		image = new BufferedImage(param3, param4,  BufferedImage.TYPE_BYTE_GRAY);
		return image;
	}

	public Graphics getBufferedImageGraphics(){
      return image.createGraphics();
   }
}
