/*
 * Adapts a Swing JScrollBar to the SnowScrollbar interface, forwarding sizing, increment and value
 * calls to it. addAdjustmentListener stores the Snowbnd sink and registers this object, so it must
 * run before setValues or any scrolling, since both read the sink. User scrolling makes the sink
 * scroll its bitmap and repaint the host, while the sink's adjusting flag suppresses events raised
 * by programmatic changes.
 */
package Snow;

import java.awt.Adjustable;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.AdjustmentEvent;

import javax.swing.JScrollBar;

/*   Scrollbar masquerade for Snow library   */

class ScrollbarWrapper2 implements SnowScrollbar {
	JScrollBar bar;
	Snowbnd sink;

	public ScrollbarWrapper2(int orientation,int value,int lineIncrement,
			int minimum,int maximum,Container c) {
		bar = new JScrollBar(orientation,value,lineIncrement,minimum,maximum);
	}

	public void setLineIncrement(int n) { bar.setUnitIncrement(n);	}
	public void setPageIncrement(int n) { bar.setBlockIncrement(n); }
	public void reshape(int x,int y,int width,int height) {
		bar.setBounds(x,y,width,height);
	}
	public Dimension getPreferredSize() { return bar.getPreferredSize(); }
	public Dimension size() { return bar.getSize(); }
	public void setValues(int n1,int n2,int n3,int n4) {
		// adjusting is raised so the adjustment events fired by this programmatic change are ignored by
		// adjustmentValueChanged.
		sink.adjusting = 1;
		bar.setValues(n1,n2,n3,n4);
		sink.adjusting = 0;
	}
	public int getValue() { return bar.getValue(); }

	public void addAdjustmentListener(Snowbnd d) {
		sink = d;
		bar.addAdjustmentListener(this);
		// Clears the flag so the first user adjustment is acted on.
		sink.adjusting = 0;
	}

	public void removeAdjustmentListener() { bar.removeAdjustmentListener(this); }
	/**
	 * Repaints the container so the area the bar occupied is redrawn.
	 */
	public void remove(Container c) { c.remove(bar); c.repaint(); }
	public void add(String where,int init,Container c) { c.add(bar,where,init); }

	public void adjustmentValueChanged(AdjustmentEvent evt) {
		if(sink.adjusting == 1)
			return;
		sink.IMG_scroll_bitmap(sink.host,this);
		// adjusting is 1 while the host repaints; the repaint's setValues resets it to 0.
		sink.adjusting = 1;
		Graphics graphics = sink.host.getGraphics();
		sink.host.paint(graphics);
		graphics.finalize();
	}

	public void repaint() { bar.repaint(); }

	public Adjustable getScrollbar() { return bar; }
}
