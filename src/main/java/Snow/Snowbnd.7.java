package Snow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.io.Serializable;
import java.lang.reflect.Constructor;

public class Snowbnd implements Serializable {
	//Rot-Info seitengroesse
	public int dis_crop_xs, dis_crop_ys;
	public int dis_crop_xe, dis_crop_ye;
	public int dis_rotate;
	public int dis_width, dis_height;

	private int layoutScrollbars(Container c, int width,
                             int height) {
	int ret = 0;
	host = c;
    int m_min_x, m_min_y;
    int m_max_x, m_max_y;
    int m_site_offset_x, m_site_offset_y;
    int m_court_bounds_x, m_court_bounds_y;
    int m_visible_x, m_visible_y;

   	// For 90 and 270 the x values come from the crop width and the y values from the crop height;
   	// for 0 and 180 the axes swap. Throughout, the horizontal bar hsb is driven by the y values
   	// and vsb by the x values.
   	if (dis_rotate != 180 && dis_rotate != 0)
   		{
    	m_min_x = 0;
    	m_visible_x = width;
    	m_site_offset_x = dis_crop_xs;
    	m_max_x = dis_width - dis_crop_xe;
    	m_min_y = 0;
    	m_visible_y = height;
    	m_site_offset_y = dis_crop_ys;
    	m_max_y = dis_height - dis_crop_ye;
    	if (dis_rotate == 90)
    		{
    		// Mirror the offset for a rotated page, e.g. dis_height 1000, crop_ye 200, crop_ys 100
    		// gives max 800 and offset 700.
    		m_site_offset_y = m_max_y - m_site_offset_y;
    		}
    	else if (dis_rotate == 270)
    		{
    		m_site_offset_x = m_max_x - m_site_offset_x;
    		}
    	}
    else
    	{
    	m_min_x = 0;
    	m_visible_x = width;
    	m_site_offset_x = dis_crop_ys;
    	m_max_x = dis_height - dis_crop_ye;
    	m_min_y = 0;
    	m_visible_y = height;
    	m_site_offset_y = dis_crop_xs;
    	m_max_y = dis_width - dis_crop_xe;
    	if (dis_rotate == 180)
    		{
    		m_site_offset_x = m_max_x - m_site_offset_x;
    		m_site_offset_y = m_max_y - m_site_offset_y;
    		}
    	}
    Insets ins = c.insets();
	m_min_x += ins.right;
	m_min_y += ins.top;

    m_court_bounds_y = m_max_y;
    if (m_court_bounds_y != 0)
    	{
        /* offsets y */
        int line_inc_y = m_court_bounds_y>>4;			// Arrow
        // Arrow step is 1/16 and block step 1/2 of the range, with 2 as the fallback when the
        // range is too small to give a step.
        if (line_inc_y <= 0)
        	line_inc_y = 2;
        int page_inc_y = m_court_bounds_y>>1;			// Block
        if (page_inc_y <= 0)
        	page_inc_y = 2;
        // thumb size
        int scroll_y = 0;
    	// The thumb is in proportion to the cropped extent, e.g. range 800, crop_xe 200, width
    	// 1000 gives 160; dis_width (or dis_height) must not be 0 here.
    	if (dis_rotate == 180
    	|| dis_rotate == 0)
    		scroll_y = (m_court_bounds_y * dis_crop_xe) / dis_width;
    	else
    		scroll_y = (m_court_bounds_y * dis_crop_ye) / dis_height;
		// extra range added to the maximum
		int extra_y;
		// In single cell mode the thumb is 1 pixel and the maximum is exactly the range; otherwise
		// the maximum is extended by the thumb size.
		if (singleCell)
			{
			extra_y = 0;
			scroll_y = 1;
			}
		else
			extra_y = scroll_y;

        if (hsb != null)
        	{
        	hsb.setValues(
             		m_site_offset_y,
             		scroll_y,			// Pixel
              		0,				/* min */
             		m_court_bounds_y+extra_y);
        	if (vsb != null)
        		hsb.reshape(
        		m_min_x,
        		m_min_y+m_visible_y,
        		width+hsb.size().height,
        		hsb.size().height		/* create size */
             			);
        	else
        		hsb.reshape(
             		m_min_x,
             		m_min_y+m_visible_y,
             		width,
             		hsb.size().height		/* create size */
             			);
            hsb.setLineIncrement(line_inc_y);
            hsb.setPageIncrement(page_inc_y);
        	}
        else
        	{
            hsb= createScrollbar(
             		Scrollbar.HORIZONTAL,
             		m_site_offset_y,
             		scroll_y,			// Pixel
              		0,				/* min */
             		m_court_bounds_y+extra_y,
               		host
              		);
            hsb.add("South", 0, host);
            hsb.reshape(
             		m_min_x,
             		m_min_y+m_visible_y,
             		width+hsb.getPreferredSize().height,
             		hsb.getPreferredSize().height		/* create size */
             			);
            hsb.setLineIncrement(line_inc_y);
            hsb.setPageIncrement(page_inc_y);
            /* setup call backs */
            ret = 1;
    		hsb.addAdjustmentListener(this);
        	}
    	}
    else
    	{
        // A zero range removes an existing bar and reports 2, so the host is laid out again.
        if (hsb != null)
    		{
    		hsb.removeAdjustmentListener();	/* kill call backs */
    		hsb.remove(host);
    		hsb = null;
    		ret = 2;
    		}
    	}

    m_court_bounds_x = m_max_x;
    if (m_court_bounds_x != 0)
    	{
        /* offset x */
        int line_inc_x = m_court_bounds_x>>4;
        if (line_inc_x == 0)
          line_inc_x = 2;
        int page_inc_x = m_court_bounds_x>>1;
        if (page_inc_x == 0)
        	page_inc_x = 2;
        // vertical thumb size
        int scroll_x = 0;
    	if (dis_rotate == 180
    	|| dis_rotate == 0)
    		scroll_x = (m_court_bounds_x * dis_crop_ye) / dis_height;
    	else
    		scroll_x = (m_court_bounds_x * dis_crop_xe) / dis_width;
		// extra range added to the maximum
		int extra_x;
		if (singleCell)
			{
			extra_x = 0;
			scroll_x = 1;
			}
		else
			extra_x = scroll_x;

		if (vsb != null)
			{
    		vsb.setValues(
             		m_site_offset_x,	// pos
             		scroll_x,			// size
              		0,				// min
             		m_court_bounds_x+extra_x// max
              		);
        	vsb.reshape(
        		m_min_x+m_visible_x,
        		m_min_y,
        		vsb.size().width,
        		height		/* create size */
             			);
    		vsb.setLineIncrement(line_inc_x);
    		vsb.setPageIncrement(page_inc_x);
    		}
    	else
    		{
            vsb = createScrollbar(
             		Scrollbar.VERTICAL,
             		m_site_offset_x,	// pos
             		scroll_x,			// size
              		0,				// min
             		m_court_bounds_x+extra_x,// max
              		host
              		);
            vsb.add("East", 0,  host);
            vsb.reshape(
             		m_min_x+m_visible_x,
             		m_min_y,
             		vsb.getPreferredSize().width,
             		height		/* create size */
             			);
    		vsb.setLineIncrement(line_inc_x);
    		vsb.setPageIncrement(page_inc_x);
    		/* setup call backs */
    		ret = 1;
    		vsb.addAdjustmentListener(this);
    		}
    	}
    else
    	{
        if (vsb != null)
    		{
    		vsb.removeAdjustmentListener();	/* kill call backs */
    		vsb.remove(host);
    		vsb = null;
    		ret = 2;
    		}
    	}

	// 1 means a bar was created and 2 means one was removed; the later vsb result overrides the
	// hsb one. Layout is redone only in those cases.
	if (ret != 0)
		host.validate();	// setze alles neu um
    return ret;
	}

	int lastScroll = 0;
	/**
	 * Guard against re-entry: scrollBitmapTo returns 0 at once while this is 1, so every exit path
	 * from it must reset it to 0.
	 */
	int scrollBusy = 0;
	boolean	singleCell = false;
	int []	savedBounds = null;

	/** Der Scrollbalken */
	public SnowScrollbar 					vsb;
	public SnowScrollbar					hsb;
	Container host;

	private SnowScrollbar createScrollbar(
		int orientation, int value, int visible, int minimum, int maximum,
		Container c
        	)
    {
	// The concrete bar class depends on the host: Snow.au for Panel or Frame, Snow.gl otherwise.
	// Both must offer a constructor taking five ints and a Container.
	Class[] constructorTypes = {
		int.class, int.class, int.class, int.class, int.class,
		Container.class
		};
	Object[] constructorArgs = {
		 new Integer(orientation),
		 new Integer(value),
		 new Integer(visible),
		 new Integer(minimum),
		 new Integer(maximum),
		 c
		};

    Constructor constructor = null;
    SnowScrollbar ret = null;
    
    try {
        if (c instanceof Panel
        ||  c instanceof Frame
        	)
        	constructor =
        		Class.forName(
                	"Snow.au"
                	).getConstructor(constructorTypes);
        else
        	constructor =
        		Class.forName(
                	"Snow.gl"
                	).getConstructor(constructorTypes);
       	}
	catch (Throwable cnf) { reportError(cnf); return null; }

	if (orientation == Scrollbar.HORIZONTAL)
		{	/* horizontal scrollbar */
		try	{
        	Object o = constructor.newInstance(constructorArgs);
			// The new bar is also stored in the field here, not only returned.
			hsb = (SnowScrollbar) o;
			ret = hsb;
			}
		catch (Throwable cnf)
			{ reportError(cnf); }
		}
	else
		{
		try	{
        	Object o = constructor.newInstance(constructorArgs);
			vsb = (SnowScrollbar) o;
			ret = vsb;
			}
		catch (Throwable cnf)
			{ reportError(cnf); }
		}

	return ret;
	}

	/**
	 * e.target must be a SnowScrollbar; the scroll result is dropped and 0 is always returned.
	 */
	public int IMG_scroll_bitmap(Container c, Event e)
		{
		/* this is the standard java call back */
    	scrollBitmapTo(
    		c,
    		(SnowScrollbar) e.target);
		return 0;
		}

	public int IMG_scroll_bitmap(Container c, SnowScrollbar scrollbar)
		{
		/* this is the non java call backs, to move position directly */
    	return scrollBitmapTo(
    		c,
    		(SnowScrollbar) scrollbar);
		}



	private int scrollBitmapTo(Container c, SnowScrollbar scrollbar)
		{
		/* to call into java callbacks as well as the
		   method to actually move the scrolling postion
		   */
		int scroll_mode = 0;
		try
			{
			if (scrollBusy == 1)
				return 0;
			scrollBusy = 1;
			int d_width = dis_width;		// Breite und
			int d_height = dis_height;		// Hoehe v.
			int comparam;
			int value;

			if (scrollbar == hsb)
				{
				value = hsb.getValue();
				/* Offset Y */
				if (dis_rotate == 0 || dis_rotate == 180)
					comparam = d_width-dis_crop_xe;
				else
					comparam = d_height-dis_crop_ye;
				}
			else if (scrollbar == vsb)
				{	/* Offset X */
				value = vsb.getValue();
				if (dis_rotate == 0 || dis_rotate == 180)
					comparam = d_height-dis_crop_ye;
				else
					comparam = d_width-dis_crop_xe;
				}
			else
				{
				scrollBusy = 0;
				return 0;
				}

			// Clamp to the range 0 to comparam-1, e.g. comparam 800 and value 900 give 799.
			if (value < 0)				// Wert begrenzen
				value = 0;
			else if (value >= (comparam))
				value = comparam - 1;

			Graphics g = c.getGraphics();
			Dimension dim = c.size();
			Insets	insets = c.insets();
			// Versatz durch Insets beseitigen
			g.translate(insets.left, insets.top);
			// Drawing area without the insets and without the space taken by either bar.
			int ww = dim.width-insets.right-insets.left;	// Definitiv ohne
			int hh = dim.height-insets.top-insets.bottom;	// Rand verscrüln
			// Damit die Scrollbalken gleichgroß sind,
			// darf da net hin
			if (vsb != null)
				ww -= vsb.size().width;
			if (hsb != null)
				hh -= hsb.size().height;

			int shift;
			if (scrollbar == hsb)
				{
				shift = computeShift(
					c, value, -1, ww, hh);
				// No movement: undo the translate and report 0 without copying.
				if (shift == 0)
					{
					scrollBusy = 0;
					g.translate(-insets.left, -insets.top);
					g.finalize();
					lastScroll = 0;
					return 0;
					}
				if (shift < 0)
					{	/* shift left */
					scroll_mode = 2;
					// Copy the image left by -shift, then redraw the uncovered right strip, with
					// one extra pixel of overlap. E.g. ww 400 and shift -30 redraws x 369 to 399.
					g.copyArea(
						-shift,0,			// Ursprungsquadrat
						ww+shift,hh-0,		// Breite u. Hoehe v. Ausschnitt
						shift,0				// Zielquadrat
						);
					drawExposed(g, c, scroll_mode,
						ww+shift-1,0,-shift+1,hh-0);
					}
				else
					{	/* shift right */
					scroll_mode = 1;
					g.copyArea(
						0,0,				// Ursprungsquadrat
						ww-shift,hh-0,		// Breite u. Hoehe v. Ausschnitt
						shift,0				// Zielquadrat
						);
					drawExposed(g, c, scroll_mode,
						0,0, shift+1,hh-0);
					}
				}
			else
				{
				shift = computeShift(
					c, -1, value, ww, hh);
				if (shift == 0)
					{
					scrollBusy = 0;
					g.translate(-insets.left, -insets.top);
					g.finalize();
					return 0;
					}
				if (shift < 0)
					{	/* shift up */
					scroll_mode = 4;
					g.copyArea(
						0,-shift,			// Ursprungsquadrat
						ww-0,hh+shift,		// Breite u. Hoehe v. Ausschnitt
						0,shift				// Zielquadrat
						);
					drawExposed(g, c, scroll_mode,
						0,hh+shift-1,ww-0,-shift+1);
					}
				else
					{	/* shift down */
					scroll_mode = 3;
					g.copyArea(
						0,0,				// Ursprungsquadrat
						ww-0,hh-shift,		// Breite u. Hoehe v. Ausschnitt
						0,shift				// Zielquadrat
						);
					// Unlike the other three cases, this exposed band is exactly shift high, with
					// no extra pixel.
					drawExposed(g, c, scroll_mode,
						0,0,ww-0,shift);
					}
				}
				g.translate(-insets.left, -insets.top);
				g.finalize();
			}
		catch (Throwable e)
			{
			// Any failure while scrolling releases the guard and returns -38.
			scrollBusy = 0;

			reportError(e);	
			return -38;
			}
		scrollBusy = 0;
		// 1 right, 2 left, 3 down, 4 up, 0 no movement.
		return scroll_mode;
		}
}
