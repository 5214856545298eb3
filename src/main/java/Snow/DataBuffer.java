package Snow;

import java.awt.Graphics;
import java.awt.Image;

public interface DataBuffer
{
	/**
	 * Scans the rows of the image made by createImage into runs and stores them into sb.
	 */
	int getImageData(Snowbnd sb,int imageRows, int imageColumns);
	Image createImage(Snowbnd sb, int width, int height);
	Graphics getBufferedImageGraphics();
}
