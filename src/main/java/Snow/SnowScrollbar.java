/*
 * Scrollbar contract in the older AWT method style (reshape, size, line and page increments). It
 * extends AdjustmentListener so an implementation can listen to its own scrollbar.
 */
package Snow;

import java.awt.Adjustable;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.AdjustmentListener;

public interface SnowScrollbar extends AdjustmentListener  {

	 void setLineIncrement(int i);
	 void setPageIncrement(int i);
	 void reshape(int i, int j, int k, int l);
	 Dimension getPreferredSize();
	 Dimension size();
	 void setValues(int i, int j, int k, int l);
	 int getValue();
	 /**
	  * Binds the Snowbnd that receives scroll callbacks and shares the adjusting flag.
	  */
	 void addAdjustmentListener(Snowbnd i);
	 void removeAdjustmentListener();
	 void remove(Container container);
	public void add(String string, int alignment, Container container);
	 void repaint();
	 Adjustable getScrollbar();

}
