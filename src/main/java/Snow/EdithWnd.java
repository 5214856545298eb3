/*
 * Wraps an editable text box for a text annotation and hides which toolkit backs it. The
 * constructor picks AWT when the parent is a Panel or Frame. Otherwise it builds
 * Snow.SwingEdithWnd by reflection and uses it through EdithWindow. Either way it sets the bounds
 * from the annotation rectangle and then appends the annotation's text. Every other method
 * forwards to ta or jta according to useAwt, and only the field matching that flag is ever
 * assigned.
 */
package Snow;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.lang.reflect.Constructor;

public class EdithWnd 
{
  public AwtEdithWnd ta;
  boolean useAwt = true;
  public EdithWindow jta = null;
  /**
   * Class objects shared by all instances, loaded on first construction and reused as the
   * reflective constructor signature.
   */
  static Class containerClass;
  static Class sannRectClass;
  static Class annGraphicStructClass;
  static Class fontClass;
  static Class objectClass;
 
  // Uses an AWT text area for Panel or Frame parents; otherwise the Swing based
  // editor is loaded by reflection.
  
  EdithWnd(Container parent, SANN_RECT rc, final ANN_GRAPHIC_STRUCT  ptr, Font f,int scrollbars)
  {
      // These types must match the SwingEdithWnd constructor exactly, in this order: Container,
      // SANN_RECT, ANN_GRAPHIC_STRUCT, Font, int, Object.
      Class cls[] = {containerClass == null ? containerClass = loadClass("java.awt.Container") : containerClass,
        	    sannRectClass == null ? sannRectClass = loadClass("Snow.SANN_RECT") : sannRectClass, 
        	    annGraphicStructClass ==null ? annGraphicStructClass = loadClass("Snow.ANN_GRAPHIC_STRUCT"):annGraphicStructClass, 
        	    fontClass == null ? fontClass = loadClass("java.awt.Font") : fontClass, Integer.TYPE, objectClass==null? objectClass=loadClass("java.lang.Object"):objectClass};
      // The int is boxed for reflective invocation; the last slot receives a JTextArea only on the
      // Swing path.
      Object params[] = new Object[] {parent, rc, ptr, f, new Integer(scrollbars), null};
      Object dummyObj = null;
      if ( (parent instanceof Panel) || (parent instanceof Frame) )
        useAwt = true;
      else {
                useAwt = false;

                try {
                  // Swing is reached only by name here; any failure is printed and leaves the slot
                  // null.
                  params[5] = Class.forName("javax.swing.JTextArea").newInstance();
                }catch(Exception e) {e.printStackTrace();}
            }
      if (useAwt)  {
    	  ta = new AwtEdithWnd(parent, rc, ptr, f,scrollbars);
    	} else {
        	try {
        	  Constructor c = Class.forName("Snow.SwingEdithWnd").getConstructor(cls);
               jta = (EdithWindow)c.newInstance(params);
        	}catch(Exception e)
        	{e.printStackTrace();}
        	
	   }
      // Example: left 10, top 20, right 110, bottom 70 give width 100 and height 50.
      if ( useAwt )
    	ta.setAnnBounds(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
      else
       jta.setAnnBounds(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
      // Exactly data_size bytes are read, so data_size must not exceed text.length. Each byte is
      // cast to char, so a byte above 127 becomes a char from U+FF80 up. Example: bytes A, 0x0d,
      // 0x0a, B with data_size 4 append A, newline, B.
      if(ptr.text != null)
        {
    	String tmpS = "";

    	// carriage returns are dropped
    	for( int i = 0 ; i < ptr.data_size ; i++ )
		if( ptr.text[ i ] != 0x0d )
		    tmpS += (char)ptr.text[ i ];
    	if (useAwt)
          ta.append(tmpS);
    	else
    	  jta.append(tmpS);
        }
       
  }
 
   void hideWindow()
   {
     if (useAwt) 
    	ta.hide();
     else
   	jta.shide();
	
   }
  
   String getText()
   {
	 if (useAwt)
	   return ta.getText();
	 else
	   return jta.getText();
   }
 
   int setFont(Font f)
   {
	if ( useAwt)
	  ta.setFont(f); 
	else
	  jta.ssetFont(f);
	return 0;
   }
 
   int show()
   {
	if (useAwt)
	  ta.show();  
	else
	  jta.sshow();
	return 0;
   }
  
   int paint(Graphics g)
   {
	if (useAwt)  
	   ta.paint(g);
       else
	   jta.spaint(g);
	return 0;
   }
  
   int noop()
   {
	return 0;
   }
   
   /**
    * The Swing branch passes the editor itself to sremove.
    */
   int removeWindow()
   {
	if (useAwt)
	  ta.getParent().remove(ta); 
	else
	  jta.sremove(jta);
	return 0;
   }
  
   /**
    * The AWT branch returns an empty rectangle at the origin, not the text area's real bounds.
    */
   Rectangle getBounds()
   {
	if (useAwt)
	  return new Rectangle(0,0,0,0);
	else
      return jta.sgetBounds();
   }
  
   int setAnnBounds(int l, int r, int width, int height)
   {
   if (useAwt)	   
     ta.setAnnBounds(l, r, width, height); 
   else
     jta.setAnnBounds(l, r, width, height);
   return 0;
   }
  
   /**
    * The Graphics argument is not used by either branch.
    */
   void repaintWindow(Graphics g)
   { 
	if (useAwt) 
	  ta.repaint(); 
	else 
	  jta.srepaint();
	
   }
   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can be
    * called inside the constructor's array initialiser.
    */
   static Class loadClass(String s)
  	{
  		try {
  			return Class.forName(s);
  		}catch(ClassNotFoundException e) {
  		  throw new NoClassDefFoundError(e.getMessage());
  		}
  	}  
}
