/*
 * Adapts an AWT Scrollbar to the SnowScrollbar interface and forwards sizing, placement and value
 * calls to it. The wrapper registers itself as the scrollbar's adjustment listener and keeps a
 * Snowbnd whose adjusting flag it shares. setValues raises that flag around its update. A scroll
 * event that arrives while the flag is clear calls IMG_scroll_bitmap on the Snowbnd's host and
 * then paints the host directly. addAdjustmentListener must run before setValues or any event,
 * because it is the only place the Snowbnd is set.
 */
package Snow;

import java.awt.Adjustable;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;

class ScrollbarWrapper implements SnowScrollbar
{
	Scrollbar scrollbar;
	Snowbnd listener; 
	
		public ScrollbarWrapper(int i, int j , int k,
				int l, int i1, Container container) {
			scrollbar = new Scrollbar(i,j,k,l,i1);
			
		}

		public void setLineIncrement(int i) {
			scrollbar.setLineIncrement(i);
		}

		public void setPageIncrement(int i) {
			scrollbar.setPageIncrement(i);
		}

		public void reshape(int i, int j, int k, int l) {
			scrollbar.setBounds(i,j,k,l);
		}

		public Dimension getPreferredSize() {
			return scrollbar.getPreferredSize();
		}

		public Dimension size() {
			return scrollbar.getSize();
		}

		/**
		 * Raising the flag first makes any adjustment event caused by this programmatic change
		 * return early in adjustmentValueChanged.
		 */
		public void setValues(int i, int j, int k, int l) {
			listener.adjusting = 1;
			scrollbar.setValues(i,j,k,l);
			listener.adjusting = 0;
		}

		public int getValue() {
			return scrollbar.getValue();
		}

		public void addAdjustmentListener(Snowbnd i) 
		{
			listener = i;
			scrollbar.addAdjustmentListener(this);
			listener.adjusting = 0;

		}

		public void removeAdjustmentListener() {
			scrollbar.removeAdjustmentListener(this);
		}

		public void remove(Container container) {
			container.remove(scrollbar);
		}

		public void add(String string, int alignment, Container container) {
			container.add(scrollbar,string,alignment);
		}

		public void adjustmentValueChanged(AdjustmentEvent arg0) {
			if( listener.adjusting ==1)
				return;	
			listener.IMG_scroll_bitmap(listener.host,this);

		      // The flag is 1 while the host repaints; the repaint's setValues resets it to 0.
		      listener.adjusting = 1;

		    /* now go ahead and repaint the newly positioned component */
		      Graphics g = listener.host.getGraphics ();
		      listener.host.paint (g);
		      g.finalize();
			
        }

		public void repaint() {
			scrollbar.repaint();
		}

		public Adjustable getScrollbar() {
			return scrollbar;
		}
	
}
