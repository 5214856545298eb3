package Snow;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public class SnowAnn {
    public int graphic_id=-1;
    public int graphic_num = -1;

    SANN_POINT[] points;


    SANN_POINT topLeft;     /* the top-left corner of the box being drawn */
    SANN_POINT bottomRight; /* the bottom-right corner of the box being drawn */
    SANN_POINT pointerPos;
    int pointCount = 0;  /* point count for polygon */
    int state = 0;

    public int ui_wm_lbuttonup(Container canvas, int xPos, int yPos, byte[] data)
    {
        if(pointCount == 0)
            return 0;
        Graphics gv_double_beffer;
        gv_double_beffer = canvas.getGraphics();
        SANN_POINT imgPos = new SANN_POINT();

        SANN_RECT worldRect = new SANN_RECT();

        int old_graphic_id;
        int value;

        if(state == 9001 && graphic_num >= 0) {
            return 0;
        }


        if(state == 9005 && graphic_num >= 0){
            resetState(canvas);
            return 0;
        }

        // For ids 11 and 10 each button-up adds one vertex. bottomRight is reused here as scratch
        // to hold the absolute distance from the first vertex.
        if(graphic_id == 11 ||
                graphic_id == 10) {
            /* The following checks if the polygon is closed */
            bottomRight.x = points[0].x; //x position of the first sample
            bottomRight.y = points[0].y; //y position of first sample

            if(pointerPos.x >= bottomRight.x)
                bottomRight.x = pointerPos.x - bottomRight.x;
            else
                bottomRight.x = bottomRight.x - pointerPos.x;

            if(pointerPos.y >= bottomRight.y)
                bottomRight.y = pointerPos.y - bottomRight.y;
            else
                bottomRight.y = bottomRight.y - pointerPos.y;

            // The polygon closes when the pointer is within 10 in both axes of the first vertex
            // and more than one vertex exists. For example, first (100,50) and pointer (106,45)
            // give (6,5) and close it.
            if((bottomRight.x <= 10) &&
                    (bottomRight.y <= 10) &&
                    (pointCount > 1)) {
                /* polygon has been closed */
                points[pointCount].x = (short)pointerPos.x;
                points[pointCount].y = (short)pointerPos.y;
                pointCount++;
                points[pointCount].x = points[0].x;
                points[pointCount].y = points[0].y;
                pointCount++;
            } else {
                points[pointCount].x = (short)pointerPos.x;
                points[pointCount].y = (short)pointerPos.y;
                // topLeft follows the latest vertex and no object is added until the polygon
                // closes.
                topLeft.x = pointerPos.x;
                topLeft.y = pointerPos.y;
                pointCount++;
                return 0;
            }
        }

        // The id is kept because graphic_id is cleared to -1 at the end.
        old_graphic_id = graphic_id;
        prepareGraphic(gv_double_beffer, old_graphic_id);


        // This overwrites the scratch distance with the real corner.
        bottomRight.x = pointerPos.x;
        bottomRight.y = pointerPos.y;

        worldRect.left = topLeft.x;
        worldRect.right = bottomRight.x;
        worldRect.top = topLeft.y;
        worldRect.bottom = bottomRight.y;

        /* map coords to image */
        imgPos.x = worldRect.left;
        imgPos.y = worldRect.top;
        SANN_map_wnd_to_image ( canvas, imgPos);
        worldRect.left = imgPos.x;
        worldRect.top = imgPos.y;
        imgPos.x = worldRect.right;
        imgPos.y = worldRect.bottom;
        SANN_map_wnd_to_image ( canvas, imgPos);
        worldRect.right = imgPos.x;
        worldRect.bottom = imgPos.y;

        if((old_graphic_id == 7) ||
                (old_graphic_id == 11) ||
                (old_graphic_id == 10)) {
            // Vertices are converted to image coordinates in place, so their window positions are
            // lost.
            for(value = 0; value < pointCount; value++) {
                imgPos.x = points[value].x;
                imgPos.y = points[value].y;
                SANN_map_wnd_to_image ( canvas, imgPos);
                points[value].x = (short)imgPos.x;
                points[value].y = (short)imgPos.y;
            }
            // The length passed is pointCount * 4, so 5 points give 20.
            value = SANN_add_object(old_graphic_id, worldRect, data,
                    points, pointCount * 4);
        } else {
            int user_data_len = 0;
            if (data != null)
                user_data_len = data.length;
            if((old_graphic_id != 13) &&
                    (old_graphic_id != 9) &&
                    (old_graphic_id != 15)) {
                value = SANN_add_object( old_graphic_id, worldRect, data,
                        points, user_data_len);
            }
            else {
                value = SANN_add_object(old_graphic_id, worldRect, data,
                        points, user_data_len);
                SANN_activate_object(canvas, value);
            }

            if((old_graphic_id == 13) ||
                    (old_graphic_id == 9) ||
                    (old_graphic_id == 15)) {
                SANN_activate_object(canvas, value);
            }
        }

        if(old_graphic_id != 7) {
            // Drawing is offset by the insets and limited to the inner area. A 400x300 canvas with
            // insets of 10 gives 380x280.
            Insets insets = canvas.insets();
            gv_double_beffer.translate(insets.left,insets.top);

            Dimension dim = canvas.size();
            dim.width -= (insets.right + insets.left);
            dim.height -= (insets.top+insets.bottom);

            SANN_draw_object(gv_double_beffer,  canvas, value, 0, 0, dim.width, dim.height);

        }
        // Clearing these makes the next press start a new shape.
        pointCount = 0;
        graphic_id = -1;

        return 0;
    }

}
