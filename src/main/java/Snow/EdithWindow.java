/*
 * Operations the reflectively loaded editor must provide; EdithWnd calls these instead of AWT
 * methods whenever useAwt is false.
 */
package Snow;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

public interface EdithWindow
{
	 void annpaint(Graphics g);
	 int setAnnBounds(int l, int r, int width, int height);
	 Rectangle sgetBounds();
	 void append(String text);
	 void shide();
	 void ssetFont(Font f);
	 void sshow();
	 void spaint(Graphics g);
	 void sremove(Object jta);
	 void srepaint();
	 String getText();
	
}
