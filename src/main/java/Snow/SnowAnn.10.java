package Snow;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;

/**
 * Holds one annotation's colour, line width and mouse-drag state; start, cursor, corner and points
 * must be set before a drag reaches them.
 */
public class SnowAnn {
    // Properties

    public int ann_fred;
    public int ann_fgreen;
    public int ann_fblue;

// Common Data

    public int ann_line_width;      // Annotation line width
    SANN_POINT anchor;              // floating anchor, such as polygon,polyline
    public int ann_crop_xe;

    // 按键拖拽状态参数
    SANN_POINT corner;              // corner of move,polygon and line
    SANN_POINT cursor;              // cursor position
    SANN_POINT start;               // Start of selection
    int state = 0;                  // Selection state flags
    int event = 0;                  // Event 鼠标事件 LBUTTONDOWN...

    public int graphic_id = -1;  // 图像标识，如矩形，多边形等
// Shape Data

    SANN_POINT points[] = null;        // Process points


    // ui_wm_mousemove - track either a cursor or the selection range
    public int ui_wm_mousemove(Container c, int xPos, int yPos, byte[] fwKeys) {
        if (state == 0) {
            // A start of (-1,-1) means the start point is not set yet; it is only filled here for
            // event 9005.
            if (event == 9005 && start.x == -1 && start.y == -1)
                setStartPoint(c);
            return 0;
        }
        int x, y;
        Graphics g = c.getGraphics();
        SANN_RECT DisplayRC = new SANN_RECT();

        if (event == 9001) {
            prepareGraphics(g);
            //////////////////////////////////////////////////////////////////
            // draw the last move frame
            if (start.x == -1 && start.y == -1)
                beginDrag(c);
            g.drawRect(start.x, start.y, cursor.x - start.x, cursor.y - start.y);  // erase
            // Cursor moves by the same offset as start, so the frame keeps its size: start
            // (10,10), cursor (50,40), mouse at (15,12) gives cursor (55,42), a 40x30 frame either
            // way.
            cursor.x += xPos - start.x;
            cursor.y += yPos - start.y;
            // Must follow the cursor update, which uses the old start; this ends as start.x =
            // xPos.
            start.x += xPos - start.x;
            start.y += yPos - start.y;

            /////////////////////////////////////////////////////////////////
            // draw new move frame
            g.drawRect(start.x, start.y, cursor.x - start.x, cursor.y - start.y);  // draw

        } else if (event == 9005) {
            prepareGraphics(g);
            //////////////////////////////////////////////////////////////////
            // draw the last move frame
            g.drawRect(corner.x, corner.y, start.x - corner.x, start.y - corner.y);  // erase
            //////////////////////////////////////////////////////////////////
            x = xPos;
            y = yPos;

            // Bits 1/2 move the left (corner) or right (start) edge, bits 4/8 the top or bottom.
            // An edge follows the mouse only while it stays on its own side of the opposite edge,
            // so the frame never flips.
            cursor.x = x;
            cursor.y = y;
            ////////////////////////////////////////////////////////////////////////////////////////////
            // 水平方向 直接取值
            ////////////////////////////////////////////////////////////////////////////////////////////
            if ((state & 1) != 0 && x < start.x)
                corner.x = cursor.x;
            else if ((state & 2) != 0 && x > corner.x)
                start.x = cursor.x;

            ////////////////////////////////////////////////////////////////////////////////////////////
            // 上下方向 直接取值
            ////////////////////////////////////////////////////////////////////////////////////////////
            if ((state & 4) != 0 && y < start.y)
                corner.y = cursor.y;
            else if ((state & 8) != 0 && y > corner.y)
                start.y = cursor.y;

            /////////////////////////////////////////////////////////////////
            // draw new move frame
            g.drawRect(corner.x, corner.y, start.x - corner.x, start.y - corner.y);  // draw
        } else {
            /////////////////////////////////////////////////////////////////
            // make sure we stay in bounds
            GetClientRect(c, DisplayRC);
            // Right and bottom are exclusive, so the last usable pixel is right-1 or bottom-1.
            x = xPos;
            if ((int) x < DisplayRC.left)
                x = DisplayRC.left;
            else if ((int) x >= DisplayRC.right)
                x = DisplayRC.right - 1;
            cursor.x = x;

            y = yPos;
            if (y < DisplayRC.top)
                y = DisplayRC.top;
            else if (y >= DisplayRC.bottom)
                y = DisplayRC.bottom - 1;
            cursor.y = y;

            if ((int) cursor.x != start.x || (int) cursor.y != start.y) {
                /////////////////////////////////////////////////////////////////////
                // Draw new lines
                if (graphic_id == 7) {      //读手写笔范围签名
                    g.setColor(new Color(ann_fred, ann_fgreen, ann_fblue));
                    // Scales width to the display: width 3, client 800 wide, ann_crop_xe 400 gives
                    // 6. Integer division; ann_crop_xe of zero throws ArithmeticException.
                    int nLineWidth = ann_line_width * (DisplayRC.right - DisplayRC.left) / ann_crop_xe;

                    drawThickLine(start.x, start.y, cursor.x, cursor.y, nLineWidth, g);
                    start.x = cursor.x;
                    start.y = cursor.y;

                    // Here state doubles as the next index into points, so points must be long
                    // enough. Coordinates are narrowed to short.
                    points[state].x = (short) cursor.x;
                    points[state].y = (short) cursor.y;
                    state++;
                } else {
                    ////////////////////////////////////////////////////////////
                    // prepare the graphics
                    prepareGraphics(g);

                    ////////////////////////////////////////////////////////////
                    // erase the old outline and draw the new one
                    if (graphic_id == 4 || graphic_id == 12 || graphic_id == 15 ||
                            graphic_id == 11 || graphic_id == 10) {
                        g.drawLine(corner.x, corner.y, start.x, start.y);
                        g.drawLine(corner.x, corner.y, cursor.x, cursor.y);
                    } else {
                        g.drawLine(corner.x, corner.y, start.x, corner.y);
                        g.drawLine(start.x, corner.y, start.x, start.y);
                        g.drawLine(start.x, start.y, corner.x, start.y);
                        g.drawLine(corner.x, start.y, corner.x, corner.y);

                        g.drawLine(corner.x, corner.y, cursor.x, corner.y);
                        g.drawLine(cursor.x, corner.y, cursor.x, cursor.y);
                        g.drawLine(cursor.x, cursor.y, corner.x, cursor.y);
                        g.drawLine(corner.x, cursor.y, corner.x, corner.y);
                    }
                    // The new end becomes start so the next move redraws over this outline.
                    start.x = cursor.x;
                    start.y = cursor.y;
                }
            }
        }
        g.finalize();
        return 0;
    }
}
