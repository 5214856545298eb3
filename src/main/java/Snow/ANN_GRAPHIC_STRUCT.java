package Snow;

import java.awt.Image;

/*
Data structure for graphic entities at a specific locations.
*/
public class ANN_GRAPHIC_STRUCT {
	/**
	 * Node of a doubly linked list; next and prev are the neighbouring annotations.
	 */
	public ANN_GRAPHIC_STRUCT next;
	public ANN_GRAPHIC_STRUCT prev;
	public SANN_RECT rc;
	public byte text[];
	public int data_size;
	public int hmem;
	public int fhmem;
	public int thmem;
	public int imghandle;
	//when the annotation is a text object.
	public EdithWnd edit_hwnd;
	public String font_name;
	public int  font_height;
	public int  bold;
	public int  italic;
	public int  fred;
	public int  fgreen;
	public int  fblue;
	public int  bred;
	public int  bgreen;
	public int  bblue;
	public int width;
	public int height;
	public int  bits_pix;
	public int  transp;
	public int  graphic_id;
	public Image bitmap;
	public int line_width;
	public int line_style;
	public SANN_POINT freehnd[];

}
