package Snow;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Holds the annotation objects as a singly linked list starting at ann_fcs, with the image size in
 * ann_width and ann_height. Methods return -7 when the list is empty or the object is not found.
 */
public class SnowAnn 
{
	SANN_POINT point;
	public int ann_width;
	public int ann_height;
	public ANN_GRAPHIC_STRUCT ann_fcs;
	int state = 0;

	//////////////////////////////////////////
	// SANN_draw_object
	//////////////////////////////////////////
	public int SANN_draw_object(Graphics hdc,  Container hwnd, int object_number, int rwX, int rwY, int rwWidth, int rwHeight )
	{
		int i;
		int status;
		ANN_GRAPHIC_STRUCT p_graph;
	
		p_graph = ann_fcs;
		if( p_graph == null )
			return( -7 );
	
		i = 0;
		// Object numbers count from 0 at ann_fcs. A number past the end, or a negative one, walks
		// off the list and returns -7.
		while( (p_graph != null) && (i != object_number) ) {
			i++;
			p_graph = p_graph.next;
			if( p_graph == null )
				return( -7 );
		}
	
		status = drawGraphic( hdc,  p_graph, rwX, rwY, rwWidth, rwHeight , hwnd);
		return( status );
	}

	//////////////////////////////////////////
	// SANN_get_object_bounds
	//////////////////////////////////////////
	public int SANN_get_object_bounds( int object_number, SANN_RECT rect )
	{
		int i;
		ANN_GRAPHIC_STRUCT p_graph;
	
		p_graph = ann_fcs;
		if( p_graph == null )
			return( -7 );
	
		i = 0;

		while( (p_graph != null) && (i != object_number) ) {
			i++;
			p_graph = p_graph.next;
			if( p_graph == null )
				return( -7 );
		}
	
		// rc is copied as stored, so for ids 4, 12 and 15 left may exceed right or top exceed
		// bottom.
		rect.right = p_graph.rc.right;
		rect.left = p_graph.rc.left;
		rect.top = p_graph.rc.top;
		rect.bottom = p_graph.rc.bottom;
	
		return( 0 );
	}

	//////////////////////////////////////////
	// SANN_get_object_data
	//////////////////////////////////////////
	public int SANN_get_object_data( int index, int object_number, byte[] data )
	{
		int i;
		ANN_GRAPHIC_STRUCT p_graph;
	
		p_graph = ann_fcs;
		if( p_graph == null )
			return( -7 );
	
		i = 0;
		while( (p_graph != null) && (i != object_number) ) {
			i++;
			p_graph = p_graph.next;
			if( p_graph == null )
				return( -7 );
		}
	
		// only objects with graphic id 9, 13 or 15 carry text
		if( (p_graph.graphic_id == 9) || (p_graph.graphic_id == 13) || (p_graph.graphic_id == 15) ) {
			// The caller's data array must hold at least data_size bytes.
			System.arraycopy(p_graph.text, 0, data, 0, p_graph.data_size);
			return( p_graph.data_size );
		}
	
		return( 0 );
	}

	//////////////////////////////////////////
	// paintGraphic
	//////////////////////////////////////////
	int paintGraphic( Container  hwnd,  Graphics hdc,  SANN_RECT display_rc, ANN_GRAPHIC_STRUCT p_graph ) {
		
		if (p_graph.edit_hwnd == null) {
			paintGraphic(hdc, display_rc, p_graph);
		} 
		else {
			Insets ins 		= hwnd.insets();
			Dimension rect = hwnd.size();
			rect.width = rect.width - (ins.right + ins.left);
			rect.height = rect.height - (ins.top + ins.bottom);
			hdc.translate(ins.left, ins.top); 
			hdc.translate(ins.right, ins.bottom);

			// The caller's display_rc is shifted in place by the left and top insets.
			display_rc.left = display_rc.left + ins.left;
			display_rc.top = display_rc.top + ins.top;
			display_rc.right = display_rc.right + ins.left;
			display_rc.bottom = display_rc.bottom + ins.top;
			
			// bounds before the move; the font is rebuilt only when they change
			Rectangle rect_orig = (p_graph.edit_hwnd).getBounds();
			(p_graph.edit_hwnd).setBounds(display_rc.left, display_rc.top, (display_rc.right - display_rc.left), (display_rc.bottom - display_rc.top));
			
			if((rect_orig.x != display_rc.left)||(rect_orig.y != display_rc.top)||(rect_orig.width != (display_rc.right - display_rc.left))||(rect_orig.height != (display_rc.bottom - display_rc.top))) {
				Font font = createFont(p_graph, display_rc);
				(p_graph.edit_hwnd).setFont(font);
			}
				
		}

		return( 0 );
	}

	/////////////////////////////////////////////
	// createEdit
	/////////////////////////////////////////////
	static int editStyle = 1;
	int createEdit( Container  hwnd, ANN_GRAPHIC_STRUCT p_graph ) 
	{
		Graphics hdc = hwnd.getGraphics();
		// Without a Graphics context no editor is created, and the call still returns 0.
		if( hdc == null )
			return( 0 );
		Insets ins = hwnd.insets();
		if((ins != null))
			hdc.translate(ins.left, ins.top);
		
		SANN_RECT rect 	= new SANN_RECT();
		SANN_RECT client_rc 	= new SANN_RECT();
		
		SANN_POINT 	point 		= new SANN_POINT();
		
		GetClientRect( hwnd, client_rc );
		
		// The rectangle is built from the smaller and larger corner values, so the editor covers
		// the same area whichever way rc is oriented.
		if( p_graph.rc.left < p_graph.rc.right )
			point.x = p_graph.rc.left;
		else
			point.x = p_graph.rc.right;
	
	
		if( p_graph.rc.top < p_graph.rc.bottom )
			point.y = p_graph.rc.top;
		else
			point.y = p_graph.rc.bottom;
	
		SANN_map_image_to_wnd( client_rc, point, hwnd );
		rect.left = point.x;
		rect.top = point.y+ins.top;
		
		if( p_graph.rc.right > p_graph.rc.left )
			point.x = p_graph.rc.right;
		else
			point.x = p_graph.rc.left;
	
		if( p_graph.rc.bottom > p_graph.rc.top )
			point.y = p_graph.rc.bottom;
		else
			point.y = p_graph.rc.top;
	
		SANN_map_image_to_wnd( client_rc, point, hwnd );
		rect.right = point.x;
		rect.bottom = point.y+ins.top;
		
		// An object keeps its first editor; activating it again only recomputes rect.
		if((p_graph.edit_hwnd == null)) {
			p_graph.edit_hwnd = new EdithWnd( hwnd, rect, p_graph, createFont(p_graph, rect), editStyle);
			
			Font font = createFont(p_graph, rect);
			p_graph.edit_hwnd.setFont(font);
			p_graph.edit_hwnd.show();
			p_graph.edit_hwnd.validate();
		}
	
		return( 0 );
	}

	//////////////////////////////////////////
	// SANN_activate_object
	//////////////////////////////////////////
	public int SANN_activate_object( Container hwnd, int object_number )
	{
		int i;
		ANN_GRAPHIC_STRUCT p_graph;
	
		p_graph = ann_fcs;
		if( p_graph == null )
			return( -7 );
	
		i = 0;
		while( (p_graph != null) && (i != object_number) ) {
			i++;
			p_graph = p_graph.next;
			if( p_graph == null )
				return( -7 );
		}
	
		// Only text-bearing ids 9, 13 and 15 can be activated. The return is the object's index on
		// success.
		if( (p_graph.graphic_id != 9) && (p_graph.graphic_id != 13) && (p_graph.graphic_id != 15) )
			return( -7 );
	
		createEdit( hwnd, p_graph );
		
		return( i );
	}

	//////////////////////////////////////////
	// SANN_deactivate_object
	//////////////////////////////////////////
	public int SANN_deactivate_object( int object_number )
	{
		int i;
		ANN_GRAPHIC_STRUCT p_graph;
	
		p_graph = ann_fcs;
		if( p_graph == null )
			return( -7 );
	
		i = 0;
		while( (p_graph != null) && (i != object_number) ) {
			i++;
			p_graph = p_graph.next;
			if( p_graph == null )
				return( -7 );
		}
	
		// Objects of other ids are rejected with -7 even when they have no editor.
		if( (p_graph.graphic_id != 9) && (p_graph.graphic_id != 13) && (p_graph.graphic_id != 15) )
			return( -7 );
	
		if( (p_graph.edit_hwnd) != null ) {
			String text;
			text = p_graph.edit_hwnd.getText();
			p_graph.data_size = text.length();
			// data_size is set to the character count here and to the stored byte count further
			// down. getBytes keeps only the low 8 bits of each char.
			byte[] temp = new byte[p_graph.data_size+ 5];
			p_graph.text = new byte[p_graph.data_size+500];
			text.getBytes(0, p_graph.data_size, temp, 0);
			int cou=p_graph.data_size;
			int dummy = 0;
			
			// store line breaks as CR LF
			for(int di=0; di < p_graph.data_size; di++) {
				if(temp[di] == '\n') {
					p_graph.text[dummy++] = '\r';
				}
				p_graph.text[dummy++] = temp[di];
			}
			p_graph.data_size = dummy;
			
			// The edit text is already read into text above, before the window is committed and
			// destroyed.
			p_graph.edit_hwnd.commit();
			p_graph.edit_hwnd.destroy();
			p_graph.edit_hwnd = null;
		}
	
		return( i );
	}

	//////////////////////////////////////////
	// SANN_activate_all_objects
	//////////////////////////////////////////
	public int SANN_activate_all_objects(  Container hwnd )
	{
		int i;
		ANN_GRAPHIC_STRUCT p_graph;
	
		p_graph = ann_fcs;
		if( p_graph == null )
			return( -7 );
	
		i = 0;
		while( p_graph != null ) {
			// Activation is by index i, so i must stay in step with the node being visited.
			if( (p_graph.graphic_id == 9) || (p_graph.graphic_id == 13) || (p_graph.graphic_id == 15) ) {
				SANN_activate_object( hwnd, i );
			}
	
			p_graph = p_graph.next;
			if( p_graph == null )
				return( -7 );
			i++;
		}
	
		return( 0 );
	}

	//////////////////////////////////////////
	// SANN_deactivate_all_objects
	//////////////////////////////////////////
	public int SANN_deactivate_all_objects()
	{
		int i;
		ANN_GRAPHIC_STRUCT p_graph;
	
		p_graph = ann_fcs;
		if( p_graph == null )
			return( -7 );
	
		i = 0;
		while( p_graph != null ) {
			if( (p_graph.graphic_id == 9) || (p_graph.graphic_id == 13) || (p_graph.graphic_id == 15) ) {
				SANN_deactivate_object( i );
			}
	
	
			p_graph = p_graph.next;
			if( p_graph == null )
				return( -7 );
	
			i++;
		}
	
		return( 0 );
	}

	//////////////////////////////////////////
	// clearObject
	//////////////////////////////////////////
	int clearObject(int pageno)
	{
		return( 0 );
	}

	//////////////////////////////////////////
	// SANN_get_object_info
	//////////////////////////////////////////
	public ANN_GRAPHIC_STRUCT SANN_get_object_info( int object_number )
	{
		int i;
		ANN_GRAPHIC_STRUCT p_graph;
	
		p_graph = ann_fcs;
		if( p_graph == null )
			return( null );
	
		i = 0;
		while( (p_graph != null) && (i != object_number) ) {
			i++;
			p_graph = p_graph.next;
			if( p_graph == null )
				return( null );
		}
	
		return( p_graph );
	}

	//////////////////////////////////////////
	// SANN_rotate
	//////////////////////////////////////////
	public int SANN_rotate( int degrees )
	{
		int top, bottom, left, right;
		int tmp;
		int i, j;
		ANN_GRAPHIC_STRUCT p_graph;
		ANN_GRAPHIC_STRUCT next;
	
	
		// Plain quarter turns are taken as hundredths of a degree. Only 9000, 18000 and 27000 move
		// any coordinates.
		if( degrees == 90 )
			degrees = 9000;
	
		if( degrees == 270 )
			degrees = 27000;
	
		if( degrees == 180 )
			degrees = 18000;
	
		p_graph = ann_fcs;
		if( p_graph == null )
			return( -7 );
		while( p_graph != null ) {
			i = 0;
			next = p_graph.next;
	
			right = p_graph.rc.right;
			left = p_graph.rc.left;
			top = p_graph.rc.top;
			bottom = p_graph.rc.bottom;
	
			if( degrees == 9000 ) {
				// Maps point (x,y) to (H-1-y, x) using the height before rotation. With H=100,
				// (10,20) becomes (79,10). The left/right and top/bottom swaps keep left at or
				// below right when they were so before.
				p_graph.rc.left = (short)(ann_height - bottom-1);
				p_graph.rc.right = (short)(ann_height - top-1);
				p_graph.rc.top = (short)left;
				p_graph.rc.bottom = (short)right;
			} else if( degrees == 18000 ) {
				p_graph.rc.left = (short)(ann_width - right-1);
				p_graph.rc.top = (short)(ann_height - bottom-1);
				p_graph.rc.right = (short)(ann_width - left-1);
				p_graph.rc.bottom = (short)(ann_height - top-1);
			}
			else if( degrees == 27000 ) {
				p_graph.rc.left = (short)top;
				p_graph.rc.right = (short)bottom;
				p_graph.rc.top = (short)(ann_width - right-1);
				p_graph.rc.bottom = (short)(ann_width - left-1);
			}
			// For these ids the two corners of rc are endpoints rather than a box, so the pair is
			// swapped back. The original (left, top) corner then lands on the new (left, top).
			if( (p_graph.graphic_id == 4) ||
						(p_graph.graphic_id == 12) ||
						(p_graph.graphic_id == 15 )) {
				right = p_graph.rc.right;
				left = p_graph.rc.left;
				top = p_graph.rc.top;
				bottom = p_graph.rc.bottom;
	
				if( degrees == 9000 ) {
					p_graph.rc.left = right;
					p_graph.rc.right = left;
				} else if( degrees == 18000 ) {
					p_graph.rc.left = right;
					p_graph.rc.top = bottom;
					p_graph.rc.bottom = top;
					p_graph.rc.right = left;
				} else if( degrees == 27000 ) {
					p_graph.rc.top = bottom;
					p_graph.rc.bottom = top;
				}
			}
			if( ( p_graph.graphic_id == 7) ||
						( p_graph.graphic_id == 10 ) ||
						( p_graph.graphic_id == 11 ) ) {
				// The point count is data_size/4, at 4 bytes per point, so freehnd must hold at
				// least that many entries.
				for( j = 0; j < (p_graph.data_size /4); j++ ) {
					int x, y;
					x = p_graph.freehnd[j].x;
					y = p_graph.freehnd[j].y;
	
					if( degrees == 9000 ) {
						p_graph.freehnd[j].x = (short)(ann_height- y-1);
						p_graph.freehnd[j].y = (short)x;
					} else if( degrees == 18000 ) {
						p_graph.freehnd[j].x = (short)(ann_width - x-1);
						p_graph.freehnd[j].y = (short)(ann_height - y-1);
					} else if( degrees == 27000 ) {
						p_graph.freehnd[j].x = (short)y;
						p_graph.freehnd[j].y = (short)(ann_width - x-1);
					}
				}
			}
			p_graph = next;
		}
	
		// Width and height are swapped only after every object is moved, because the loop must use
		// the dimensions from before the rotation.
		if( degrees != 18000 ) {
			tmp = ann_width;
			ann_width = ann_height;
			ann_height = tmp;
		}
	
		return( 0 );
	}

	//////////////////////////////////////////
	// SANN_flipx
	//////////////////////////////////////////
	public int SANN_flipx()
	{
		int left, right, top, bottom;
		int i, j;
		ANN_GRAPHIC_STRUCT p_graph;
		ANN_GRAPHIC_STRUCT next;
	
	
		p_graph = ann_fcs;
		if( p_graph == null )
			return( -7 );
		i = 0;
		while( p_graph != null ) {
			next = p_graph.next;
	
			right = p_graph.rc.right;
			left = p_graph.rc.left;
			top = p_graph.rc.top;
			bottom = p_graph.rc.bottom;
	
			// Mirrors across the vertical axis: x becomes W-1-x. With W=200, left=10 and right=50
			// become left=149 and right=189.
			p_graph.rc.left = (short)(ann_width - right-1);
			p_graph.rc.right = (short)(ann_width - left-1);
	
			if( (p_graph.graphic_id == 4) ||
						(p_graph.graphic_id == 12) ||
						(p_graph.graphic_id == 15)) {
				right = p_graph.rc.right;
				left = p_graph.rc.left;
				top = p_graph.rc.top;
				bottom = p_graph.rc.bottom;
	
				p_graph.rc.left = right;
				p_graph.rc.right = left;
			}
	
			if( (p_graph.graphic_id == 7) ||
						(p_graph.graphic_id == 10) ||
						(p_graph.graphic_id == 11) ) {
				for( j = 0; j < (p_graph.data_size /4); j++ ) {
					int x, y;
					x = p_graph.freehnd[j].x;
					y = p_graph.freehnd[j].y;
					p_graph.freehnd[j].x = (short)(ann_width - x-1);
				}
	
			}
			p_graph = next;
		}
	
		return( 0 );
	}

	//////////////////////////////////////////
	// SANN_flipy
	//////////////////////////////////////////
	public int SANN_flipy()
	{
		int left, right, top, bottom;
		int i, j;
		ANN_GRAPHIC_STRUCT p_graph;
		ANN_GRAPHIC_STRUCT next;
	
		p_graph = ann_fcs;
		if( p_graph == null )
			return( -7 );
	
		i = 0;
		while( p_graph != null ) {
			next = p_graph.next;
			right = p_graph.rc.right;
			left = p_graph.rc.left;
			top = p_graph.rc.top;
			bottom = p_graph.rc.bottom;
			// Mirrors across the horizontal axis: y becomes H-1-y, with top and bottom exchanged.
			p_graph.rc.top = (short)(ann_height - bottom-1);
			p_graph.rc.bottom = (short)(ann_height - top-1);
	
			if( (p_graph.graphic_id == 4) ||
						(p_graph.graphic_id == 12) ||
						(p_graph.graphic_id == 15)) {
				right = p_graph.rc.right;
				left = p_graph.rc.left;
				top = p_graph.rc.top;
				bottom = p_graph.rc.bottom;
	
				p_graph.rc.top = bottom;
				p_graph.rc.bottom = top;
			}
	
			if( (p_graph.graphic_id == 7) ||
						(p_graph.graphic_id == 10) ||
						(p_graph.graphic_id == 11 )) {
				for( j = 0; j < (p_graph.data_size /4); j++ ) {
					int x, y;
					x = p_graph.freehnd[j].x;
					y = p_graph.freehnd[j].y;
	
					p_graph.freehnd[j].y = (short)(ann_height - y-1);
				}
			}
			p_graph = next;
		}
		return( 0 );
	}

	//////////////////////////////////////////
	// readPoints16
	//////////////////////////////////////////
	private int readPoints16( byte[] buffer, int offset, SANN_POINT[] p_points, int count )
	{
		int j;
	
		for( j = 0; j < count; j++ ) {
			// Each point is two little-endian 16-bit values, 4 bytes in all. Bytes 0x34, 0x12 give
			// 0x1234.
			p_points[j].x = (short) (buffer[offset+1] & 0xFF);
			p_points[j].x <<= 8;
			p_points[j].x |= (short) (buffer[offset] & 0xFF);
			p_points[j].y = (short) (buffer[offset+3] & 0xFF);
			p_points[j].y <<= 8;
			p_points[j].y |= (short) (buffer[offset+2] & 0xFF);
			offset += 4;
		}
		return( 0 );
	}


	//////////////////////////////////////////
	// readPoints32
	//////////////////////////////////////////
	private int readPoints32( byte[] buffer, int offset, SANN_POINT[] p_points, int count )
	{
		int j;
	
		for( j = 0; j < count; j++ ) {
			// Each point is two little-endian 32-bit values, 8 bytes in all, so offset advances by
			// 8.
			p_points[j].x =  ( buffer[offset+3] & 0xFF );
			p_points[j].x <<= 8;
			p_points[j].x |= ( buffer[offset+2] & 0xFF );
			p_points[j].x <<= 8;
			p_points[j].x |= ( buffer[offset+1] & 0xFF);
			p_points[j].x <<= 8;
			p_points[j].x |= ( buffer[offset] & 0xFF );
			p_points[j].y =  (short) (buffer[offset+7] & 0xFF);
			p_points[j].y <<= 8;
			p_points[j].y |= (short) (buffer[offset+6] & 0xFF);
			p_points[j].y <<= 8;
			p_points[j].y |= (short) (buffer[offset+5] & 0xFF);
			p_points[j].y <<= 8;
			p_points[j].y |= (short) (buffer[offset+4] & 0xFF);
			offset += 8;
		}
		return( 0 );
	}

}
