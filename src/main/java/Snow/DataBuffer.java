package Snow;

import java.awt.Graphics;
import java.awt.Image;

public interface DataBuffer
{
	/**
	 * Returns one value of image data for the given row and offset.
	 */
	int getImageData(Snowbnd sb,int row, int offset);
	Image createImage(Snowbnd sb, int width, int height);
	Graphics getBufferedImageGraphics();
}
