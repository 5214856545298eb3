package Snow;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.PopupMenu;

 public class SnowAnn
 {
  public ANN_GRAPHIC_STRUCT ann_fcs;
  private boolean  dragging = false;
  
  SANN_POINT anchor;
  SANN_POINT tempPoint;
  
  //上一个象素点
  SANN_POINT lastPoint;
  int drawState = 0;
  
  int mode = 0; 
  //选中的多边形，折线，矩形，椭圆形,批注
  public int graphic_num = -1;
  public int graphic_id = -1;

  SANN_POINT[] points;
  public Panel p;
  public PopupMenu popup = null;
  
  /**
   * Handles a left press at (wParam, lParam) and always returns 0. With no drawing tool
   * (graphic_id < 0) it deletes, grabs a handle or selects; otherwise it starts a new shape.
   */
  public int ui_wm_lbuttondown(Container wndMap, int wParam, int lParam, byte [] obj)
  {
	  ANN_GRAPHIC_STRUCT ann_fcs = this.ann_fcs;
	
    SANN_RECT rScreen = new SANN_RECT();
    
    Object obj_destroy = null;
    Graphics dc;
     
    if(graphic_id < 0)
    {
    	//已选中对象且处于删除模式，删除该对象
        if(mode == 9001 && graphic_num >= 0)
        {
          removeGraphic(wndMap);
          return(0);
        }
   
       //已选中对象且处于移动模式，检查是否点中了控制点
        if(mode == 9005 && graphic_num >= 0)
        {
        	  int dragRatioX, dragRatioY;
        	  int anchorPointX, anchorPointY;
        	  int anchorPointDX, anchorPointDY;
        	  int mask = 0;
        	  int resultX;
        	  int resultY;
        	  int anchor_x_tmp, anchor_y_tmp;
              // Signed width and height of the selection, so its far edge is the anchor plus
              // these.
              dragRatioX = lastPoint.x - anchor.x;
              dragRatioY = lastPoint.y - anchor.y; 
              
              tempPoint.x = wParam;
              tempPoint.y = lParam;
          
              anchorPointX = tempPoint.x - anchor.x;
              anchorPointY = tempPoint.y - anchor.y;
              
              // Hit bits: 1 is the anchor's x, 2 the far x, 4 the anchor's y, 8 the far y. Each
              // test checks one coordinate alone, within -6..6 pixels. The anchor corner gives
              // mask 5.
              if((anchorPointX < 7) && (anchorPointX > -7))
              {
            	  mask = 1;
              }
              
              anchorPointDX = anchorPointX - dragRatioX;
              if((anchorPointDX < 7) && (anchorPointDX > -7))
              {
            	  mask = mask |	2; 
              }
              
              if((anchorPointY < 7) && (anchorPointY > -7))
              {
            	  mask = mask |	4;
              }
              
              anchorPointDY = anchorPointY - dragRatioY;
              if((anchorPointDY < 7) && (anchorPointDY > -7))
              {
            	  mask = mask |	8 ; 
              }
              
              if(mask != 0)
              {
            	  int ANN_MARKER_SIZE = 12;
            	  int ANN_MARKER_HALF = 6;
                  anchor_x_tmp = anchor.x;
                  anchor_y_tmp = anchor.y;
                  resultX = lastPoint.x - anchor.x;
                  resultY = lastPoint.y - anchor.y;
                  dc  = wndMap.getGraphics();
                  // In XOR mode, drawing the same markers twice restores the pixels, so an
                  // identical later pass erases them.
                  dc.setXORMode(Color.white);
                  dc.setColor(Color.black);
                  //用异或方式画出四角和四边中点的八个控制点
                  dc.fillRect(anchor_x_tmp - ANN_MARKER_HALF, anchor_y_tmp - ANN_MARKER_HALF, ANN_MARKER_SIZE, ANN_MARKER_SIZE);
                  dc.fillRect(anchor_x_tmp + resultX - ANN_MARKER_HALF, anchor_y_tmp - ANN_MARKER_HALF, ANN_MARKER_SIZE, ANN_MARKER_SIZE);
                  dc.fillRect(anchor_x_tmp - ANN_MARKER_HALF, anchor_y_tmp + resultY - ANN_MARKER_HALF, ANN_MARKER_SIZE, ANN_MARKER_SIZE);
                  dc.fillRect(anchor_x_tmp + resultX - ANN_MARKER_HALF, anchor_y_tmp + resultY - ANN_MARKER_HALF, ANN_MARKER_SIZE, ANN_MARKER_SIZE);
                  // Shifting by 1 halves the size toward negative infinity, so -5 gives -3.
                  dc.fillRect(anchor_x_tmp + (resultX >> 1) - ANN_MARKER_HALF, anchor_y_tmp - ANN_MARKER_HALF, ANN_MARKER_SIZE, ANN_MARKER_SIZE);
                  dc.fillRect(anchor_x_tmp + (resultX >> 1) - ANN_MARKER_HALF, anchor_y_tmp + resultY - ANN_MARKER_HALF, ANN_MARKER_SIZE, ANN_MARKER_SIZE);
                  dc.fillRect(anchor_x_tmp - ANN_MARKER_HALF, anchor_y_tmp + (resultY >> 1) - ANN_MARKER_HALF, ANN_MARKER_SIZE, ANN_MARKER_SIZE);
                  dc.fillRect(anchor_x_tmp + resultX - ANN_MARKER_HALF, anchor_y_tmp + (resultY >> 1) - ANN_MARKER_HALF, ANN_MARKER_SIZE, ANN_MARKER_SIZE);
                  dc.finalize();
                  // drawState keeps the hit mask for later mouse events.
                  drawState = mask;
               }
              return(0);
           }
        
        // Saved because the lookup below overwrites graphic_num. It is highlighted again when a
        // miss closes the popup.
        int previous_graphic_num = graphic_num;
        graphic_num = SANN_get_object_num(wndMap, wParam, lParam);
        if(graphic_num >= 0)
        {
          GetClientRect(wndMap, rScreen);
          if(popup != null && popup.isEnabled())
          {
            wndMap.remove(p);
            popup = null;
            wndMap.paint(wndMap.getGraphics());
          }
          lastPoint.x = wParam;
          lastPoint.y = lParam;
          SANN_highlight_object(wndMap, rScreen, graphic_num);
          onObjectSelected(wndMap, wParam, lParam, graphic_num);
          return(0);
        }
        
        //没有选中任何对象，关闭弹出菜单并恢复原来选中的对象
        if(popup != null && popup.isEnabled())
        {
          GetClientRect(wndMap, rScreen);
          SANN_highlight_object(wndMap, rScreen, previous_graphic_num);
          wndMap.remove(p);
          popup = null;
        }
        return(0);
       }
     
      mode = 0;
      dc = wndMap.getGraphics();
      // Ids 7, 10 and 11 are built click by click. All other ids start a two-point drag here.
      if(graphic_id != 7 && graphic_id != 10 && graphic_id != 11)
      {
        anchor.x = wParam;
        anchor.y = lParam;
        lastPoint.x = wParam;
        lastPoint.y = lParam;
        // The offset of 2 makes the first outline 2x2 pixels instead of empty.
        lastPoint.x += 2;
        lastPoint.y += 2;
        drawHandles(dc);
        if(graphic_id != 4 && graphic_id != 12 && graphic_id != 15)
        {
          dc.drawRect(anchor.x, anchor.y, lastPoint.x - anchor.x, lastPoint.y - anchor.y);
        }
        else
        {
          dc.drawLine(anchor.x, anchor.y, lastPoint.x, lastPoint.y);
        }
        drawState = 1;
      }
      else if(drawState == 0)
      {
        //多边形、折线等的第一个点
        anchor.x = wParam;
        anchor.y = lParam;
        lastPoint.x = wParam;
        lastPoint.y = lParam;
        drawState = 1;
        // Only the first click is handled while drawState is 0.
        points[0].x = anchor.x;
        points[0].y = anchor.y;
        drawHandles(dc);
        if(graphic_id != 7)
        {
          // Only ids 10 and 11 get a 12-pixel marker at the first point.
          dc.fillRect(anchor.x - 6, anchor.y - 6, 12, 12);
        }
      }
      dc.finalize();
     
	return(0);
  }
}
