package Snow;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.PopupMenu;

public class SnowAnn {

	SANN_POINT lastPoint;
	private boolean dragging = false;

	// corners of the outline of the object being moved or resized
	SANN_POINT corner;
	SANN_POINT end;
	SANN_POINT start;

	/**
	 * Nonzero once startMove has drawn an outline; endMove and endResize commit bounds only in
	 * that case.
	 */
	int state = 0;
	int mode = 0;

	/**
	 * A negative value means no object is selected; startMove and ui_startresize do nothing until
	 * it is zero or more.
	 */
	public int graphic_num = -1;

	public PopupMenu popup = null;

	/////////////////////////////////////////////////////////////////////////////////////////

	// Finish moving: commit the outline's position to the selected object
	int endMove(Container cont) {
		SANN_RECT bounds;
		Graphics dc = cont.getGraphics();

		bounds = new SANN_RECT();

		if (state != 0) {
			/* Erase outline by drawing rectangle at old position */
			drawOutline(dc);
			dc.drawRect(start.x, start.y, end.x - start.x, end.y - start.y);
			/* Convert logical -> image coordinates */
			SANN_map_wnd_to_image(cont, start);
			SANN_map_wnd_to_image(cont, end);

			bounds.left = start.x;
			bounds.top = start.y;
			bounds.right = end.x;
			bounds.bottom = end.y;

			SANN_move_object(this.graphic_num, bounds);
			cont.repaint(); /* Invalidate image window */
		}

		/* Return to idle state */
		state = 0;
		mode = 0;
		// With the selection cleared, another move or resize needs a fresh selection first.
		graphic_num = -1;
		popup = null;
		dragging = false;
		return 0;

	}


	// Finish resizing: commit the outline's size to the selected object
	int endResize(Container cont) {
		SANN_RECT bounds;
		Graphics dc = cont.getGraphics();

		bounds = new SANN_RECT();

		if (state != 0) {
			/* Erase outline by drawing rectangle at old position */
			drawOutline(dc);
			dc.drawRect(corner.x, corner.y, start.x - corner.x, start.y - corner.y);
			// Convert logical-coordinates to dib coordinates

			GetClientRect(cont, bounds);
			SANN_map_wnd_to_image(cont, corner);
			SANN_map_wnd_to_image(cont, start);

			bounds.left = corner.x;
			bounds.top = corner.y;
			bounds.right = start.x;
			bounds.bottom = start.y;

			SANN_resize_object(this.graphic_num, bounds);
			cont.repaint(); /* Update drawing as well */
		}

		/* Return to idle state */
		state = 0;
		mode = 0;
		graphic_num = -1;
		popup = null;

		return 0;
	}


	// Begin moving the selected object: outline its window bounds and enter move mode
	int startMove(Container cont) {
		Graphics dc = cont.getGraphics();
		SANN_RECT bounds = new SANN_RECT();

		if (graphic_num >= 0) {
			if (popup != null) {
				popup = null;
			}
			cont.paint(dc);
			SANN_get_object_bounds(graphic_num, bounds);

			/* Order the bounds so that corner is top-left and end is bottom-right */
			if (bounds.left < bounds.right) {
				corner.x = bounds.left;
				end.x = bounds.right;
			} else {
				corner.x = bounds.right;
				end.x = bounds.left;
			}
			if (bounds.top < bounds.bottom) {
				corner.y = bounds.top;
				end.y = bounds.bottom;
			} else {
				corner.y = bounds.bottom;
				end.y = bounds.top;
			}

			/* Convert image -> logical coordinates */
			GetClientRect(cont, bounds);
			SANN_map_image_to_wnd(bounds, corner, cont);
			SANN_map_image_to_wnd(bounds, end, cont);

			// keep a flat object's outline visible
			if (corner.x == end.x) {
				// For example, x bounds of 50 and 50 become 49 and 51, giving a two-pixel-wide
				// outline.
				corner.x--;
				end.x++;
			}
			if (corner.y == end.y) {
				corner.y--;
				end.y++;
			}

			Insets insets = cont.insets();
			start.x = corner.x;
			start.y = corner.y;
			drawOutline(dc);
			// Width and height are never negative here because the bounds were ordered above.
			dc.drawRect(start.x, start.y, end.x - corner.x, end.y - corner.y);
			// The outline is drawn before the insets are added, so start and end hold
			// inset-shifted positions from here on.
			start.x += insets.left;
			start.y += insets.top;
			end.x += insets.left;
			end.y += insets.top;
			mode = 9001;
			state = 1;
		}
		return 0;
	}


	// Enter resize mode for the selected object
	public int ui_startresize(Container cont) {

		int sel_ind;
		sel_ind = graphic_num;

		// State is left unchanged, so endResize commits nothing unless an earlier step set it.
		if (sel_ind >= 0) {
			start.x = -1;
			start.y = -1;
			mode = 9005;
		}

		return 0;
	}

} // End of SANN class
