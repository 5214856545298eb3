package Snow;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public class SnowAnn {

  SANN_POINT    topLeft;      // Points indicating marker for selected graphic in window coords
  SANN_POINT    bottomRight;

  int moveState = 0;

  int eventCode = 0;          // Code of the current operation.
  public int  graphic_num = -1;
  //**************************************************************************
  //
  // Purpose:
  //
  //   drawGraphic is used to draw the marker around the current hot graphic
  //
  // Return Value:
  //
  //   0
  //
  //**************************************************************************
  int drawGraphic(Container container)
  {
    Graphics graphics = container.getGraphics();
    container.insets();

    if (graphic_num >= 0)
    {

      container.paint(graphics);

      // Get the coordinates of the current graphic

      ANN_GRAPHIC_STRUCT graphic = SANN_get_object_info(graphic_num);

      // Order the edges so topLeft holds the smaller coordinates, since the rectangle may have
      // been drawn in either direction and drawRect needs a non-negative width and height.
      if (graphic.rc.left < graphic.rc.right)
      {
          topLeft.x = graphic.rc.left;
          bottomRight.x = graphic.rc.right;
      }
      else
      {
          topLeft.x = graphic.rc.right;
          bottomRight.x = graphic.rc.left;
      }
      if (graphic.rc.top < graphic.rc.bottom)
      {
          topLeft.y = graphic.rc.top;
          bottomRight.y = graphic.rc.bottom;
      }
      else
      {
          topLeft.y = graphic.rc.bottom;
          bottomRight.y = graphic.rc.top;
      }

      // Map the coordinates of the graphic into the current window

      SANN_RECT  clrc = new SANN_RECT();
      GetClientRect(container, clrc);
      SANN_map_image_to_wnd(clrc, topLeft, container);
      SANN_map_image_to_wnd(clrc, bottomRight, container);
      // A horizontal or vertical line maps to zero width or height, so it is widened by one pixel
      // on each side to keep the marker visible.
      if (topLeft.x == bottomRight.x)
      {
          topLeft.x--;
          bottomRight.x++;
      }
      if (topLeft.y == bottomRight.y)
      {
          topLeft.y--;
          bottomRight.y++;
      }
      Insets margin = container.insets();
      setupPen(graphics);
      graphics.drawRect(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
      // paint little sizing squares around the edges
                  
      graphics.setXORMode(Color.white);
      graphics.setColor(Color.black);

      // Square is drawn at intersection points around it
      
      int c = 12;
      // With c = 12, c_2 = 6, so each 12x12 handle is centred on its corner or edge midpoint.
      int c_2 = ((c >> 1));

      int x = topLeft.x;
      int y = topLeft.y;
      int a = bottomRight.x - topLeft.x;
      int b = bottomRight.y - topLeft.y;

      graphics.fillRect(x - c_2, y - c_2, c, c);
      graphics.fillRect(x + a - c_2, y - c_2, c, c);
      graphics.fillRect(x - c_2, y + b - c_2, c, c);
      graphics.fillRect(x + a - c_2, y + b - c_2, c, c);

      // Midpoint handles use half the extent, e.g. a = 101 gives 50.
      graphics.fillRect(x + (a >> 1) - c_2, y - c_2, c, c);
      graphics.fillRect(x + (a >> 1) - c_2, y + b - c_2, c, c);
      graphics.fillRect(x - c_2, y + (b >> 1) - c_2, c, c);
      graphics.fillRect(x + a - c_2, y + (b >> 1) - c_2, c, c);


      // The insets are added only after painting, so the marker is drawn at the unshifted
      // positions while the stored points include the left and top insets.
      bottomRight.x += margin.left;
      bottomRight.y+= margin.top;
      topLeft.x += margin.left;
      topLeft.y += margin.top;
      
      graphics.finalize();

      eventCode = 9005;
    }

    return 0;
  }

  //**************************************************************************
  //
  // Purpose:
  //
  //   ui_startmove does a few minor initializations and sets the event
  //   code for a move operation
  //
  // Return Value:
  //
  //   0
  //
  //**************************************************************************
  public int ui_startmove(Container container)
  {
    if (graphic_num >= 0)
    {

      bottomRight.x = -1;
      bottomRight.y = -1;

      moveState = 1;
      eventCode = 9001;
    }

    return 0;
  }

  void setupPen(Graphics graphics)
  {
    // In XOR mode, drawing the same shape twice restores the pixels underneath.
    graphics.setXORMode(Color.white);
    graphics.setColor(Color.blue);
  }

  //**************************************************************************
  //
  // Purpose:
  //
  //   GetClientRect retrieves the coordinates of the client rectangle in
  //   device units.
  //
  // Return Value:
  //
  //   No return value
  //
  //**************************************************************************
  public void GetClientRect(Container container, SANN_RECT lpRect)
  {
    Graphics graphics = container.getGraphics();

    Insets margin = container.insets();

    graphics.translate(margin.left, margin.top);

    Dimension d = container.size();
    // The client size excludes the insets, e.g. a 400x300 container with insets 4/4 left/right and
    // 24/4 top/bottom gives 392x272.
    d.width -= (margin.right + margin.left);
    d.height -= (margin.top + margin.bottom);

    lpRect.left = 0;
    lpRect.top = 0;
    lpRect.right = d.width;
    lpRect.bottom = d.height;
  }

}
