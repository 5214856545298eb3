package Snow;

import java.awt.Adjustable;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;

public class SnowAnn {
	public int ann_width, ann_height, ann_crop_xs, ann_crop_xe, ann_crop_ys,
	ann_crop_ye;
	public boolean EnableProperties = false;
	public boolean EnableEditText = false;

	SANN_POINT returnPoint, anchorPoint;
	int pointCount = 0, lastHit = 0;
    public int graphic_num = -1;
	SANN_POINT handles[];
	public Panel p;
	public PopupMenu popup = null;	

	public int SANN_map_image_to_wnd(SANN_RECT wndRect, SANN_POINT point,
			Container wnd) {
		int wndDx, wndDy;
		int dx, dy, emptyx, emptyy, transx, transy, posx, posy;
		wndDx = wndRect.right - wndRect.left;
		wndDy = wndRect.bottom - wndRect.top;
		emptyx = 0;
		emptyy = 0;
		posx = 0;
		posy = 0;
		// Scrollbar children take space from the drawable area: horizontal ones reduce the height,
		// the others the width.
		for (int i = 0; i < wnd.countComponents(); i++)
			if (wnd.getComponent(i) instanceof Adjustable)
				if (((Adjustable) (wnd.getComponent(i))).getOrientation() == Adjustable.HORIZONTAL)
					wndDy -= wnd.getComponent(i).size().height;
				else
					wndDx -= wnd.getComponent(i).size().width;
		// keep the aspect ratio and center the image when it is not cropped
		if ((ann_width == ann_crop_xe) && (ann_height == ann_crop_ye)) {
			// Letterbox only when the crop spans the whole image: fit by width if the scaled
			// height fits, otherwise by height. Example: 400x300 area, 800x400 image gives fitDy
			// 200 and emptyy 50.
			if (wndDx * ann_height / ann_width <= wndDy) {
				int fitDy = wndDx * ann_height / ann_width;
				emptyy = (wndDy - fitDy) / 2;
				wndDy = fitDy;
			} else {
				int fitDx = wndDy * ann_width / ann_height;
				emptyx = (wndDx - fitDx) / 2;
				wndDx = fitDx;
			}
		}

		transx = point.x - ann_crop_xs;
		transy = point.y - ann_crop_ys;

		// Divides by ann_crop_xe and ann_crop_ye, so both must be nonzero. Continuing the example,
		// image point (400,200) maps to (200,150) before adding the rect origin.
		dx = transx * wndDx / ann_crop_xe;
		dy = transy * wndDy / ann_crop_ye;

		dx += emptyx + posx + wndRect.left;
		dy += emptyy + posy + wndRect.top;
		// The short cast wraps values outside -32768..32767.
		point.x = (short) dx;
		point.y = (short) dy;
		return 0;
	}

	// maps the mouseclick in windowkoordinates to imagecoordinates from SANN
	public int SANN_map_wnd_to_image(Container wnd, SANN_POINT mousePoint) {
		Insets insets = wnd.insets();
		Dimension size = wnd.size();
		int wndDx = size.width - (insets.right + insets.left);
		int emptyx = 0, emptyy = 0;
		int posx = 0, posy = 0;
		int wndDy = size.height - (insets.top + insets.bottom);
		for (int i = 0; i < wnd.countComponents(); i++)
			if (wnd.getComponent(i) instanceof Adjustable)
				if (((Adjustable) (wnd.getComponent(i))).getOrientation() == Adjustable.HORIZONTAL)
					wndDy -= wnd.getComponent(i).size().height;
				else
					wndDx -= wnd.getComponent(i).size().width;
		// keep the aspect ratio and center the image when it is not cropped
		if ((ann_width == ann_crop_xe) && (ann_height == ann_crop_ye)) {
			if (wndDx * ann_height / ann_width <= wndDy) {
				int fitDy = wndDx * ann_height / ann_width;
				emptyy = (wndDy - fitDy) / 2;
				wndDy = fitDy;
			} else {
				int fitDx = wndDy * ann_width / ann_height;
				emptyx = (wndDx - fitDx) / 2;
				wndDx = fitDx;
			}
		}
		// Inverse of SANN_map_image_to_wnd. Clicks in the margin or on scrollbars give points
		// outside the image, and integer truncation means a round trip can be off by a pixel.
		int dx = mousePoint.x - posx - insets.left;
		int dy = mousePoint.y - posy - insets.top;
		int transx = (dx - emptyx) * ann_crop_xe / wndDx;
		int transy = (dy - emptyy) * ann_crop_ye / wndDy;
		transx += ann_crop_xs;
		transy += ann_crop_ys;
		mousePoint.x = (short) transx;
		mousePoint.y = (short) transy;
		return 0;
	}

	public int SANN_set_croprect(int left, int top, int right, int bottom) {
		ann_crop_xs = left;
		ann_crop_ys = top;
		ann_crop_xe = right;
		ann_crop_ye = bottom;
		return 0;
	}

	public int SANN_get_croprect(SANN_RECT ann_ret) {
		ann_ret.left = ann_crop_xs;
		ann_ret.top = ann_crop_ys;
		ann_ret.right = ann_crop_xe;
		ann_ret.bottom = ann_crop_ye;
		return 0;
	}

	public int ann_dblclick(Container Data, int x, int y) {
		anchorPoint.x = x;
		anchorPoint.y = y;
		// anchorPoint must already exist. It is overwritten with the click.
		graphic_num = SANN_get_object_num(Data,anchorPoint
				.x, anchorPoint.y);
		if (graphic_num >= 0) {
			SANN_activate_object(Data,graphic_num);
			// Reset after activation so a later ui_delete does not act on this object.
			graphic_num = -1;
		}
		return 0;
	}
	public int ui_delete(Container Data) {
		SANN_delete_object(graphic_num);
		graphic_num = -1;
		return 0;
	}
	public int ui_exit() {
		if (graphic_num >= 0) {
			graphic_num = -1;
		}
		return 0;
	}
	int drawGraphic(Graphics g, int graphic_id) {
		int i;
		// setPaintMode at the end restores the default mode, whatever prepareDraw set.
		prepareDraw(g);

		switch (graphic_id) {
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
		case 8:
		case 9:
		case 13:
			// bounding rectangle
			g.drawLine(returnPoint.x, returnPoint.y,
					anchorPoint.x, returnPoint.y);
			g.drawLine(anchorPoint.x, returnPoint.y,
					anchorPoint.x, anchorPoint.y);
			g.drawLine(anchorPoint.x, anchorPoint.y,
					returnPoint.x, anchorPoint.y);
			g.drawLine(returnPoint.x, anchorPoint.y,
					returnPoint.x, returnPoint.y);
			break;
		case 4:
		case 12:
		case 15:
			g.drawLine(returnPoint.x, returnPoint.y,
					anchorPoint.x, anchorPoint.y);
			break;
		case 10:
		case 11:
			// marker on the first point, then the connected points
			g.fillRect(handles[0].x - 6, handles[0].y - 6, 12,
					12);
			for (i = 0; i < pointCount - 1; i++)
				g.drawLine(handles[i].x, handles[i].y,
						handles[i + 1].x, handles[i + 1].y);
			break;
		default:
			break;
		}
		g.setPaintMode();
		return 0;
	}
	synchronized int showPopup(Container wnd, int x, int y, int num) {
		// PopupMenu needs a parent, so the first Panel child is reused, or a new one is added.
		if (!(wnd instanceof Panel)) {
			int i = 0;
			for (; i < wnd.countComponents(); i++)
				if (wnd.getComponent(i) instanceof Panel)
					break;
			if (i >= wnd.countComponents()) {
				p = new Panel();
				wnd.add(p);
			}
			else
				p = (Panel) wnd.getComponent(i);

		} else {
			p = (Panel) wnd;
		}
		if (popup != null)
			wnd.remove(popup);
		popup = new PopupMenu();
		popup.add(new MenuItem("Move"));
		popup.add(new MenuItem("Resize"));
		popup.add(new MenuItem("Delete"));
		// "Edit text" is offered only for graphic_id 9 or 13.
		if (EnableEditText )
		if(((SANN_get_object_info(num).graphic_id==13)||(SANN_get_object_info(num).graphic_id==9))){
			popup.add(new MenuItem("Edit text"));
		}
		if (EnableProperties)		popup.add(new MenuItem("Properties"));
		popup.add(new MenuItem("Cancel"));
		p.add(popup);
		popup.show(p, x, y);
		return 0;
	}
}
