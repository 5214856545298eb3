/*
 * Keeps a page's annotations as a doubly linked list of ANN_GRAPHIC_STRUCT objects headed by
 * ann_fcs, numbered from 0 in list order, and moves them between that list, byte streams and an
 * AWT window. load reads blocks of "SANN" records, or hands other data to parseAnnotations, and
 * write emits one block ending in "SEND". Every object, whether read or drawn, is built by
 * SANN_add_object, which copies the current colour, line and font settings into it. Drawing maps
 * image coordinates through the crop rectangle into a window rectangle. Mouse handling shares
 * fields with drawing: graphic_id arms a shape tool, graphic_num is the selected object, mode 9001
 * or 9005 marks a move or resize, and state tracks the drag; callers set graphic_id, or call
 * ui_startmove or ui_startresize, before feeding button-down, move and button-up events in that
 * order.
 */
package Snow;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Shape ids are compared as bare literals throughout the class, and the values match these
 * constants: 7, 10 and 11 are the point-list shapes, 9, 13 and 15 the text shapes, and 8 and 14
 * the bitmaps.
 */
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

    /**
     * Only 9001 (move) and 9005 (resize) are ever stored in mode, written as literals; mode 0
     * means neither.
     */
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
    /**
     * Current foreground and background colour. SANN_add_object copies them into each new object,
     * so changing them affects only objects added afterwards; load and parseAnnotations overwrite
     * them for every object they add, leaving the last one's colours in place.
     */
    public int ann_fred;               /* Color component. */
    public int ann_fgreen;               /* Color component. */
    public int ann_fblue;               /* Color component. */
    public int ann_bred;               /* Color component. */
    public int ann_bgreen;               /* Color component. */
    public int ann_bblue;               /* Color component. */
    /**
     * Copied into new objects; while a freehand stroke is being drawn it is scaled to window
     * pixels by the client width over ann_crop_xe.
     */
    public int ann_line_width;        /* Used for lines only. */
    public int ann_line_style;
    public int ann_cur_object_id;    /* Object id of current object. */

    SANN_POINT startPoint;
    SANN_POINT endPoint;
    public String ann_font_name;
    /**
     * Image size in image units. The rotate and flip methods mirror coordinates against it,
     * createFont and the arrow head scale by ann_width, and the window mappings use it for the
     * aspect ratio.
     */
    public int ann_width;
    public int ann_height;
    /**
     * Crop rectangle of the image shown in the window. The mappings divide by its width and
     * height, so both must be nonzero, and they letterbox only while ann_crop_xe equals ann_width
     * and ann_crop_ye equals ann_height.
     */
    public int ann_crop_xs;
    public int ann_crop_xe;
    public int ann_crop_ys;
    public int ann_crop_ye;
    public int ann_italic;
    public int ann_bold;
    public short ann_font_height;

    public SANN_RECT ann_rc;    // Current editing rectangle
    
    /**
     * Head of the object list; null means no annotations, which most lookups report as -7. Objects
     * are reached by following next from here, so reaching index n takes n steps.
     */
    public ANN_GRAPHIC_STRUCT ann_fcs;  // Current editing graphic object
    
    /**
     * Let showPopup add the Properties item and, for ids 9 and 13, the Edit text item.
     */
    public boolean EnableProperties = false;
    public boolean EnableEditText = false;
    
    private boolean linePaintingFlag=false;    
    
    /**
     * Drag points in window coordinates. Drawing uses corner as the anchor and start as the last
     * mouse position; a move keeps its outline from start to end; a resize keeps its frame from
     * corner to start.
     */
    SANN_POINT corner;
    SANN_POINT end;
    SANN_POINT start;
    int pointCount=0;
    int currentIndex=0;
    int offsetX=0;
    int offsetY=0;
    /**
     * graphic_num is the index of the selected object, any negative value meaning none (a missed
     * hit test leaves -7). graphic_id is the shape type the next drag creates; while it is
     * negative, a button-down selects instead of drawing.
     */
    public int graphic_num=-1; // Set this for drawn graphic objects
    public int graphic_id=-1;  // Set this for selected graphic objects 
    /**
     * Vertex buffer for the stroke or polygon being drawn, in window coordinates until button-up
     * converts them to image coordinates in place; state counts the entries filled so far.
     */
    SANN_POINT [] points;
    /**
     * Panel that hosts the popup menu, found or created by showPopup; ui_wm_lbuttondown removes it
     * from the window when the menu is closed.
     */
    public Panel p;
    public PopupMenu popup=null;
    
    static int scrollMode = 1;
    
    /**
     * Builds an empty annotation set for an image of imgW by imgH, with 2000 reusable drag points,
     * a red foreground, a white background, a one-pixel solid line and a 16-point Helvetica font.
     */
    public SnowAnn(int imgW,int imgH) {
        corner=new SANN_POINT();
        start=new SANN_POINT();
        end=new SANN_POINT();
        points=new SANN_POINT[2000];

        for(int ctr=0;ctr<2000;ctr++){
            points[ctr]=new SANN_POINT();
        }
        
        graphic_num=-1;
        graphic_id=-1;
        ann_fcs=null;

        // Cropping to the whole image makes ann_crop_xe and ann_crop_ye equal the size set next,
        // which is what lets the mappings keep the aspect ratio.
        SANN_set_croprect(0,0,imgW,imgH);
        ann_width= imgW;
        ann_height= imgH;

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
     * Changes only the image size; the crop rectangle stays, so if it no longer ends at the new
     * size the mappings stop letterboxing and stretch the crop to the window instead.
     */
    public int SANN_set_size(int width, int height) {
        ann_width = width;
        ann_height = height;
        return (0);
    }
    
    /**
     * Stores the reverse of mode: 0 gives 3, 1 gives 2, 2 gives 1 and 3 gives 0; any other value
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
     * Opens the named file with mode 0; a negative status gives -2, otherwise load's result with
     * offset 0, which parses the block where the stream starts.
     */
    public int SANN_read_ann (String filename) {
        ByteStream reader = new ByteStream();
        
        reader.open (filename, 0);
        if (reader.status < 0) 
            return (-2);
        return (load(reader, 0));
    }

    /**
     * Same as the one-argument form, but ssx is load's offset: a nonzero value first steps over
     * ssx complete "SANN"..."SEND" blocks, so 2 parses the third block, and running out of blocks
     * first gives -11.
     */
    public int SANN_read_ann (String filename, int ssx) {
        ByteStream reader = new ByteStream();

        reader.open (filename, 0);
        if (reader.status < 0)
            return (-2);
        return (load(reader, ssx));
    }

    /**
     * Reads from an already open stream in the same way, opened through ByteStream with mode 0;
     * ssx picks the block as above.
     */
    public int SANN_read_ann (DataInputStream inputStream, int ssx) {
        ByteStream reader = new ByteStream();

        reader.open (inputStream, 0);
        if (reader.status < 0)
            return (-2);
        return (load(reader, ssx));
    }

    // Mode 4 opens the named file as a stream, as IMG_decompress_bitmap_stream does
    public int SANN_read_ann_stream(String data)
    {
        ByteStream reader = new ByteStream();
        
        reader.open(data, 4);
        if(reader.status<0){
            return -2;
        }
        return load(reader, 0);
    }
    
    /**
     * As the one-argument form, with img_box passed to load as the block offset.
     */
    public int SANN_read_ann_stream(String data, int img_box)
    {
        ByteStream reader = new ByteStream();

        reader.open(data, 4);
        if(reader.status<0){
            return -2;
        }
        return load(reader, img_box);
    }



















	

	private boolean ann_loaded=false;

	int ann_index=0;



	/**
	 * Rebuilds the object list from the stream and returns 0, -11 when the requested block cannot
	 * be reached, or -12 for a bad payload size or a block cut short. Each record passes through
	 * the current-attribute setters and SANN_add_object, so objects are normalised as if drawn,
	 * and the setters keep the last record's values afterwards.
	 */
	private int load(ByteStream stream, int offset) {

		// The selection and the armed tool are both cleared before reading.
		graphic_num = -1;

		graphic_id = -1;

		// With a nonzero offset, readAnnotations walks that many blocks and must return 0, leaving
		// the stream at the next block; with zero no positioning is done here.
		if (offset != 0) {

			if (readAnnotations(stream, offset) != 0)
				return -11;
		}

		int i;

		// Local buffer that shadows the points field, so loading never touches the vertices of a
		// drag in progress; its 2000 entries are also the per-record point limit checked below.
		SANN_POINT[] points = new SANN_POINT[2000];
		
		for (i=0 ; i <2000 ;i++) {
			points[i]=new SANN_POINT();
		}

		AnnHeader hdr = new AnnHeader();

		
		hdr.signature = new byte[4];

		byte[] data;

		// The header is 24 bytes: four signature bytes, then width, height, colour bits, an offset
		// and an extra-byte count, each int passed through ByteSwap.swap.
		stream.readFully(hdr.signature, 0, 4);

		
		hdr.width = stream.readInt();

		hdr.height = stream.readInt();

		hdr.colorBits = stream.readInt();

		hdr.offset = stream.readInt();

		hdr.extraBytes = stream.readInt();

		hdr.width = ByteSwap.swap(hdr.width);

		hdr.height = ByteSwap.swap(hdr.height);

		hdr.colorBits = ByteSwap.swap(hdr.colorBits);

		hdr.offset = ByteSwap.swap(hdr.offset);

		hdr.extraBytes = ByteSwap.swap(hdr.extraBytes);

		// no "SANN" signature: read the data another way
		if (hdr.signature[0] != 'S' || hdr.signature[1] != 'A'
				|| hdr.signature[2] != 'N' || hdr.signature[3] != 'N') {

			// The four signature bytes have already been consumed here; parseAnnotations reads its
			// own header layout from the same stream, and its result becomes load's.
			return parseAnnotations(stream);
		}

		// From here the list is replaced: existing objects are dropped, the size comes from the
		// header, the crop is reset to the whole image and default attributes are restored before
		// any record is read.
		ann_fcs = null;

		ann_crop_xs = 0;

		ann_crop_ys = 0;

		ann_width = hdr.width;

		ann_height = hdr.height;

		ann_crop_xe = ann_width;

		ann_crop_ye = ann_height;

		ann_fred = 0xff;

		ann_fgreen = 0;

		ann_fblue = 0;

		ann_bred = 0xff;

		ann_bgreen = 0xff;

		ann_bblue = 0xff;

		ann_line_width = 1;

		ann_line_style = 0;

		ann_italic = 0;

		// Bold defaults to 1 here, while the constructor and parseAnnotations use 0.
		ann_bold = 1;

		SANN_set_croprect(0, 0, ann_width, ann_height);
		
		// write stores its info_size in this fifth header int and follows the header with that
		// many bytes, so skipping them lands on the first record signature.
		if (hdr.extraBytes != 0)
			stream.seek(hdr.extraBytes, 1);

		stream.readFully(hdr.signature, 0, 4);

		// One scratch struct is reused for every record; only the values copied out of it into a
		// new list object survive.
		ANN_GRAPHIC_STRUCT ann_grahic = new ANN_GRAPHIC_STRUCT();

		
		ann_grahic.rc = new SANN_RECT();

		// each object record starts with "SANN"
		while (hdr.signature[0] == 'S' && hdr.signature[1] == 'A'
				&& hdr.signature[2] == 'N' && hdr.signature[3] == 'N') {

			// Record layout after the signature: 8 skipped bytes, four 16-bit edges, 4 skipped
			// bytes, six ints, a 48-byte font name and sixteen shorts, 124 bytes in all, then
			// data_size bytes of payload. readAnnotations skips records using the same sizes.
			stream.seek(8, 1);

			ann_grahic.rc.left = ByteSwap.swap(stream.readShort());

			ann_grahic.rc.top = ByteSwap.swap(stream.readShort());

			ann_grahic.rc.right = ByteSwap.swap(stream.readShort());

			ann_grahic.rc.bottom = ByteSwap.swap(stream.readShort());

			stream.seek(4, 1);

			// The payload size is stored twice; the second read is the one kept.
			ann_grahic.data_size = stream.readInt();

			ann_grahic.data_size = stream.readInt();

			ann_grahic.fhmem = stream.readInt();

			ann_grahic.hmem = stream.readInt();

			ann_grahic.thmem = stream.readInt();

			ann_grahic.imghandle = stream.readInt();

			ann_grahic.data_size = ByteSwap.swap(ann_grahic.data_size);

			ann_grahic.fhmem = ByteSwap.swap(ann_grahic.fhmem);

			ann_grahic.hmem = ByteSwap.swap(ann_grahic.hmem);

			ann_grahic.thmem = ByteSwap.swap(ann_grahic.thmem);

			ann_grahic.imghandle = ByteSwap.swap(ann_grahic.imghandle);

			byte[] p = new byte[48];

			stream.readFully(p, 0, 48);

			// The font name is taken from the fixed 48-byte field up to the length
			// ByteParser.cStringLength reports.
			ann_grahic.font_name = new String(p, 0, ByteParser.cStringLength(p));

			p = null;

			ann_grahic.italic = ByteSwap.swap(stream.readShort());

			ann_grahic.bold = ByteSwap.swap(stream.readShort());

			ann_grahic.font_height = ByteSwap.swap(stream.readShort());

			// A negative stored height is taken as its magnitude, so -14 and 14 both give 14.
			if (ann_grahic.font_height < 0)
				ann_grahic.font_height = -ann_grahic.font_height;

			ann_grahic.fred = ByteSwap.swap(stream.readShort());

			ann_grahic.fgreen = ByteSwap.swap(stream.readShort());

			ann_grahic.fblue = ByteSwap.swap(stream.readShort());

			ann_grahic.bred = ByteSwap.swap(stream.readShort());

			ann_grahic.bgreen = ByteSwap.swap(stream.readShort());

			ann_grahic.bblue = ByteSwap.swap(stream.readShort());

			ann_grahic.width = ByteSwap.swap(stream.readShort());

			ann_grahic.height = ByteSwap.swap(stream.readShort());

			ann_grahic.bits_pix = ByteSwap.swap(stream.readShort());

			ann_grahic.transp = ByteSwap.swap(stream.readShort());

			ann_grahic.graphic_id = ByteSwap.swap(stream.readShort());

			ann_grahic.line_width = ByteSwap.swap(stream.readShort());

			ann_grahic.line_style = ByteSwap.swap(stream.readShort());

			// Ids 7, 10 and 11 carry a point list of 4 bytes per point; every other id carries raw
			// bytes, text or an encoded image.
			boolean has_points = ann_grahic.graphic_id == 7
					|| ann_grahic.graphic_id == 10
					|| ann_grahic.graphic_id == 11;

			// A negative size, or a point list longer than the 2000-entry buffer (data_size/4 over
			// 2000, so 8004 bytes or more), stops loading with -12; objects added from earlier
			// records stay in the list.
			if (ann_grahic.data_size < 0
					|| (has_points && ann_grahic.data_size / 4 > points.length)) {
				stream.close();
				return -12;
			}

			if (ann_grahic.data_size != 0) {

				data = new byte[ann_grahic.data_size];

				stream.readFully(data, 0, ann_grahic.data_size);

				if (has_points) {

					// Decodes data_size/4 points from the payload into the local buffer, which
					// SANN_add_object then copies into the new object.
					readPoints16(data, 0, points, ann_grahic.data_size / 4);
				}
			} else {
				data = null;
			}

			// SANN_add_object copies this rectangle's edges into a fresh one before reordering
			// them.
			SANN_RECT rect= new SANN_RECT();
			
			rect.right = ann_grahic.rc.right;

			rect.left = ann_grahic.rc.left;

			rect.top = ann_grahic.rc.top;

			rect.bottom = ann_grahic.rc.bottom;

			// The record's attributes become the current ones because SANN_add_object reads
			// attributes from there, not from the record; only the rectangle, colours, line, font,
			// id and payload reach the new object.
			this.SANN_set_fcolor(ann_grahic.fred, ann_grahic.fgreen,
					ann_grahic.fblue);

			
			this.SANN_set_bcolor(ann_grahic.bred, ann_grahic.bgreen,
					ann_grahic.bblue);

			
			this.SANN_set_line_width(ann_grahic.line_width);

			
			this.SANN_set_line_style(ann_grahic.line_style);

			this.SANN_set_font(ann_grahic.font_name, ann_grahic.italic,
					ann_grahic.bold, ann_grahic.font_height);

			
			this.SANN_add_object(ann_grahic.graphic_id, rect, data,
					points, ann_grahic.data_size);

			if (ann_grahic.data_size != 0) {

				ann_grahic.data_size = 0;

				data = null;
			}

			// Preset to a non-signature byte so that a short read below cannot leave an old "SANN"
			// behind.
			hdr.signature[0] = 'X';

			// Fewer than four bytes after a record means the block has no terminator: -12, keeping
			// the objects already added. Any four bytes other than "SANN", such as "SEND", end the
			// loop normally.
			if (stream.readFully(hdr.signature, 0, 4) != 4) {
				stream.close();
				return -12;
			}
		}

		stream.close();

		return 0;

	}



	
	int annOffset = 0;
	
    /*************************************************************
     * Writes the specified offset content to a snow file
     * 
     * @param filepath Name of the file where updated annotation will be written
     * @param ofst File's offset whose annotation needs to be updated
     * @param content New annotation content.
     * 
     * @return -2 if the file could not be opened, otherwise the result of writeAnn
     *************************************************************/
    public int SANN_write_ann(String filepath, int ofst, byte[] content) {
    	// ofst is handed to write as info_size, not as a position: that many bytes of content are
    	// stored after the header. The file is opened with mode 2, a negative status gives -2, and
    	// extinfo 0 makes write start at offset 0.
    	ByteStream bs = new ByteStream();
    	bs.open(filepath, 2);
    	if (bs.status < 0)
    		return -2;
    	return write(bs, ofst, content, 0);
    }
    /*************************************************************
     * Writes the specified offset content to a snow byte array
     * 
     * @param data Name of the byte array where updated annotation will be written
     * @param ofst File's offset whose annotation needs to be updated
     * @param content New annotation content.
     * 
     * @return -2 if the data could not be opened, otherwise the result of writeAnn
     *************************************************************/
    public int SANN_write_ann(byte[] data, int ofst, byte[] content) {
    	// Same as the file form, writing into the given array opened with mode 3.
    	ByteStream bs = new ByteStream();
    	bs.open(data, 3);
    	if (bs.status < 0)
    		return -2;
    	return write(bs, ofst, content, 0);
    }
	/*************************************************************
	 * Writes the specified offset content to a snow file using paging annotations (multiple annotations included in a single write by using a page)
	 * 
	 * @param filepath Name of the file where updated annotation will be written
	 * @param ofst File's offset whose annotation needs to be updated
	 * @param content New annotation content.
	 * 
	 * @return -6 if the file could not be opened, otherwise the result of writeAnn
	 *************************************************************/
	public int SANN_write_ann_pages(String filepath, int ofst, byte[] content) {
		// When opening with mode 3 succeeds the file is reopened with mode 1, otherwise mode 2 is
		// tried; either failed open gives -6. extinfo 1 makes write first walk the existing
		// blocks, and writing continues from wherever that walk leaves the stream.
		ByteStream bs = new ByteStream();
		// try mode 3 first, then reopen with mode 1; fall back to mode 2
		if (bs.open(filepath, 3) != -1) {
			if (bs.open(filepath, 1) < 0)
				return -6;
		} else {
			if (bs.open(filepath, 2) < 0)
				return -6;
		}
		
		return write(bs, ofst, content, 1);
	}
	/*************************************************************
     * Writes the specified offset content to a snow byte array using paging annotations (multiple annotations included in a single write by using a page)
     * 
     * @param data Name of the byte array where updated annotation will be written
     * @param ofst File's offset whose annotation needs to be updated
     * @param content New annotation content.
     * 
     * @return -2 if the data could not be opened, otherwise the result of writeAnn
     *************************************************************/
    public int SANN_write_ann_pages(byte[] data, int ofst, byte[] content) {
    	// Byte-array form of the paged write: mode 3, -2 when that open fails, then write with
    	// extinfo 1.
    	ByteStream bs = new ByteStream();
    	bs.open(data, 3);
    	if (bs.status < 0)
    		return -2;
    	return write(bs, ofst, content, 1);
    }



private boolean annFlag = false;
int annState = 0;

 /**
  * Writes one block and returns out.getResult(), or -9 when the header, the extra bytes or the
  * closing "SEND" are not fully written. The block is a 24-byte header, info_size bytes of
  * info_data, one 124-byte record plus payload per list object in list order, and "SEND"; load
  * reads the fifth header int back as its extra-byte count and skips that many bytes.
  */
 private int write(ByteStream out, int info_size, byte[] info_data, int extinfo)
            {
				 AnnHeader ann_header;
				
                out.seek (0, 0);
                // With extinfo set, readAnnotations is asked for up to 65535 blocks from offset 0;
                // its result is ignored.
                if (extinfo != 0)
               		{
                    	readAnnotations(out, 65535);
        			}
      //сохранить ANN заголовк
       			ann_header = new AnnHeader();
				ann_header.signature = new byte[4];
				ann_header.signature[0] = (byte)'S';
				ann_header.signature[1] = (byte)'A';
				ann_header.signature[2] = (byte)'N';
				ann_header.signature[3] = (byte)'N';
				ann_header.width = ann_width;
				ann_header.height = ann_height;
				// Resolution is fixed at 300 by 300; load reads these two ints into its colour-bit
				// and offset fields and uses neither.
				ann_header.hres = 300;
				ann_header.vres = 300;
				ann_header.depth = info_size;
				out.writeBytes (ann_header.signature, 0, 4);
				out.writeInt( ByteSwap.swap(ann_header.width));
				out.writeInt (ByteSwap.swap(ann_header.height));
				out.writeInt( ByteSwap.swap(ann_header.hres));
				out.writeInt( ByteSwap.swap(ann_header.vres));
				out.writeInt( ByteSwap.swap(ann_header.depth));
     	                        
                		// Only a negative lastWritten counts as a header failure; finish runs
                		// before each return from here on.
                		if(out.lastWritten<0){out.finish (); return -9;}
                if (info_size != 0)
                {
				
					out.writeBytes (info_data, 0, info_size);
                        // The extra bytes must be written in full, so info_data must hold at least
                        // info_size bytes.
                        if (out.lastWritten !=  info_size){out.finish(); return -9;}
                }

                // Records follow list order, so reading the block back with load rebuilds the
                // objects at the same indexes.
                ANN_GRAPHIC_STRUCT tmp = ann_fcs;
				
				if (tmp != null){
					 tmp.rc = ann_fcs.rc;
					 do{
						out.writeBytes (ann_header.signature, 0, 4);
						// skip 8 bytes relative to the current position
						out.seek (8, 1);
						out.writeShort(ByteSwap.swap((short)tmp.rc.left));
						out.writeShort(ByteSwap.swap((short)tmp.rc.top));
						out.writeShort(ByteSwap.swap((short)tmp.rc.right));
						out.writeShort(ByteSwap.swap((short)tmp.rc.bottom));
						
						// skip 4 bytes relative to the current position
						out.seek (4, 1);
						// data_size is written twice to fill both size ints load reads, followed
						// by the four handle ints as stored on the object.
						out.writeInt( ByteSwap.swap(tmp.data_size));
						out.writeInt( ByteSwap.swap(tmp.data_size));
						out.writeInt( ByteSwap.swap(tmp.fhmem));
						out.writeInt( ByteSwap.swap(tmp.hmem));
						out.writeInt( ByteSwap.swap(tmp.thmem));
						out.writeInt( ByteSwap.swap(tmp.imghandle));
						
						// font name, fixed 48-byte field
						byte b[] = new byte[48];
						// Bytes of the 48 not filled by the name stay zero, and a null name writes
						// all zeros; this getBytes form keeps only the low eight bits of each
						// character.
						if (tmp.font_name != null) 	tmp.font_name.getBytes(0, tmp.font_name.length(), b, 0);
						out.writeBytes(b, 0, 48);
						
						out.writeShort(ByteSwap.swap((short)tmp.italic));
						out.writeShort(ByteSwap.swap((short)tmp.bold));
						out.writeShort(ByteSwap.swap((short)tmp.font_height));
						out.writeShort(ByteSwap.swap((short)tmp.fred));
						out.writeShort(ByteSwap.swap((short)tmp.fgreen));
						out.writeShort(ByteSwap.swap((short)tmp.fblue));
						out.writeShort(ByteSwap.swap((short)tmp.bred));
						out.writeShort(ByteSwap.swap((short)tmp.bgreen));
						out.writeShort(ByteSwap.swap((short)tmp.bblue));
						out.writeShort(ByteSwap.swap((short)tmp.width));
						out.writeShort(ByteSwap.swap((short)tmp.height));
						out.writeShort(ByteSwap.swap((short)tmp.bits_pix));
						out.writeShort(ByteSwap.swap((short)tmp.transp));					
						out.writeShort(ByteSwap.swap((short)tmp.graphic_id));
						out.writeShort(ByteSwap.swap((short)tmp.line_width));
						out.writeShort(ByteSwap.swap((short)tmp.line_style));
						
                // Point lists write data_size/4 coordinate pairs as 16-bit values; text and image
                // payloads write data_size bytes, leaving out the zero SANN_add_object appends
                // after text.
                if (tmp.data_size != 0)
                {
                    // graphic ids 7, 10 and 11 carry point lists, the others carry text
                    if (tmp.graphic_id == 7 || tmp.graphic_id == 10
                            || tmp.graphic_id == 11)
					{
                        for(int i=0; i<tmp.data_size/4; i++)
						{
							out.writeShort(ByteSwap.swap((short)tmp.freehnd[i].x));
							out.writeShort(ByteSwap.swap((short)tmp.freehnd[i].y));
						}
					}
                    else
					{
					out.writeBytes(tmp.text, 0, tmp.data_size);
					}
                }
        
               
                    tmp=tmp.next;
                }		 while(tmp!=null);
                
            }

            // The block ends with "SEND", which readAnnotations requires after the last record and
            // which ends load's record loop.
            ann_header.signature[0] = (byte)'S';
			ann_header.signature[1] = (byte)'E';
			ann_header.signature[2] = (byte)'N';
			ann_header.signature[3] = (byte)'D';
			out.writeBytes (ann_header.signature, 0, 4);
			if (out.lastWritten != 4){out.finish (); return -9;}
            out.finish();
            return out.getResult ();
        }

/** <p>An object of class "SnowAnn" contains data structures describing the
 * distrubution of annotation objects upon the image and functions which can
 * create, manipulate, and display these objects. </p> */


    int	mode = 0;			/* annotation mode */
    /**
     * Toggled by SANN_highlight_object, since drawing its XOR frame twice removes it; set to 1
     * when a redraw restores the move or resize outline.
     */
    int	highlightFlag = 0;	/* indicates if object has been highlighted */
    int   displaying = 0;	/* set while annotations are being displayed, guards against re-entry */


    SANN_POINT newPoint;
    SANN_POINT textPoint;

    /** add annotation object */
    public int SANN_add_object(int type, SANN_RECT oldrc, byte[] text, SANN_POINT[] freehnd, int data_size) {
        // Appends an object built from oldrc and the current attributes and returns its 0-based
        // index: with three objects listed the walk reaches index 2 and the new one gets 3. How
        // text, freehnd and data_size are used depends on type; other types ignore them. The new
        // object is linked after the old tail with prev set, keeping the list doubly linked for
        // SANN_delete_object.
        int i=0;
        SANN_RECT rc = oldrc;
        ANN_GRAPHIC_STRUCT last_fcs = null;
        ANN_GRAPHIC_STRUCT prev_fcs = null;
        if (ann_fcs == null) {
            last_fcs = ann_fcs = new ANN_GRAPHIC_STRUCT();
        } else {
            last_fcs = ann_fcs;
            while (last_fcs.next != null) {
                last_fcs = last_fcs.next;
                i++;
            }
            i++;
            last_fcs.next = new ANN_GRAPHIC_STRUCT();
            prev_fcs = last_fcs;
            last_fcs = last_fcs.next;
        }

        // font_name stays null except for text types, which take ann_font_name below.
        last_fcs.font_name = null;
        last_fcs.next = null;
        last_fcs.rc = new SANN_RECT();
        last_fcs.rc.right = rc.right;
        last_fcs.rc.left = rc.left;
        last_fcs.rc.top = rc.top;
        last_fcs.rc.bottom = rc.bottom;
        last_fcs.graphic_id = type;
        last_fcs.fred = ann_fred;
        last_fcs.fgreen = ann_fgreen;
        last_fcs.fblue = ann_fblue;
        last_fcs.bred = ann_bred;
        last_fcs.bgreen = ann_bgreen;
        last_fcs.bblue = ann_bblue;
        last_fcs.line_width = ann_line_width;
        last_fcs.line_style = ann_line_style;
        last_fcs.data_size = 0;
        last_fcs.italic = ann_italic;
        last_fcs.bold = ann_bold;
        last_fcs.font_height = (short) ann_font_height;
        last_fcs.thmem = 0;
        last_fcs.prev = prev_fcs;

        /* Fix rectangle if negative in x or y */
        if (type == 3 ||
            type == 2 ||
            type == 1 ||
            type == 6 ||
            type == 5 ||
            type == 8 ||
            type == 14) {
            // Box-shaped types are stored with left <= right and top <= bottom: a drag from
            // (50,40) to (10,20) becomes left 10, right 50, top 20, bottom 40. Lines and arrows
            // (4, 12) are not listed because their corners are the two endpoints.
            if (last_fcs.rc.right < last_fcs.rc.left) {
                last_fcs.rc.right = rc.left;
                last_fcs.rc.left = rc.right;
            }
            if (last_fcs.rc.top > last_fcs.rc.bottom) {
                last_fcs.rc.top = rc.bottom;
                last_fcs.rc.bottom = rc.top;
            }
        }

        /* text objects */
        if (type == 9 ||
            type == 13 ||
            type == 15) {
            // A type 15 keeps its corners as endpoints, as type 4 does: its tail is at the second.
            if (type != 15 && last_fcs.rc.right < last_fcs.rc.left) {
                last_fcs.rc.right = rc.left;
                last_fcs.rc.left = rc.right;
            }
            if (type != 15 && last_fcs.rc.top > last_fcs.rc.bottom) {
                last_fcs.rc.top = rc.bottom;
                last_fcs.rc.bottom = rc.top;
            }
            // A new text object has no editor; SANN_activate_object opens one later.
            last_fcs.edit_hwnd = null;
            last_fcs.data_size = data_size;
            last_fcs.font_name = ann_font_name;

            if (text != null) {
                // One extra byte holds a zero after the text, because drawAnnotationText reads the
                // byte at index data_size before checking its bound. text must hold at least
                // data_size bytes.
                last_fcs.text = new byte[data_size+1];
                System.arraycopy(text, 0, last_fcs.text, 0, data_size);
                last_fcs.text[last_fcs.data_size] = 0;    // null terminate
            } else {
                // Without text the object keeps size 0 and draws nothing.
                last_fcs.text = (byte[])null;
                last_fcs.data_size = 0;
            }
        }

        /* free hand and polygon objects */
        if (type == 7 ||
            type == 10 ||
            type == 11) {
            // data_size is 4 bytes per point, so 20 means five points; the copy has 100 spare
            // slots beyond them, and freehnd must hold at least data_size/4 entries.
            last_fcs.data_size = data_size;
            last_fcs.freehnd = new SANN_POINT[data_size/4+100];
            for (int k = 0; k < data_size/4; k++) {
                last_fcs.freehnd[k] = new SANN_POINT();
                last_fcs.freehnd[k].x = freehnd[k].x;
                last_fcs.freehnd[k].y = freehnd[k].y;
            }
            /* reset rectangle */
            last_fcs.rc.left = last_fcs.freehnd[0].x;
            last_fcs.rc.right = last_fcs.freehnd[0].x;
            last_fcs.rc.top = last_fcs.freehnd[0].y;
            last_fcs.rc.bottom = last_fcs.freehnd[0].y;

            // The passed rectangle was replaced by freehnd[0] and grows here to the points'
            // bounding box: points (5,9), (2,12) and (7,3) give left 2, right 7, top 3, bottom 12.
            // At least one point is needed, since the box starts from freehnd[0].
            for (int k = 0; k < data_size/4; k++) {
                if (last_fcs.freehnd[k].x < last_fcs.rc.left)
                    last_fcs.rc.left = last_fcs.freehnd[k].x;
                if (last_fcs.freehnd[k].x > last_fcs.rc.right)
                    last_fcs.rc.right = last_fcs.freehnd[k].x;
                if (last_fcs.freehnd[k].y < last_fcs.rc.top)
                    last_fcs.rc.top = last_fcs.freehnd[k].y;
                if (last_fcs.freehnd[k].y > last_fcs.rc.bottom)
                    last_fcs.rc.bottom = last_fcs.freehnd[k].y;
            }
        }

        // Bitmaps (8, 14) keep the encoded image bytes in text; drawGraphic decodes them on every
        // redraw.
        if ((type == 8 || type == 14) &&
            text != null) {
            last_fcs.data_size = data_size;
            last_fcs.text = new byte[data_size+1];
            System.arraycopy(text, 0, last_fcs.text, 0, data_size);
        }

      return i;
    }

    /** delete annotation object */
    public int SANN_delete_object(int object_number) {
        // Unlinks the object at object_number and returns 0, or -7 for an empty list or an index
        // past the end; a negative index walks off the end and also gives -7. Later objects move
        // down one index. An open editor is removed from the screen without its text being copied
        // back.
        int i=0;
        ANN_GRAPHIC_STRUCT last_fcs = ann_fcs;
        if (ann_fcs == null)   /* no annotations */
            return -7;

        // skip the first object_number objects
        while (last_fcs != null && i != object_number) {
            last_fcs = last_fcs.next;
            if (last_fcs == null ) return -7;
            i++;
        }

        // The four cases cover removing the head with followers, the only object, the tail, and an
        // inner object; ann_fcs changes only in the first two.
        if (last_fcs.next != null && last_fcs.prev == null) {
            ann_fcs = last_fcs.next;
            last_fcs.next.prev = null;
        }
        else if (last_fcs.next == null && last_fcs.prev == null) {
            ann_fcs = null;
        }
        else if (last_fcs.next == null && last_fcs.prev != null) {
            last_fcs.prev.next = null;
        }
        else if (last_fcs.next != null && last_fcs.prev != null) {
            last_fcs.prev.next = last_fcs.next;
            last_fcs.next.prev = last_fcs.prev;
        }

        // A text object takes its editor off the screen with it.
        if (last_fcs.edit_hwnd != null) {
            last_fcs.edit_hwnd.removeWindow();
        }

        return 0;
    }

    /** delete all annotation objects */
    public int SANN_delete_all_objects() {
        // Closes every text editor first, copying its text back, then deletes index 0 until the
        // list is empty, since each deletion moves the rest down; -7 if there was nothing to
        // delete.
        int object_number = 0;
        ANN_GRAPHIC_STRUCT last_fcs, next_fcs;

        SANN_deactivate_all_objects();
        last_fcs = ann_fcs;

        if (ann_fcs == null)   /* no annotations */
            return -7;

        // the list shrinks with each deletion, so always delete the first object
        while (last_fcs != null) {
            next_fcs = last_fcs.next;
            SANN_delete_object(object_number);
            last_fcs = next_fcs;
        }
        ann_fcs = null;
        return 0;
    }

    /** Take mouse coordinates in window, convert to image coordinates, see
     * if they fall within an object, and return number of that
     * object (0-indexed) if it exists. */
    public  int SANN_get_object_num(Container wnd, int xmouse, int ymouse) {
        // Returns the 0-based index of the top-most object whose rectangle, padded by 4 image
        // units, contains the mouse point, or -7 when none does or the list is empty.
        int count=0, select = 0;
        int xmouse_offset;
        int ymouse_offset;
        SANN_RECT rc = new SANN_RECT();
        SANN_POINT ipos = new SANN_POINT();

        /* map mouse position to image coordinates */
        ipos.x = xmouse;
        ipos.y = ymouse;
        SANN_map_wnd_to_image(wnd, ipos);
        // Masking to 16 bits turns a negative mapped coordinate into a large one, e.g. -3 becomes
        // 65533, so clicks left of or above the image miss objects near the origin.
        xmouse_offset = ipos.x & 0xffff;
        ymouse_offset = ipos.y & 0xffff;

        ANN_GRAPHIC_STRUCT last_fcs= ann_fcs;
        if (last_fcs == null)       /* no annotations */
            return -7;

        do {
            // Edges are ordered in a local copy because lines, arrows and bubbles keep reversed
            // corners.
            if (last_fcs.rc.right < last_fcs.rc.left) {
                rc.right = last_fcs.rc.left;
                rc.left = last_fcs.rc.right;
            } else {
                rc.right = last_fcs.rc.right;
                rc.left = last_fcs.rc.left;
            }
            if (last_fcs.rc.bottom < last_fcs.rc.top) {
                rc.top = last_fcs.rc.bottom;
                rc.bottom = last_fcs.rc.top;
            } else {
                rc.top = last_fcs.rc.top;
                rc.bottom = last_fcs.rc.bottom;
            }
            /* add small border */
            rc.left -= 4;
            rc.top -= 4;
            rc.right += 4;
            rc.bottom += 4;
            // Left edge inclusive, right, top and bottom exclusive. Objects are drawn in list
            // order, so the last one that contains the point is the top-most, and its 0-based
            // index is returned.
            if (xmouse_offset >= rc.left && xmouse_offset < rc.right &&
                ymouse_offset > rc.top && ymouse_offset < rc.bottom) {
                // E.g. edges 10..50 by 20..40 pad to 6..54 by 16..44; (6,17) hits, while (54,30)
                // and (6,16) miss on the exclusive bounds.
                select = count + 1;  /* this will be our selected graphic */
            }
            count++;
            last_fcs = last_fcs.next;
        } while (last_fcs != null);

        return select != 0 ? select - 1 : -7;
    }


    /** redraw all annotation objects */
    public int SANN_display_annotations(Graphics gwin, Container wnd,
        int left_x_offset, int top_y_offset, int x_window_size, int y_window_size) {
        // Draws every object in list order, so later objects paint over earlier ones, then
        // restores the move or resize outline; always returns 0.
        ANN_GRAPHIC_STRUCT last_fcs = ann_fcs;

        if (displaying == 1) return 0;
        displaying = 1;
        if (last_fcs != null) {
            do {
              drawGraphic(gwin, last_fcs,
                left_x_offset, top_y_offset, x_window_size, y_window_size, wnd);

                /* if there are more graphics lets loop through display */
                /* otherwise terminate loop                             */
                if (last_fcs.next != null )
                    last_fcs = last_fcs.next;
                else
                    last_fcs = null;
            } while (last_fcs != null );
        }

        // In move or resize mode the outline (startMove) or the frame and handles
        // (drawGraphic(Container)) are drawn again after the objects, but only when the clip
        // rectangle spans the full window width or height; a null clip skips this.
        if (mode == 9001 ||mode == 9005) {
            highlightFlag = 1;
            Rectangle buff_rc = gwin.getClipRect();
            if (buff_rc != null && (buff_rc.width == x_window_size || buff_rc.height == y_window_size)) {
                if (mode == 9001)
                    startMove(wnd);
                else if (mode == 9005)
                    drawGraphic(wnd);
            }
        }
        displaying = 0;
        return 0;
    }


    /** set foreground color of the object object_number. */
    public int SANN_set_fcolor(int object_number, int fred, int fgreen, int fblue) {
        // Changes the foreground of one existing object; -7 for an empty list or an index past the
        // end. new Color rejects components outside 0 to 255 when the object is drawn.
        int i=0;
        ANN_GRAPHIC_STRUCT last_fcs = ann_fcs;
        if (ann_fcs == null)   /* no annotations */
           return -7;

        while (last_fcs != null && i != object_number) {
            last_fcs = last_fcs.next;
            if (last_fcs == null ) return -7;
            i++;
        }

        if (i != object_number) return -1;

        last_fcs.fred = (short) fred;
        last_fcs.fgreen = (short) fgreen;
        last_fcs.fblue = (short) fblue;

        return 0;
    }

    /** set standard drawing foreground color from red, green and blue values. */
    public int SANN_set_fcolor(int fred, int fgreen, int fblue) {
        // Sets the foreground for objects added later; existing objects keep theirs.
        ann_fred = (short) fred;
        ann_fgreen = (short) fgreen;
        ann_fblue = (short) fblue;
        return 0;
    }

    /** set standard drawing background color from red, green and blue values. */
    public int SANN_set_bcolor(int red, int green, int blue) {
        // Background for objects added later; drawing fills edit boxes and bubbles with it and
        // uses it as the transparent colour of id 14.
        ann_bred = (short) red;
        ann_bgreen = (short) green;
        ann_bblue = (short) blue;
        return 0;
    }

    /**
     * Returns the listed object itself, so changes made through it show on the next redraw; null
     * for an empty list or an index past the end.
     */
    public ANN_GRAPHIC_STRUCT SANN_get_graphic_struct(int object_number) {
        int i=0;
        ANN_GRAPHIC_STRUCT last_fcs = ann_fcs;
        if (ann_fcs == null)   /* no annotations */
            return null;

        // skip the first object_number objects
        while (last_fcs != null && i != object_number) {
            last_fcs = last_fcs.next;
            if (last_fcs == null ) return null;
            i++;
        }

        if (i != object_number) return null;

        return last_fcs;
    }

    /** set line width used in drawing:
     * @param line_width line width in pixels.  */
    public int SANN_set_line_width(int line_width) {
        // For objects added later; drawGraphic scales it to window pixels when drawing.
        ann_line_width = (short) line_width;
        return 0;
    }

    /** set line width for selected object:
     * @param line_width line width in pixels.  */
    public int SANN_set_line_width(int object_number, int line_width) {
        // Per-object line width; -7 for an empty list or an index past the end.
        int i=0;
        ANN_GRAPHIC_STRUCT last_fcs = ann_fcs;
        if (ann_fcs == null)   /* no annotations */
           return -7;

        while (last_fcs != null && i != object_number) {
            last_fcs = last_fcs.next;
            if (last_fcs == null ) return -7;
            i++;
        }

        if (i != object_number) return -1;

        last_fcs.line_width = (short) line_width;

        return 0;
    }

    /** set line style:
     * @param type line style. */
    public int SANN_set_line_style(int type) {
        ann_line_style = (short) type;
        return 0;
    }

    /* Draw the text of an annotation into the given rectangle using the
     * stored graphic struct parameters, wrapping lines to fit its width. */
    int drawAnnotationText(Graphics gwin, SANN_RECT bimg_rect, ANN_GRAPHIC_STRUCT drawGraphic) {
        // Draws the text piece by piece from the rectangle's top, starting a new line at a line
        // break or when the next piece would pass the right edge; id 15 centres each line and
        // breaks only at line ends. It moves bimg_rect.left in by 3, which changes the caller's
        // rectangle, and always returns 0.
        String display_text;
        FontMetrics fm;

        if (drawGraphic.data_size <= 0 ||drawGraphic.text == null)
            return 0;
        gwin.setColor(new Color(drawGraphic.fred, drawGraphic.fgreen, drawGraphic.fblue));

        // The font size follows the ratio of the on-screen width to the object's image width, see
        // createFont, so text scales with the view.
        Font myFont = createFont(drawGraphic, bimg_rect);
        if (drawGraphic.text == null) return 0;
        gwin.setFont(myFont);
        fm = gwin.getFontMetrics();

        bimg_rect.left += 3;  // small left margin
        int display_xyt_2 = bimg_rect.top + fm.getHeight() + 2;  // baseline of the current line
        int display_xyt_3 = bimg_rect.right - bimg_rect.left;   // width available for text
        // firstChar and lastChar bound the piece being placed; charOffset is how far along the
        // current line, in pixels, the piece starts.
        int firstChar = 0, lastChar = 0, charOffset = 0;
        while (firstChar < drawGraphic.data_size) {
            if (drawGraphic.graphic_id == 15) {  // centered text: break only at line ends
                // Both scans read the byte at lastChar before testing the bound, so text needs a
                // byte at index data_size, which SANN_add_object and SANN_deactivate_object both
                // provide.
                while (drawGraphic.text[lastChar] != '\r' && drawGraphic.text[lastChar] != '\n' && lastChar < drawGraphic.data_size)
                    lastChar++;
            } else {
                // Search for the next carriage return or space
                while (drawGraphic.text[lastChar] != '\r' && drawGraphic.text[lastChar] != ' ' && lastChar < drawGraphic.data_size)
                    lastChar++;
            }

            display_text = new String(drawGraphic.text, firstChar, lastChar - firstChar);
            // If the piece alone is wider than the line, lastChar backs off until it fits after
            // charOffset. When that happened mid-line, the text continues on a new line: the
            // leading space is dropped and lastChar grows again until the piece fills the width.
            if (fm.stringWidth(display_text) > display_xyt_3) {
                do {
                    lastChar--;
                    display_text = new String(drawGraphic.text, firstChar, lastChar - firstChar);
                } while (fm.stringWidth(display_text) + charOffset > display_xyt_3 && lastChar > firstChar);

                if (charOffset != 0) {           // not at the start of a line: wrap
                    display_xyt_2 += fm.getHeight();
                    charOffset = 0;
                    if (lastChar <= ++firstChar) lastChar = firstChar;
                    // retrieve the character string so it will fit the window width
                    do {
                        display_text = new String(drawGraphic.text, firstChar, lastChar - firstChar);
                        lastChar++;
                    } while (fm.stringWidth(display_text) < display_xyt_3);
                    lastChar--;
                }
            } else if (fm.stringWidth(display_text) + charOffset > display_xyt_3) {
                display_xyt_2 += fm.getHeight();
                charOffset = 0;
                firstChar += 1; // increment -- no longer displaying the space
                display_text = new String(drawGraphic.text, firstChar, lastChar - firstChar);
            }
            if (drawGraphic.graphic_id == 15) {
                // Centred: with an available width of 200, an 80-pixel line starts 60 pixels in
                // from the left margin.
                gwin.drawString(display_text, (bimg_rect.left +
                        (display_xyt_3 - fm.stringWidth(display_text)) / 2), display_xyt_2);
            } else {
                gwin.drawString(display_text, bimg_rect.left + charOffset, display_xyt_2);
            }
            charOffset += fm.stringWidth(display_text);

            // A space becomes the first character of the next piece, which is why a wrap advances
            // firstChar by one to skip it.
            firstChar = lastChar;
            // now check to see if we hit a carriage return or space
            if (drawGraphic.text[lastChar] == '\r' || drawGraphic.text[lastChar] == '\n') {
                display_xyt_2 += fm.getHeight();
                charOffset = 0;     // we have a carriage return space to line begining
                // Steps over a CR LF pair, or over a lone LF.
                lastChar += drawGraphic.text[lastChar] == '\r' ? 2 : 1;
                firstChar = lastChar;
            } else if (drawGraphic.text[lastChar] == ' ') {
                lastChar += 1;
            } else {                // no carriage return or space so we are end of image string
                // End of the text: the baseline moves down and the loop ends, because firstChar
                // has reached data_size.
                display_xyt_2 += fm.getAscent() + fm.getDescent();
                charOffset = 0;     // we are on a new line so the character offset is zero
            }
        }
        return 0;
    }               /* end drawAnnotationText */

// get font -- allow for grow and shrink
    Font createFont(ANN_GRAPHIC_STRUCT drawGraphic, SANN_RECT oldrc) {
        // Builds the drawing font from the style bits and font_height scaled by ann_width times
        // the on-screen width of oldrc over the object's image width and over 612; adding half the
        // divisor rounds to nearest. The object width must be nonzero.
        int highFontSize;
        int macAnnLen;
        int newAnnLen;
        int style;

        if (drawGraphic.rc.right>drawGraphic.rc.left)
            newAnnLen = drawGraphic.rc.right - drawGraphic.rc.left;
        else
            newAnnLen = drawGraphic.rc.left - drawGraphic.rc.right;
        highFontSize = drawGraphic.font_height;
        // E.g. font_height 12, ann_width 1224, on-screen width 105 and object width 200: (1542240
        // + 61200) / 122400 = 13, that is 12.6 rounded up.
        macAnnLen = (highFontSize*ann_width*(oldrc.right - oldrc.left) + newAnnLen*306)/(newAnnLen*612);

        if (drawGraphic.bold != 0 && drawGraphic.italic != 0) style = Font.BOLD | Font.ITALIC;
        else if (drawGraphic.bold != 0) style = Font.BOLD;
        else if (drawGraphic.italic != 0) style = Font.ITALIC;
        else style = Font.PLAIN;

        return new Font(drawGraphic.font_name,style,macAnnLen);
    }
    /** highlight ("activate") selected annotation object by toggling an XOR frame around it */
    public int SANN_highlight_object(Container wnd, SANN_RECT wnd_rect, int object_number) {


        // Toggles an XOR frame of four nested one-pixel rectangles, from 4 pixels outside the
        // object's window rectangle inward, so a second call for the same object erases it.
        // wnd_rect is the window rectangle the image is mapped into; -7 for an empty list or a bad
        // index.
        SANN_RECT buff_rc = new SANN_RECT();
        Graphics gwin = wnd.getGraphics();
        Insets insets= wnd.insets();
        // Drawing is shifted by the insets to match the client area, which GetClientRect reports
        // from 0,0.
        gwin.translate(insets.left, insets.top);


        SANN_POINT ipos = new SANN_POINT();
        int i=0;
        ANN_GRAPHIC_STRUCT last_fcs = ann_fcs;
        if (ann_fcs == null)   /* no annotations */
           return -7;

        // skip the first object_number objects
        while (last_fcs != null && i != object_number) {
            last_fcs = last_fcs.next;
            if (last_fcs == null ) return -7;
            i++;
        }

        buff_rc.right = last_fcs.rc.right;
        buff_rc.left = last_fcs.rc.left;
        buff_rc.top = last_fcs.rc.top;
        buff_rc.bottom = last_fcs.rc.bottom;


        // Edges are ordered first so the frame grows outward on every side.
        if (buff_rc.left > buff_rc.right) {
            ipos.x = buff_rc.left;
            ipos.y = buff_rc.right;
            buff_rc.left = ipos.y;
            buff_rc.right = ipos.x;
        }
        if (buff_rc.top > buff_rc.bottom) {
            ipos.x = buff_rc.top;
            ipos.y = buff_rc.bottom;
            buff_rc.top = ipos.y;
            buff_rc.bottom = ipos.x;
        }

        ipos.x = buff_rc.left;
        ipos.y = buff_rc.top;
        SANN_map_image_to_wnd(wnd_rect, ipos, wnd);
        buff_rc.left = ipos.x;
        buff_rc.top = ipos.y;

        ipos.x = buff_rc.right;
        ipos.y = buff_rc.bottom;
        SANN_map_image_to_wnd(wnd_rect, ipos, wnd);
        buff_rc.right = ipos.x;
        buff_rc.bottom = ipos.y;


        // XOR with blue while drawing in white: white pixels turn blue and blue ones white, and an
        // identical second draw reverses it.
        gwin.setXORMode(Color.blue);
        gwin.setColor(Color.white);
        buff_rc.left = buff_rc.left-4;
        buff_rc.top = buff_rc.top-4;
        buff_rc.right = buff_rc.right+4;
        buff_rc.bottom = buff_rc.bottom+4;                  /*  XOR  */
        gwin.drawRect(buff_rc.left, buff_rc.top, buff_rc.right-buff_rc.left,  buff_rc.bottom-buff_rc.top);
        buff_rc.left = buff_rc.left+1;
        buff_rc.top = buff_rc.top+1;
        buff_rc.right = buff_rc.right-1;
        buff_rc.bottom = buff_rc.bottom-1;
        gwin.drawRect(buff_rc.left, buff_rc.top, buff_rc.right-buff_rc.left,  buff_rc.bottom-buff_rc.top);
        buff_rc.left = buff_rc.left+1;
        buff_rc.top = buff_rc.top+1;
        buff_rc.right = buff_rc.right-1;
        buff_rc.bottom = buff_rc.bottom-1;
        gwin.drawRect(buff_rc.left, buff_rc.top, buff_rc.right-buff_rc.left,  buff_rc.bottom-buff_rc.top);
        buff_rc.left = buff_rc.left+1;
        buff_rc.top = buff_rc.top+1;
        buff_rc.right = buff_rc.right-1;
        buff_rc.bottom = buff_rc.bottom-1;
        gwin.drawRect(buff_rc.left, buff_rc.top, buff_rc.right-buff_rc.left,  buff_rc.bottom-buff_rc.top);
        gwin.setPaintMode();

        highlightFlag = 1 ^ highlightFlag;
        return 0;
    }


    /** print: deactivate objects, redraw */
    public int SANN_print_annotations(Graphics gwin, Container wnd,
    int left_x_offset, int top_y_offset, int x_window_size, int y_window_size) {
        // Editors are closed first so text objects are drawn as text, since paintGraphic draws
        // text only for objects without an editor; their edits are copied into the objects on the
        // way.
        SANN_deactivate_all_objects();

        return SANN_display_annotations(gwin, wnd,
            left_x_offset, top_y_offset, x_window_size, y_window_size);
    }

    /** set or change font information associated with an annotation
     * object, selected by object number.
     * @param object_number index (from 0) of desired object.
     * @param font_name font name; left unchanged if null.
     * @param italic 1 or 0 for italic on or off
     * @param bold 1 or 0 for bold on or off
     * @param height font height
     */
    public int SANN_set_font(int object_number, String font_name, int italic, int bold, int height) {
        // Per-object font: a null font_name keeps the old one; -7 for an empty list or an index
        // past the end.
        int i=0;
        ANN_GRAPHIC_STRUCT last_fcs = ann_fcs;
        if (ann_fcs == null)   /* no annotations */
           return -7;

        while (last_fcs != null && i != object_number) {
            last_fcs = last_fcs.next;
            if (last_fcs == null ) return -7;
            i++;
        }

        if (i != object_number) return -1;

        if (font_name != null)
            last_fcs.font_name = font_name;
        last_fcs.italic = italic;
        last_fcs.bold = bold;
        last_fcs.font_height = (short) height;
        return 0;
    }



SANN_POINT annPoint;


/* ann_width will follow the image width, is used for drawing objects
                  on the image */




int flags = 0;

/*
 ** this function is used for setting the font name, italic and bold style
 ** and the font height. a null font name keeps the current one.
 */
public int SANN_set_font(String font_name, int italic, int bold, int font_height)
{
  if (font_name != null)
    ann_font_name = font_name;
  ann_italic = italic;
  ann_bold = bold;
  ann_font_height = (short)font_height;
  return 0;
}

/*
 ** this function will move the object on-screen on an image to a given
 ** bounding rectangle. this function is mostly used by the graphical user
 ** interface.
 **
 **   graphic_id .... is the position of the graphic object in the list
 **   new_rc ........ is the new bounding rectangle of that object
 */
public int SANN_move_object(int graphic_id, SANN_RECT new_rc) {
    // Moves the object at position graphic_id (a list index, not a type) to new_rc; -7 for an
    // empty list or a bad index. Point lists shift by the change in left and top only, while the
    // stored rectangle takes all four new edges.
    int i;

    ANN_GRAPHIC_STRUCT fcs = ann_fcs; /* get the linked lists */
    if (fcs == null) return -7;

    for (i=0;fcs!=null && i!=graphic_id;i++) {
        fcs = fcs.next;
        if (fcs == null) return -7;
    }
    /* freehand, scribble and filled polygon points move along */
    if (fcs.graphic_id == 7 || fcs.graphic_id == 10 || fcs.graphic_id == 11)
       for (i=0;i<(fcs.data_size / 4);i++) {
         // Must run before the rectangle changes, since it reads the old left and top: old left 10
         // and new left 25 move every x by 15.
         fcs.freehnd[i].x +=  (new_rc.left - fcs.rc.left);
         fcs.freehnd[i].y +=  (new_rc.top - fcs.rc.top);
       }

    /* modify the linked list graphics variable */
    if (fcs.rc.left < fcs.rc.right) {
      fcs.rc.right = new_rc.right;
      fcs.rc.left = new_rc.left;
    } else {
      fcs.rc.right = new_rc.left;
      fcs.rc.left = new_rc.right;
    }

    if (fcs.rc.top < fcs.rc.bottom) {
      fcs.rc.top = new_rc.top;
      fcs.rc.bottom = new_rc.bottom;
    } else {
      fcs.rc.top = new_rc.bottom;
      fcs.rc.bottom = new_rc.top;
    }

    return 0;
}


/*
 ** this function will resize the object on-screen on an image by a given bounding
 ** rectangle. this function is mostly used by the graphical user
 ** interface.
 **   graphic_id .... is the position of the graphic object in the list
 **   new_rc ........ is the new bounding rectangle of that object
 */
public int SANN_resize_object(int graphic_id, SANN_RECT new_rc) {
    // Fits the object at position graphic_id to new_rc. Point lists are scaled from their old
    // top-left corner into the new one, and the stored rectangle keeps its orientation as in
    // SANN_move_object; -7 for an empty list or a bad index.
    int i;
    ANN_GRAPHIC_STRUCT fcs = ann_fcs; /* get the linked lists */
    if (fcs == null) return -7;
    for (i=0;fcs!=null && i!=graphic_id;i++) {
        fcs = fcs.next;
        if (fcs == null) return -7;
    }
    if (fcs.graphic_id == 7 || fcs.graphic_id == 10 || fcs.graphic_id == 11) {
     int left, top;
     left = new_rc.left;
     top = new_rc.top;
     // Scale factors are the new size over the old; the old width and height are the divisors, so
     // this runs before the rectangle changes.
     double x_nf = ((double)(new_rc.right - new_rc.left)) / (fcs.rc.right - fcs.rc.left);
	 double y_nf = ((double)(new_rc.bottom - new_rc.top)) / (fcs.rc.bottom - fcs.rc.top);
      /*
       ** Make the reference point left and top in the bounding rect
       */
	  for (i=0;i<(fcs.data_size / 4);i++) {
	    // E.g. old left 10, right 30 and new left 100, right 140 give x_nf 2, so x 15 becomes 100
	    // + (15 - 10) * 2 = 110.
	    fcs.freehnd[i].x = left + (short)(int)((fcs.freehnd[i].x - fcs.rc.left) * x_nf);
	    fcs.freehnd[i].y = top + (short)(int)((fcs.freehnd[i].y - fcs.rc.top) * y_nf);
	  }
    }

      /* modify the linked list graphics variable */
      if (fcs.rc.left < fcs.rc.right) {
        fcs.rc.right = new_rc.right;
        fcs.rc.left = new_rc.left;
      } else {
        fcs.rc.right = new_rc.left;
        fcs.rc.left = new_rc.right;
      }
    
      if (fcs.rc.top < fcs.rc.bottom) {
        fcs.rc.top = new_rc.top;
        fcs.rc.bottom = new_rc.bottom;
      } else {
        fcs.rc.top = new_rc.bottom;
        fcs.rc.bottom = new_rc.top;
      }
    return 0;
}


/**
 * Draws one object into g for a window rectangle of wi by he at (xm, ym): corners, points and pen
 * width are mapped from image to window by SANN_map_image_to_wnd, then drawn by type. Text types
 * go through paintGraphic, which draws the text or places the open editor. Always returns 0.
 */
int drawGraphic(Graphics g, ANN_GRAPHIC_STRUCT gfcs, int xm, int ym, int wi, int he, Container child_container)
{
      SANN_POINT pt = new SANN_POINT();
      SANN_POINT pt2 = new SANN_POINT();
      SANN_RECT rc = new SANN_RECT();
      SANN_RECT rc_ns = new SANN_RECT();
      SANN_RECT rc_wnd_size = new SANN_RECT();
      SANN_POINT arrowhead[] = new SANN_POINT[6];
      int i;

      for (i=0;i<6;i++)
        arrowhead[i] = new SANN_POINT();

      rc_wnd_size.left = (short)xm;
      rc_wnd_size.right = (short)(xm + wi);
      rc_wnd_size.top = (short)ym;
      rc_wnd_size.bottom = (short)(ym + he);

      rc.right = gfcs.rc.right;
      rc.left = gfcs.rc.left;
      rc.top = gfcs.rc.top;
      rc.bottom = gfcs.rc.bottom;
      
      pt.x = (short)rc.left;
      pt.y = (short)rc.top;
      
      SANN_map_image_to_wnd(rc_wnd_size, pt, child_container);
      rc.left = pt.x;
      rc.top = pt.y;
      
      pt.x = rc.right;
      pt.y = rc.bottom;
      SANN_map_image_to_wnd(rc_wnd_size, pt, child_container);
      rc.right = pt.x;
      rc.bottom = pt.y;

      /* pen width */
      pt.x = gfcs.line_width + ann_crop_xs;
      // The pen width is the mapped size of line_width: the point (line_width, line_width) offset
      // by the crop start is mapped and the mapped crop start subtracted, using the smaller axis
      // each time. At half scale with no offsets, width 6 maps to (3,3) and the origin to (0,0),
      // giving 3; below 1 becomes 1.
      pt.y = gfcs.line_width + ann_crop_ys;
      SANN_map_image_to_wnd(rc_wnd_size, pt, child_container);
      int pen_w = 0;
      if (pt.x < pt.y) pen_w = (int)((pt.x) & 0xFFFF);
      else		   pen_w = (int)((pt.y) & 0xFFFF);

      pt.x = ann_crop_xs;
      pt.y = ann_crop_ys;
      SANN_map_image_to_wnd(rc_wnd_size, pt, child_container);
      if (pt.x < pt.y) pen_w -= (pt.x & 0xFFFF);
      else             pen_w -= (pt.y & 0xFFFF);

      if (pen_w <= 0) pen_w = 1;

      switch (gfcs.graphic_id) {
        case 0: /* no graphic */
        break;

        // XOR against white: pixels already in the object's colour turn white and white ones take
        // that colour, so what lies underneath stays visible as changed colours instead of being
        // covered.
        case 2:	/* inverting fill */
          g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
          g.setXORMode(java.awt.Color.white);
	      g.fillRect(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
          try  {
           g.setPaintMode();
          } catch (Exception e) {}
        break;

      // The outline is four thick lines around the window rectangle, each pen_w wide.
      case 3: /* rectangle (contoured) */
          g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
          drawThickLine(rc.left, rc.top, rc.right, rc.top, pen_w, g);
          drawThickLine(rc.right, rc.top, rc.right, rc.bottom, pen_w, g);
          drawThickLine(rc.right, rc.bottom, rc.left, rc.bottom, pen_w, g);
          drawThickLine(rc.left, rc.bottom, rc.left, rc.top, pen_w, g);
        break;

      case 4: /* line */
          g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
          // Drawn from (left, top) to (right, bottom) as stored, so a line keeps its direction.
          drawThickLine(rc.left, rc.top, rc.right, rc.bottom, pen_w, g);
        break;

      case 5:	/* round rectangle */
          g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
          // Ellipse outline: fillThickOval stamps pen-sized circles that stay inside the
          // rectangle.
          fillThickOval(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top, pen_w, g);
        break;

      case 6: /* ellipse (filled) */
          g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
          g.fillOval(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
        break;

      case 7:	/* freehand */
      case 10: /* freehand scribble */
          g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
          
	      // Points are mapped one at a time and joined pairwise, pt2 holding the previous mapped
	      // point. A single point draws nothing, and id 10 is closed only when its last point
	      // repeats its first, as a shape closed by clicking near its start does.
	      pt2.x = gfcs.freehnd[0].x;
          pt2.y = gfcs.freehnd[0].y;
          SANN_map_image_to_wnd(rc_wnd_size, pt2, child_container);

          for (i=1;i<gfcs.data_size / 4;i++){
	         pt.x = gfcs.freehnd[i].x;
             pt.y = gfcs.freehnd[i].y;
             SANN_map_image_to_wnd(rc_wnd_size, pt, child_container);          
             drawThickLine(pt2.x, pt2.y, pt.x, pt.y, pen_w, g);
             pt2.x = pt.x;
             pt2.y = pt.y;
          }
        break;
          
      case 11: /* filled polygon */
          g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
          // Filled polygon from the mapped points; fillPolygon closes the shape itself.
          Polygon p = new Polygon();
	      for (i=0;i<gfcs.data_size / 4;i++) {
	          pt.x = gfcs.freehnd[i].x;
              pt.y = gfcs.freehnd[i].y;
              SANN_map_image_to_wnd(rc_wnd_size, pt, child_container);          
              p.addPoint(pt.x, pt.y);
          }
          g.fillPolygon(p);
          break;
      
      case 9: /* editbox */
          // pen ignored, gray shadow first, then the background
          if (gfcs.edit_hwnd == null) {
            // While no editor is open a gray box is filled, then the background colour 5 pixels
            // short on the right and bottom, leaving a 5-pixel gray shadow there; with an editor
            // open only its placement is updated.
            g.setColor(new java.awt.Color(128, 128, 128));
            g.fillRect(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
          }
          rc.bottom -= 5;
          rc.right -= 5;
          if (gfcs.edit_hwnd == null) {
            g.setColor(new java.awt.Color(gfcs.bred, gfcs.bgreen, gfcs.bblue));
            g.fillRect(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
          }
          // The full rectangle is restored before paintGraphic lays text or editor out over it.
          rc.bottom += 5;
          rc.right += 5;
          
          paintGraphic(child_container, g, rc, gfcs);
        break;

      case 1: /* filled rectangle */
          g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
	      g.fillRect(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
        break;

      // Child control: no frame is painted, only the text or the editor.
      case 13:	/* child control */
           try  {
           g.setPaintMode();
          } catch (Exception e) {}
          paintGraphic(child_container, g, rc, gfcs);
          break;

	  case 12: /* arrow */
	    g.setColor(new java.awt.Color(gfcs.fred, gfcs.fgreen, gfcs.fblue));
        // as is the window rectangle's width-to-height ratio. The shaft is shortened by 3 pen
        // widths along the longer axis and proportionally along the other, so it ends inside the
        // head: 100 by 50 with pen 2 gives as 2, xd 6 and yd 3.
        double as = 0;
        
        if (rc.bottom != rc.top && rc.right != rc.left) {
	      as = ((double)(rc.right - rc.left)) / (rc.bottom - rc.top);
	      if (as < 0) as = -as;
	    }
	    int xd=0, yd=0;
	    if (as >= 1) {
	      xd = (int)(pen_w * 3.0);
	      yd = (int)(pen_w * 3 / as);
	    } else if (as < 1 && as > 0) {
	      xd = (int)(pen_w * 3 * as);
	      yd = (int)(pen_w * 3.0);
	    } else {
	      xd = (int)(pen_w * 3.0);
	      yd = (int)(pen_w * 3.0);
	    }

	    // The shortening points back towards the tail, and is zero along a flat axis.
	    if (rc.right < rc.left) xd = -xd;
	    if (rc.bottom < rc.top) yd = -yd;
	    if (rc.left == rc.right) xd = 0;
	    if (rc.bottom == rc.top) yd = 0;
	    /* shaft, shortened so it ends under the head */
	    drawThickLine(rc.left, rc.top, rc.right - xd, rc.bottom - yd, pen_w, g);
	    // The head is built in image coordinates, so the rectangle is reloaded from the object and
	    // its points mapped again further down.
	    rc.right = gfcs.rc.right;
	    rc.left = gfcs.rc.left;
	    rc.top = gfcs.rc.top;
	    rc.bottom = gfcs.rc.bottom;
	int al;
	// Head length al: (2 * pen + 20) multiplied by ann_width / wi; pen 2, ann_width 1000 and wi
	// 500 give 48.
	al = ((pen_w * 2) + 20)* ann_width / wi;
	// Points 0 and 3 are both the tip at (right, bottom), so the filled quadrilateral is a
	// triangle.
	arrowhead[0].x = rc.right;
	arrowhead[0].y = rc.bottom;

	arrowhead[3].x = rc.right;
	arrowhead[3].y = rc.bottom;
	double ar1 = 0;
	double ar2 = 0;
	// ar1 and ar2 split al between x and y: the longer axis gets 1 and the shorter the ratio of
	// the two, a flat axis 0. A 200 by 50 arrow gives ar1 1 and ar2 0.25.
	if (rc.bottom == rc.top) {
	  ar1 = 1;
	} else if (rc.left == rc.right) {
	  ar2 = 1;
	} else {
	  ar1 = ((double)(Math.abs(rc.right - rc.left))) / Math.abs(rc.bottom - rc.top);
	  ar2 = 1;
	  if (ar1 > 1) {
	    ar2 = ((double)(Math.abs(rc.bottom - rc.top))) / Math.abs(rc.right - rc.left);
	    ar1 = 1;
	  }
	}

	// The head's base point reuses rc.left and rc.top, al back from the tip along the arrow;
	// points 1 and 2 sit a quarter of al either side of it across the arrow, with signs chosen per
	// quadrant of the arrow's direction.
	if (rc.right >= rc.left) {
	  if (rc.top <= rc.bottom) {
	    rc.left = rc.right - (short)(al * ar1);
	    rc.top = rc.bottom - (short)(al * ar2);
	    arrowhead[1].x = rc.left + (short)((al) * ar2 / 4.);
	    arrowhead[1].y = rc.top - (short)((al ) * ar1 / 4.);
	    arrowhead[2].x = rc.left - (short)((al ) * ar2 / 4.);
	    arrowhead[2].y = rc.top + (short)((al ) * ar1 / 4.);
	  } else {
	    rc.left = rc.right -  (short)(al * ar1);
	    rc.top = rc.bottom + (short)(al * ar2);
	    arrowhead[1].x = rc.left + (short)((al) * ar2 / 4.);
	    arrowhead[1].y = rc.top + (short)((al) * ar1 / 4.);
	    arrowhead[2].x = rc.left - (short)((al ) * ar2 / 4.);
	    arrowhead[2].y = rc.top - (short)((al ) * ar1 / 4.);
	  }
	} else {
	  if (rc.top <= rc.bottom) {
	    rc.left = rc.right + (short)(al * ar1);
	    rc.top = rc.bottom - (short)(al * ar2);
	    arrowhead[1].x = rc.left - (short)((al) * ar2 / 4.);
	    arrowhead[1].y = rc.top - (short)((al) * ar1 / 4.);
	    arrowhead[2].x = rc.left + (short)((al) * ar2 / 4.);
	    arrowhead[2].y = rc.top + (short)((al) * ar1 / 4.);
	  } else {
	    rc.left = rc.right + (short)(al * ar1);
	    rc.top = rc.bottom + (short)(al * ar2);
	    arrowhead[1].x = rc.left + (short)((al) * ar2 / 4.);
	    arrowhead[1].y = rc.top - (short)((al) * ar1 / 4.);
	    arrowhead[2].x = rc.left - (short)((al) * ar2 / 4.);
	    arrowhead[2].y = rc.top + (short)((al) * ar1 / 4.);
	  }
	}

    SANN_map_image_to_wnd(rc_wnd_size, arrowhead[0], child_container);
    SANN_map_image_to_wnd(rc_wnd_size, arrowhead[1], child_container);
    SANN_map_image_to_wnd(rc_wnd_size, arrowhead[2], child_container);
    SANN_map_image_to_wnd(rc_wnd_size, arrowhead[3], child_container);
    
    Polygon p2;
    p2 = new Polygon();
    p2.addPoint(arrowhead[0].x, arrowhead[0].y);
    p2.addPoint(arrowhead[1].x, arrowhead[1].y);
    p2.addPoint(arrowhead[2].x, arrowhead[2].y);
    p2.addPoint(arrowhead[3].x, arrowhead[3].y);
	    	
    g.fillPolygon(p2);
	break;

	case 15: /* oval with a pointer */
      int l2=0, t2=0;
      int nf;
      nf=0;	  
      // nf records which axes were reversed (1 for x, 2 for y) before the rectangle is ordered, so
      // the tail's tip can be the second stored corner, where the drag ended. Its base points lie
      // inside the oval: for a 100 by 60 box at (0,0), not reversed, the tip is (100,60) and the
      // base points (75,30) and (50,45).
      if (rc.right < rc.left) {
        nf= 1;
        l2 = rc.right;
        rc.right = rc.left;
        rc.left = l2;
      }
      if (rc.top > rc.bottom) {
        nf|=2;
        t2 = rc.top;
        rc.top = rc.bottom;
        rc.bottom = t2;
      }
      if (nf==0) {
        arrowhead[0].x = rc.left+(((rc.right-rc.left)*3)/4);
        arrowhead[0].y = rc.top+((rc.bottom-rc.top)/2);
        arrowhead[1].x = rc.right;
        arrowhead[1].y = rc.bottom;
        arrowhead[2].x = rc.left+((rc.right-rc.left)/2);
        arrowhead[2].y = rc.top+(((rc.bottom-rc.top)*3)/4);
        arrowhead[3].x = rc.left+(((rc.right-rc.left)*3)/4);
        arrowhead[3].y = rc.top+((rc.bottom-rc.top)/2);
      } else if (nf==1) {
        arrowhead[0].x = rc.left+((rc.right-rc.left)/4);
        arrowhead[0].y = rc.top+((rc.bottom-rc.top)/2);
        arrowhead[1].x = rc.left;
        arrowhead[1].y = rc.bottom;
        arrowhead[2].x = rc.left+((rc.right-rc.left)/2);
        arrowhead[2].y = rc.top+(((rc.bottom-rc.top)*3)/4);
        arrowhead[3].x = rc.left+((rc.right-rc.left)/4);
        arrowhead[3].y = rc.top+((rc.bottom-rc.top)/2);
     } else if (nf==3) {
       arrowhead[0].x = rc.left+((rc.right-rc.left)/4);
       arrowhead[0].y = rc.top+((rc.bottom-rc.top)/2);
       arrowhead[1].x = rc.left;
       arrowhead[1].y = rc.top;
       arrowhead[2].x = rc.left+((rc.right-rc.left)/2);
       arrowhead[2].y = rc.top+((rc.bottom-rc.top)/4);
       arrowhead[3].x = rc.left+((rc.right-rc.left)/4);
       arrowhead[3].y = rc.top+((rc.bottom-rc.top)/2);
     } else if (nf==2) {
       arrowhead[0].x = rc.left+(((rc.right-rc.left)*3)/4);
       arrowhead[0].y = rc.top+((rc.bottom-rc.top)/2);
       arrowhead[1].x = rc.right;
       arrowhead[1].y = rc.top;
       arrowhead[2].x = rc.left+((rc.right-rc.left)/2);
       arrowhead[2].y = rc.top+((rc.bottom-rc.top)/4);
       arrowhead[3].x = rc.left+(((rc.right-rc.left)*3)/4);
       arrowhead[3].y = rc.top+((rc.bottom-rc.top)/2);
     }

     p2 = new Polygon();
     p2.addPoint(arrowhead[0].x, arrowhead[0].y);
     p2.addPoint(arrowhead[1].x, arrowhead[1].y);
     p2.addPoint(arrowhead[2].x, arrowhead[2].y);
     p2.addPoint(arrowhead[3].x, arrowhead[3].y);

     // Order matters: the tail outline goes first, the oval's fill and outline cover its inner
     // end, and refilling the tail in the background colour hides the oval's edge where they join.
     // Skipped while an editor is open.
     if (gfcs.edit_hwnd == null) {
       g.setColor(new java.awt.Color(0, 0, 0));
       g.drawPolygon(p2);
       g.setColor(new java.awt.Color(gfcs.bred, gfcs.bgreen, gfcs.bblue));
       g.fillOval(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
       g.setColor(new java.awt.Color(0, 0, 0));
       g.drawOval(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
       g.setColor(new java.awt.Color(gfcs.bred, gfcs.bgreen, gfcs.bblue));
       g.fillPolygon(p2);
     }
     paintGraphic(child_container, g, rc, gfcs);
        break;
	case 8: /* bitmap */
        {
          // The object's text holds an encoded image; it is decoded on each redraw and drawn
          // scaled into the window rectangle, and a negative decode result draws nothing.
          Snowbnd bs = new Snowbnd();
          int r=bs.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(gfcs.text)),0);
          if(r>=0){
            bs.IMG_display_bitmap(g, rc.left, rc.top, rc.right-rc.left, rc.bottom-rc.top);
          }
          bs.finalize();
          bs=null;
        }
        break;
	case 14: /* transparent bitmap: text holds an image file, its pixels of the background colour are left out */
        {
          Snowbnd bs = new Snowbnd();
          if (bs.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(gfcs.text)), 0) >= 0) {
            java.awt.image.BufferedImage picture = ImageTransforms.view(bs);
            java.awt.image.BufferedImage clear = new java.awt.image.BufferedImage(picture.getWidth(), picture.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_ARGB);
            // Pixels whose RGB equals the background colour exactly become fully transparent and
            // all others opaque; with a white background only 0xFFFFFF pixels drop out.
            int transparent = gfcs.bred << 16 | gfcs.bgreen << 8 | gfcs.bblue;
            for (int y = 0; y < picture.getHeight(); y++)
              for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y) & 0xffffff;
                clear.setRGB(x, y, rgb == transparent ? 0 : 0xff000000 | rgb);
              }
            g.drawImage(clear, rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top, null);
          }
        }
        break;

    default:
        break;
    }

    return 0;
  }


	SANN_POINT point;
	int state = 0;

	//////////////////////////////////////////
	// SANN_draw_object
	//////////////////////////////////////////
	public int SANN_draw_object(Graphics hdc,  Container hwnd, int object_number, int rwX, int rwY, int rwWidth, int rwHeight )
	{
		// Draws only the object at object_number into hdc for the given window rectangle; -7 for
		// an empty list or a bad index.
		int i;
		int status;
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
	
		status = drawGraphic( hdc,  p_graph, rwX, rwY, rwWidth, rwHeight , hwnd);
		return( status );
	}

	//////////////////////////////////////////
	// SANN_get_object_bounds
	//////////////////////////////////////////
	public int SANN_get_object_bounds( int object_number, SANN_RECT rect )
	{
		// Copies the stored rectangle, which for lines, arrows and bubbles may have left > right
		// or top > bottom; -7 for an empty list or a bad index.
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
		// Copies a text object's bytes into data and returns their count, so data must hold at
		// least data_size bytes. Other types give 0; an empty list or a bad index gives -7.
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
			System.arraycopy(p_graph.text, 0, data, 0, p_graph.data_size);
			return( p_graph.data_size );
		}
	
		return( 0 );
	}

	//////////////////////////////////////////
	// paintGraphic
	//////////////////////////////////////////
	int paintGraphic( Container  hwnd,  Graphics hdc,  SANN_RECT display_rc, ANN_GRAPHIC_STRUCT p_graph ) {
		
		// Without an editor the text is drawn; with one, the editor is placed over display_rc
		// shifted by the insets, and its font is rebuilt only when its bounds actually change, so
		// a steady redraw leaves it alone. Returns 0.
		if (p_graph.edit_hwnd == null) {
			drawAnnotationText(hdc, display_rc, p_graph);
		} 
		else {
			Insets ins 		= hwnd.insets();
			Dimension rect = hwnd.size();
			rect.width = rect.width - (ins.right + ins.left);
			rect.height = rect.height - (ins.top + ins.bottom);
			hdc.translate(ins.left, ins.top); 
			hdc.translate(ins.right, ins.bottom);

			// Shifts the caller's rectangle in place by the left and top insets.
			display_rc.left = display_rc.left + ins.left;
			display_rc.top = display_rc.top + ins.top;
			display_rc.right = display_rc.right + ins.left;
			display_rc.bottom = display_rc.bottom + ins.top;
			
			// bounds before the move; the font is rebuilt only when they change
			Rectangle rect_orig = (p_graph.edit_hwnd).getBounds();
			(p_graph.edit_hwnd).setAnnBounds(display_rc.left, display_rc.top, (display_rc.right - display_rc.left), (display_rc.bottom - display_rc.top));
			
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
	/**
	 * Opens an editor over a text object's window rectangle; an object that already has one keeps
	 * it, and nothing happens if the container cannot give a Graphics. Both corners are ordered
	 * and mapped through the client rectangle, and only their y values are moved down by the top
	 * inset.
	 */
	int createEdit( Container  hwnd, ANN_GRAPHIC_STRUCT p_graph ) 
	{
		Graphics hdc = hwnd.getGraphics();
		if( hdc == null )
			return( 0 );
		Insets ins = hwnd.insets();
		if((ins != null))
			hdc.translate(ins.left, ins.top);
		
		SANN_RECT rect 	= new SANN_RECT();
		SANN_RECT client_rc 	= new SANN_RECT();
		
		SANN_POINT 	point 		= new SANN_POINT();
		
		GetClientRect( hwnd, client_rc );
		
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
		
		if((p_graph.edit_hwnd == null)) {
			// The editor is created only once; its font comes from createFont for the mapped
			// rectangle.
			p_graph.edit_hwnd = new EdithWnd( hwnd, rect, p_graph, createFont(p_graph, rect), editStyle);
			
			Font font = createFont(p_graph, rect);
			p_graph.edit_hwnd.setFont(font);
			p_graph.edit_hwnd.show();
			p_graph.edit_hwnd.noop();
		}
	
		return( 0 );
	}

	//////////////////////////////////////////
	// SANN_activate_object
	//////////////////////////////////////////
	public int SANN_activate_object( Container hwnd, int object_number )
	{
		// Opens the editor of a text object (9, 13 or 15) and returns its index; other types, an
		// empty list or a bad index give -7.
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
		// Closes a text object's editor, storing its text in the object, and returns the index;
		// other types, an empty list or a bad index give -7, and an object without an editor is
		// left as it is.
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
	
		if( (p_graph.graphic_id != 9) && (p_graph.graphic_id != 13) && (p_graph.graphic_id != 15) )
			return( -7 );
	
		if( (p_graph.edit_hwnd) != null ) {
			String text;
			text = p_graph.edit_hwnd.getText();
			p_graph.data_size = text.length();
			// The text buffer allocated next, 2n + 500 bytes, has room for every LF to gain a CR,
			// and its bytes past the text stay zero, which drawAnnotationText relies on. This
			// getBytes form keeps only the low eight bits of each character.
			byte[] temp = new byte[p_graph.data_size+ 5];
			// Each line break takes a CR as well.
			p_graph.text = new byte[2 * p_graph.data_size + 500];
			text.getBytes(0, p_graph.data_size, temp, 0);
			int cou=p_graph.data_size;
			int dummy = 0;
			
			// store line breaks as CR LF
			for(int di=0; di < p_graph.data_size; di++) {
				// E.g. "ab\ncd", 5 characters, becomes the 6 bytes a, b, CR, LF, c, d, and
				// data_size becomes 6.
				if(temp[di] == '\n') {
					p_graph.text[dummy++] = '\r';
				}
				p_graph.text[dummy++] = temp[di];
			}
			p_graph.data_size = dummy;
			
			// With the editor gone, drawGraphic paints the object's background and text again.
			p_graph.edit_hwnd.hideWindow();
			p_graph.edit_hwnd.removeWindow();
			p_graph.edit_hwnd = null;
		}
	
		return( i );
	}

	//////////////////////////////////////////
	// SANN_activate_all_objects
	//////////////////////////////////////////
	public int SANN_activate_all_objects(  Container hwnd )
	{
		// Opens editors for every text object, passing each one's list position; -7 only for an
		// empty list.
		int i;
		ANN_GRAPHIC_STRUCT p_graph;
	
		p_graph = ann_fcs;
		if( p_graph == null )
			return( -7 );
	
		i = 0;
		while( p_graph != null ) {
			if( (p_graph.graphic_id == 9) || (p_graph.graphic_id == 13) || (p_graph.graphic_id == 15) ) {
				SANN_activate_object( hwnd, i );
			}
	
			p_graph = p_graph.next;
			i++;
		}
	
		return( 0 );
	}

	//////////////////////////////////////////
	// SANN_deactivate_all_objects
	//////////////////////////////////////////
	public int SANN_deactivate_all_objects()
	{
		// Closes every text editor, copying the text into its object; -7 only for an empty list.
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
		// Returns the listed object itself, not a copy; null for an empty list or an index past
		// the end.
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
		// Rotates every object by 90, 180 or 270 degrees, also accepted in hundredths; 90 turns
		// the page clockwise, taking image point (0,0) to (ann_height - 1, 0). For any other value
		// no coordinates change, but ann_width and ann_height are still swapped, since only 18000
		// skips the swap. -7 for an empty list.
		int top, bottom, left, right;
		int tmp;
		int i, j;
		ANN_GRAPHIC_STRUCT p_graph;
		ANN_GRAPHIC_STRUCT next;
	
	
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
	
			// E.g. ann_height 100 and edges left 10, right 30, top 5, bottom 20 become left 79,
			// right 94, top 10, bottom 30.
			if( degrees == 9000 ) {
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
			// Lines, arrows and bubbles use their corners as endpoints, so edges are swapped back
			// until (left, top) is again the image of the first endpoint: a 90-degree turn takes
			// (left, top) to (new right, new top), so left and right trade places.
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
				for( j = 0; j < (p_graph.data_size /4); j++ ) {
					int x, y;
					x = p_graph.freehnd[j].x;
					y = p_graph.freehnd[j].y;
	
					// Points turn by the same formulas, which use the sizes before rotation; that
					// is why the sizes are swapped only after the loop.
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
		// Mirrors every object left to right: x becomes ann_width - x - 1, so with width 100 edges
		// 10 and 30 become left 69 and right 89. Lines, arrows and bubbles are swapped back so
		// left stays the first endpoint's x. -7 for an empty list.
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
		// Mirrors every object top to bottom: y becomes ann_height - y - 1, with lines, arrows and
		// bubbles swapped back so top stays the first endpoint's y. -7 for an empty list.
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
		// Decodes count points of 4 bytes each from offset: x then y, each 16 bits with the low
		// byte first, so hex bytes 34 12 78 56 give x 0x1234 and y 0x5678. p_points must hold
		// count preallocated entries.
		int j;
	
		for( j = 0; j < count; j++ ) {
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
		// Same for 8 bytes per point, x and y each 32 bits with the low byte first, so count
		// points use 8 * count bytes from offset.
		int j;
	
		for( j = 0; j < count; j++ ) {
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




	int lastHit = 0;

	/**
	 * Converts an image point in place to window coordinates inside wndRect and returns 0. Scroll
	 * bars (Adjustable children of wnd) shrink the usable size, the crop origin is subtracted, and
	 * the crop's width and height are scaled to the usable width and height; results are narrowed
	 * to short.
	 */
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
		// Horizontal bars take their height from the usable area and vertical ones their width.
		for (int i = 0; i < wnd.countComponents(); i++)
			if (wnd.getComponent(i) instanceof Adjustable)
				if (((Adjustable) (wnd.getComponent(i))).getOrientation() == Adjustable.HORIZONTAL)
					wndDy -= wnd.getComponent(i).size().height;
				else
					wndDx -= wnd.getComponent(i).size().width;
		// keep the aspect ratio and center the image when it is not cropped
		if ((ann_width == ann_crop_xe) && (ann_height == ann_crop_ye)) {
			// E.g. wndRect 500 by 400 and a 1000 by 600 image: 500 * 600 / 1000 = 300 fits in 400,
			// so the image is 300 tall with 50 empty pixels above and below.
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

		// Divides by the crop width and height, so both must be nonzero. Continuing the example,
		// image point (400,200) maps to (200,150) before adding the rect origin.
		dx = transx * wndDx / (ann_crop_xe - ann_crop_xs);
		dy = transy * wndDy / (ann_crop_ye - ann_crop_ys);

		dx += emptyx + posx + wndRect.left;
		dy += emptyy + posy + wndRect.top;
		point.x = (short) dx;
		point.y = (short) dy;
		return 0;
	}

	// maps the mouseclick in windowkoordinates to imagecoordinates from SANN
	public int SANN_map_wnd_to_image(Container wnd, SANN_POINT mousePoint) {
		// Inverse of SANN_map_image_to_wnd, converting a mouse point in place. The window area is
		// the container's size less its insets, and the insets are subtracted from the point.
		// Continuing the example, a click at (200,150) with no insets gives image point (400,200).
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
		int dx = mousePoint.x - posx - insets.left;
		int dy = mousePoint.y - posy - insets.top;
		// A click in the empty band above the image gives a negative value: y 20 maps to (20 - 50)
		// * 600 / 300 = -60.
		int transx = (dx - emptyx) * (ann_crop_xe - ann_crop_xs) / wndDx;
		int transy = (dy - emptyy) * (ann_crop_ye - ann_crop_ys) / wndDy;
		transx += ann_crop_xs;
		transy += ann_crop_ys;
		mousePoint.x = (short) transx;
		mousePoint.y = (short) transy;
		return 0;
	}

	/**
	 * The end values are right and bottom, not a width and height; the mappings divide by right -
	 * left and bottom - top.
	 */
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

	/**
	 * Selects the top-most object under (x, y) and opens its editor if it is a text object; a miss
	 * leaves graphic_num at -7.
	 */
	public int ann_dblclick(Container Data, int x, int y) {
		corner.x = x;
		corner.y = y;
		// corner must already exist. It is overwritten with the click.
		graphic_num = SANN_get_object_num(Data,corner
				.x, corner.y);
		if (graphic_num >= 0) {
			SANN_activate_object(Data,graphic_num);
		}
		return 0;
	}
	/**
	 * Deletes the selected object and clears the selection; with none selected the delete finds no
	 * object and changes nothing.
	 */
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
	/**
	 * Draws the XOR rubber band for a shape type from start to corner, or along the first state
	 * points, in the blue of setupPen; drawing it again with unchanged points erases it, which is
	 * how button-up removes the last band. Freehand (7) draws nothing here because its strokes are
	 * painted directly.
	 */
	int drawGraphic(Graphics g, int graphic_id) {
		int i;
		setupPen(g);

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
			g.drawLine(start.x, start.y,
					corner.x, start.y);
			g.drawLine(corner.x, start.y,
					corner.x, corner.y);
			g.drawLine(corner.x, corner.y,
					start.x, corner.y);
			g.drawLine(start.x, corner.y,
					start.x, start.y);
			break;
		case 4:
		case 12:
		case 15:
			g.drawLine(start.x, start.y,
					corner.x, corner.y);
			break;
		case 10:
		case 11:
			// marker on the first point, then the connected points
			g.fillRect(points[0].x - 6, points[0].y - 6, 12,
					12);
			// Joins the first state points; with state 3 that is two segments.
			for (i = 0; i < state - 1; i++)
				g.drawLine(points[i].x, points[i].y,
						points[i + 1].x, points[i + 1].y);
			break;
		default:
			break;
		}
		g.setPaintMode();
		return 0;
	}
	/**
	 * Shows a fresh popup at (x, y) on a Panel: wnd itself if it is one, else its first Panel
	 * child, else a new Panel added to wnd. num must be a valid object index whenever
	 * EnableEditText is set, since its type is read.
	 */
	synchronized int showPopup(Container wnd, int x, int y, int num) {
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


  private boolean  dragging = false;
  
  
  //上一个象素点
  
  //选中的多边形，折线，矩形，椭圆形,批注

  
  public int ui_wm_lbuttondown(Container wndMap, int wParam, int lParam, byte [] obj)
  {
	  // Handles a left-button press at (wParam, lParam) in window coordinates and returns 0. With
	  // no tool armed it finishes a move, picks a resize handle, or selects the object under the
	  // click and opens its popup; with a tool armed it starts the shape's drag.
	  ANN_GRAPHIC_STRUCT ann_fcs = this.ann_fcs;
	
    SANN_RECT rScreen = new SANN_RECT();
    
    Object obj_destroy = null;
    Graphics dc;
     
    // No tool is armed, so the click ends a move, grabs a resize handle or selects.
    if(graphic_id < 0)
    {
    	//已选中对象且处于删除模式，删除该对象
        if(mode == 9001 && graphic_num >= 0)
        {
          // In move mode a click drops the dragged outline and commits the move.
          endMove(wndMap);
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
              // Signed width and height of the selection, so its far edge is the corner plus
              // these.
              dragRatioX = start.x - corner.x;
              dragRatioY = start.y - corner.y; 
              
              end.x = wParam;
              end.y = lParam;
          
              // Offsets of the click from corner; with the signed width and height they place it
              // against the far edges too.
              anchorPointX = end.x - corner.x;
              anchorPointY = end.y - corner.y;
              
              // Hit bits: 1 is the corner's x, 2 the far x, 4 the corner's y, 8 the far y. Each
              // test checks one coordinate alone, within -6..6 pixels. The corner itself gives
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
              
              // E.g. corner (100,50), start (200,120) and a click at (203,52): x is 103 from the
              // corner and 3 from the far x, y is 2 from the corner, giving mask 2 | 4 = 6, the
              // top-right handle. A mask of 0 ignores the click.
              if(mask != 0)
              {
            	  int ANN_MARKER_SIZE = 12;
            	  int ANN_MARKER_HALF = 6;
                  anchor_x_tmp = corner.x;
                  anchor_y_tmp = corner.y;
                  resultX = start.x - corner.x;
                  resultY = start.y - corner.y;
                  dc  = wndMap.getGraphics();
                  // The eight handle squares are XOR-drawn again, toggling them at those
                  // positions.
                  dc.setXORMode(Color.white);
                  dc.setColor(Color.black);
                  //用异或方式画出四角和四边中点的八个控制点
                  dc.fillRect(anchor_x_tmp - ANN_MARKER_HALF, anchor_y_tmp - ANN_MARKER_HALF, ANN_MARKER_SIZE, ANN_MARKER_SIZE);
                  dc.fillRect(anchor_x_tmp + resultX - ANN_MARKER_HALF, anchor_y_tmp - ANN_MARKER_HALF, ANN_MARKER_SIZE, ANN_MARKER_SIZE);
                  dc.fillRect(anchor_x_tmp - ANN_MARKER_HALF, anchor_y_tmp + resultY - ANN_MARKER_HALF, ANN_MARKER_SIZE, ANN_MARKER_SIZE);
                  dc.fillRect(anchor_x_tmp + resultX - ANN_MARKER_HALF, anchor_y_tmp + resultY - ANN_MARKER_HALF, ANN_MARKER_SIZE, ANN_MARKER_SIZE);
                  dc.fillRect(anchor_x_tmp + (resultX >> 1) - ANN_MARKER_HALF, anchor_y_tmp - ANN_MARKER_HALF, ANN_MARKER_SIZE, ANN_MARKER_SIZE);
                  dc.fillRect(anchor_x_tmp + (resultX >> 1) - ANN_MARKER_HALF, anchor_y_tmp + resultY - ANN_MARKER_HALF, ANN_MARKER_SIZE, ANN_MARKER_SIZE);
                  dc.fillRect(anchor_x_tmp - ANN_MARKER_HALF, anchor_y_tmp + (resultY >> 1) - ANN_MARKER_HALF, ANN_MARKER_SIZE, ANN_MARKER_SIZE);
                  dc.fillRect(anchor_x_tmp + resultX - ANN_MARKER_HALF, anchor_y_tmp + (resultY >> 1) - ANN_MARKER_HALF, ANN_MARKER_SIZE, ANN_MARKER_SIZE);
                  dc.finalize();
                  // state keeps the hit mask for later mouse events.
                  state = mask;
               }
              return(0);
           }
        
        // A hit shows the popup for the new object; a miss with a popup open closes it and calls
        // SANN_highlight_object for the previous object, which toggles its frame off.
        int previous_graphic_num = graphic_num;
        graphic_num = SANN_get_object_num(wndMap, wParam, lParam);
        if(graphic_num >= 0)
        {
          GetClientRect(wndMap, rScreen);
          // A popup already showing is removed and the window repainted before the new object is
          // highlighted.
          if(popup != null && popup.isEnabled())
          {
            wndMap.remove(p);
            popup = null;
            wndMap.paint(wndMap.getGraphics());
          }
          start.x = wParam;
          start.y = lParam;
          SANN_highlight_object(wndMap, rScreen, graphic_num);
          showPopup(wndMap, wParam, lParam, graphic_num);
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
     
      // A tool is armed, so any move or resize mode ends.
      mode = 0;
      dc = wndMap.getGraphics();
      if(graphic_id != 7 && graphic_id != 10 && graphic_id != 11)
      {
        // Box and line tools put corner at the click and start 2 pixels down and right, and draw
        // that small seed band so the first mouse move has a band to erase.
        corner.x = wParam;
        corner.y = lParam;
        start.x = wParam;
        start.y = lParam;
        start.x += 2;
        start.y += 2;
        setupPen(dc);
        if(graphic_id != 4 && graphic_id != 12 && graphic_id != 15)
        {
          dc.drawRect(corner.x, corner.y, start.x - corner.x, start.y - corner.y);
        }
        else
        {
          dc.drawLine(corner.x, corner.y, start.x, start.y);
        }
        // state 1 marks a drag in progress; mouse moves and button-ups are ignored while it is 0.
        state = 1;
      }
      else if(state == 0)
      {
        //多边形、折线等的第一个点
        corner.x = wParam;
        corner.y = lParam;
        start.x = wParam;
        start.y = lParam;
        state = 1;
        // Only the first click is handled while state is 0.
        points[0].x = corner.x;
        points[0].y = corner.y;
        setupPen(dc);
        // Polygons and scribbles mark the first vertex with a 12-pixel square, the target for
        // closing the shape; freehand gets no marker.
        if(graphic_id != 7)
        {
          dc.fillRect(corner.x - 6, corner.y - 6, 12, 12);
        }
      }
      dc.finalize();
     
	return(0);
  }

/**
 * Holds one annotation's colour, line width and mouse-drag state; start, end, corner and points
 * must be set before a drag reaches them.
 */

    // Properties


// Common Data


    // 按键拖拽状态参数

// Shape Data



    // ui_wm_mousemove - track either a shape's end or the selection range
    public int ui_wm_mousemove(Container c, int xPos, int yPos, byte[] fwKeys) {
        // Tracks the mouse during a drag and returns 0. With no drag it acts only once after
        // ui_startresize, drawing the frame and handles. Otherwise a move slides the outline, a
        // resize moves the grabbed edges, and drawing extends a freehand stroke or redraws the
        // rubber band.
        if (state == 0) {
            // A start of (-1,-1) means the start point is not set yet; it is only filled here for
            // mode 9005.
            if (mode == 9005 && start.x == -1 && start.y == -1)
                drawGraphic(c);
            return 0;
        }
        int x, y;
        Graphics g = c.getGraphics();
        SANN_RECT DisplayRC = new SANN_RECT();

        // The first move after ui_startmove draws the starting outline through startMove; moves
        // are not clamped to the window.
        if (mode == 9001) {
            setupPen(g);
            //////////////////////////////////////////////////////////////////
            // draw the last move frame
            if (start.x == -1 && start.y == -1)
                startMove(c);
            g.drawRect(start.x, start.y, end.x - start.x, end.y - start.y);  // erase
            // Cursor moves by the same offset as start, so the frame keeps its size: start
            // (10,10), end (50,40), mouse at (15,12) gives end (55,42), a 40x30 frame either
            // way.
            end.x += xPos - start.x;
            end.y += yPos - start.y;
            // Must follow the end update, which uses the old start; this ends as start.x =
            // xPos.
            start.x += xPos - start.x;
            start.y += yPos - start.y;

            /////////////////////////////////////////////////////////////////
            // draw new move frame
            g.drawRect(start.x, start.y, end.x - start.x, end.y - start.y);  // draw

        } else if (mode == 9005) {
            setupPen(g);
            //////////////////////////////////////////////////////////////////
            // draw the last move frame
            g.drawRect(corner.x, corner.y, start.x - corner.x, start.y - corner.y);  // erase
            //////////////////////////////////////////////////////////////////
            x = xPos;
            y = yPos;

            // A grabbed edge follows the mouse only while it stays on its own side of the opposite
            // edge: with corner.x 100, start.x 200 and bit 1, x 150 moves corner.x to 150, while x
            // 250 leaves it, so the frame cannot turn inside out.
            end.x = x;
            end.y = y;
            ////////////////////////////////////////////////////////////////////////////////////////////
            // 水平方向 直接取值
            ////////////////////////////////////////////////////////////////////////////////////////////
            if ((state & 1) != 0 && x < start.x)
                corner.x = end.x;
            else if ((state & 2) != 0 && x > corner.x)
                start.x = end.x;

            ////////////////////////////////////////////////////////////////////////////////////////////
            // 上下方向 直接取值
            ////////////////////////////////////////////////////////////////////////////////////////////
            if ((state & 4) != 0 && y < start.y)
                corner.y = end.y;
            else if ((state & 8) != 0 && y > corner.y)
                start.y = end.y;

            /////////////////////////////////////////////////////////////////
            // draw new move frame
            g.drawRect(corner.x, corner.y, start.x - corner.x, start.y - corner.y);  // draw
        } else {
            /////////////////////////////////////////////////////////////////
            // make sure we stay in bounds
            GetClientRect(c, DisplayRC);
            // Drawing stays inside the client area: x and y are clamped to 0 .. size - 1 of
            // GetClientRect.
            x = xPos;
            if ((int) x < DisplayRC.left)
                x = DisplayRC.left;
            else if ((int) x >= DisplayRC.right)
                x = DisplayRC.right - 1;
            end.x = x;

            y = yPos;
            if (y < DisplayRC.top)
                y = DisplayRC.top;
            else if (y >= DisplayRC.bottom)
                y = DisplayRC.bottom - 1;
            end.y = y;

            // Nothing is drawn until the mouse reaches a new pixel.
            if ((int) end.x != start.x || (int) end.y != start.y) {
                /////////////////////////////////////////////////////////////////////
                // Draw new lines
                if (graphic_id == 7) {      //读手写笔范围签名
                    // Freehand strokes are painted directly in the pen colour, not by XOR, and
                    // each new position is appended as a vertex, so state grows by one per move.
                    g.setColor(new Color(ann_fred, ann_fgreen, ann_fblue));
                    // Image line width scaled to the window: width 3, client width 500 and
                    // ann_crop_xe 1000 give 1 after integer division.
                    int nLineWidth = ann_line_width * (DisplayRC.right - DisplayRC.left) / ann_crop_xe;

                    drawThickLine(start.x, start.y, end.x, end.y, nLineWidth, g);
                    start.x = end.x;
                    start.y = end.y;

                    points[state].x = (short) end.x;
                    points[state].y = (short) end.y;
                    state++;
                } else {
                    ////////////////////////////////////////////////////////////
                    // prepare the graphics
                    setupPen(g);

                    ////////////////////////////////////////////////////////////
                    // erase the old outline and draw the new one
                    if (graphic_id == 4 || graphic_id == 12 || graphic_id == 15 ||
                            graphic_id == 11 || graphic_id == 10) {
                        // Line tools, polygons and scribbles redraw the segment from corner, the
                        // anchor or the latest vertex; the first line of each pair erases the
                        // previous band by XOR.
                        g.drawLine(corner.x, corner.y, start.x, start.y);
                        g.drawLine(corner.x, corner.y, end.x, end.y);
                    } else {
                        g.drawLine(corner.x, corner.y, start.x, corner.y);
                        g.drawLine(start.x, corner.y, start.x, start.y);
                        g.drawLine(start.x, start.y, corner.x, start.y);
                        g.drawLine(corner.x, start.y, corner.x, corner.y);

                        g.drawLine(corner.x, corner.y, end.x, corner.y);
                        g.drawLine(end.x, corner.y, end.x, end.y);
                        g.drawLine(end.x, end.y, corner.x, end.y);
                        g.drawLine(corner.x, end.y, corner.x, corner.y);
                    }
                    // start becomes the band's far end, to be erased on the next move.
                    start.x = end.x;
                    start.y = end.y;
                }
            }
        }
        g.finalize();
        return 0;
    }






    /**
     * Ends a drag and returns 0: commits a resize, adds a polygon vertex, or adds the finished
     * object. A move is left running here and finished by the next button-down.
     */
    public int ui_wm_lbuttonup(Container canvas, int xPos, int yPos, byte[] data)
    {
        if(state == 0)
            return 0;
        end.x = xPos;
        end.y = yPos;
        Graphics gv_double_beffer;
        gv_double_beffer = canvas.getGraphics();
        SANN_POINT imgPos = new SANN_POINT();

        SANN_RECT worldRect = new SANN_RECT();

        int old_graphic_id;
        int value;

        if(mode == 9001 && graphic_num >= 0) {
            return 0;
        }


        // A resize ends with the button: the frame becomes the object's new size.
        if(mode == 9005 && graphic_num >= 0){
            endResize(canvas);
            return 0;
        }

        // For ids 11 and 10 each button-up adds one vertex. start is reused here as scratch
        // to hold the absolute distance from the first vertex.
        if(graphic_id == 11 ||
                graphic_id == 10) {
            /* The following checks if the polygon is closed */
            start.x = points[0].x; //x position of the first sample
            start.y = points[0].y; //y position of first sample

            if(end.x >= start.x)
                start.x = end.x - start.x;
            else
                start.x = start.x - end.x;

            if(end.y >= start.y)
                start.y = end.y - start.y;
            else
                start.y = start.y - end.y;

            // Releasing within 10 pixels of the first vertex on both axes, after at least one more
            // vertex, closes the shape: the release point and a copy of the first vertex are
            // appended. First vertex (100,100), release (106,95) and state 3 close it, leaving
            // state 5.
            if((start.x <= 10) &&
                    (start.y <= 10) &&
                    (state > 1)) {
                /* polygon has been closed */
                points[state].x = (short)end.x;
                points[state].y = (short)end.y;
                state++;
                points[state].x = points[0].x;
                points[state].y = points[0].y;
                state++;
            } else {
                points[state].x = (short)end.x;
                points[state].y = (short)end.y;
                // corner follows the latest vertex and no object is added until the polygon
                // closes.
                corner.x = end.x;
                corner.y = end.y;
                state++;
                return 0;
            }
        }

        // Erases the last rubber band by XOR before the object is added and drawn for real.
        old_graphic_id = graphic_id;
        drawGraphic(gv_double_beffer, old_graphic_id);


        start.x = end.x;
        start.y = end.y;

        // The rectangle from anchor to release point, converted to image coordinates; for point
        // shapes SANN_add_object replaces it with their bounding box.
        worldRect.left = corner.x;
        worldRect.right = start.x;
        worldRect.top = corner.y;
        worldRect.bottom = start.y;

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
            // Each vertex is converted in place from window to image coordinates.
            for(value = 0; value < state; value++) {
                imgPos.x = points[value].x;
                imgPos.y = points[value].y;
                SANN_map_wnd_to_image ( canvas, imgPos);
                points[value].x = (short)imgPos.x;
                points[value].y = (short)imgPos.y;
            }
            // The length passed is state * 4, so 5 points give 20.
            value = SANN_add_object(old_graphic_id, worldRect, data,
                    points, state * 4);
        } else {
            // Other shapes take data as their payload, text or an encoded image, at its whole
            // length.
            int user_data_len = 0;
            if (data != null)
                user_data_len = data.length;
            value = SANN_add_object(old_graphic_id, worldRect, data,
                    points, user_data_len);

            // New text objects open an editor at once.
            if((old_graphic_id == 13) ||
                    (old_graphic_id == 9) ||
                    (old_graphic_id == 15)) {
                SANN_activate_object(canvas, value);
            }
        }

        // Freehand strokes are already on screen; other shapes are drawn once, with the Graphics
        // shifted by the insets and sized to the client area.
        if(old_graphic_id != 7) {
            Insets insets = canvas.insets();
            gv_double_beffer.translate(insets.left,insets.top);

            Dimension dim = canvas.size();
            dim.width -= (insets.right + insets.left);
            dim.height -= (insets.top+insets.bottom);

            SANN_draw_object(gv_double_beffer,  canvas, value, 0, 0, dim.width, dim.height);

        }
        // The tool is single-use: graphic_id returns to -1, so the next click selects unless the
        // caller arms a tool again.
        state = 0;
        graphic_id = -1;

        return 0;
    }






	/////////////////////////////////////////////////////////////////////////////////////////

	// Finish moving: commit the outline's position to the selected object
	int endMove(Container cont) {
		// Commits a move: erases the outline, converts its start and end to image coordinates,
		// moves the selected object there and repaints, then returns every drag field to idle.
		// startMove added the insets to start and end because SANN_map_wnd_to_image subtracts
		// them.
		SANN_RECT bounds;
		Graphics dc = cont.getGraphics();

		bounds = new SANN_RECT();

		if (state != 0) {
			/* Erase outline by drawing rectangle at old position */
			setupPen(dc);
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
		graphic_num = -1;
		popup = null;
		dragging = false;
		return 0;

	}


	// Finish resizing: commit the outline's size to the selected object
	int endResize(Container cont) {
		// Commits a resize the same way from the frame's corner and start, to which
		// drawGraphic(Container) added the insets for the same reason.
		SANN_RECT bounds;
		Graphics dc = cont.getGraphics();

		bounds = new SANN_RECT();

		if (state != 0) {
			/* Erase outline by drawing rectangle at old position */
			setupPen(dc);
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
		// Starts a move for the selected object: repaints the window, finds the object's ordered
		// bounds in window coordinates and XOR-draws them as the outline from start to end.
		// Nothing happens without a selection.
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
				corner.x--;
				end.x++;
			}
			if (corner.y == end.y) {
				corner.y--;
				end.y++;
			}

			// The outline is drawn before the insets are added; the stored points include them so
			// endMove's SANN_map_wnd_to_image can remove them.
			Insets insets = cont.insets();
			start.x = corner.x;
			start.y = corner.y;
			setupPen(dc);
			dc.drawRect(start.x, start.y, end.x - corner.x, end.y - corner.y);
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

		// Arms a resize for the selected object; start = (-1,-1) tells the next mouse move to draw
		// the frame and handles through drawGraphic(Container).
		int sel_ind;
		sel_ind = graphic_num;

		if (sel_ind >= 0) {
			start.x = -1;
			start.y = -1;
			mode = 9005;
		}

		return 0;
	}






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
    // Repaints the window and draws the resize frame around the selected object with eight XOR
    // handle squares, storing the frame as corner (top-left) and start (bottom-right) plus the
    // insets, then enters resize mode.
    Graphics graphics = container.getGraphics();
    container.insets();

    if (graphic_num >= 0)
    {

      container.paint(graphics);

      // Get the coordinates of the current graphic

      ANN_GRAPHIC_STRUCT graphic = SANN_get_object_info(graphic_num);

      // Order the edges so corner holds the smaller coordinates, since the rectangle may have
      // been drawn in either direction and drawRect needs a non-negative width and height.
      if (graphic.rc.left < graphic.rc.right)
      {
          corner.x = graphic.rc.left;
          start.x = graphic.rc.right;
      }
      else
      {
          corner.x = graphic.rc.right;
          start.x = graphic.rc.left;
      }
      if (graphic.rc.top < graphic.rc.bottom)
      {
          corner.y = graphic.rc.top;
          start.y = graphic.rc.bottom;
      }
      else
      {
          corner.y = graphic.rc.bottom;
          start.y = graphic.rc.top;
      }

      // Map the coordinates of the graphic into the current window

      SANN_RECT  clrc = new SANN_RECT();
      GetClientRect(container, clrc);
      SANN_map_image_to_wnd(clrc, corner, container);
      SANN_map_image_to_wnd(clrc, start, container);
      if (corner.x == start.x)
      {
          corner.x--;
          start.x++;
      }
      if (corner.y == start.y)
      {
          corner.y--;
          start.y++;
      }
      Insets margin = container.insets();
      setupPen(graphics);
      graphics.drawRect(corner.x, corner.y, start.x - corner.x, start.y - corner.y);
      // paint little sizing squares around the edges
                  
      graphics.setXORMode(Color.white);
      graphics.setColor(Color.black);

      // Square is drawn at intersection points around it
      
      int c = 12;
      int c_2 = ((c >> 1));

      int x = corner.x;
      int y = corner.y;
      int a = start.x - corner.x;
      int b = start.y - corner.y;

      graphics.fillRect(x - c_2, y - c_2, c, c);
      graphics.fillRect(x + a - c_2, y - c_2, c, c);
      graphics.fillRect(x - c_2, y + b - c_2, c, c);
      graphics.fillRect(x + a - c_2, y + b - c_2, c, c);

      // Midpoint points use half the extent, e.g. a = 101 gives 50.
      graphics.fillRect(x + (a >> 1) - c_2, y - c_2, c, c);
      graphics.fillRect(x + (a >> 1) - c_2, y + b - c_2, c, c);
      graphics.fillRect(x - c_2, y + (b >> 1) - c_2, c, c);
      graphics.fillRect(x + a - c_2, y + (b >> 1) - c_2, c, c);


      start.x += margin.left;
      start.y+= margin.top;
      corner.x += margin.left;
      corner.y += margin.top;
      
      graphics.finalize();

      mode = 9005;
    }

    return 0;
  }

  //**************************************************************************
  //
  // Purpose:
  //
  //   ui_startmove does a few minor initializations and sets the mode
  //   code for a move operation
  //
  // Return Value:
  //
  //   0
  //
  //**************************************************************************
  public int ui_startmove(Container container)
  {
    // Arms a move: state 1 lets mouse moves through, and start = (-1,-1) makes the first one call
    // startMove.
    if (graphic_num >= 0)
    {

      start.x = -1;
      start.y = -1;

      state = 1;
      mode = 9001;
    }

    return 0;
  }

  /**
   * XOR against white with a blue pen, used for every outline and rubber band: drawing the same
   * shape twice restores the pixels, which is how old outlines are erased.
   */
  void setupPen(Graphics graphics)
  {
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
    // Fills lpRect with the client area as 0,0 to the container's size less its insets; the
    // translate affects only the Graphics fetched here.
    Graphics graphics = container.getGraphics();

    Insets margin = container.insets();

    graphics.translate(margin.left, margin.top);

    Dimension d = container.size();
    d.width -= (margin.right + margin.left);
    d.height -= (margin.top + margin.bottom);

    lpRect.left = 0;
    lpRect.top = 0;
    lpRect.right = d.width;
    lpRect.bottom = d.height;
  }



	SANN_POINT ann_cur_point;
	int ann_counter = 0;

/**
 * Reads the other annotation layout: a 132-byte header, then records each led by a type and a
 * size. An attribute record (type 5) gives the shape kind, rectangle, colours, line width and font
 * of the next object, and named data records (type 6) supply points, text or an image. Returns a
 * negative code from decodeAnnotations, otherwise 0, even when reading stops early.
 */
private
int parseAnnotations(ByteStream s) {
		SANN_POINT[] _points = new SANN_POINT[2000];
		for (int i = 0; i < 2000; i++)
			_points[i] = new SANN_POINT();

		s.skip(0, 0);
		ForeignHeader hdr = new ForeignHeader();
		hdr.size = ByteSwap.swap(s.readInt());
		hdr.magic = ByteSwap.swap(s.readInt());
		hdr.type = ByteSwap.swap(s.readInt());
		hdr.width = ByteSwap.swap(s.readInt());
		hdr.height = ByteSwap.swap(s.readInt());
		// 5 ints plus 28 values make 33 ints, 132 bytes; a different stated size skips the
		// difference.
		hdr.values = new int[28];
		for (int i = 0; i < 28; i++)
			hdr.values[i] = ByteSwap.swap(s.readInt());

		// position the stream at the end of the header
		int headerSize = 132;
		if (headerSize != hdr.size)
			s.skip(hdr.size - headerSize, 1);

		Buffer ph = new Buffer();
		ph.bytes = new byte[8];
		// When the magic differs and the low 16 bits of size hold the byte-order mark,
		// decodeAnnotations positions the stream, and a negative result is returned as it is.
		if (hdr.magic != -760979556) {
			s.skip(0, 0);
			// "II" byte-order mark
			if ((hdr.size & 0xffff) == 18761) {
				int found = decodeAnnotations(s, 0);
				if (found < 0)
					return found;
			}
		}
		// Two ints are read and dropped before the records begin.
		ByteSwap.swap(s.readInt());
		ByteSwap.swap(s.readInt());

		Object o = null;
		byte pdata[] = new byte[2];	// Graphic path, and other data.
		SANN_RECT rc = new SANN_RECT();

		ANN_GRAPHIC_STRUCT strc = new ANN_GRAPHIC_STRUCT();	// Graphic block
		strc.rc = new SANN_RECT();

		// The list is cleared and attributes reset; the width and height from this header are not
		// applied, so the crop covers the current ann_width and ann_height.
		ann_fcs = null;

		ann_crop_xs = 0;		// Default Source Crop Rect
		ann_crop_ys = 0;
		ann_crop_xe = ann_width;
		ann_crop_ye = ann_height;

		ann_fred = 255;		// default pen colors
		ann_fgreen = 0;
		ann_fblue = 0;
		ann_bred = 255;		// default brush colors
		ann_bgreen = 255;
		ann_bblue = 255;
		ann_line_width = 1;	// default
		ann_line_style = 0;
		ann_italic = 0;
		ann_bold = 0;

		SANN_set_croprect(0, 0, ann_width, ann_height);	//Set clip rect

		// count keeps the loop going; some data reads below replace it with their byte count, so a
		// read returning 0 ends the loop.
		int count = 4;
		ForeignAnnotation st = new ForeignAnnotation();
		st.records = new ForeignRect();
		st.lists = new ForeignColor();
		st.entries = new ForeignColor();
		st.counts = new int[2];
		st.font = new LogFont();
		st.font.name = new byte[32];	// 32B name of the font
		st.values = new int[11];
		// status -1 means no attribute record has been seen since the last object was added.
		st.status = -1;
		strc.graphic_id = -1;

		while (count != 0 && s.status >= 0) {
			// fetch the record type & size
			int record_type = ByteSwap.swap(s.readInt());
			ByteSwap.swap(s.readInt());
			// An attribute record is followed directly by the next record's type and size, so the
			// data record it describes is read in the same pass.
			if (record_type == 5) {
				st.status = ByteSwap.swap(s.readInt());
				st.records.x = ByteSwap.swap(s.readInt());
				st.records.y = ByteSwap.swap(s.readInt());
				st.records.right = ByteSwap.swap(s.readInt());
				st.records.bottom = ByteSwap.swap(s.readInt());
				// Colour bytes arrive blue, green, red, then a fourth byte that is not used.
				st.lists.a = s.readByte();
				st.lists.b = s.readByte();
				st.lists.c = s.readByte();
				st.lists.d = s.readByte();
				st.entries.a = s.readByte();
				st.entries.b = s.readByte();
				st.entries.c = s.readByte();
				st.entries.d = s.readByte();
				st.fill = ByteSwap.swap(s.readInt());
				st.option = ByteSwap.swap(s.readInt());
				st.lineWidth = ByteSwap.swap(s.readInt());
				st.counts[0] = ByteSwap.swap(s.readInt());
				st.counts[1] = ByteSwap.swap(s.readInt());
				// Font
				st.font.height = ByteSwap.swap(s.readInt());
				st.font.width = ByteSwap.swap(s.readInt());
				st.font.escapement = ByteSwap.swap(s.readInt());
				st.font.orientation = ByteSwap.swap(s.readInt());
				st.font.bold = ByteSwap.swap(s.readInt());
				st.font.italic = s.readByte();
				st.font.underline = s.readByte();
				st.font.strikeOut = s.readByte();
				st.font.charSet = s.readByte();
				st.font.outPrecision = s.readByte();
				st.font.clipPrecision = s.readByte();
				st.font.quality = s.readByte();
				st.font.pitchAndFamily = s.readByte();
				s.read(st.font.name, 0, 32);
				st.flags = ByteSwap.swap(s.readInt());
				st.style = ByteSwap.swap(s.readInt());
				st.offset = ByteSwap.swap(s.readInt());
				for (int k = 0; k < 11; k++) {
					st.values[k] = ByteSwap.swap(s.readInt());
				}
				record_type = ByteSwap.swap(s.readInt());
				ByteSwap.swap(s.readInt());
				strc.graphic_id = -1;
			}

			s.read(ph.bytes, 0, 8);
			int dataLength = ByteSwap.swap(s.readInt());

			// A negative stream position resets the stream and returns 0, keeping the objects
			// already added.
			if (s.position < 0) {
				s.reset();
				return 0;
			}

			if (record_type == 6) {
				String stype = new String(ph.bytes).trim();

				if (stype.compareTo("OiAnoDat") == 0) {
					pdata = new byte[dataLength + 1000];
					s.read(pdata, 0, dataLength);
					strc.graphic_id = 1;
				} else if (stype.compareTo("OiDIB") == 0) {
					pdata = new byte[dataLength + 1000];
					strc.data_size = dataLength;
					count = s.read(pdata, 0, dataLength);
					strc.graphic_id = 1;
				} else if (stype.compareTo("OiAnText") == 0) {
					// Text payload: 12 bytes are skipped, then a stored length clamped to 0 ..
					// pdata.length - 1 and that many bytes read.
					s.skip(12, 1);
					strc.data_size = ByteSwap.swap(s.readInt());
					pdata = new byte[dataLength + 1000];
					if (strc.data_size < 0)
						strc.data_size = 0;
					else if (strc.data_size > pdata.length - 1)
						strc.data_size = pdata.length - 1;
					count = s.read(pdata, 0, strc.data_size);

					// text ends at the first CR or NUL
					int len;
					for (len = 0; len < strc.data_size && pdata[len] != 13 && pdata[len] != 0; len++) {
					}
					strc.data_size = len;
					pdata[strc.data_size] = 0;

					if (hdr.magic == -760979556)
						strc.data_size--;

					if (s.readInt() == 393216)
						s.skip(-3, 1);

					strc.graphic_id = 1;
				} else {
					// Unrecognised names count as a drawable object only for the listed kinds;
					// their data is skipped.
					if ((st.status == 3) || (st.status == 5) ||
						(st.status == 504) || (st.status == 508) ||
						(st.status == 514) || (st.status == 6))
						strc.graphic_id = 1;

					// position stream past data, not processed
					s.skip(dataLength, 1);
				}
			} else {
				// Other record types are skipped; a pending attribute record still produces an
				// object.
				s.skip(dataLength, 1);
				if (st.status >= 0)
					strc.graphic_id = 1;
			}

			/* ------------------------ set graphic's fields */
			strc.rc.left = st.records.x;
			strc.rc.top = st.records.y;
			strc.rc.right = st.records.right;
			strc.rc.bottom = st.records.bottom;
			// The first colour triple is the foreground, the second the background.
			strc.fred = st.lists.c & 0xff;
			strc.fgreen = st.lists.b & 0xff;
			strc.fblue = st.lists.a & 0xff;
			strc.bred = st.entries.c & 0xff;
			strc.bgreen = st.entries.b & 0xff;
			strc.bblue = st.entries.a & 0xff;
			strc.line_width = st.lineWidth;
			strc.line_style = 0;
			strc.transp = 0;

			/* ------------------------ convert graphic to annotation */
			if ((st.status >= 0) && (strc.graphic_id != -1)) {
				// The attribute kind picks the shape id, -1 dropping the object. Kinds 1 and 2
				// need image data to become bitmaps, kind 6 is a highlight when filled and a
				// rectangle otherwise, and kind 10 becomes an edit box with foreground and
				// background swapped.
				switch (st.status) {
					case 1:
						if (strc.data_size != 0) {
							strc.graphic_id = 8;
							break;
						}
						strc.graphic_id = -1;
						break;
					case 2:
						if (strc.data_size != 0) {
							strc.graphic_id = 8;
							break;
						}
						strc.graphic_id = -1;
						break;
					case 3:
						strc.graphic_id = 4;
						break;
					case 4:
						strc.graphic_id = 7;
						break;
					case 5:
						strc.graphic_id = 3;
						break;
					case 6:
						if (st.fill >= 1) {
							strc.graphic_id = 2;
							break;
						}
						strc.graphic_id = 3;
						break;
					case 7:
						strc.graphic_id = 13;
						break;
					case 8:
						strc.graphic_id = 13;
						break;
					case 9:
						strc.graphic_id = 13;
						break;
					case 10:
						strc.bred = st.lists.c & 0xff;
						strc.bgreen = st.lists.b & 0xff;
						strc.bblue = st.lists.a & 0xff;
						strc.fred = st.entries.c & 0xff;
						strc.fgreen = st.entries.b & 0xff;
						strc.fblue = st.entries.a & 0xff;
						strc.graphic_id = 9;
						break;
					case 11:
						strc.graphic_id = -1;
						break;
					case 500:
						strc.graphic_id = 11;
						break;
					case 501:
						strc.graphic_id = 10;
						break;
					case 502:
						strc.graphic_id = 10;
						break;
					case 503:
						strc.graphic_id = -1;
						break;
					case 504:
						strc.graphic_id = 6;
						break;
					case 505:
						strc.graphic_id = 5;
						break;
					case 506:
						strc.graphic_id = 12;
						break;
					case 507:
						strc.graphic_id = -1;
						break;
					case 508:
						strc.graphic_id = 1;
						break;
					case 509:
						strc.graphic_id = -1;
						break;
					case 510:
						strc.graphic_id = -1;
						break;
					case 511:
						strc.graphic_id = -1;
						break;
					case 512:
						strc.graphic_id = -1;
						break;
					case 513:
						strc.graphic_id = 9;
						break;
					case 514:
						strc.graphic_id = 2;
						break;
					default:
						strc.graphic_id = -1;
						break;
				}

				// Non-text shapes take geometry from pdata: lines from two 32-bit points at byte
				// 8, arrows from two at byte 40 in reverse so the head lands on the first, and
				// point lists from a count at bytes 4 to 7 followed by points. All are offset by
				// the record's origin and masked to 16 bits.
				if ((strc.graphic_id != 13) && (strc.graphic_id != 9)) {
					if (strc.graphic_id == 4) {
						readPoints32(pdata, 8, _points, 2);
						strc.rc.left = (_points[0].x + st.records.x) & 0xffff;
						strc.rc.right = (_points[1].x + st.records.x) & 0xffff;
						strc.rc.top = (_points[0].y + st.records.y) & 0xffff;
						strc.rc.bottom = (_points[1].y + st.records.y) & 0xffff;
					} else if (strc.graphic_id == 12) {
						readPoints32(pdata, 40, _points, 2);
						strc.rc.left = (_points[1].x + st.records.x) & 0xffff;
						strc.rc.right = (_points[0].x + st.records.x) & 0xffff;
						strc.rc.top = (_points[1].y + st.records.y) & 0xffff;
						strc.rc.bottom = (_points[0].y + st.records.y) & 0xffff;
					} else if ((strc.graphic_id == 7) || (strc.graphic_id == 10) || (strc.graphic_id == 11)) {
						// little-endian point count at offset 4; count stays the loop's read count
						int pointCount;
						if (pdata != null && pdata.length >= 8) {
							// A negative or oversized count takes the limit: with 1008 bytes of
							// pdata at most (1008 - 8) / 4 = 250 points, and never more than 2000.
							pointCount = (((pdata[7] & 0xff) << 8 | pdata[6] & 0xff) << 8 | pdata[5] & 0xff) << 8 | pdata[4] & 0xff;
							int maxPoints = Math.min(_points.length, (pdata.length - 8) / 4);
							if (pointCount < 0 || pointCount > maxPoints)
								pointCount = maxPoints;
						} else {
							pointCount = 0;
						}
						strc.data_size = pointCount * 4;
						readPoints32(pdata, 8, _points, pointCount);
						for (int m = 0; m < pointCount; m++) {
							_points[m].x = (_points[m].x + st.records.x) & 0xffff;
							_points[m].y = (_points[m].y + st.records.y) & 0xffff;
						}
					}
				} else {
					// Text shapes take their font from the attribute record.
					strc.font_name = new String(st.font.name, 0, ByteParser.cStringLength(st.font.name));
					strc.italic = st.font.italic;
					strc.bold = st.font.bold;
					strc.font_height = st.font.height;
				}

				rc.right = strc.rc.right;
				rc.left = strc.rc.left;
				rc.top = strc.rc.top;
				rc.bottom = strc.rc.bottom;

				// The object is added with the record's attributes as the current ones; graphic_id
				// and status are then reset so the next object needs its own attribute record.
				if (strc.graphic_id != -1) {
					SANN_set_fcolor(strc.fred, strc.fgreen, strc.fblue);
					SANN_set_bcolor(strc.bred, strc.bgreen, strc.bblue);
					SANN_set_line_width(strc.line_width);
					SANN_set_line_style(strc.line_style);
					SANN_set_font(strc.font_name, strc.italic, strc.bold, strc.font_height);

					SANN_add_object(strc.graphic_id, rc, pdata, _points, strc.data_size);

					if (pdata != null) {
						strc.data_size = 0;
						pdata = null;
					}
					strc.graphic_id = -1;
					st.status = -1;
				}
			}
			int i4 = 0;
		}
		s.reset();
		return 0;
	}


   private boolean active = false;
   int index = 0;

   // Reads the "SANN" annotation blocks; each block holds "SANN" graphic records and ends with "SEND".
   private int readAnnotations(ByteStream stream, int maxCount) {
      // Walks complete blocks from offset 0 and returns 0 once maxCount blocks ending in "SEND"
      // have been passed, leaving the stream just after the last one; a stream not starting with
      // "SANN" returns 0 at offset 0. A negative size, a short read after a record or a block
      // ending in anything but "SEND" gives -11. Payloads are read and discarded in chunks of up
      // to 4096 bytes.
      int blockCount = 0;
      AnnHeader header = new AnnHeader();
      header.sig = new byte[4];
      stream.seek(0, 0);
      stream.read(header.sig, 0, 4);
      if (header.sig[0] != 83 || header.sig[1] != 65 || header.sig[2] != 78 || header.sig[3] != 78) {
         // Puts the stream back at offset 0 and reports no blocks when the first four bytes are
         // not the block signature (or the stream is empty).
         stream.seek(0, 0);
         return 0;
      } else {
         stream.seek(0, 0);
         int readCount;

         while (true) {
            // Same 24-byte header as load: the fifth int is the extra-byte count to skip.
            stream.read(header.sig, 0, 4);
            header.id = stream.readInt();
            header.flags = stream.readInt();
            header.offset = stream.readInt();
            header.count = stream.readInt();
            header.type = ByteSwap.swap(stream.readInt());
            if (header.type != 0) {
               stream.seek(header.type, 1);
            }

            header.sig[0] = header.sig[1] = header.sig[2] = header.sig[3] = 0;
            readCount = stream.read(header.sig, 0, 4);
            ANN_GRAPHIC_STRUCT struct = new ANN_GRAPHIC_STRUCT();
            struct.rc = new SANN_RECT();

            while (header.sig[0] == 83 && header.sig[1] == 65 && header.sig[2] == 78 && header.sig[3] == 78) {
               // 20 bytes of edge and skip fields, six ints, 48 bytes of font name and 32 bytes of
               // shorts make the 124-byte record header load reads.
               stream.seek(20, 1);
               struct.data_size = stream.readInt();
               struct.data_size = stream.readInt();
               struct.fhmem = stream.readInt();
               struct.hmem = stream.readInt();
               struct.thmem = stream.readInt();
               struct.imghandle = stream.readInt();
               struct.data_size = ByteSwap.swap(struct.data_size);
               stream.read(new byte[48], 0, 48);
               byte[] data = null;
               stream.seek(32, 1);
               if (struct.data_size < 0) {
                  return -11;
               }

               if (struct.data_size != 0) {
                  byte[] chunk = new byte[Math.min(struct.data_size, 4096)];
                  int remaining = struct.data_size;
                  while (remaining > 0) {
                     int n = stream.read(chunk, 0, Math.min(remaining, chunk.length));
                     if (n <= 0) {
                        break;
                     }
                     remaining -= n;
                  }
               }

               if (struct.data_size != 0) {
                  struct.data_size = 0;
                  data = null;
               }

               header.sig[0] = 88;
               readCount = stream.read(header.sig, 0, 4);
               if (readCount != 4) {
                  return -11;
               }
            }

            if (header.sig[0] != 83 || header.sig[1] != 69 || header.sig[2] != 78 || header.sig[3] != 68) {
               break;
            }

            // E.g. maxCount 2 returns after the second "SEND", with the stream at the start of the
            // third block.
            if (++blockCount >= maxCount) {
               return 0;
            }
         }

         // After a full four-byte read, the stream is moved back by 28 plus the extra-byte count
         // before -11 is returned.
         if (readCount == 4) {
            stream.seek(-(28 + header.type), 1);
         }

         return -11;
      }
   }

   // Draws an ellipse outline with a pen of the given thickness, stamping filled circles along a midpoint path.
   private static void fillThickOval(int x, int y, int width, int height, int thickness, Graphics graphics) {
      // Thicknesses up to 2 draw a plain ellipse. Otherwise the radii shrink by half the thickness
      // and a midpoint walk stamps thickness-wide circles at four symmetric points, keeping the
      // stamps inside the box: width 100 and thickness 10 give rx 45 and cx = x + 45, so stamps
      // span x to x + 100.
      if (thickness <= 2) {
         graphics.drawOval(x, y, width, height);
      } else {
         int radiusX = width >> 1;
         int radiusY = height >> 1;
         int rx = radiusX - (thickness >> 1);
         int ry = radiusY - (thickness >> 1);
         int cx = x + rx;
         int cy = y + ry;
         int rx2 = rx * rx;
         int twoRx2 = rx2 << 1;
         int fourRx2 = twoRx2 << 1;
         int ry2 = ry * ry;
         int twoRy2 = ry2 << 1;
         int fourRy2 = twoRy2 << 1;
         int rxTerm = rx * twoRy2;
         int dx = rxTerm << 1;
         int dy = 0;
         int d1 = twoRx2 - rxTerm + (ry2 >> 1);
         int d2 = (rx2 >> 1) - dx + twoRy2;
         int px = rx;
         int py = 0;

         // First region: y steps every iteration and x only when d1 is not negative; it runs while
         // d2 is negative.
         while (d2 < 0) {
            graphics.fillOval(cx + px, cy + py, thickness, thickness);
            graphics.fillOval(cx + px, cy - py, thickness, thickness);
            graphics.fillOval(cx - px, cy + py, thickness, thickness);
            graphics.fillOval(cx - px, cy - py, thickness, thickness);
            ++py;
            dy += fourRx2;
            if (d1 < 0) {
               d1 += dy + twoRx2;
               d2 += dy;
               continue;
            }
            --px;
            dx -= fourRy2;
            d1 += dy + twoRx2 - dx;
            d2 += dy + twoRy2 - dx;
         }

         // Second region: x steps every iteration down to 0, and y only while d2 is negative.
         do {
            graphics.fillOval(cx + px, cy + py, thickness, thickness);
            graphics.fillOval(cx + px, cy - py, thickness, thickness);
            graphics.fillOval(cx - px, cy + py, thickness, thickness);
            graphics.fillOval(cx - px, cy - py, thickness, thickness);
            --px;
            dx -= fourRy2;
            if (d2 < 0) {
               ++py;
               dy += fourRx2;
               d2 += dy + twoRy2 - dx;
            } else {
               d2 += twoRy2 - dx;
            }
         } while (px >= 0);

      }
   }

   /**
    * Draws a line by stamping thickness-wide circles centred on each pixel from (x1,y1) up to, but
    * not including, (x2,y2). A thickness of 1 or less draws a plain line first and still goes
    * through the stamping below; 2 is raised to 3.
    */
   private static void drawThickLine(int x1, int y1, int x2, int y2, int thickness, Graphics graphics) {
      if (thickness <= 1) {
         graphics.drawLine(x1, y1, x2, y2);
      }

      if (thickness == 2) {
         thickness = 3;
      }

      int absDx = x2 >= x1 ? x2 - x1 : x1 - x2;
      int absDy = y2 >= y1 ? y2 - y1 : y1 - y2;
      int delta_x = x2 - x1;
      int delta_y = y2 - y1;
      // Vertical and horizontal lines step one pixel at a time; the end point itself is not
      // stamped.
      if (delta_x == 0) {
         int incr_v = 1;
         if (delta_y < 0) {
            incr_v = -1;
         }

         for(int i = y1; i != y2; i += incr_v) {
            graphics.fillOval(x1 - (thickness >> 1), i - (thickness >> 1), thickness, thickness);
         }

      } else if (delta_y == 0) {
         int incr_h = 1;
         if (delta_x < 0) {
            incr_h = -1;
         }

         for(int i = x1; i != x2; i += incr_h) {
            graphics.fillOval(i - (thickness >> 1), y1 - (thickness >> 1), thickness, thickness);
         }

      } else if (absDx >= absDy) {
         // Mostly horizontal: step along x, track y in 16.16 fixed point
         int y = y1;
         // y is kept in 16.16 fixed point and gains r = dy / |dx| per step: dy 5 over |dx| 10
         // gives r 32768, half a pixel.
         int e = y1 << 16;
         int r = (delta_y << 16) / absDx;
         int stepX = 1;
         if (delta_x < 0) {
            stepX = -1;
         }

         e += ((y % (delta_x / delta_y)) * r) >> 16;

         for (int px = x1; px != x1 + delta_x; px += stepX) {
            graphics.fillOval(px - (thickness >> 1), y - (thickness >> 1), thickness, thickness);
            e += r;
            y = e >> 16;
         }

      } else {
         // Mostly vertical: step along y, track x in 16.16 fixed point
         int x = x1;
         // x gains r = dx / |dy| per step in the same way: dx 3 over |dy| 12 gives r 16384, a
         // quarter pixel.
         int e = x1 << 16;
         int r = (delta_x << 16) / absDy;
         int stepY = 1;
         if (delta_y < 0) {
            stepY = -1;
         }

         e += ((x % (delta_y / delta_x)) * r) >> 16;

         for (int py = y1; py != y1 + delta_y; py += stepY) {
            graphics.fillOval(x - (thickness >> 1), py - (thickness >> 1), thickness, thickness);
            e += r;
            x = e >> 16;
         }

      }
   }


    SANN_POINT annotationPoint;

    // Walks the annotation headers in the sink and positions it at the first
    // matching entry; returns 0 on success or a negative error code.
    private static int decodeAnnotations(ByteStream sink, int expectedCount) {
        // Reads a 16-bit order mark into phase, which SnowUtil uses to read later values in host
        // order, then follows a chain of entry tables, each with a count, entries and a link read
        // after 6 * 2 * count bytes (120 for count 10). After expectedCount links it fills the
        // entries and hands the offset of the first with tag -32604 and kind 2 or length above 4
        // to writeField, returning 0; -3 for no match or a bad count, -11 when the chain ends
        // early.
        short phase = sink.readShort();
        sink.writeField(2, 1);
        sink.writeField(SnowUtil.inHostOrder(sink.readInt(), phase), 0);
        short count = SnowUtil.inHostOrderShort(sink.readShort(), phase);
        if (count < 0) {
            return -3;
        }

        // 20 spare entries beyond the count; a count read later must still fit in the array or -3
        // is returned.
        TiffEntry[] pval = new TiffEntry[count + 20];
        for (int i = 0; i < count + 20; i++) {
            pval[i] = new TiffEntry();
            if (pval[i] == null) {
                return -1;
            }
        }

        boolean loop = true;
        int idx = 0;
        // parseAnnotations passes 0, so no links are followed and the first table is used.
        while (idx < expectedCount && loop) {
            sink.writeField(6 * 2 * count, 1);
            int nextPval = sink.readInt();
            if (sink.lastWritten != 4) {
                return -3;
            }
            nextPval = SnowUtil.inHostOrder(nextPval, phase);
            if (nextPval != 0) {
                sink.writeField(nextPval, 0);
                count = SnowUtil.inHostOrderShort(sink.readShort(), phase);
                idx++;
            } else {
                loop = false;
            }
        }
        if (!loop && idx < expectedCount) {
            return -11;
        }
        if (count < 0 || count > pval.length) {
            return -3;
        }
        SnowUtil.fillSlots(sink, pval, count);
        SnowUtil.assignSlots(pval, phase, count);
        int status = -3;
        for (int i = 0; i < count; i++) {
            if ((pval[i].tag == -32604) && (pval[i].kind == 2 || pval[i].length > 4)) {
                sink.writeField(pval[i].offset, 0);
                status = 0;
                break;
            }
        }
        pval = null;
        return status;
    }

    /**
     * Draws the annotations into the image held by snowbnd and returns the result of reading it
     * back. The window rectangle is the image's own size and the fresh Panel has no scroll bars,
     * so when ann_width and ann_height match the image and the crop is full the scale is 1 and
     * image point (x,y) lands at (x,y).
     */
    public int SANN_merge_annotations(Snowbnd snowbnd, Container cont) {
        Graphics g;
        int width, ht;
        ImageSupport ifile;

        ifile = new ImageSupport();
        width = snowbnd.getWidth();
        ht = snowbnd.getHeight();

        // Run lists hold 1-bit images only; other depths are drawn in colour and imported again
        // as 24-bit images.
        java.awt.image.BufferedImage color = snowbnd.getBitsPerPixel() == 1 ? null
                : new java.awt.image.BufferedImage(width, ht, java.awt.image.BufferedImage.TYPE_INT_RGB);
        g = color == null ? ifile.createGraphics(snowbnd, width, ht) : color.createGraphics();

        snowbnd.IMG_display_bitmap(g, 0, 0, width, ht);

        // Annotations are drawn after the bitmap so they paint over it; as for printing, the text
        // editors are closed first, and the mapping ignores the scroll bars of cont.
        SANN_print_annotations(g, new Panel(), 0, 0, width, ht);

        if (color != null) {
            // The import starts without DPI; the image keeps its own.
            int xdpi = snowbnd.getXdpi(), ydpi = snowbnd.getYdpi(), result = snowbnd.IMG_decompress_bitmap(color, 24);
            snowbnd.setXdpi(xdpi);
            snowbnd.setYdpi(ydpi);
            return result;
        }
        // 1-bit images are read back from the drawing surface ImageSupport created for them.
        return ifile.readImageData(snowbnd);

    }
}
