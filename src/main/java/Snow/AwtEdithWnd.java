/*
 * Text area used as the editor for a text annotation. It is placed at the annotation rectangle,
 * takes its colours from the struct's RGB fields (each must be 0 to 255, or Color throws) and adds
 * itself to the parent. Because setBounds and setSize are overridden to do nothing, only
 * setAnnBounds can move or resize it afterwards.
 */
package Snow;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.TextArea;

public class AwtEdithWnd extends TextArea
{
  AwtEdithWnd(Container parent, SANN_RECT rc, final ANN_GRAPHIC_STRUCT ptr, Font f, int scrollbars)
  {super("", 100, 100,scrollbars);
   super.setBounds(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
   setEditable(true);
   setForeground(new Color(ptr.fred, ptr.fgreen, ptr.fblue));
   setBackground(new Color(ptr.bred, ptr.bgreen, ptr.bblue));
   setFont(f);
   parent.add(this);}
   
   void hideArea(){this.hide();}
   
   String readText()
   {	
	return getText();
   }
   // bounds are only changed through setAnnBounds
   public void setBounds(int l, int r, int width, int height)
   {}
	public void setSize(int width, int height)
   	{}
     int setAnnBounds(int l, int r, int width, int height)
  	{super.setBounds(l,r,width,height);
  	return 0;}
		
}
