/*
 * Editable text window: a scroll pane around a caller-supplied JTextArea, implementing
 * EdithWindow. The constructor styles the text area from the graphic struct's foreground and
 * background RGB values, sizes the pane from the rectangle and adds it to the parent. The public
 * setBounds and setSize are overridden to do nothing, so setAnnBounds is the only route that moves
 * or resizes the pane.
 */
package Snow;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SwingEdithWnd extends JScrollPane implements EdithWindow{
	public JTextArea jta;
	public SwingEdithWnd(Container parent, SANN_RECT p_coor, ANN_GRAPHIC_STRUCT gr, Font p_font, int gr_origin, Object edith_wnd)
	{
		
		super((JTextArea)edith_wnd);
		jta =(JTextArea)edith_wnd;
		// This dispatches to the no-op override below, so from the rectangle only the preferred
		// size takes effect; for example, left 10 and right 110 give a width of 100.
		setBounds(p_coor.left,p_coor.top,p_coor.right-p_coor.left,p_coor.bottom-p_coor.top);
		setPreferredSize(new Dimension(p_coor.right-p_coor.left,p_coor.bottom-p_coor.top));
		jta.setEditable(true);
		jta.setForeground(new  Color(gr.fred,gr.fgreen,gr.fblue));
		jta.setBackground(new  Color(gr.bred,gr.bgreen,gr.bblue));
		jta.setFont(p_font);
		parent.add(this) ; 
	
		// The scroll pane is pushed back only when the parent is a layered pane.
		if(parent instanceof JLayeredPane)
		{
			((JLayeredPane) parent).moveToBack(this);
		
		}
		
	}

	public void spaint(Graphics g) {
		paint(g);
		
	}

	public void sshow() {
		show();
	}

	public void ssetFont(Font p_font) {
		jta.setFont(p_font);
		
	}

	/**
	 * Returns the text area's bounds, which are relative to the viewport rather than the pane.
	 */
	public Rectangle sgetBounds() {
		return jta.getBounds();
		
	}

	public void srepaint() {
		repaint();
	}

	public void shide() {
		hide();
	}

	public void append(String str)
	 {
		jta.append(str);
		
		
	 }

	public void sremove(Object e_wnd) {
		// The scroll pane leaves its own parent; jta's parent is the scroll pane's viewport.
		((JScrollPane)e_wnd).getParent().remove((JScrollPane)e_wnd);
	}

	public String getText() {
		return jta.getText() ;
	}

	public void annpaint(Graphics g) {
		super.paint(g) ;
	}

	public void setBounds(int ex, int ey, int ew, int eh) {
		// Deliberately ignored; bounds are applied through setAnnBounds
		
	}

	public void setSize(int width, int height) {
		// Deliberately ignored
		
	}

	public int setAnnBounds(int ex, int ey, int ew, int eh) {
		super.setBounds(ex, ey, ew, eh) ;
		return 0;
	}

	
	

}
