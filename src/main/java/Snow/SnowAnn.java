package Snow;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.io.DataInputStream;

public class SnowAnn {
    // Annotation static variables
    public final static int SANN_FILLED_RECT = 1;
    public final static int SANN_HIGHLIGHT_RECT = 2;
    public final static int SANN_RECTANGLE = 3;
    public final static int SANN_LINE = 4;
    public final static int SANN_ELLIPSE = 5;
    public final static int SANN_FILLED_ELLIPSE = 6;
    public final static int SANN_FREEHAND = 7;
    public final static int SANN_BITMAP = 8;
    public final static int SANN_POSTIT = 9;
    public final static int SANN_POLYGON = 10;
    public final static int SANN_FILLED_POLYGON = 11;
    public final static int SANN_ARROW = 12;
    public final static int SANN_EDIT = 13;
    public final static int SANN_TRANSPARENT_BITMAP = 14;
    public final static int SANN_BUBBLE = 15;

    public final static int IDM_SANN_EDIT = 9000;
    public final static int IDM_SANN_MOVE = 9001;
    public final static int IDM_SANN_DELETE = 9002;
    public final static int IDM_SANN_EXIT = 9003;
    public final static int IDM_SANN_OK = 9004;
    public final static int IDM_SANN_RESIZE = 9005;
    
    public final static int ANN_SOLID = 0;
    public final static int SANN_POINT_SIZE = 4;
    public final static int WM_LBUTTONDOWN = 0;
    
    public ANN_GRAPHIC_STRUCT fcs;
    public int ann_fred;               /* Color component. */
    public int ann_fgreen;               /* Color component. */
    public int ann_fblue;               /* Color component. */
    public int ann_bred;               /* Color component. */
    public int ann_bgreen;               /* Color component. */
    public int ann_bblue;               /* Color component. */
    public int ann_line_width;        /* Used for lines only. */
    public int ann_line_style;
    public int ann_cur_object_id;    /* Object id of current object. */

    SANN_POINT startPoint;
    SANN_POINT endPoint;
    public String ann_font_name;
    public int ann_width;
    public int ann_height;
    public int ann_crop_xs;
    public int ann_crop_xe;
    public int ann_crop_ys;
    public int ann_crop_ye;
    public int ann_italic;
    public int ann_bold;
    public short ann_font_height;

    public SANN_RECT ann_rc;    // Current editing rectangle
    
    public ANN_GRAPHIC_STRUCT ann_fcs;  // Current editing graphic object
    
    public boolean EnableProperties = false;
    public boolean EnableEditText = false;
    
    private boolean linePaintingFlag=false;    
    
    SANN_POINT anchorPoint;
    SANN_POINT movePoint;
    SANN_POINT lastPoint;
    int pointCount=0;
    int currentIndex=0;
    int offsetX=0;
    int offsetY=0;
    public int graphic_num=-1; // Set this for drawn graphic objects
    public int graphic_id=-1;  // Set this for selected graphic objects 
    SANN_POINT [] pointArray;
    public Panel p;
    public PopupMenu popup=null;
    
    /**
     * Static, so one setting is shared by every SnowAnn instance. It is changed only through
     * SANN_set_scrollbars.
     */
    static int scrollMode = 1;
    
    public SnowAnn(int imgW,int imgH) {
        anchorPoint=new SANN_POINT();
        lastPoint=new SANN_POINT();
        movePoint=new SANN_POINT();
        // Fixed capacity of 2000 points. Every slot is filled below, so no slot is ever null.
        pointArray=new SANN_POINT[2000];

        for(int ctr=0;ctr<2000;ctr++){
            pointArray[ctr]=new SANN_POINT();
        }
        
        graphic_num=-1;
        graphic_id=-1;
        ann_fcs=null;

        // Called with the full image bounds, from (0,0) to (imgW,imgH).
        SANN_set_croprect(0,0,imgW,imgH);
        ann_width= imgW;
        ann_height= imgH;

        // The default foreground is pure red and the background is pure white.
        ann_fred=255;
        ann_fgreen=0;
        ann_fblue=0;
        ann_bred=255;
        ann_bgreen=255;
        ann_bblue=255;

        ann_line_width=1;
        ann_line_style=ANN_SOLID;

        ann_italic=ann_bold=0;
        ann_font_height=16;
        ann_fcs=null;
        ann_font_name=new String("Helvetica");
    }
    
    public boolean annLinePainting()
    {
        return linePaintingFlag;
    }
    
    /**
     * Only the stored size changes. SANN_set_croprect is not called, so the crop set earlier is
     * kept. Always returns 0.
     */
    public int SANN_set_size(int width, int height) {
        ann_width = width;
        ann_height = height;
        return (0);
    }
    
    /**
     * Maps mode 0..3 onto scrollMode 3..0 in reverse order, so mode 1 gives 2. Any other mode
     * leaves scrollMode unchanged. Always returns 0.
     */
    public int SANN_set_scrollbars(int mode) {
        if (mode == 0)
          scrollMode = 3;
        else if (mode == 1)
          scrollMode = 2;
        else if (mode == 2)
          scrollMode = 1;
        else if (mode == 3)
          scrollMode = 0;
        return (0);
    }

    /**
     * Returns -2 if the reader reports a negative status after open; otherwise returns what
     * readFrom returns. This form passes 0 as the second argument.
     */
    public int SANN_read_ann (String filename) {
        ByteStream reader = new ByteStream();
        
        reader.open (filename, 0);
        if (reader.status < 0) 
            return (-2);
        return (readFrom (reader, 0));
    }

    public int SANN_read_ann (String filename, int ssx) {
        ByteStream reader = new ByteStream();

        reader.open (filename, 0);
        if (reader.status < 0)
            return (-2);
        return (readFrom (reader, ssx));
    }

    /**
     * Works like the file forms, but reads from a stream that the caller supplies.
     */
    public int SANN_read_ann (DataInputStream inputStream, int ssx) {
        ByteStream reader = new ByteStream();

        reader.open (inputStream, 0);
        if (reader.status < 0)
            return (-2);
        return (readFrom (reader, ssx));
    }

    // Mode 4 reads the annotation data from the string itself instead of a file
    public int SANN_read_ann_stream(String data)
    {
        ByteStream reader = new ByteStream();
        
        reader.open(data, 4);
        if(reader.status<0){
            return -2;
        }
        return readFrom(reader, 0);
    }
    
    /**
     * Works like the single-argument form, except that img_box goes to readFrom instead of 0.
     */
    public int SANN_read_ann_stream(String data, int img_box)
    {
        ByteStream reader = new ByteStream();

        reader.open(data, 4);
        if(reader.status<0){
            return -2;
        }
        return readFrom(reader, img_box);
    }
}
