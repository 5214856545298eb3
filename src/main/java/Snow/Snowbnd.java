package Snow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.DataInputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;

// Holds the decoder's state and opens the byte streams that images are decoded from.
public class Snowbnd implements Serializable
{
private static final long SERIAL_STAMP = 648323978L;

    int headerSize;
    int dataOffset;
    int width;
    /**
     * Quality setting that both the size constructor and the no-argument constructor set to 100;
     * the copy constructor carries it over.
     */
    public int alias_quality;
    /**
     * Non-zero (both constructors set 2) makes prepare allocate runBuffer and decodeRow average
     * scaled source rows into it, when IMGLOW_set_decompsize has set both target sizes and the
     * image has 8 or more bits per pixel.
     */
    public int alias;
    /**
     * Screen rectangle, origin and size in container pixels, that Painter.drawBitmap paints into;
     * the display methods set it before each paint and paintCrop narrows it for one call.
     */
    public int dis_xs, dis_ys, dis_xsize, dis_ysize;
    /**
     * Crop rectangle in image pixels: xs and ys are the origin, xe and ye the width and height
     * rather than end coordinates, as set_croprect shows by keeping xs + xe within dis_width.
     * prepare resets it to the whole image.
     */
    public int dis_crop_xs, dis_crop_ys, dis_crop_xe, dis_crop_ye; 
    /**
     * Display rotation in degrees; display_angle accepts only 0, 90, 180 and 270, and the mapping,
     * scrolling and layout code branches on exactly these values.
     */
    public int dis_rotate; 
    
    /**
     * handleException prints stack traces only while this is true; the no-argument constructor
     * sets it, so errors are printed unless a caller clears it.
     */
    public boolean PrintStack;

    int bitsPerRow;
    int planeCount;
    int sampleBits;
    /**
     * Stored image size in pixels after any scaling or decode rectangle, set by prepare; the
     * display mapping uses it as the full image size.
     */
    public int dis_width;
    public int dis_height;
    int scanlineCount;
    int imageLength;
    int fillValue;

    int codingMode;
    double scaleFactor;
    int lineCount;
    int kFactor;

    int pitch;
    int tileCount;
    int bufferSize;

    int offsetX;
    int offsetY;
    int frameIndex;
    int sequenceNumber;

    int fillMode;
    int flags;
    int stripCount;
    int decodeMode;

    int groupOptions;
    int label;
    int maxRuns;
    int tag;
    int skipRows;
    int errorCode;
    int totalRows;
    int startRow;
    int endRow;
    int comment;
    int fillColor;
    int bitOrder;
    int resolution;
    int columns;
    int rowsPerStrip;
    int sampleCount;
    int compression;
    int predictor;
    int threshold;
    boolean reversed;
    boolean autoCrop;
    boolean verbose;
    int[] rowOffsets;
    byte[] rowBuffer;

    /**
     * One run list per image row for 1-bit images, indexed from the top row; prepare allocates the
     * outer array with spare rows and storeRuns fills its entries. Element 0 of each list holds
     * the list length, as buildRuns writes it.
     */
    public int[][] dis_runs_ptrs;
    byte[] outBuffer;
    int[] gammaTable;
    
    ByteStream input; 
    /**
     * Set to 1 only by the on-the-fly decode methods for the length of the read; while it is 1,
     * decodeRow and storeRuns call paintBand so the image appears while it is being decoded.
     */
    int mode;    
    int depth;
    
    /**
     * The decoded image: header, palette and, for images of more than one bit, the bottom-up pixel
     * rows in dib_ptr. prepare creates a new one for each image.
     */
    public Dib dis_dib; 
    
    /**
     * Scroll bars around the display area, created and removed by layoutScrollbars; each viewport
     * calculation subtracts their size while they exist.
     */
    public SnowScrollbar vsb, hsb; 
    /**
     * Renderer that does the painting and holds the gamma table; both constructors create one and
     * finalize releases it.
     */
    Painter painter; 
    /**
     * Shown by checkLicense, in a dialog or on the console, before it returns -19.
     */
    String expiredMessage = "Evaluation copy has expired.";
    

	/**
	 * Sets the container that scroll bars are added to and that paintBand draws on during
	 * progressive decoding.
	 */
	public void setFrame(Container frame)
	{
               host = frame; 
	}	

    /**
     * Decodes one image from a file; start is the byte position and count the size argument of
     * readImage, so a non-zero count is accepted only for the multi-page formats readImage lists.
     * Returns -4 for a null name, -3 when the file cannot be opened, else readImage's result.
     */
    public int IMG_decompress_bitmap_fd(String fname, int start, int count)
    {
        if (fname == null) 
            return -4;

        ByteStream f = new ByteStream();
        // Mode 0 is the mode every decode and query method here opens with; failure is reported
        // through the status field, not a return value.
        f.open(fname, 0);
        if (f.status < 0) 
            return -3;

        // The stream is closed once readImage returns, and its result is passed back unchanged.
        int ret = readImage(f, start, count, this);
        f.close();
        return ret;
    }

    /**
     * Decodes from byte 0 of a file with mode as readImage's size argument; a null name and an
     * open failure both return -2.
     */
    public int IMG_decompress_bitmap(String fname, int mode)
    {
        if (fname == null) 
            return -2;

        ByteStream f = new ByteStream();
        f.open(fname, 0);
        if (f.status < 0) 
            return -2;

        int ret = readImage(f, 0, mode, this);
        f.close();
        return ret;
    }

    /**
     * Opens the file and hands the parameters to encodeBitmap by position: start and count become
     * the bitmap width and height, gamma the colour type that picks the row encoder, autoCR the
     * flags and verbose the stream position to seek to.
     */
    public int IMG_decompress_fax(String fname, int start, int count, int gamma, int autoCR, int verbose)
    {
        if (fname == null) 
            return -2;

        ByteStream f = new ByteStream();
        f.open(fname, 0);
        if (f.status < 0) 
            return -2;

        int ret = encodeBitmap(f, start, count, gamma, autoCR, verbose);
        f.close();
        return ret;
    }

    /**
     * Same as the file variant, reading from an already open stream; the ByteStream wrapper is
     * closed afterwards.
     */
    public int IMG_decompress_fax(DataInputStream in, int start, int count, int gamma, int autoCR, int verbose)
    {
        if (in == null) 
            return -2;

        ByteStream f = new ByteStream();
        f.open(in, 0);
        if (f.status < 0) 
            return -2;

        int ret = encodeBitmap(f, start, count, gamma, autoCR, verbose);
        f.close();
        return ret;
    }




	int status;

	int info[];

	/*
		FUNCTION:   encodeBitmap
		PURPOSE:    Encode a Bitmap image.
	*/
	private int encodeBitmap (ByteStream stream, int image_width, int image_height, int color_type, int flags, int filetype) {
		int result;

		Dib dib = new Dib ();
		if (dib == null) {
			return -1;
		}

		dib.header = new Dib_Head();
		if (dib.header == null) {
			return -1;
		}
		// A 1-bit image needs exactly two palette entries, which prepare copies into dis_dib.
		dib.pRgb = new Rgbquad[2];
		dib.pRgb[0] = new Rgbquad();
		dib.pRgb[1] = new Rgbquad();
		// 40 is the size of the standard BMP info header that this header mirrors.
		dib.header.biSize = 40;
		dib.header.biWidth = image_width;
		dib.header.biHeight = image_height;
		dib.header.biPlanes = 1;
		dib.header.biBitCount = 1;
		dib.header.biCompression = 0;
		// The resolution fields hold dots per inch in this class, as getXdpi and setXdpi read and
		// write them, so the new bitmap is marked 300 dpi.
		dib.header.biXPelsPerMeter = 300;
		dib.header.biYPelsPerMeter = 300;
		dib.header.biClrUsed = 0;
		dib.header.biClrImportant = 0;
		// Image size is the bytes of one stored row, from ImageUtil.rowBytes for the width and
		// depth, times the height.
		dib.header.biSizeImage = ImageUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount)*dib.header.biHeight;
		ImageUtil.setFormat (dib, "tiff");
		// prepare checks the licence and sizes, marks the image monochrome and allocates the
		// run-list array; a negative result such as -19 or -3 is returned before the stream is
		// touched.
		result = prepare (dib);
		if (result < 0) {
			return result;
		}

		// Describes the incoming rows to the row encoders: size, the caller's flags, one plane and
		// a starting offset of 0.
		ArchiveReader info = new ArchiveReader ();
		info.width = image_width;
		info.height = image_height;
		info.flags = (short) flags;
		info.planes = 1;
		info.offset = 0;
		// Positions the stream at the byte position passed in as filetype before the encoder
		// reads.
		stream.seek (filetype, 0);

		// Working buffer of Defines.IBUFFSZ plus 100 bytes; IBUFFSZ is a static value that the
		// on-the-fly decode methods switch between 5000 and 30000.
		byte[] buffer = new byte[Defines.IBUFFSZ + 100];
		if (buffer == null) {
			return -1;
		}

		int retval;
		// Colour type 4 takes the GIF row path; 2 and 5 use the general row encoder with formats 2
		// and 45, and any other type is passed through as the format number.
		if (color_type == 4) {
			info.format = 4;
			retval = RowEncoder.encodeGifRows (buffer, image_height, 0, info, stream, this);
		} else if (color_type == 2) {
			info.format = 2;
			retval = RowEncoder.encodeRow (buffer, image_height, 0, info, stream, this);
		} else if (color_type == 5) {
			info.format = 45;
			retval = RowEncoder.encodeRow (buffer, image_height, 0, info, stream, this);
		} else {
			info.format = color_type;
			retval = RowEncoder.encodeRow (buffer, image_height, 0, info, stream, this);
		}
		return retval;
	}

	/**************************** PUBLIC INTERFACE ***************************/


	/*
		FUNCTION:   IMG_decompress_bitmap
		PURPOSE:    convert an AWT Image into bitmap rows of the given bits per pixel.
		RETURNS:    0 : Success ; (-2) : No image ; (-1) : no memory ; (-38) : Pixel grabbing failed or aborted ;
		            (-18) : Retries exhausted ; other negative values : encoding error
	*/
	public int IMG_decompress_bitmap (Image Mwp, int BitsPerPel) {

		// Rows fetched per PixelGrabber pass; set below from the width and shortened for the last
		// band.
		int biOldHeight = 0;
		// Write position in buffer2 while packing a colour row.
		int bufferslice=0;
		// A null image returns -2 before any state is touched.
		if (Mwp == null) {
			return -2;
		}

		Dib dib = new Dib ();

		if (dib == null) {
			return -1;
		}

		dib.header = new Dib_Head();
		if (dib.header == null) {
			return -1;
		}

		// Wait until the image size is known.
		while ((Mwp.getWidth (null) == -1) || (Mwp.getHeight (null) == -1));

		// The header describes an uncompressed bitmap of the image's size at the requested depth;
		// its resolution fields are 0, so the converted image reports 0 dpi.
		dib.header.biSize = 40;
		dib.header.biWidth = Mwp.getWidth (null);
		dib.header.biHeight = Mwp.getHeight (null);
		dib.header.biPlanes = 1;
		dib.header.biBitCount = (short)BitsPerPel;
		dib.header.biCompression = 0;
		dib.header.biSizeImage = 0;
		dib.header.biXPelsPerMeter = 0;
		dib.header.biYPelsPerMeter = 0;
		dib.header.biClrUsed = 0;
		dib.header.biClrImportant = 0;

		/* Get mem for rgbcolor tables*/
		if (dib.header.biBitCount <= 8) {
			// Depths of 8 or fewer get a full palette of 1 << bits entries, 256 at 8 bits, because
			// prepare copies that many entries into dis_dib.
			dib.pRgb = new Rgbquad[1<<dib.header.biBitCount];
			if (dib.pRgb == null) {
				return -1;
			}
			for (int i=0; i<(1<<dib.header.biBitCount); i++) {
				dib.pRgb[i] = new Rgbquad();
			}

			// At 1 bit, index 0 is black and index 1 white, matching the packing below, which
			// starts from set bits and clears them for dark pixels.
			if (dib.header.biBitCount == 1) {
				dib.pRgb[0].rgbRed = 0;
				dib.pRgb[0].rgbGreen = 0;
				dib.pRgb[0].rgbBlue = 0;
				dib.pRgb[1].rgbRed = (byte)0xFF;
				dib.pRgb[1].rgbGreen = (byte)0xFF;
				dib.pRgb[1].rgbBlue = (byte)0xFF;
			}
		}

		/*
		* Encode the DIB before its rows are written.
		*/
		int retval = prepare (dib);
		// prepare has allocated no rows when it fails early, so its code is returned as it is.
		if (retval < 0) {
			dib = null;
			return retval;
		}

		// Number of bytes decodeRow copies from buffer2 for each row.
		int rowsize = ImageUtil.rowBytes (dib.header.biWidth, dib.header.biBitCount);

		// Calculate the height of buffers: about 2 MB of pixels, and at least one row.
		biOldHeight = Math.max(1, 2000000 / (dib.header.biWidth*4));

		// ARGB pixels of one band: at width 1000 the band is 2000000 / 4000 = 500 rows, so buffer1
		// holds 500000 ints.
		int buffer1[] = new int[dib.header.biWidth*biOldHeight];

		byte buffer2[];
		// Packed 1-bit output needs width / 8 bytes; width + 100 bytes leaves room for fillRow and
		// the last partial byte.
		if (BitsPerPel == 1) {
			buffer2=new byte[dib.header.biWidth + 100];
		} else {
			// The branch below writes three bytes a pixel, more than a 4- or 8-bit row holds.
			buffer2 = new byte[Math.max(rowsize, dib.header.biWidth * 3) + 100];
		}

		// The default RGB model reads red, green and blue out of the ARGB ints that PixelGrabber
		// returns.
		ColorModel cm = ColorModel.getRGBdefault ();
		int[] outrow = new int[rowsize * 4];
		int y = 0;
		// Limit on grab attempts per band before the conversion gives up with -18.
		int MAX_RETRY=10;



		// y is the next image row to store and rises by one per stored row, so the loop ends once
		// every row has been handed to decodeRow.
		while (y < dib.header.biHeight) {
			// The last band is cut to the rows left: height 1200 with 500-row bands gives bands of
			// 500, 500 and 200 rows.
			if (biOldHeight+y > dib.header.biHeight) {
				biOldHeight = dib.header.biHeight - y;
			}

			PixelGrabber pg;
			int nTime = 0;
			try {
				while (true)  {
					// Grabs the band starting at row y into buffer1 with a scan width equal to the
					// image width, so row i of the band begins at index i * width.
					pg = new PixelGrabber (Mwp, 0, y, dib.header.biWidth, biOldHeight, buffer1, 0, dib.header.biWidth);
					pg.grabPixels ();

					// An error or abort from the image producer ends the conversion with -38; rows
					// already stored stay in dis_dib.
					if ((pg.getStatus() & ImageObserver.ERROR) == ImageObserver.ERROR) {
						return -38;
					}
					if ((pg.getStatus() & ImageObserver.ABORT) == ImageObserver.ABORT) {
						return -38;
					}

					// The counter is tested before it rises, so ten grabs get the chance to report
					// both size flags; an eleventh grab is still made and then -18 is returned
					// whatever its flags.
					if (nTime >= MAX_RETRY) return -18;

					nTime++;

					// Width and height of the grabbed area are available
					if ((pg.getStatus() & ImageObserver.WIDTH) == ImageObserver.WIDTH)
					if ((pg.getStatus() & ImageObserver.HEIGHT) == ImageObserver.HEIGHT)
					break;
				}
			} catch (Throwable thr) {
				handleException(thr);
				return -38;
			}

			// Each grabbed row is converted into buffer2 and stored before the next, so buffer2 is
			// reused for every row.
			for (int i=0; i<biOldHeight; i++) {

				if (BitsPerPel == 1) {
					// Start from a white row and clear the bit of each pixel whose low byte is zero.
					ImageUtil.fillRow (buffer2, 255, dib.header.biWidth);

					// Pixels are packed most significant bit first: pixel 0 goes to bit 0x80 of
					// byte 0 and pixel 8 to bit 0x80 of byte 1.
					int dest_idx=0;
					int src_idx=i*dib.header.biWidth;
					int mask= 0x80;

					for (int j=0; j<dib.header.biWidth; j++) {
						// Only the blue byte of the ARGB value decides: opaque black 0xFF000000
						// clears its bit to 0, palette index 0, while any pixel with non-zero blue
						// keeps bit 1.
						if ((buffer1[src_idx++]&0xFF)==0x0) {
							buffer2[dest_idx] ^= (byte)mask;
					}

						// After eight pixels the mask wraps back to 0x80 and packing moves to the
						// next byte.
						mask >>=1;
						if (mask == 0) {
							dest_idx++;
							mask = 0x80;
						}
					}
				} else {
					// Colour rows are written as blue, green, red triplets, three bytes per pixel
					// whatever depth was requested; decodeRow then copies rowsize bytes of them.
					bufferslice=0;
					for (int x=0; x<dib.header.biWidth; x++) {
						buffer2[bufferslice++] = (byte)cm.getBlue(buffer1[x+(dib.header.biWidth*i)]);
						buffer2[bufferslice++] = (byte)cm.getGreen(buffer1[x+(dib.header.biWidth*i)]);
						buffer2[bufferslice++] = (byte)cm.getRed(buffer1[x+(dib.header.biWidth*i)]);
					}
				}
				// Rows go in top-down by index; decodeRow puts row y at (dis_height - y - 1) *
				// rowStride, so the stored rows end up bottom-up. A negative result stops the
				// conversion.
				retval=decodeRow (buffer2,y++, rowsize);
				if (retval < 0) {
					return retval;
				}
			}
		}

		return 0;
	}

	/****************** Save Data to  File ***********************/

	public int IMG_save_bitmap(String name, int filetype) {

		// No loaded image returns -13 before the output file is created.
		if (validateImage() < 0) {
			return -13;
		}
		String tmp=new String("          ");

		ByteStream stream = new ByteStream ();
	    // A filetype of -1 asks for the type to be taken from the file name's extension.
	    if (filetype == -1) {
			// Everything after the last dot is taken, so "v1.0/a.b.tif" yields "tif". A name with no
			// dot is compared whole. Matching is case-sensitive, and an unmatched name leaves
			// filetype at -1.
			tmp =  name.substring(name.lastIndexOf('.') + 1);

			if ( tmp.equals("tif") ){
			   filetype = 0;
			} else if ( tmp.equals("bmp") ) {
			     filetype = 1;
			} else if ( tmp.equals("gif") ) {
			        filetype = 4;
			} else if ( tmp.equals("jpg") ) {
			        filetype = 13;
			} else if ( tmp.equals("cal") ) {
			        filetype = 18;
			} else if ( tmp.equals("ica") ) {
			        filetype = 24;
			} else if ( tmp.equals("mca") ) {
			        filetype = 49;
			} else if ( tmp.equals("jed") ) {
			        filetype = 56;
			} else if ( tmp.equals("png") ) {
			        filetype = 43;
			} else if ( tmp.equals("pdf") ) {
			        filetype = 59;
		    }
		}

		// For the listed types, which include TIFF types 0, 7, 8, 9, 10, 16, 40, 46 and 47 as
		// getFileType numbers them, the file is first opened with mode 3; if that does not return
		// -1 it is reopened with mode 1, otherwise with mode 2. Every other type opens with mode 2
		// directly, and each open failure returns -6.
		if ((filetype != 0)&&
		    (filetype != 7)&&
		    (filetype != 8)&&
		    (filetype != 10)&&
		    (filetype != 11)&&
		    (filetype != 16)&&
		    (filetype != 9)&&
		    (filetype != 40)&&
		    (filetype != 46)&&
		    (filetype != 47)&&
		    (filetype != 49)&&
		    (filetype != 51)&&
		    (filetype != 59)&&
		    (filetype != 73)&&
		    (filetype != 74)&&
		    (filetype != 66)&&
		    (filetype != 57)){
			if (stream.open(name, 2) < 0) {
				return -6;
			}
		}else{
			stream = new ByteStream();
			if((stream.open(name, 3) ) != -1){
				if (stream.open(name, 1) < 0) {
					return -6;
				}
			}else{
				if (stream.open(name, 2) < 0) {
					return -6;
				}
			}
		}

		// writeDib writes the current crop, not necessarily the whole image, in the format chosen
		// by filetype.
		int retval = writeDib (stream, filetype, this);

		stream.close ();

		// The stream is closed first so that a failed, partly written file can be deleted by name.
		if (retval < 0) {
			stream.remove (name);
		}

		return retval;
	}

	/**
	 * Writes into the caller's byte array instead of a file; filetype is used as given, with no
	 * lookup from a name, and nothing is removed on failure.
	 */
	public  int IMG_save_bitmap(byte [] anImageBuff, int filetype){
		if (validateImage() < 0) {
			return -13;
		}

		String tmp=new String("          ");

		ByteStream stream = new ByteStream ();

		stream.setBuffer(anImageBuff,3);

		int retval = writeDib (stream, filetype, this);

		stream.close ();

		return retval;
	}



    /**
     * Colour that getRow treats as transparent in 24- and 32-bit rows; any non-zero component
     * turns the handling on.
     */
    int transparentRed;
    int transparentGreen;
    int transparentBlue;
    /**
     * Bytes per stored row of dis_dib.dib_ptr, set by prepare; getRow, decodeRow and
     * IMG_window_level find row n at n * rowStride.
     */
    int rowStride;
    int bitmapKind;
    int outputKind;
    int rowsKind;
    int sizeKind;
    int paletteKind;
    int metricKind;
    int[] scanlineOffsets;

    /* Writes the cropped display image to the output in the format selected by src_method. */
    private int writeDib(ByteStream ae, int src_method, Snowbnd e) {
        try {
            int retcode;

            // -7 stays the result when src_method matches no branch, or names an optional format
            // while SnbdE8.isEnabled() is false.
            retcode = -7;
            Dib dib = new Dib();
            dib.header = new Dib_Head();

            // Images below 24 bits need an output palette: 1 << bits entries, or 256 for 16-bit
            // images.
            if (dis_dib.header.biBitCount < 24) {
                int i;
                int palnum;

                if (dis_dib.header.biBitCount == 16) {
                    palnum = 256;
                } else {
                    palnum = 1 << dis_dib.header.biBitCount;
                }
                dib.pRgb = new Rgbquad[palnum];
                // painter.apply fills painter.gamma with the current display adjustments, and each
                // palette component is looked up in it, so the saved colours follow what is shown.
                painter.apply(this, painter.gamma);
                for (i = 0; i < palnum; i++) {
                    dib.pRgb[i] = new Rgbquad();
                    dib.pRgb[i].rgbBlue = painter.gamma[dis_dib.pRgb[i].rgbBlue & 0xff];
                    dib.pRgb[i].rgbGreen = painter.gamma[dis_dib.pRgb[i].rgbGreen & 0xff];
                    dib.pRgb[i].rgbRed = painter.gamma[dis_dib.pRgb[i].rgbRed & 0xff];
                }
            }

            // The output size is the crop extent, so a save after zooming or set_croprect writes
            // only the cropped part, whose rows come from getRow.
            dib.header.biWidth = dis_crop_xe;
            dib.header.biHeight = dis_crop_ye;
            dib.header.biBitCount = dis_dib.header.biBitCount;
            dib.header.biSize = 40;
            dib.header.biPlanes = 1;
            dib.header.biCompression = dis_dib.header.biCompression;
            dib.header.biSizeImage = dis_dib.header.biSizeImage;
            dib.header.biXPelsPerMeter = dis_dib.header.biXPelsPerMeter;
            dib.header.biYPelsPerMeter = dis_dib.header.biYPelsPerMeter;
            dib.header.biClrUsed = dis_dib.header.biClrUsed;
            dib.header.biClrImportant = dis_dib.header.biClrImportant;

            // HeaderWriter runs only for row-stored images; run-list images skip it.
            if (compressionState() == 0) {
                HeaderWriter.writeHeader(this);
            }

            if (src_method == 0) {
                retcode = DibWriter.writeUncompressed(ae, dib, e);
            } else if (src_method == 7) {
                retcode = TiffWriter.write(ae, dib, e, 7);
            } else if (src_method == 10) {
                retcode = DibWriter.writeG4(ae, dib, e);
            } else if (src_method == 51) {
                retcode = DibWriter.writeG4Reversed(ae, dib, e);
            } else if (src_method == 8) {
                retcode = DibWriter.writeG3(ae, dib, e);
            } else if (src_method == 16) {
                retcode = DibWriter.writePackBits(ae, dib, e);
            } else if (src_method == 40) {
                retcode = DibWriter.writeTiffJpeg(ae, dib, e);
            } else if (src_method == 66) {
                retcode = DibWriter.writeJbig(ae, dib, e);
            } else if (src_method == 64) {
                retcode = EpsImageWriter.writeLevel2(ae, dib, e);
            } else if (src_method == 14) {
                retcode = EpsImageWriter.writeEps(ae, dib, e);
            } else if (src_method == 63) {
                retcode = EpsImageWriter.writeRunLength(ae, dib, e);
            } else if (src_method == 73) {
                retcode = DibWriter.writeTiffJpeg7(ae, dib, e);
            } else if (src_method == 4) {
                retcode = GifWriter.writeGif(ae, dib, e);
            } else if (src_method == 9) {
                retcode = TiffLzwWriter.writeTiffLzw(ae, dib, e);
            } else if (src_method == 57) {
                retcode = DibEncoder.encode(ae, dib, e);
            } else if (src_method == 13) {
                retcode = JpegWriter.writeJpeg(ae, dib, e);
            } else if (src_method == 43) {
                retcode = PngWriter.writePng(ae, dib, e);
            } else if (src_method == 18) {
                retcode = CalsWriter.writeCals(ae, dib, e);
            } else if (src_method == 1) {
                retcode = BmpWriter.write(ae, dib, e);
            }

            /* Start of optional features */
            else if (src_method == 49 && SnbdE8.isEnabled()) {
                retcode = OptionalFormatWriter.writeWithMode(ae, dib, e, 0);
            } else if (src_method == 74 && SnbdE8.isEnabled()) {
                retcode = OptionalFormatWriter.writeWithMode(ae, dib, e, 1);
            } else if (src_method == 24 && SnbdE8.isEnabled()) {
                retcode = OptionalFormatWriter.writeIoca(ae, dib, e);
            } else if (src_method == 59 && SnbdE8.isEnabled()) {
                retcode = PdfFileWriter.writePdf(ae, dib, e);
            }

            // Buffered output is flushed only after a successful write, and a failed flush becomes
            // the result.
            if (retcode >= 0) {
                retcode = ae.flushOutput();
            }

            return retcode;
        } catch (Throwable e2) {
            // Any Throwable from a writer is reported through handleException and turned into -38.
            handleException(e2);
            return -38;
        }
    }

    /**
     * Copies len bytes of display row y, counted from the top of the crop, into a, starting at the
     * crop's left edge. Row-stored images are read from dib_ptr and run-list images expanded into
     * bits. Returns 0, or -1 if the expansion buffer is missing.
     */
    int getRow(byte[] a, int y, int len) {
        int offset;

        offset = 0;

        // Byte offset of the crop start within a stored row; a 4-bit row that starts on an odd
        // pixel is shifted by a nibble below.
        if (dis_monochrome == false) {
            if (dis_dib.header.biBitCount == 1) {
                offset = (dis_crop_xs + 7) / 8;
            } else if (dis_dib.header.biBitCount == 4) {
                offset = dis_crop_xs / 2;
            } else if (dis_dib.header.biBitCount == 8) {
                offset = dis_crop_xs;
            } else if (dis_dib.header.biBitCount == 16) {
                offset = dis_crop_xs * 2;
            } else if (dis_dib.header.biBitCount == 24) {
                offset = dis_crop_xs * 3;
            } else if (dis_dib.header.biBitCount == 32) {
                offset = dis_crop_xs * 4;
            }
            // Stored rows run bottom-up, so crop row y is image row crop_ys + y at (dis_height - y
            // - 1 - crop_ys) * rowStride; height 100, crop_ys 10 and y 0 give row 89 from the
            // buffer start.
            offset += (dis_height - y - 1 - dis_crop_ys) * rowStride;
            System.arraycopy(dis_dib.dib_ptr, offset, a, 0, len);
            // Each output byte takes its own low nibble as high nibble and the next byte's high
            // nibble as low nibble, so the row starts on the odd pixel.
            if (dis_dib.header.biBitCount == 4 && (dis_crop_xs & 1) != 0) {
                for (int i = 0; i < len; i++) {
                    a[i] = (byte) (a[i] << 4 | (dis_dib.dib_ptr[offset + i + 1] & 0xff) >> 4);
                }
            }
        } else {
            // Run-list rows hold no bytes, so the row is expanded into cBuf first; the buffer is
            // sized from the image width with spare room.
            byte[] cBuf = null;

            cBuf = new byte[dis_width * 4 + 4000];
            if (cBuf == null) {
                return -1;
            }

            int step = (dis_width << 16) / dis_crop_xe;
/* no scaling? */
            if (dis_width == dis_crop_xe) {
                // When the crop spans the full width, the whole row is expanded and len bytes
                // copied from byte (crop_xs + 7) / 8.
                int startOffset = (dis_crop_xs + 7) / 8;
                RowConverter.copyRow(dis_width, dis_runs_ptrs[y + dis_crop_ys], cBuf, 0);
                for (int i = 0; i < len; i++) {
                    a[i] = cBuf[i + startOffset];
                }
            } else {
                // Otherwise scaleRow builds the row for the crop width and left edge straight into
                // a, with accu as its accumulator.
                int[] accu = new int[dis_width * 4 + 4000];
                RowConverter.scaleRow(dis_crop_xe, dis_runs_ptrs[y + dis_crop_ys], accu, a, 0, 65536, dis_crop_xe, dis_crop_xs, 0);
            }
        }

/* Support the transparentness */
        if ((dis_dib.header.biBitCount == 24 || dis_dib.header.biBitCount == 32) && (transparentBlue != 0 || transparentGreen != 0 || transparentRed != 0)) {
            // For 24- and 32-bit rows with a transparent colour set, the row passes through the
            // gamma table and RowConverter's transparency step.
            painter.apply(this, painter.gamma);
            RowConverter.applyTransparency(a, painter.gamma, len);
        }

        return 0;
    }



   /**
    * builds the run list of one row inside the crop area
    *
    * @return length of the run list (entries * 4), or a negative status
    */
   int buildRuns(
      int[]        run,
      int          y,
      int          bytesPerRow)
   {
      // Parity of the transitions skipped left of the crop: 1 means the crop row starts in the
      // other colour.
      int temp = 0;
      // Current colour as the high bit of a grey value; starting at 0x80 means a row whose first
      // pixel is dark gets a transition at 0.
      int color = 0x80;
      // Entry 0 is kept free for the length written at the end.
      int i = 1;
      int pixel;
      int lastByte;
      int colorVal = 0;

      if (dis_dib.header.biBitCount == 1) {
         int cnt1 = 1;
         // Source list for crop row y; its transitions start at index 1, like the list being
         // built.
         int[] pRun = dis_runs_ptrs[dis_crop_ys + y];

         // skip runs left of the crop area, keeping track of the colour parity
         while (pRun[cnt1] < dis_crop_xs) {
            // Each skipped transition flips the parity.
            temp ^= 0x01;
            cnt1 += 1;
         }

         lastByte = dis_crop_xe;
         // An odd count means the crop starts in the opposite colour: a transition exactly at
         // crop_xs is dropped, otherwise a transition at 0 is added. With transitions 5 and 12 and
         // crop_xs 8, 5 is skipped, parity is 1 and a leading 0 is written.
         if (temp != 0) {
            if (pRun[cnt1] == dis_crop_xs) {
               cnt1 += 1;
            } else {
               run[i++] = 0;
            }
         }

         // Transitions inside the crop are copied shifted by crop_xs, so 12 from the example
         // becomes 4; copying stops at the first transition at or past crop_xs + crop_xe.
         while (pRun[cnt1] < (dis_crop_xe + dis_crop_xs)) {
            run[i++] = pRun[cnt1++] - dis_crop_xs;
         }
         // The 1-bit list ends with three entries at the crop width and three two past it.
         run[i++] = lastByte;
         run[i++] = lastByte;
         run[i++] = lastByte;
         run[i++] = lastByte + 2;
         run[i++] = lastByte + 2;
         run[i++] = lastByte + 2;

      } else {

         // Row-stored images are read through getRow and turned into runs by thresholding their
         // grey level.
         byte[] bitmapRow = new byte[bytesPerRow];
         int stat = getRow(bitmapRow, y, bytesPerRow);
         if (stat < 0) {
            return stat;
         }
         int idx = 0;
         for (pixel = 0; pixel < dis_crop_xe; pixel++) {

            // 4-bit rows: an even pixel uses the high nibble and keeps idx, an odd pixel shifts
            // the low nibble up and advances, so pixel 3 reads the low nibble of byte 1.
            if (dis_dib.header.biBitCount == 4) {
               if ((pixel & 0x01) != 0) {
                  lastByte = ((bitmapRow[idx++] << 4) & 0xF0);
               } else {
                  lastByte = bitmapRow[idx] & 0xF0;
               }
               colorVal = lastByte;

            } else if (dis_dib.header.biBitCount == 8) {
               // 8-bit rows go through the palette with weights 38, 75 and 14 that sum to 127, so
               // white gives 255 and pure red 255 * 38 / 127 = 76.
               lastByte = bitmapRow[idx++] & 0xFF;
               colorVal = (
                     ((dis_dib.pRgb[lastByte].rgbRed & 0xFF) * 38)
                        + ((dis_dib.pRgb[lastByte].rgbGreen & 0xFF) * 75)
                        + ((dis_dib.pRgb[lastByte].rgbBlue & 0xFF) * 14))
                        / 127;

            } else if (dis_dib.header.biBitCount == 24) {
               // 24- and 32-bit pixels use the plain average of their three or four bytes.
               colorVal = (
                     (bitmapRow[idx++] & 0xFF)
                        + (bitmapRow[idx++] & 0xFF)
                        + (bitmapRow[idx++] & 0xFF)) / 3;
            } else if (dis_dib.header.biBitCount == 32) {
               colorVal = (
                     (bitmapRow[idx++] & 0xFF)
                        + (bitmapRow[idx++] & 0xFF)
                        + (bitmapRow[idx++] & 0xFF)
                        + (bitmapRow[idx++] & 0xFF)) / 4;
            }

            // a new run starts wherever the high bit of the grey value changes
            int colorNew = colorVal & 0x80;
            // A pixel whose high grey bit differs from the current colour records a transition:
            // grey 100 after 0x80 adds one, since 100 & 0x80 is 0.
            if (colorNew != color) {
               run[i++] = pixel;
               color = color ^ 0x80;
            }
         }

         // This list ends with five entries, three at the crop width and two past it.
         run[i++] = dis_crop_xe;
         run[i++] = dis_crop_xe;
         run[i++] = dis_crop_xe;
         run[i++] = dis_crop_xe + 2;
         run[i++] = dis_crop_xe + 2;
      }
      // The stored and returned length is the entry count times 4, entry 0 included: two
      // transitions plus five end entries give i = 8, so 32.
      run[0] = i * 4;
      return i * 4;
   }

   /**
    * Stream variant of the file decode: mode 0 open, byte position 0 and flags as readImage's size
    * argument; -2 for a null or unopenable stream.
    */
   public int IMG_decompress_bitmap(
         DataInputStream bitmap_fd,
         int             flags)
   {
      int status;

      if (bitmap_fd == null) {
         return -2;
      }
      ByteStream reader = new ByteStream();
      reader.open(bitmap_fd, 0);
      if (reader.status < 0) {
         return -2;
      }
      status = readImage(reader, 0, flags, this);
      reader.close();
      return status;
   }

   /**
    * Progressive decode into the given container: for the call the static buffer size drops to
    * 5000 and mode becomes 1, so rows are painted as they arrive; both go back to 30000 and 0
    * afterwards.
    */
   public int IMG_decompress_bitmap_stream_onthefly(
         String             path,
         int                flags,
         Container          container)
   {
      int status;

      // host must be set before decoding, since paintBand draws on it.
      host = container;
      Defines.IBUFFSZ = 5000;
      mode = 1;
      status = IMG_decompress_bitmap_stream(path, flags);
      Defines.IBUFFSZ = 30000;
      mode = 0;

      return status;
   }

   public int IMG_decompress_multipage_bitmap_stream_onthefly(
         String             path,
         int                flags,
         Container          container)
   {
      int status;

      host = container;

      if (path == null) {
         return -2;
      }

      // The stream stays open in byteStream across calls: the first call opens it with mode 4,
      // later calls reset it to position 0, so further pages are read without reopening the file.
      if (byteStream == null) {
         byteStream = new ByteStream();
         byteStream.open(path, 4);
         if (byteStream.status < 0) {
            byteStream = null;
            return -2;
         }
      } else {
         byteStream.reset(0, 0);
      }
      // Set only once the stream is open, so that the -2 returns leave them as they were.
      Defines.IBUFFSZ = 5000;
      mode = 1;
      status = readImage(byteStream, 0, flags, this);
      fromStream = true;
      Defines.IBUFFSZ = 30000;
      mode = 0;

      return status;
   }

   /**
    * Opens the path with mode 4, as the on-the-fly variants do, decodes from byte 0 and marks the
    * image as read from a stream.
    */
   public int IMG_decompress_bitmap_stream(
         String       path,
         int          flags)
   {
      ByteStream reader;
      int status;

      if (path == null) {
         return -2;
      }
      reader = new ByteStream();
      reader.open(path, 4);
      if (reader.status < 0) {
         return -2;
      }
      status = readImage(reader, 0, flags, this);
      reader.close();
      fromStream = true;
      return status;
   }

   /**
    * get image width
    *
    * @return image width
    */
   public int getWidth()
   {
      return dis_width;
   }

   /**
    * Returns the zoom in percent at which the whole image, after rotation, fits the given
    * viewport.
    */
   public int getInitialZoom(
         int         vWidth,
         int         vHeight)
   {
       int         virtualWidth;
       int         virtualHeight;

      // get width and height of the final image
      if ((dis_rotate == 90) || (dis_rotate == 270)) {
         // At 90 or 270 degrees the image's width runs along the screen's height, so the two are
         // swapped.
         virtualWidth = dis_height;
         virtualHeight = dis_width;
      } else {
         virtualWidth = dis_width;
         virtualHeight = dis_height;
      }

      int zoom;
      // A zero viewport width is raised to 1 so the height calculation below cannot divide by
      // zero.
      if (vWidth == 0) {
         vWidth = 1;
      }
      // Zoom in percent that fits the image to the viewport width, or to its height when the
      // fitted height would exceed the image; a 1000x1000 image in 800x600 gives 80.
      // At least 1, so that a zero (or very low) viewport height cannot divide by zero below.
      int vHeight2 = Math.max(1, (vHeight * virtualWidth) / vWidth);
      int ratio = (vHeight * 100) / vHeight2;
      // When the width fit would make the image taller than it is, the fit is taken from the
      // height: a 400x300 image in 800x800 gives vHeight2 400, above 300, so vWidth2 is 300 and
      // the zoom 80000 / 300 = 266.
      if (vHeight2 > virtualHeight) {
         if (vHeight == 0) {
            vHeight = 1;
         }
         int vWidth2 = (vWidth * virtualHeight) / vHeight;
         ratio = (vWidth * 100) / vWidth2;
      }
      zoom = ratio;
      return zoom;
   }

   /**
    * get image height
    *
    * @return image height
    */
   public int getHeight()
   {
      return dis_height;
   }

   /**
    * get horizontal resolution of image
    *
    * @return dpi, dots per inch
    */
   public int getXdpi()
   {
      if (dis_dib != null && dis_dib.header != null)
         return dis_dib.header.biXPelsPerMeter;
      return 0;
   }

   /**
    * get vertical resolution of image
    *
    * @return dpi, dots per inch
    */
   public int getYdpi()
   {
      if (dis_dib != null && dis_dib.header != null)
         return dis_dib.header.biYPelsPerMeter;
      return 0;
   }

   /**
    * set horizontal resolution of image
    *
    * @param dpi dpi, dots per inch
    */
   public int setXdpi(int dpi)
   {
      if (dis_dib != null && dis_dib.header != null)
         dis_dib.header.biXPelsPerMeter = dpi;
      return 0;
   }

   /**
    * set vertical resolution of image
    *
    * @param dpi dpi, dots per inch
    */
   public int setYdpi(int dpi)
   {
      if (dis_dib != null && dis_dib.header != null)
         dis_dib.header.biYPelsPerMeter = dpi;
      return 0;
   }

   /**
    * get input bits per pixel <br/>
    * biBitCount = 1: monochrome image <br/>
    * biBitCount = 4: 16-color image <br/>
    * biBitCount = 8: 256-color image <br/>
    * biBitCount = 24: 24-bit color (RGB) image
    *
    * @return bits per pixel
    */
   public int getBitsPerPixel()
   {
      if (dis_dib != null && dis_dib.header != null)
         return dis_dib.header.biBitCount;
      return 0;
   }

   // set crop rectangle: origin (xs, ys) and size (xe, ye)
   //
   public void set_croprect(int xs, int ys, int xe, int ye)
   {
      // A negative origin is moved to 0.
      if (xs < 0)
         xs = 0;
      if (ys < 0)
         ys = 0;
      // An extent larger than the image leaves the crop as it was.
      if (xe > dis_width)
         return;
      if (ye > dis_height)
         return;
      // Pulls the origin back so the box ends at the edge: width 100, xs 80, xe 30 gives xs 70.
      if ((xs + xe) > dis_width) {
         xs = (dis_width - xe);
         if ((xs + xe) > dis_width) {
            return;
         }
      }
      if ((ys + ye) > dis_height) {
         ys = (dis_height - ye);
         if ((ys + ye) > dis_height) {
            return;
         }
      }

      // Only a rectangle that fits the image is stored; unlike IMG_set_croprect, nothing changes
      // when a check fails.
      dis_crop_xs = xs;
      dis_crop_ys = ys;
      dis_crop_xe = xe;
      dis_crop_ye = ye;
   }

   /**
    * maps pixel from GUI windows space to image space
    *
    * @param container GUI canvas
    * @param point     GUI point in windows space
    */
   public void map_wnd_to_image(Container container, Point point)
   {
      // Converts a Point through the IMG_POINT overload and copies the result back into it.
      IMG_POINT ip = new IMG_POINT();

      ip.x = point.x;
      ip.y = point.y;
      map_wnd_to_image(container, ip);
      point.x = ip.x;
      point.y = ip.y;
   }

   /**
    * maps pixel from GUI windows space to image space
    *
    * @param container GUI canvas
    * @param ip        GUI point in windows space
    */
   public void map_wnd_to_image(
         Container container,    // Fenster Dialog
         IMG_POINT ip)
   { // zu mappender Punkt
      Dimension dimension;              // gibt Fenstergrösse an
      Insets insets;                    // damit man Inhalt entlang Rand und wo Rand liegt
      int width;                        // gesamte Breite des Schirms
      int height;                       // Gesamthoehe des Schirms
      int x;                            // Punkt nach Rotation
      int y;
      int imgWidth;                     // Bildbreite nach Rotation
      int imgHeight;                    // Bildhoehe nach Rotation
      int xc = 0;                       // falls das Bild nicht die Breite des Windows mit Scrollbar hat
      int yc = 0;                       // Y- Raender auf dem Schirm
      int dx;                           // tatsaechliche dx
      int dy;                           // tatsaechliche dy

      dimension = container.size();     // get size of Canvas
      insets = container.insets();      // get insets of Canvas (labels & others)

      // The viewport is the container minus insets and any scroll bar, the same area the display
      // methods paint.
      width = dimension.width - insets.right - insets.left; // size of viewport
      height = dimension.height - insets.top - insets.bottom; // size of viewport

      if (vsb != null)
         width -= vsb.size().width;           // if previous vertical ScrollBar
      if (hsb != null)
         height -= hsb.size().height;    // if previous horizontal ScrollBar

      // Window coordinates become relative to the viewport's top-left corner.
      ip.x -= insets.left;
      ip.y -= insets.top;               // collect y coor. of point to map

      dx = width;
      dy = height;

      // Only a view of the whole image is letterboxed; a zoomed or cropped view fills the
      // viewport.
      if (dis_width == dis_crop_xe && dis_height == dis_crop_ye) {
         // ohne Cropping wird das Bild in den Viewport eingepasst
         if ((dis_rotate == 90) || (dis_rotate == 270)) {
            imgWidth = dis_height;
            imgHeight = dis_width;
         } else {
            imgWidth = dis_width;
            imgHeight = dis_height;
         }
         // Fits to the width when the scaled height fits: viewport 800x600 with a 1000x500 image
         // gives dy 400 and a top margin yc of 100.
         if (((width * imgHeight) / imgWidth) <= height) { // Bild soll auf die Breite

            dy = (width * imgHeight) / imgWidth;    // real height bei Anpassung auf breite
            yc = (height - dy) / 2;
         } else {                                    // oder auf die Hoehe
            dx = (height * imgWidth) / imgHeight;  // real width bei Anpassung an Bildschirmhoehe
            xc = (width - dx) / 2;
         }
      }
      // The point is taken relative to the painted area, dx by dy at xc, yc.
      width = dx;
      height = dy;
      ip.x -= xc;
      ip.y -= yc;

      // Rotation is undone inside the painted area, so x and y become offsets into the unrotated
      // crop.
      if (dis_rotate == 180) {           // if it should be displayed rotated
         x = width - ip.x - 1;                  // x = 0 ist rechts
         y = height - ip.y - 1;                 // y = 0 ist unten
      } else if (dis_rotate == 90) {
         y = width - ip.x - 1;                  // tausche x und y
         x = ip.y;
      } else if (dis_rotate == 270) {
         y = ip.x;                              // tausche x und y
         x = height - ip.y - 1;
      } else {
         x = ip.x;
         y = ip.y;
      }

      // Window to crop space, through the centre of the window pixel as display samples it: for
      // a 1000x500 crop in a 500x250 viewport, point (250,100) maps to (501,201).
      if ((dis_rotate != 90) && (dis_rotate != 270)) {
         ip.x = (((2 * x + 1) * dis_crop_xe) / (2 * dx)) + dis_crop_xs;
         ip.y = (((2 * y + 1) * dis_crop_ye) / (2 * dy)) + dis_crop_ys;
      } else {
         // With 90 or 270 the axes are swapped, so x scales by the painted area's height and y by
         // its width.
         ip.x = (((2 * x + 1) * dis_crop_xe) / (2 * dy)) + dis_crop_xs;
         ip.y = (((2 * y + 1) * dis_crop_ye) / (2 * dx)) + dis_crop_ys;
      }
   }
   /**
    * set a rectangle to hide/see
    *
    * @param container GUI canvas
    * @param xm        X origin of rectangle
    * @param ym        Y origin of rectangle
    * @param xh        rectangle width
    * @param yh        rectangle height
    * @param flag      non-zero = fit box to viewport aspect and center it
    * @return zoom in percent, 0 if not positive
    */
   public int set_croprect_scroll(Container container, int xm, int ym, int xh, int yh,
         int flag)
   {
      Dimension dimension;              // gibt Fenstergrösse an
      Insets insets;                    // damit man Inhalt entlang Rand und wo Rand liegt
      int width;                        // gesamte Breite des Schirms
      int xs2;                  // intern
      int ys2;                  // intern
      int height;                       // Gesamthoehe des Schirms
      int ww;                   // intern
      int hh;                   // intern
      int mag;                  // zoom in percent
      int x;                            //

      dimension = container.size();     // get size of Canvas
      insets = container.insets();      // get insets of Canvas (labels & others)

      width = dimension.width - insets.right - insets.left; // size of viewport
      height = dimension.height - insets.top - insets.bottom; // size of viewport

      // The unrotated viewport size is kept for layoutScrollbars, because width and height may be
      // swapped below.
      xs2 = width;                      // unrotated viewport size for scrolling
      ys2 = height;

      // With flag set, the box grows along its shorter side to the viewport's aspect and stays
      // centred.
      if (flag != 0) {
         if ((dis_rotate == 90) || (dis_rotate == 270)) {
            x = width;
            width = height;
            height = x;
         }

         ww = xh;
         hh = yh;
         // Viewport 800x600 and a 400x100 box: yh becomes 600 * 400 / 800 = 300, and if that fits
         // the image ym moves up by (300 - 100) / 2 = 100. If it does not fit, xh is recomputed
         // from the new yh instead.
         if (xh > yh) {
            yh = (height * xh) / width;
            if (yh > dis_height) {
               xh = ((width * yh) / height);
            } else {
               ym -= (yh - hh) / 2;
            }
         } else {
            xh = (width * yh) / height;
            if (xh > dis_width) {
               yh = ((height * xh) / width);
            } else {
               xm -= (xh - ww) / 2;
            }
         }
      }

      // The box is clamped to the image: origins of at least 0, sizes of at least 1, and ends
      // within dis_width and dis_height.
      if (xm < 0) {
         xm = 0;
      }
      if (ym < 0) {
         ym = 0;
      }
      if (xh <= 0) {
         xh = 1;
      }
      if (yh <= 0) {
         yh = 1;
      }
      if ((xm + xh) > dis_width) {
         xh = dis_width - xm;
      }
      if ((ym + yh) > dis_height) {
         yh = dis_height - ym;
      }

      // The crop is stored before the bars are laid out, because layoutScrollbars reads it for bar
      // positions and thumb sizes.
      set_croprect(xm, ym, xh, yh);
      layoutScrollbars(container, xs2, ys2);

      if (vsb != null) {
         width -= vsb.size().width;
      }
      // Zoom in percent is the viewport width over the crop width: 800 over 400 gives 200. A
      // result of 0 or less is returned as 0.
      mag = (100 * width) / dis_crop_xe;

      if (mag > 0) {
         return mag;
      } else {
         return 0;
      }
   }

   /**
    * Set once an image has been read through one of the stream decode methods.
    */
   boolean fromStream;







   /**
    * Accumulator for anti-aliased scaling, three ints per source pixel, allocated by prepare.
    */
   int[] runBuffer;
   /**
    * Stream kept open between pages by IMG_decompress_multipage_bitmap_stream_onthefly.
    */
   ByteStream byteStream;

/***
 Snowbnd contains image info and methods needed for bitmap display
 and printing.
 ***/

    //----------------------------------------------------------
    //  display globals
    //  the dis_ variables determine what of the image is to be 
    //  displayed at this instant  
    //----------------------------------------------------------
    //----------------------------------------------------------
    int    busy;
    // 1 while the bars' values are set from code, so their adjustment events are ignored
    int adjusting;
    int      []pixels;
    /**
     * When non-zero, the next IMG_display_bitmap call clears it and returns 0 without painting.
     */
    int skipNext;
    //-----------------------------------------------------------------

    //----------------------------------------------------------

    
    

    //-----------------------------------------------------------------
    //  convert an image point to the coordinates of this particular window
    //-----------------------------------------------------------------
    public void map_image_to_wnd( Container c, Point p )
    {
        // Converts a Point through the IMG_POINT overload and writes the result back.
        IMG_POINT point = new IMG_POINT();

        point.x = p.x;
        point.y = p.y;

        map_image_to_wnd( c, point );

        p.x = point.x;
        p.y = point.y;   
    }
   
    /**
     * Inverse of map_wnd_to_image: maps an image pixel to the window pixel painted from it, using
     * the same viewport, letterbox and rotation rules.
     */
    public void map_image_to_wnd( Container c, IMG_POINT p  )
    {
        Dimension dim = c.size();
        Insets insets = c.insets();
   
        int xsize = dim.width  - insets.right - insets.left;
        int ysize = dim.height - insets.top   - insets.bottom;

        if( vsb != null )
        {
            xsize -= vsb.size().width;
        }
        if( hsb != null )
        {
            ysize -= hsb.size().height;
        }

        // Positions are taken relative to the crop origin.
        int xpos = p.x - dis_crop_xs;
        int ypos = p.y - dis_crop_ys;    

        int xstart = 0;
        int ystart = 0;


        //  if it is zoomed all the way out, then center the image on the window
        if( dis_width == dis_crop_xe && dis_height == dis_crop_ye )
        {
            int x_size   ;
            int y_size   ;

            if( dis_rotate == 90 || dis_rotate == 270 )
            {
                x_size = dis_height;
                y_size = dis_width;
            }
            else
            {
                x_size = dis_width;
                y_size = dis_height;
            }
            // Letterboxing as in map_wnd_to_image: viewport 800x600 and a 1000x500 image give
            // ystart 100 and ysize 400.
            if( xsize * y_size / x_size <= ysize )
            {
                int new_ysize = xsize * y_size/ x_size;
                ystart = (ysize - new_ysize)/2;
                ysize = new_ysize;
            }
            else              
            {
                int new_xsize = ysize * x_size/ y_size;
                xstart = (xsize - new_xsize)/2;
                xsize = new_xsize;
            }
        }

        int xpos_abs;
        int ypos_abs;

        // At 90 or 270 degrees, image x moves along the screen's y axis and image y along its x
        // axis, so each is scaled by the other crop extent. The centre of the image pixel is
        // mapped, so that the window pixel found is one painted from it.
        if( dis_rotate == 90 || dis_rotate == 270 )
        {
            ypos_abs = ((2 * xpos + 1) * ysize)/ (2 * dis_crop_xe);
            xpos_abs = ((2 * ypos + 1) * xsize)/ (2 * dis_crop_ye);
        }
        else
        {
            // Continuing that example, image point (500, 250) gives xpos_abs = 1001 * 800 / 2000 =
            // 400 and ypos_abs = 501 * 400 / 1000 = 200, so window point (400, 300) plus the
            // insets.
            xpos_abs = ((2 * xpos + 1) * xsize)/ (2 * dis_crop_xe);
            ypos_abs = ((2 * ypos + 1) * ysize)/ (2 * dis_crop_ye);
        }

        int xpos_scr;
        int ypos_scr;
        // Rotation mirrors the scaled offsets inside the painted area; 180 mirrors both axes, 90
        // and 270 one each.
        if( dis_rotate == 180 )
        {
            xpos_scr = xsize - xpos_abs - 1;
            ypos_scr = ysize - ypos_abs - 1;
        }
        else if( dis_rotate == 90 )
        {
            xpos_scr = xsize - xpos_abs - 1;
            ypos_scr = ypos_abs;
        }
        else if( dis_rotate == 270 )
        {
            xpos_scr = xpos_abs;
            ypos_scr = ysize - ypos_abs - 1;
        }
        else
        {
            xpos_scr = xpos_abs;
            ypos_scr = ypos_abs; 
        }

        // The painted area starts at the insets and the centring offsets, at every rotation.
        p.x = xpos_scr + xstart + insets.left;
        p.y = ypos_scr + ystart + insets.top;   
    }

       //-----------------------------------------------------------------
    //  setup the display globals then call the low level bitmap display
    //-----------------------------------------------------------------
    public int IMG_display_bitmap
           (Graphics g, int xs, int ys, int xsize, int ysize)
    {
        int status;

        // skipNext suppresses exactly one repaint.
        if( skipNext != 0 )
        {
            skipNext = 0;
            return 0;
        }
        // A call while another paint runs returns 0 at once, so painting does not nest.
        if( busy != 0 )
        {
            return 0;
        }
        // A non-positive area returns -10 before busy is set.
        if( xsize <= 0 || ysize <= 0 )
        {
            return -10;
        }   
        busy = 1;
        // Scroll bar sizes come out of the area before it is stored, so the painter does not draw
        // under a bar.
        if( vsb != null )
        {
            xsize -= vsb.size().width ;
        }
        if( hsb != null )
        {
            ysize -= hsb.size().height;
        }
        // The crop is not recomputed here; the current crop is painted into the given rectangle.
        dis_xs    = xs;
        dis_ys    = ys;
        dis_xsize = xsize;
        dis_ysize = ysize;   

        try
        {
            // The last two arguments are 0 here, against page_num and 1 in IMG_print_bitmap.
            status = painter.drawBitmap( g, this, 0, 0 );
        }
        catch (Throwable e)
        {
            // busy is cleared on the error path as well, otherwise every later paint would return
            // early.
            handleException( e );
            busy = 0;   
            return -38;
        }
        busy = 0;
        return status;
    }

    /**
     * Paints the current crop into a printer Graphics; unlike the screen path it has no busy guard
     * and subtracts no scroll bars.
     */
    public int IMG_print_bitmap
                   (Graphics g, int xs, int ys, int xsize, int ysize, int page_num )
    {
        dis_xs    = xs;
        dis_ys    = ys;
        dis_xsize = xsize;
        dis_ysize = ysize;
   
        // The display rectangle is stored before this check, so even a call that returns -10
        // leaves it changed.
        if( xsize <= 0 || ysize <= 0 ) return -10;
        try
        {
            return painter.drawBitmap( g, this, page_num, 1 );
        }
        catch (Throwable e)
        {
            handleException( e );
            return -38;   
        }
    }

    //-----------------------------------------------------------------
    //  print the whole applet
    //-----------------------------------------------------------------
    public int IMG_print_applet( Container app, int page_num )
    {
       // Prints the whole container through PrintSupport; any Throwable becomes -38.
       try
       {
            return PrintSupport.printBitmap( app,   this, page_num );
       }
       catch (Throwable e)
       {
          handleException( e );
          return -38;
       }
    }
    
    
    //---------------------------------------------------------------
    //  print the whole applet - even if it is spread out over a bunch
    //  of scrolling pages
    //---------------------------------------------------------------
    public int IMG_print_applet_pages( Container app, int page_num )
    {
       try
       {
            return PrintSupport.printPage( app, this, page_num );
       }
       catch (Throwable e)
       {
          handleException( e );
          return -38;
       }
    }
 
    /**
     * Same as IMG_display_bitmap_aspect with the same arguments.
     */
    public int IMG_display_bitmap_zoom 
           (Graphics g, Container c, int xs, int ys, int xe, int ye, int zoom)
    {
        return IMG_display_bitmap_aspect( g, c, 
                            xs, ys, xe, ye, zoom );
    }

  


  // Display area position and dimensions in panel pixels

  // Source crop: top-left offset and end coordinates in image pixels

  // Rotation angle in degrees

  // Image dimensions

  // Zoom used by the last display call
  int lastZoom;
  // 1 while the display fits the image to the panel width (fillMode: height)
  int zoomMode;
  int[] intBuffer;
  // When set, the next display call is skipped
  int pending;
  // When set, a display call with a smaller clip area triggers a full repaint
  int clipped;

  // Scrollbars: vsb is the vertical (right) scrollbar; hsb is the horizontal (bottom) scrollbar

  // Renderer that paints the display area

public int IMG_display_bitmap_aspect(Graphics p, Container panel, int xs, int ys, int x_size, int y_size, int zoom)
{
	try
	{
		// pending suppresses one display call, as skipNext does for IMG_display_bitmap.
		if(pending != 0)
		{
			pending = 0;
			return 0;
		}
		
		if(busy != 0)
			return 0;
		busy = 1;
		// Scroll bars take their space from the area first, so zoom and fit are computed for the
		// visible part.
		if(vsb != null)
			x_size -= vsb.size().width;
		if(hsb != null)
			y_size -= hsb.size().height;
		
		Rectangle rect = p.getClipRect();
		
		// With clipped at 1, a clip smaller than the area would redraw only part of it; a full
		// repaint is requested instead and this call returns 0.
		if(rect != null && clipped == 1 && (rect.width < x_size || rect.height < y_size))
		{
			clipped = 0;
			busy = 0;
			panel.repaint();
			return 0;
		}
		clipped = 0;
		// No loaded image gives -13, with busy released first.
		int stat = validateImage();
		if(stat < 0)
		{
			busy = 0;
			return -13;
		}
		IMG_RECT rectangle = new IMG_RECT();
		int x1 = 0, y1 = 0, sx, sy;
		
		// Crop extents before this call, used to keep the view centred when the zoom changes.
		sx = dis_crop_xe;
		sy = dis_crop_ye;
		
		// An explicit zoom applies only with no fit mode and at or above the fit-whole-image zoom;
		// smaller zooms fall through to the fit branch.
		if(zoom != 0 && zoomMode == 0 && fillMode == 0 && zoom >= getInitialZoom(x_size, y_size))
		{
			// The crop extent in image pixels is the area over the zoom: 800x600 at 200 percent
			// shows 400x300 pixels, with the axes swapped at 90 and 270 degrees.
			if(dis_rotate == 90 || dis_rotate == 270)
			{
				dis_crop_xe = (y_size * 100) / zoom;
				dis_crop_ye = (x_size * 100) / zoom;
			}
			else
			{
				dis_crop_xe = (x_size * 100) / zoom;
				dis_crop_ye = (y_size * 100) / zoom;
			}
			
			// A zoomed crop larger than the image is set to the full width with the area's aspect,
			// and to the full height if that is still too tall.
			if((dis_crop_xe > dis_width) || (dis_crop_ye > dis_height))
			{
				dis_crop_xe = dis_width;
				if(dis_rotate == 90 || dis_rotate == 270)
					dis_crop_ye = (dis_crop_xe * x_size) / y_size;
				else
					dis_crop_ye = (dis_crop_xe * y_size) / x_size;
				
				if(dis_crop_ye > dis_height)
				{
					dis_crop_ye = dis_height;
					if(dis_rotate == 90 || dis_rotate == 270)
						dis_crop_xe = (dis_crop_ye * y_size) / x_size;
					else
						dis_crop_xe = (dis_crop_ye * x_size) / y_size;
				}
			}

			dis_xsize = x_size;
			dis_ysize = y_size;
			// On a zoom change the crop origin moves by half the size difference, keeping the
			// centre: going from 1000 to 400 pixels wide moves crop_xs right by 300.
			if(lastZoom != zoom)
			{
				dis_crop_xs = dis_crop_xs +(sx  - dis_crop_xe)/2;
				dis_crop_ys = dis_crop_ys + (sy - dis_crop_ye)/2;
			}
			dis_xs = xs;
			dis_ys = ys;
		}
		else
		{
			// Fit branch: the whole image, or in a fit mode its full height or width, is shown
			// inside the area.
			int xSource = x_size;
			int ySource = y_size;
			int ys2;
			int xs2;
			if(dis_rotate == 90 || dis_rotate == 270)
			{
				ys2 = dis_width;
				xs2 = dis_height;
			}
			else
			{
				xs2 = dis_width;
				ys2 = dis_height;
			}
			if(fillMode != 0 || zoomMode != 0)
			{
				int xScaledY;
				int yScaledX;
				if(fillMode != 0)
				{
					// Fit to height: the crop takes the full image height and its width follows
					// the area's aspect. Area 800x600 and image 1000x3000 give yScaledX 800 * 3000
					// / 600 = 4000, over 1000, so the area narrows to 600 * 1000 / 3000 = 200
					// pixels, starting at xs 300.
					xScaledY = ys2;
					yScaledX = (xSource * xScaledY) / ySource;
					if(yScaledX > xs2)
					{
						yScaledX = xs2;
						xScaledY = ys2;
						int scaled = (y_size * xs2) / ys2;
						xs = (x_size - scaled)/2;
						x_size = scaled;
					}
				}
				else
				{
					// Fit to width mirrors this: the crop takes the full image width, and if the
					// matching height exceeds the image the area is cut down and centred
					// vertically.
					yScaledX = xs2;
					xScaledY = (ySource * yScaledX) / xSource;
					if(xScaledY > ys2)
					{
						yScaledX = xs2;
						xScaledY = ys2;
						int scaled = (x_size * ys2) / xs2;
						ys = (y_size - scaled)/2;
						y_size = scaled;
					}
				}
				if(dis_rotate == 90 || dis_rotate == 270)
				{	
					dis_crop_xe = xScaledY;
					dis_crop_ye = yScaledX;
				}
				else
				{
					dis_crop_xe = yScaledX;
					dis_crop_ye = xScaledY;
				}
				rectangle.left = xs;
				rectangle.top = ys;
				rectangle.right = xs + x_size;
				rectangle.bottom = ys + y_size;
			}
			else
			{
				// Plain fit letterboxes the image: area 800x600 with a 1000x500 image gives 400
				// rows starting at top 100.
				if((xSource * ys2)/xs2 <= ySource)
				{
					ys2 = (int)((xSource * ys2)/xs2);
					xs2 = xSource;
					rectangle.left = 0;
					rectangle.right = xSource;
					rectangle.top = (ySource - ys2) / 2;
					rectangle.bottom = rectangle.top + ys2;
				}
				else
				{
					xs2 = (int)((ySource * xs2)/ys2);
					ys2 = ySource;
					rectangle.top = 0;
					rectangle.bottom = ySource;
					rectangle.left = (xSource - xs2) / 2;
					rectangle.right = rectangle.left + xs2;
				}
			}
			dis_xs = rectangle.left;
			dis_ys = rectangle.top;
			dis_xsize = rectangle.right - rectangle.left;
			dis_ysize = rectangle.bottom - rectangle.top;
			// Without a fit mode the crop is the whole image.
			if(fillMode == 0 && zoomMode == 0)
			{
				dis_crop_xe = dis_width;
				dis_crop_ye = dis_height;
			}
		}

		// The crop origin is pulled back so the crop stays inside the image, and an origin below 0
		// becomes 0.
		if(dis_crop_xs < 0)
			dis_crop_xs = 0;
		if(dis_crop_ys < 0) 
			dis_crop_ys = 0;
		if(dis_crop_xe + dis_crop_xs > dis_width)
			dis_crop_xs = dis_width - dis_crop_xe;
		if(dis_crop_ye + dis_crop_ys > dis_height)
			dis_crop_ys = dis_height - dis_crop_ye;

		// An area used up by the scroll bars returns -10.
		if(x_size <= 0 || y_size <= 0)
		{
			busy = 0;
			return -10;
		}

		int result = 0;
// Check Buffer State
		int bufferState =  layoutScrollbars(panel,x_size ,y_size);
		// layoutScrollbars returns 0 when no bar was created or removed, 1 when one was created
		// and 2 when one was removed.
		if(bufferState == 0)
			result = painter.drawBitmap(p,this, x1, y1);
		else if(bufferState == 1)
		{
			// A new bar takes room that the display rectangle did not yet allow for.
			if(vsb != null)
				dis_xsize -= vsb.size().width;
			if(hsb != null)
				dis_ysize -= hsb.size().height;
			result = painter.drawBitmap(p,this, 0, 0);
			// The crop was worked out before the bars existed: paint again at their size.
			panel.repaint();
		}	
		else if(bufferState == 2)
		{
			
			Insets insets = panel.insets();
			Dimension dim = panel.size();

			int sxb = dim.width  - insets.right - insets.left;
			int syb = dim.height  - insets.top - insets.bottom;
			result = painter.drawBitmap(p,this, 0, 0);
		}
		// Remembered so that the next call recentres only when the zoom changes.
		lastZoom = zoom;
		busy = 0;
		return result;
	}
	catch(Throwable e)
	{
		// busy is cleared before the error is reported, so later calls are not blocked.
		busy = 0;
		handleException(e);
		return -38;
	}
}



	//Rot-Info seitengroesse

	private int layoutScrollbars(Container c, int width,
                             int height) {
	// Creates, updates or removes both scroll bars for the current crop and rotation and returns
	// 0, 1 for a created bar or 2 for a removed one. The names ending in _x describe the vertical
	// bar and those ending in _y the horizontal one.
	int ret = 0;
	host = c;
    int m_min_x, m_min_y;
    int m_max_x, m_max_y;
    int m_site_offset_x, m_site_offset_y;
    int m_court_bounds_x, m_court_bounds_y;
    int m_visible_x, m_visible_y;

   	// At 90 or 270 degrees the image's x axis runs vertically on screen, so the vertical bar
   	// scrolls crop_xs over dis_width - crop_xe and the horizontal bar scrolls crop_ys.
   	if (dis_rotate != 180 && dis_rotate != 0)
   		{
    	m_min_x = 0;
    	m_visible_x = width;
    	m_site_offset_x = dis_crop_xs;
    	m_max_x = dis_width - dis_crop_xe;
    	m_min_y = 0;
    	m_visible_y = height;
    	m_site_offset_y = dis_crop_ys;
    	m_max_y = dis_height - dis_crop_ye;
    	// At 90 degrees the position counts from the other end of the image: range 600 with
    	// crop_ys 100 gives position 500.
    	if (dis_rotate == 90)
    		{
    		m_site_offset_y = m_max_y - m_site_offset_y;
    		}
    	else if (dis_rotate == 270)
    		{
    		m_site_offset_x = m_max_x - m_site_offset_x;
    		}
    	}
    else
    	{
    	// At 0 and 180 degrees the vertical bar scrolls crop_ys and the horizontal bar crop_xs;
    	// 180 reverses both positions.
    	m_min_x = 0;
    	m_visible_x = width;
    	m_site_offset_x = dis_crop_ys;
    	m_max_x = dis_height - dis_crop_ye;
    	m_min_y = 0;
    	m_visible_y = height;
    	m_site_offset_y = dis_crop_xs;
    	m_max_y = dis_width - dis_crop_xe;
    	if (dis_rotate == 180)
    		{
    		m_site_offset_x = m_max_x - m_site_offset_x;
    		m_site_offset_y = m_max_y - m_site_offset_y;
    		}
    	}
    Insets ins = c.insets();
	m_min_x += ins.left;
	m_min_y += ins.top;

    // The horizontal bar exists only while part of the image is hidden along its axis; a range of
    // 0 removes it.
    m_court_bounds_y = m_max_y;
    if (m_court_bounds_y != 0)
    	{
        /* offsets y */
        int line_inc_y = m_court_bounds_y>>4;			// Arrow
        // Arrow steps are a sixteenth and page steps half of the range, at least 2 each: a range
        // of 800 gives 50 and 400.
        if (line_inc_y <= 0)
        	line_inc_y = 2;
        int page_inc_y = m_court_bounds_y>>1;			// Block
        if (page_inc_y <= 0)
        	page_inc_y = 2;
        // thumb size
        int scroll_y = 0;
    	// The thumb is the range scaled by the visible fraction: width 1000 with a 200-pixel crop
    	// gives range 800 and thumb 800 * 200 / 1000 = 160.
    	if (dis_rotate == 180
    	|| dis_rotate == 0)
    		scroll_y = (m_court_bounds_y * dis_crop_xe) / dis_width;
    	else
    		scroll_y = (m_court_bounds_y * dis_crop_ye) / dis_height;
		// extra range added to the maximum
		int extra_y;
		// In single-cell mode the thumb is 1 and the maximum equals the range; otherwise the thumb
		// is added to the maximum, 960 in the example.
		if (singleCell)
			{
			extra_y = 0;
			scroll_y = 1;
			}
		else
			extra_y = scroll_y;

        if (hsb != null)
        	{
        	// An existing bar is updated in place and moved to the bottom edge of the viewport.
        	hsb.setValues(
             		m_site_offset_y,
             		scroll_y,			// Pixel
              		0,				/* min */
             		m_court_bounds_y+extra_y);
        	if (vsb != null)
        		hsb.reshape(
        		m_min_x,
        		m_min_y+m_visible_y,
        		width+hsb.size().height,
        		hsb.size().height		/* create size */
             			);
        	else
        		hsb.reshape(
             		m_min_x,
             		m_min_y+m_visible_y,
             		width,
             		hsb.size().height		/* create size */
             			);
            hsb.setLineIncrement(line_inc_y);
            hsb.setPageIncrement(page_inc_y);
        	}
        else
        	{
            // A new bar is created through reflection and added to the host; ret 1 tells the
            // caller that the layout changed.
            hsb= createScrollbar(
             		Scrollbar.HORIZONTAL,
             		m_site_offset_y,
             		scroll_y,			// Pixel
              		0,				/* min */
             		m_court_bounds_y+extra_y,
               		host
              		);
            hsb.add("South", 0, host);
            hsb.reshape(
             		m_min_x,
             		m_min_y+m_visible_y,
             		width+hsb.getPreferredSize().height,
             		hsb.getPreferredSize().height		/* create size */
             			);
            hsb.setLineIncrement(line_inc_y);
            hsb.setPageIncrement(page_inc_y);
            /* setup call backs */
            ret = 1;
    		// The bar's adjustment events are delivered to this object.
    		hsb.addAdjustmentListener(this);
        	}
    	}
    else
    	{
        // With nothing hidden, an existing bar is detached from its events and from the host.
        if (hsb != null)
    		{
    		hsb.removeAdjustmentListener();	/* kill call backs */
    		hsb.remove(host);
    		hsb = null;
    		ret = 2;
    		}
    	}

    m_court_bounds_x = m_max_x;
    if (m_court_bounds_x != 0)
    	{
        /* offset x */
        int line_inc_x = m_court_bounds_x>>4;
        if (line_inc_x == 0)
          line_inc_x = 2;
        int page_inc_x = m_court_bounds_x>>1;
        if (page_inc_x == 0)
        	page_inc_x = 2;
        // vertical thumb size
        int scroll_x = 0;
    	// The vertical thumb is the visible fraction along its own axis, computed as for the
    	// horizontal bar.
    	if (dis_rotate == 180
    	|| dis_rotate == 0)
    		scroll_x = (m_court_bounds_x * dis_crop_ye) / dis_height;
    	else
    		scroll_x = (m_court_bounds_x * dis_crop_xe) / dis_width;
		// extra range added to the maximum
		int extra_x;
		if (singleCell)
			{
			extra_x = 0;
			scroll_x = 1;
			}
		else
			extra_x = scroll_x;

		// An existing vertical bar is updated and placed at the right edge of the viewport,
		// spanning its height.
		if (vsb != null)
			{
    		vsb.setValues(
             		m_site_offset_x,	// pos
             		scroll_x,			// size
              		0,				// min
             		m_court_bounds_x+extra_x// max
              		);
        	vsb.reshape(
        		m_min_x+m_visible_x,
        		m_min_y,
        		vsb.size().width,
        		height		/* create size */
             			);
    		vsb.setLineIncrement(line_inc_x);
    		vsb.setPageIncrement(page_inc_x);
    		}
    	else
    		{
            // A new vertical bar is created as the horizontal one is, on the east side of the
            // host.
            vsb = createScrollbar(
             		Scrollbar.VERTICAL,
             		m_site_offset_x,	// pos
             		scroll_x,			// size
              		0,				// min
             		m_court_bounds_x+extra_x,// max
              		host
              		);
            vsb.add("East", 0,  host);
            vsb.reshape(
             		m_min_x+m_visible_x,
             		m_min_y,
             		vsb.getPreferredSize().width,
             		height		/* create size */
             			);
    		vsb.setLineIncrement(line_inc_x);
    		vsb.setPageIncrement(page_inc_x);
    		/* setup call backs */
    		ret = 1;
    		vsb.addAdjustmentListener(this);
    		}
    	}
    else
    	{
        if (vsb != null)
    		{
    		vsb.removeAdjustmentListener();	/* kill call backs */
    		vsb.remove(host);
    		vsb = null;
    		ret = 2;
    		}
    	}

	// The host is validated only when a bar was added or removed.
	if (ret != 0)
		host.validate();	// setze alles neu um
    return ret;
	}

	int lastScroll = 0;
	int scrollBusy = 0;
	/**
	 * When true, thumbs are 1 and each bar's maximum equals its hidden range.
	 */
	boolean	singleCell = false;
	int []	savedBounds = null;

	/** Der Scrollbalken */
	Container host;

	/**
	 * Creates a bar through reflection and returns null if the class or constructor cannot be
	 * found or construction throws. The new bar is also stored in hsb or vsb by orientation.
	 */
	private SnowScrollbar createScrollbar(
		int orientation, int value, int visible, int minimum, int maximum,
		Container c
        	)
    {
	// The concrete bar class depends on the host: the AWT wrapper for Panel or Frame, the Swing one
	// otherwise.
	// Both must offer a constructor taking five ints and a Container.
	Class[] constructorTypes = {
		int.class, int.class, int.class, int.class, int.class,
		Container.class
		};
	// Reflection needs the int arguments boxed, in the order of constructorTypes.
	Object[] constructorArgs = {
		 new Integer(orientation),
		 new Integer(value),
		 new Integer(visible),
		 new Integer(minimum),
		 new Integer(maximum),
		 c
		};

    Constructor constructor = null;
    SnowScrollbar ret = null;
    
    try {
        // Panel and Frame hosts get ScrollbarWrapper, any other container ScrollbarWrapper2.
        if (c instanceof Panel
        ||  c instanceof Frame
        	)
        	constructor =
        		Class.forName(
                	"Snow.ScrollbarWrapper"
                	).getConstructor(constructorTypes);
        else
        	constructor =
        		Class.forName(
                	"Snow.ScrollbarWrapper2"
                	).getConstructor(constructorTypes);
       	}
	catch (Throwable cnf) { handleException(cnf); return null; }

	if (orientation == Scrollbar.HORIZONTAL)
		{	/* horizontal scrollbar */
		try	{
        	Object o = constructor.newInstance(constructorArgs);
			hsb = (SnowScrollbar) o;
			ret = hsb;
			}
		catch (Throwable cnf)
			{ handleException(cnf); }
		}
	else
		{
		try	{
        	Object o = constructor.newInstance(constructorArgs);
			vsb = (SnowScrollbar) o;
			ret = vsb;
			}
		catch (Throwable cnf)
			{ handleException(cnf); }
		}

	return ret;
	}

	/**
	 * e.target is the AWT bar of hsb or vsb; the scroll result is dropped and 0 is always returned.
	 */
	public int IMG_scroll_bitmap(Container c, Event e)
		{
		/* this is the standard java call back */
    	scrollBitmapTo(
    		c,
    		hsb != null && e.target == hsb.getScrollbar() ? hsb : vsb);
		return 0;
		}

	/**
	 * Moves the display to the given bar's current value and returns scrollBitmapTo's scroll mode.
	 */
	public int IMG_scroll_bitmap(Container c, SnowScrollbar scrollbar)
		{
		/* this is the non java call backs, to move position directly */
    	return scrollBitmapTo(
    		c,
    		(SnowScrollbar) scrollbar);
		}



	/**
	 * Moves the crop to the bar's value, shifts the visible pixels with copyArea and repaints only
	 * the uncovered strip. Returns 0 when nothing moved, 1 to 4 for right, left, down and up
	 * shifts, or -38 on an error.
	 */
	private int scrollBitmapTo(Container c, SnowScrollbar scrollbar)
		{
		/* to call into java callbacks as well as the
		   method to actually move the scrolling postion
		   */
		int scroll_mode = 0;
		try
			{
			// A scroll while another one runs is ignored and returns 0.
			if (scrollBusy == 1)
				return 0;
			scrollBusy = 1;
			int d_width = dis_width;		// Breite und
			int d_height = dis_height;		// Hoehe v.
			int comparam;
			int value;

			// The horizontal bar's limit is the hidden width, or the hidden height at 90 and 270
			// degrees.
			if (scrollbar == hsb)
				{
				value = hsb.getValue();
				/* Offset Y */
				if (dis_rotate == 0 || dis_rotate == 180)
					comparam = d_width-dis_crop_xe;
				else
					comparam = d_height-dis_crop_ye;
				}
			else if (scrollbar == vsb)
				{	/* Offset X */
				value = vsb.getValue();
				if (dis_rotate == 0 || dis_rotate == 180)
					comparam = d_height-dis_crop_ye;
				else
					comparam = d_width-dis_crop_xe;
				}
			else
				{
				// A bar that is neither hsb nor vsb changes nothing.
				scrollBusy = 0;
				return 0;
				}

			// Clamp to the range 0 to comparam, e.g. comparam 800 and value 900 give 800.
			if (value < 0)				// Wert begrenzen
				value = 0;
			else if (value >= (comparam))
				value = comparam;

			// Drawing is translated by the insets, so copyArea and paintCrop work in viewport
			// coordinates.
			Graphics g = c.getGraphics();
			Dimension dim = c.size();
			Insets	insets = c.insets();
			// Versatz durch Insets beseitigen
			g.translate(insets.left, insets.top);
			int ww = dim.width-insets.right-insets.left;	// Definitiv ohne
			int hh = dim.height-insets.top-insets.bottom;	// Rand verscrüln
			// Damit die Scrollbalken gleichgroß sind,
			// darf da net hin
			if (vsb != null)
				ww -= vsb.size().width;
			if (hsb != null)
				hh -= hsb.size().height;

			int shift;
			if (scrollbar == hsb)
				{
				// -1 marks the axis that is not scrolled; the return is the shift in screen
				// pixels.
				shift = advanceCrop(
					c, value, -1, ww, hh);
				// A move below one screen pixel is kept as a fraction inside advanceCrop and needs
				// no redraw.
				if (shift == 0)
					{
					scrollBusy = 0;
					g.translate(-insets.left, -insets.top);
					g.finalize();
					lastScroll = 0;
					return 0;
					}
				if (shift < 0)
					{	/* shift left */
					scroll_mode = 2;
					// Content moves left: with width 800 and shift -20, pixels 20 to 799 are
					// copied to 0 to 779 and a 21-pixel strip from 779 is repainted.
					g.copyArea(
						-shift,0,			// Ursprungsquadrat
						ww+shift,hh-0,		// Breite u. Hoehe v. Ausschnitt
						shift,0				// Zielquadrat
						);
					paintCrop(g, c, scroll_mode,
						ww+shift-1,0,-shift+1,hh-0);
					}
				else
					{	/* shift right */
					scroll_mode = 1;
					// Content moves right: the first ww - shift pixels are copied shift to the
					// right and the left strip of shift + 1 pixels is repainted.
					g.copyArea(
						0,0,				// Ursprungsquadrat
						ww-shift,hh-0,		// Breite u. Hoehe v. Ausschnitt
						shift,0				// Zielquadrat
						);
					paintCrop(g, c, scroll_mode,
						0,0, shift+1,hh-0);
					}
				}
			else
				{
				// Vertical scrolling follows the same pattern with rows instead of columns.
				shift = advanceCrop(
					c, -1, value, ww, hh);
				if (shift == 0)
					{
					scrollBusy = 0;
					g.translate(-insets.left, -insets.top);
					g.finalize();
					return 0;
					}
				if (shift < 0)
					{	/* shift up */
					scroll_mode = 4;
					g.copyArea(
						0,-shift,			// Ursprungsquadrat
						ww-0,hh+shift,		// Breite u. Hoehe v. Ausschnitt
						0,shift				// Zielquadrat
						);
					paintCrop(g, c, scroll_mode,
						0,hh+shift-1,ww-0,-shift+1);
					}
				else
					{	/* shift down */
					scroll_mode = 3;
					g.copyArea(
						0,0,				// Ursprungsquadrat
						ww-0,hh-shift,		// Breite u. Hoehe v. Ausschnitt
						0,shift				// Zielquadrat
						);
					paintCrop(g, c, scroll_mode,
						0,0,ww-0,shift);
					}
				}
				// The translation is undone before the Graphics is released.
				g.translate(-insets.left, -insets.top);
				g.finalize();
			}
		catch (Throwable e)
			{
			// scrollBusy is cleared on the error path so that later scrolls are not blocked.
			scrollBusy = 0;

			handleException(e);	
			return -38;
			}
		scrollBusy = 0;
		return scroll_mode;
		}


  /**
   * Sub-pixel remainder of the last scroll in 1/256 screen pixels; fracY belongs to the horizontal
   * bar and fracX to the vertical bar.
   */
  int fracY;
  int fracX;
  int[] fracBuf;
  /**
   * Set to 1 by paintCrop.
   */
  int ready;
  
  /*
   * Moves the crop origin to the given scroll position and returns the
   * number of screen pixels scrolled. The remainder below one pixel is kept
   * as an 8-bit fixed-point fraction for the next call.
   */
  final int advanceCrop(Container container, int hScroll, int vScroll, int viewWidth, int viewHeight)
  {
    int width = viewWidth;
    int height = viewHeight;
    
    int cropXs = dis_crop_xs;
    int cropYs = dis_crop_ys;
    int cropXe = dis_crop_xe;
    int cropYe = dis_crop_ye;
    // At 90 and 270 degrees the horizontal bar moves crop_ys and the vertical bar crop_xs; at 0
    // and 180 it is the other way round.
    if ((dis_rotate != 0) && (dis_rotate != 180))
    {
      if (hScroll != -1)
      {
        // At 90 degrees the bar counts from the other end, so the crop origin is mirrored before
        // comparing and the new value mirrored back before it is stored.
        if (dis_rotate == 90) {
          cropYs = dis_height - cropYe - cropYs;
        }
        // Moved distance in 1/256 screen pixels; the subtraction binds before the shift. From
        // crop_ys 100 to 90 with width 800 and crop 400: (10 << 8) * 800 / 400 = 5120, a 20-pixel
        // shift with fraction 0.
        int moved = ((cropYs - hScroll << 8) * width / cropYe + fracY);
        // A move that rounds to nothing leaves the crop unchanged and returns 0.
        if (moved == 0) {
          return 0;
        }
        if (dis_rotate == 90) {
          hScroll = dis_height - cropYe - hScroll;
        }
        dis_crop_xs = cropXs;
        dis_crop_ys = hScroll;
        dis_crop_xe = cropXe;
        dis_crop_ye = cropYe;
        // The low 8 bits stay as the next fraction and the rest is returned; the arithmetic shift
        // rounds down, so -300 returns -2 and keeps 212.
        fracY = (moved - (moved >> 8 << 8));
        return moved >> 8;
      }
      if (vScroll != -1)
      {
        if (dis_rotate == 270) {
          cropXs = dis_width - cropXe - cropXs;
        }
        int moved = ((cropXs - vScroll << 8) * height / cropXe + fracX);
        if (moved == 0) {
          return 0;
        }
        if (dis_rotate == 270) {
          vScroll = dis_width - cropXe - vScroll;
        }
        dis_crop_xs = vScroll;
        dis_crop_ys = cropYs;
        dis_crop_xe = cropXe;
        dis_crop_ye = cropYe;
        fracX = (moved - (moved >> 8 << 8));
        return moved >> 8;
      }
    }
    else
    {
      // At 0 and 180 degrees the horizontal bar moves crop_xs, mirrored at 180, and the vertical
      // bar crop_ys.
      if (hScroll != -1)
      {
        if (dis_rotate == 180) {
          cropXs = dis_width - cropXe - cropXs;
        }
        int moved = ((cropXs - hScroll << 8) * width / cropXe + fracY);
        if (moved == 0) {
          return 0;
        }
        if (dis_rotate == 180) {
          hScroll = dis_width - cropXe - hScroll;
        }
        dis_crop_xs = hScroll;
        dis_crop_ys = cropYs;
        dis_crop_xe = cropXe;
        dis_crop_ye = cropYe;
        fracY = (moved - (moved >> 8 << 8));
        return moved >> 8;
      }
      if (vScroll != -1)
      {
        if (dis_rotate == 180) {
          cropYs = dis_height - cropYe - cropYs;
        }
        int moved = ((cropYs - vScroll << 8) * height / cropYe + fracX);
        if (moved == 0) {
          return 0;
        }
        if (dis_rotate == 180) {
          vScroll = dis_height - cropYe - vScroll;
        }
        dis_crop_xs = cropXs;
        dis_crop_ys = vScroll;
        dis_crop_xe = cropXe;
        dis_crop_ye = cropYe;
        fracX = (moved - (moved >> 8 << 8));
        return moved >> 8;
      }
    }
    // Both scroll arguments at -1 move nothing.
    return 0;
  }
  
  /*
   * Paints only the given screen area: the crop rectangle is narrowed to the
   * matching part of the image for the render call and restored afterwards.
   */
  final int paintCrop(Graphics graphics, Container container, int flags, int x, int y, int width, int height)
  {
    int left = x;
    int top = y;
    int bottom = y + height;
    int right = x + width;
    Dimension dimension = container.size();
    Insets insets = container.insets();
    // The viewport without insets and bars is the reference for converting the strip to image
    // pixels.
    int viewWidth = dimension.width - insets.right - insets.left;
    int viewHeight = dimension.height - insets.top - insets.bottom;
    if (vsb != null) {
      viewWidth -= vsb.size().width;
    }
    if (hsb != null) {
      viewHeight -= hsb.size().height;
    }
    int cropXs = dis_crop_xs;int cropYs = dis_crop_ys;
    int cropXe = dis_crop_xe;int cropYe = dis_crop_ye;
    // Marks that a partial repaint has been done; it is not cleared here.
    ready = 1;
    int areaWidth = right - left;
    int areaHeight = bottom - top;
    int srcX;
    int srcY;
    int srcWidth;
    int srcHeight;
    // At 90 and 270 degrees screen rows map to image columns, so top and height scale against
    // crop_xe and left and width against crop_ye.
    if ((dis_rotate != 0) && (dis_rotate != 180))
    {
      srcX = top * cropXe / viewHeight;
      srcY = left * cropYe / viewWidth;
      srcHeight = cropYe * areaWidth / viewWidth;
      srcWidth = cropXe * areaHeight / viewHeight;
    }
    else
    {
      // A 21-pixel strip at left 780 in an 800-pixel viewport showing 400 crop pixels maps to srcX
      // 390 and srcWidth 400 * 21 / 800 = 10.
      srcX = left * cropXe / viewWidth;
      srcY = top * cropYe / viewHeight;
      srcWidth = cropXe * areaWidth / viewWidth;
      srcHeight = cropYe * areaHeight / viewHeight;
    }
    if (dis_rotate == 0)
    {
      IMG_set_croprect(srcX + cropXs, srcY + cropYs, srcWidth, srcHeight);
    }
    else if (dis_rotate == 180)
    {
      // At 180 degrees the source part is mirrored inside the crop on both axes, at 270 on x only
      // and at 90 on y only.
      IMG_set_croprect(cropXe - srcX - srcWidth - 1 + cropXs, cropYe - srcY - srcHeight - 1 + cropYs, srcWidth, srcHeight);
    }
    else if (dis_rotate == 270)
    {
      IMG_set_croprect(cropXe - srcX - srcWidth - 1 + cropXs, srcY + cropYs, srcWidth, srcHeight);
    }
    else if (dis_rotate == 90)
    {
      IMG_set_croprect(srcX + cropXs, cropYe - srcY - srcHeight - 1 + cropYs, srcWidth, srcHeight);
    }
    int drawX = left;
    int drawY = top;
    // The display rectangle is swapped for the strip so that the painter draws the narrowed crop
    // there alone.
    int[] area = {dis_xs, dis_ys, dis_xsize, dis_ysize};
    dis_xs = drawX;
    dis_ys = drawY;
    dis_xsize = areaWidth;
    dis_ysize = areaHeight;
    painter.drawBitmap(graphics, this, 0, 0);
    // The full crop and display area are restored so the narrowing affects only this render call.
    dis_xs = area[0];
    dis_ys = area[1];
    dis_xsize = area[2];
    dis_ysize = area[3];
    IMG_set_croprect(cropXs, cropYs, cropXe, cropYe);return 0;}
  
  /**
   * Sets the display rotation. Both scroll bars are removed from the host first, even when the
   * angle is rejected, so the next display call lays them out again.
   */
  public void display_angle(int dis_rotate) {
    if (vsb != null)
    {
      vsb.remove(host);
      vsb = null;
    }
    if (hsb != null)
    {
      hsb.remove(host);
      hsb = null;
    }
    
    // Any angle other than 0, 90, 180 and 270 leaves the rotation unchanged.
    if ((dis_rotate != 0) && (dis_rotate != 90) && (dis_rotate != 180) && (dis_rotate != 270)) {
      return;
    }
    
    this.dis_rotate = dis_rotate;
  }
  

  /**
   * Stores the crop exactly as given, without set_croprect's checks; paintCrop uses it to set
   * partial and mirrored rectangles.
   */
  public void IMG_set_croprect(int dis_crop_xs, int dis_crop_ys, int dis_crop_xe, int dis_crop_ye)
  {
    this.dis_crop_xs = dis_crop_xs;
    this.dis_crop_ys = dis_crop_ys;
    this.dis_crop_xe = dis_crop_xe;
    this.dis_crop_ye = dis_crop_ye;
  }


    int bandOffset;
    int bandHeight;
    int bandCount;
    int last_result;
    int balancing;
    int stage;
    int dis_mode; // 1: only the header is set up
    int dis_dataSize;
    /**
     * clrFlag becomes 1 and clrUsedCopy the source's biClrUsed when prepare finds bit 0x1000 set
     * in it.
     */
    int clrFlag;
    int clrUsedCopy;

    /**
     * Pre-read the header and set up the output Dib.
     * Analyzes the input Dib header and determines
     * if qualifies for processing.
     *
     * @param src	 source image
     */
    int prepare(Dib src) {
        int i;
        int line_count;
        int j;

        // The licence check comes first, so an expired evaluation fails every prepare with -19
        // before any state changes.
        if (checkLicense() < 0) {
            return -19;
        }

        // Zero or negative size or depth is rejected with -3.
        if (src.header.biWidth <= 0 || src.header.biHeight <= 0
                || src.header.biBitCount <= 0) {
            return -3;
        }

        // Per-image scaling state is reset; srcOffset -1 matches no row, so the first scaled row
        // is written.
        balancing = -1;
        srcOffset = -1;
        stepCount = 0;
        stage = 0;
        last_result = 0;
        bandOffset = 0;
        bandHeight = 0;
        bandCount = 0;
        if ((src.header.biClrUsed & 0x1000) != 0) {
            clrUsedCopy = src.header.biClrUsed;
            clrFlag = 1;
        }
        int inBitCount = src.header.biBitCount;
        // A requested reduction is kept only when it lowers the depth: 24 or more to 8, 8 or more
        // to 4, 4 or more to 1. Any other request is cleared and the source depth kept.
        if (bitCount != 0) {
            if (bitCount == 8 && src.header.biBitCount >= 24) {
                inBitCount = bitCount;
            } else if (bitCount == 4 && src.header.biBitCount >= 8) {
                inBitCount = bitCount;
            } else if (bitCount == 1 && src.header.biBitCount >= 4) {
                inBitCount = bitCount;
            } else {
                bitCount = 0;
                inBitCount = src.header.biBitCount;
            }
        }
        int w = src.header.biWidth;
        int h = src.header.biHeight;
        // Defaults read by decodeRow: the source width in lineWidth and the source height in
        // lineBytes.
        pixelBits = src.header.biBitCount;
        lineWidth = src.header.biWidth;
        lineBytes = src.header.biHeight;
        // Scaling is set up only when both target sizes were set by IMGLOW_set_decompsize and the
        // source has 8 or more bits per pixel.
        if (scaleX != 0 && scaleY != 0 && src.header.biBitCount >= 8) {
            if (alias != 0) {
                // w * 3 must fit an int before runBuffer is allocated.
                if (w > Integer.MAX_VALUE / 3) {
                    return -3;
                }
                int wbuf = w * 3;
                runBuffer = new int[wbuf];
                for (i = 0; i < wbuf; i++) {
                    runBuffer[i] = 0;
                }
                // 8-bit input is expanded through the palette while it is scaled, so the stored
                // image becomes 24-bit.
                if (src.header.biBitCount == 8) {
                    inBitCount = 24;
                }
            }
            if (!rowFits(w, inBitCount)) {
                return -3;
            }
            // Zero-filled buffer for one scaled row.
            rowBuffer = new byte[ImageUtil.rowBytes(w, inBitCount)];
            ImageUtil.fillRow(rowBuffer, 0, ImageUtil.rowBytes(w, inBitCount));
            // A target at least as large as the source on both axes is cut back to the source
            // size, so this path does not enlarge; otherwise the stored size becomes the target.
            if (scaleX >= src.header.biWidth && scaleY >= src.header.biHeight) {
                scaleX = src.header.biWidth;
                scaleY = src.header.biHeight;
            } else {
                w = scaleX;
                h = scaleY;
            }
            // Keeps flagA + rowCount within the image width.
            if ((flagA + rowCount) > src.header.biWidth) {
                // The same clamp for the height: y 900 with height 300 in a 1000-row image gives
                // height 100.
                flagA = (src.header.biWidth - rowCount);
            }
            if ((flagB + rowLength) > src.header.biHeight) {
                flagB = (src.header.biHeight - rowLength);
            }
            // With a decode rectangle, decodeRow scales the rectangle's width and height instead
            // of the whole source.
            if (rowCount != 0 || flagA != 0 || rowLength != 0 || flagB != 0) {
                lineWidth = flagA;
                lineBytes = flagB;
            }
        } else if (rowCount != 0 || flagA != 0 || rowLength != 0 || flagB != 0) {
            // Without scaling, the stored size is the decode rectangle clipped to the image: x 800
            // with width 300 in a 1000-pixel row gives 200.
            if ((flagA + rowCount) < src.header.biWidth) {
                w = flagA;
            } else {
                w = (src.header.biWidth - rowCount);
            }
            if ((flagB + rowLength) < src.header.biHeight) {
                h = flagB;
            } else {
                h = (src.header.biHeight - rowLength);
            }
        }
        // One-bit sources are stored as run lists, everything else as rows.
        if (src.header.biBitCount == 1) {
            dis_monochrome = true;
        } else {
            dis_monochrome = false;
        }
        if (dis_monochrome) {
            long lines;
            // The run-list array gets the longer side plus half of it plus 200 entries: 2550x3300
            // gives 3300 + 200 + 1650 = 5150, all null until storeRuns fills them.
            if (h > w) {
                lines = (long) h + 200 + h / 2; // add 200 for expansion
            } else {
                lines = (long) w + 200 + w / 2;
            }
            // The count is computed in long, so a side too large for an int returns -3 instead of
            // wrapping.
            if (lines < 0 || lines > Integer.MAX_VALUE) {
                return -3;
            }
            line_count = (int) lines;
            dis_runs_ptrs = new int[line_count][];
            if (dis_runs_ptrs == null) {
                return -1;
            }
            for (i = 0; i < line_count; i++) {
                dis_runs_ptrs[i] = null;
            }
        }
        // Rows must be addressable as ints at the stored width and depth.
        if (!rowFits(w, inBitCount)) {
            return -3;
        }
        int rb = ImageUtil.rowBytes(w, inBitCount);
        // round the line count up to a multiple of 4
        for (j = h; j % 4 != 0; j++) {
        }
        // The data size is checked in long against Integer.MAX_VALUE minus 0x4000, the slack added
        // when dib_ptr is allocated.
        long totalSize = (long) rb * j;
        if (dis_monochrome && w < 1000) {
            totalSize *= 8;
        }
        if (rb < 0 || totalSize < 0 || totalSize > Integer.MAX_VALUE - 0x4000) {
            return -3;
        }
        int dataSize = rb * j;
        // For run-list images dataSize is multiplied by 8 below 1000 pixels of width and divided
        // by 4 otherwise; no dib_ptr is allocated for them, so the value is only recorded in
        // dis_dataSize.
        if (dis_monochrome) {
            if (w < 1000) {
                dataSize *= 8;
            } else {
                dataSize /= 4;
            }
        }
        dis_width = w;
        dis_height = h;
        rowStride = rb;
        // A new image starts uncropped.
        dis_crop_xe = w;
        dis_crop_ye = h;
        dis_dataSize = dataSize;
        // A fresh Dib replaces the previous image; header fields other than size and depth are
        // copied from the source.
        dis_dib = new Dib();
        dis_dib.header = new Dib_Head();
        dis_dib.header.biSize = src.header.biSize;
        dis_dib.header.biPlanes = src.header.biPlanes;
        dis_dib.header.biCompression = src.header.biCompression;
        dis_dib.header.biXPelsPerMeter = src.header.biXPelsPerMeter;
        dis_dib.header.biYPelsPerMeter = src.header.biYPelsPerMeter;
        dis_dib.header.biClrUsed = src.header.biClrUsed;
        dis_dib.header.biClrImportant = src.header.biClrImportant;
        // Info-only mode: size and depth are recorded, the run-list array is dropped, and -1 is
        // returned before any pixel storage is allocated.
        if (dis_mode == 1) {
            dis_runs_ptrs = null;
            dis_width = src.header.biWidth;
            dis_height = src.header.biHeight;
            dis_dib.header.biBitCount = (short) inBitCount;
            return -1;
        }
        // Palettes are copied entry by entry, 1 << bits entries or 256 for 16-bit sources, so
        // src.pRgb must hold at least that many.
        if (src.header.biBitCount < 24) {
            int colcnt;
            if (src.header.biBitCount == 16) {
                colcnt = 256;
            } else {
                colcnt = 1 << src.header.biBitCount;
            }
            dis_dib.pRgb = new Rgbquad[colcnt];
            for (i = 0; i < colcnt; i++) {
                dis_dib.pRgb[i] = new Rgbquad(src.pRgb[i]);
            }
        }
        if (src.header.biBitCount != 1) {
            if (dis_dib != null) {
                dis_dib.dib_ptr = null;
            }
            // Pixel rows for non-1-bit images, with 0x4000 bytes of slack beyond dataSize; the
            // first dataSize bytes are filled with 0.
            dis_dib.dib_ptr = new byte[dataSize + 0x4000];
            if (dis_dib.dib_ptr == null) {
                return -1;
            }
            ImageUtil.fillRow(dis_dib.dib_ptr, 0, dataSize);
        }
        // The stored depth may be the reduced one chosen above, and the stored size the scaled or
        // rectangle size.
        dis_dib.header.biBitCount = (short) inBitCount;
        dis_dib.header.biWidth = w;
        dis_dib.header.biHeight = h;
        dis_dib.header.biSizeImage = h * ImageUtil.rowBytes(w, inBitCount);
        // Compression 99 marks run-list storage in the header.
        if (dis_monochrome) {
            dis_dib.header.biCompression = 99;
        }
        // A reduced depth selects the matching format: 332 at 8 bits, dither at 4 bits, tiff at 1
        // bit.
        if (bitCount != 0) {
            if (inBitCount == 8) {
                ImageUtil.setFormat(dis_dib, "332");
            } else if (inBitCount == 4) {
                ImageUtil.setFormat(dis_dib, "dither");
            } else {
                ImageUtil.setFormat(dis_dib, "tiff");
            }
        }
        // dis_state 10 records that preparation finished.
        dis_state = 10;
        return 0;
    }


    /**
     * Rejects negative arguments and widths whose width * bits + 31 would overflow an int:
     * 100000000 pixels at 24 bits give 2400000031, above 2147483647.
     */
    private static boolean rowFits(int width, int bits) {
        return width >= 0 && bits >= 0
                && (long) width * bits + 31 <= Integer.MAX_VALUE;
    }

    /**
     * Copies row kaddr, klen bytes long, out of a packed buffer into jinTab; a null source copies
     * nothing.
     */
    void readRow(byte[] inbuf, byte[] jinTab,
                 int kaddr, int klen) {

        if (inbuf == null) {
            return;
        }
        System.arraycopy(inbuf, kaddr * klen, jinTab, 0, klen);
    }

    /**
     * Copies one row of jlen bytes into slot jp of a packed output buffer; returns -1 for a null
     * buffer, else 0.
     */
    int writeRow(byte[] outbuf, byte[] outlin,
                 int jp, int jlen, int jl2) {

        if (outbuf == null) {
            return (-1);
        }
        System.arraycopy(outlin, 0, outbuf, jp * jlen, jlen);
        return 0;
    }

/**
 * Decoder state that writes decoded image rows into the target Dib. It can keep
 * row run data for compressed images, convert paletted pixels, and scale rows
 * before copying them into the bitmap.
 */

    /** Non-zero enables anti-aliased row scaling. */
    /** Destination width in pixels. */
    /** Destination height in rows. */
    /** When 1, each written row is flushed right away. */
    /** True for compressed image data handled as run lists. */
    boolean dis_monochrome;
    /** Run data stored per row. */
    /** DIB written by the decoder. */
    /** Painter used for anti-aliased row scaling. */
    /** Reusable line buffer for compressed rows. */
    int lineBuffer[];
    /** Reusable row buffer for scaled rows. */
    /** Accumulator used by anti-aliased scaling. */
    /** Scale sizes, source offsets and source size overrides. */
    int scaleX, scaleY, rowCount, flagA, rowLength, flagB;
    /** Source and destination geometry for row processing. */
    int lineWidth, lineBytes, srcOffset, pixelBits;
    /** Number of rows accumulated into the current scaled row. */
    int stepCount;
    int rowTotal;

    /**Write row of image to dib. */
    int decodeRow(byte[] src_data, int rowIndex_i, int rowLen) {
        // These locals hide the fields pixelBits and lineBytes: pixelBits here is the stored
        // depth, while this.pixelBits and this.lineBytes below reach the source values prepare
        // saved.
        short pixelBits;
        int srcX, srcXStep, lineBytes;
        int i, xIndex, dstRowIndex;

        pixelBits = dis_dib.header.biBitCount;
        if (dis_monochrome == false) //Uncompressed data
        {
            // With no scaling and no decode rectangle the row is copied unchanged.
            if (scaleX == 0 && scaleY == 0 && rowCount == 0 && flagA == 0 &&
                    rowLength == 0 && flagB == 0) {
                // Out-of-range rows or lengths return -18 instead of writing: with dis_height 100,
                // row 0 lands at 99 * rowStride and row 100 is refused.
                if (rowIndex_i < 0 || rowIndex_i >= dis_height || rowLen < 0 || rowLen > src_data.length
                        || (long) (dis_height - rowIndex_i - 1) * rowStride + rowLen > dis_dib.dib_ptr.length)
                    return -18;
                System.arraycopy(src_data, 0, dis_dib.dib_ptr, (dis_height - rowIndex_i - 1) * rowStride, rowLen);
            } else // Transform data
            {
                // srcX is the source width to read: the rectangle width if one is set, else the
                // whole width.
                if (flagA == 0)
                    srcX = lineWidth;
                else
                    srcX = flagA;
                if (flagB == 0)
                    lineBytes = this.lineBytes;
                else
                    lineBytes = flagB;
                int bpp = pixelBits / 8;
                // The source step is in 16.16 fixed point: 1000 source pixels onto 500 give (1000
                // << 16) / 500 = 131072, two source pixels per output pixel.
                if (scaleX != 0 && rowCount == 0 && rowLength == 0 && flagA == 0 && flagB == 0)
                    srcXStep = (lineWidth << 16) / scaleX;
                else {
                    if (scaleX != 0)
                        srcXStep = (srcX << 16) / scaleX;
                    else
                        srcXStep = (srcX << 16) / lineWidth;
                    // Rows above the decode rectangle return 0, rows below it return -18, and the
                    // rest are renumbered from the rectangle's top.
                    if (rowIndex_i < rowLength)
                        return 0;
                    if (rowIndex_i >= rowLength + lineBytes)
                        return -18;
                    rowIndex_i -= rowLength;
                }
                // Rows are scaled only when prepare sized the image for both scales.
                if (scaleX != 0 && scaleY != 0) {
                    // Anti-aliased scaling passes each source row to painter.drawRow with
                    // runBuffer; 8-bit rows are first turned into blue, green, red triplets
                    // through the palette.
                    if (alias != 0 && this.pixelBits == 24)
                        painter.drawRow(scaleX, src_data, 0, runBuffer, srcXStep, srcX, bpp, bpp, rowCount);
                    else if (alias != 0 && this.pixelBits == 8) {
                        // Pixels keep their source columns, which start at rowCount.
                        byte[] tmp = new byte[(lineWidth + rowCount) * 3 + 100];
                        i = rowCount;
                        xIndex = rowCount * 3;
                        while (i < lineWidth + rowCount) {
                            dstRowIndex = src_data[i] & 0xFF;
                            tmp[xIndex] = dis_dib.pRgb[dstRowIndex].rgbBlue;
                            tmp[xIndex + 1] = dis_dib.pRgb[dstRowIndex].rgbGreen;
                            tmp[xIndex + 2] = dis_dib.pRgb[dstRowIndex].rgbRed;
                            i++;
                            xIndex += 3;
                        }
                        painter.drawRow(scaleX, tmp, 0, runBuffer, srcXStep, srcX, bpp, bpp, rowCount);
                    }
                    // Target row for this source row: 3000 rows onto 1000 map source row 7 to 1000
                    // * 7 / 3000 = 2.
                    rowIndex_i = scaleY * rowIndex_i / lineBytes;
                    stepCount++;
                    // A target row is written when the first source row mapping to it arrives;
                    // later source rows for the same target only accumulate and return 0.
                    if (rowIndex_i == srcOffset)
                        return 0;
                }
                if (rowIndex_i < 0 || rowIndex_i >= dis_height)
                    return -18;
                srcOffset = rowIndex_i;
                if (scaleX != 0) {
                    if (alias != 0) {
                        // The averaging divisor is the accumulated row count times the horizontal
                        // ratio rounded up: 1000 onto 500 gives 2, and three rows give a divisor
                        // of 6.
                        dstRowIndex = (int) (((long) (srcX + (scaleX - 1))) / scaleX);
                        if (stepCount < 1)
                            stepCount = 1;
                        if (dstRowIndex < 1)
                            dstRowIndex = 1;
                        int v = stepCount * dstRowIndex;
                        xIndex = (dis_height - srcOffset - 1) * rowStride;
                        dstRowIndex = 0;
                        for (i = 0; i < dis_width * bpp; i += bpp) {
                            dis_dib.dib_ptr[xIndex + dstRowIndex] = (byte) (runBuffer[i] / v);
                            dis_dib.dib_ptr[xIndex + dstRowIndex + 1] = (byte) (runBuffer[i + 1] / v);
                            dis_dib.dib_ptr[xIndex + dstRowIndex + 2] = (byte) (runBuffer[i + 2] / v);
                            dstRowIndex += bpp;
                        }
                        // The accumulators are cleared for the next target row.
                        for (i = 0; i < dis_width * bpp; i++)
                            runBuffer[i] = 0;
                        stepCount = 0;
                    } else {
                        // Without anti-aliasing, RawDecoder samples the row from the rectangle's
                        // left edge, rowCount << 16, with the fixed-point step into rowBuffer,
                        // which is then copied whole.
                        if (dis_dib.header.biBitCount == 24)
                            RawDecoder.decodeRaw24(src_data, (rowCount << 16), rowBuffer, srcXStep, dis_width);
                        else
                            RawDecoder.decodeRaw(src_data, (rowCount << 16), rowBuffer, srcXStep, dis_width);
                        System.arraycopy(rowBuffer, 0, dis_dib.dib_ptr, (dis_height - srcOffset - 1) * rowStride, rowStride);
                    }
                } else
                    System
                            .arraycopy(src_data, rowCount * (pixelBits / 8), dis_dib.dib_ptr, (dis_height - srcOffset - 1)
                                    * rowStride, rowStride);
            }
        } else // 1-bit rows are kept as run lists
        {
            // A decode rectangle starts at row rowLength and column rowCount of the source.
            if (rowIndex_i < rowLength)
                return 0;
            // After removing the rectangle's top offset, rows past the stored height return -18.
            if ((rowIndex_i -= rowLength) >= dis_height)
                return -18;
            // A rectangle starting at column rowCount is handled by shifting the bits left: with
            // rowCount 3, output pixel 0 takes source pixel 3.
            if (rowCount != 0) {
                byte[] shifted = new byte[src_data.length];
                for (i = 0; i < dis_width; i++)
                    if ((src_data[(i + rowCount) >> 3] & (0x80 >> ((i + rowCount) & 7))) != 0)
                        shifted[i >> 3] |= (byte) (0x80 >> (i & 7));
                src_data = shifted;
            }
            if (rowIndex_i < 0 || rowIndex_i >= dis_runs_ptrs.length || rowLen < 0 || rowLen > src_data.length)
                return -18;
            // The line buffer is created on first use, and readImage drops it after each decode.
            if (lineBuffer == null)
                lineBuffer = new int[dis_width * 3 + 100];
            // RleDecoder turns the bit row into runs for row rowIndex_i; a negative result is
            // passed back.
            srcXStep = RleDecoder.decodeLine(src_data, this, rowIndex_i, dis_dib.header.biWidth, lineBuffer);
            if (srcXStep < 0)
                return srcXStep;
        }
        // Progressive decoding paints after every stored row.
        if (mode == 1)
            paintBand(rowIndex_i);
        return 0;
    }


// Band painting, run storage, strip decoding and file-format dispatch.

    int dataType;
    int imageClass;
    int dataSize;
    byte[] bitmapBytes;

    /**
     * Detects the format of the stream at offset and passes it to the matching decoder with target
     * as destination. Returns 0 on success, the decoder's negative code, -11 for a page request on
     * another format, -7 when no decoder matched and -38 on an exception.
     */
    int readImage(ByteStream stream,
            int offset, int size, Snowbnd target) {
        int result = -7;
        try {
            new String("          "
            );
            stream.seek(offset,
                    0);
            String ext = detectExtension(stream,
                    offset);
            // A non-zero size is accepted only for the formats listed; it then travels in offset
            // with the top bit set, 3 becoming 0x80000003, and the stream is rewound to the
            // original position.
            if (size != 0) {
                if (ext.equals(".tif")
                        || ext.equals(".ica")
                        || ext.equals(".pdf")
                        || ext.equals(".mca")
                        || ext.equals(".lnd")
                        || ext.equals(".txt")
                        || ext.equals(".gif")
                        || ext.equals(".pcl")) {
                    stream.seek(offset,
                            0);
                    offset = 0x80000000 | size;
                } else {
                    return -11;
                }
            }
            // imageClass is filled only for TIFF and CAL and is 0 after any other format.
            imageClass = 0;
            if (ext.equals(".tif")) {
                result = TifDecoder.decode(offset,
                        target, stream);
                if (result >= 0) {
                    imageClass = TifDecoder.getImageClass();
                }
            } else if (ext.equals(".bmp")) {
                result = BmpDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".jpg")) {
                result = JpegDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".cal")) {
                result = CalDecoder.decode(offset,
                        target, stream);
                if (result >= 0) {
                    imageClass = CalDecoder.getImageClass();
                }
            } else if (ext.equals(".eps")) {
                result = EpsImageDecoder.decodeImage(offset,
                        target, stream);
            } else if (ext.equals(".png")) {
                result = PngDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".gif")) {
                result = GifFrameDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".imt")) {
                result = ImtDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".txt")) {
                result = TextDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".lnd")) {
                result = TextDecoder.decodeLnd(offset,
                        target, stream);
            } else if (ext.equals(".dcm")
                    && SnbdE8.isEnabled()) {
                // These formats, and the JBIG path below, are decoded only while
                // SnbdE8.isEnabled() is true; otherwise the result stays -7.
                result = DcmDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".ica")
                    && SnbdE8.isEnabled()) {
                result = IcaDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".mca")
                    && SnbdE8.isEnabled()) {
                result = McaDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".jed")
                    && SnbdE8.isEnabled()) {
                result = JedDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".pdf")
                    && SnbdE8.isEnabled()) {
                result = PdfDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".pcl")
                    && SnbdE8.isEnabled()) {
                result = PclDecoder.decode(offset,
                        target, stream);
            } else if (ext.equals(".jbg")
                    && SnbdE8.isEnabled()) {
                result = ImageTiffWriter.decodeJbig(offset,
                        target, stream);
            } else if (ext.equals(".jb2")) {
                result = jbig2.decodePage(offset,
                        target, stream);
            }
            // The line buffer is sized for one width, so it is dropped after every decode.
            lineBuffer = null;
            if (result < 0) {
                return result;
            }
            return 0;
        } catch (Throwable t) {
            handleException(t);
        }
        return -38;
    }

    /**
     * Progressive painting: row 0 clears the viewport to the background, and after each further
     * dis_height / 8 calls the part decoded so far is drawn in the fit view. An image under 8 rows
     * high repaints on every call.
     */
    void paintBand(int band) {
        lineCount++;
        if (band == 0) {
            Graphics g = host.getGraphics();
            Dimension size = host.size();
            Insets insets = host.insets();
            size.width -= insets.right
                    + insets.left;
            size.height -= insets.top + insets.bottom;
            g.setColor(host.getBackground());
            g.fillRect(0, 0,
                    size.width,
                    size.height);
            g.setColor(host.getForeground());
            // The Graphics obtained here is released here.
            g.finalize();
        } else if (lineCount >= dis_height / 8) {
            // Repaint the host after every eighth of the image height
            Graphics g = host.getGraphics();
            Insets insets = host.insets();
            g.translate(insets.left,
                    insets.top);
            Dimension size = host.size();
            size.width -= insets.right
                    + insets.left;
            size.height -= insets.top + insets.bottom;
            // Zoom 0 makes IMG_display_bitmap_aspect take its fit branch.
            IMG_display_bitmap_aspect(g,
                    host,
                    0, 0, size.width,
                    size.height, 0);
            g.finalize();
            int nothing = 0;
            lineCount = nothing;
        }
    }

    /**
     * Stores a copy of the first length ints of runs as row base's run list, in a new array three
     * ints longer, so the caller may reuse its array. Progressive mode paints after each row.
     */
    int storeRuns(int[] runs,
            int base, int length) {
        dis_runs_ptrs[base] = new int[length + 3];
        System.arraycopy(runs, 0,
                dis_runs_ptrs[base],
                0, length);
        if (mode == 1) {
            paintBand(base);
        }
        return 0;
    }

    /**
     * Collects 1-bit tiles of imgWidth by imgHeight pixels into a band as wide as the image, and
     * once a whole row of tiles is in, turns each band line into a run list. Returns -7 for bad
     * sizes.
     */
    int decodeStrip(int[] data,
            int stripIndex, int dummyArg, int imgWidth, int imgHeight) {
        if (imgWidth <= 0 || imgHeight <= 0 || stripIndex < 0 || dis_width <= 0) {
            return -7;
        }
        int ts_x_size = imgWidth;
        int ts_y_size = imgHeight;
        int width = dis_width;
        // Tiles across the image, rounded up: width 2550 with 512-pixel tiles needs 5.
        long tileCount = ((long) width + ts_x_size - 1) / ts_x_size;
        // The band size is checked in long before the buffer is allocated.
        if ((long) ts_x_size * tileCount * ts_y_size > Integer.MAX_VALUE
                || (long) ts_y_size * tileCount > Integer.MAX_VALUE) {
            return -7;
        }
        int ts_x_cnt = (int) tileCount;
        int row = stripIndex / ts_y_size;
        int col = row % ts_x_cnt;
        // The band buffer is created at strip 0 and reused for later rows of tiles.
        if (stripIndex == 0) {
            bitmapBytes = new byte[ts_x_size * ts_x_cnt * ts_y_size];
        }
        if (bitmapBytes == null) {
            return -7;
        }
        int size = ts_x_cnt * ts_x_size;
        int stride = ImageUtil.rowBytes(size,
                1);
        // Destination is the tile's column times its byte width plus the line within the tile
        // times the band stride.
        int dst = col * (ts_x_size / 8) + stripIndex % ts_y_size * stride;
        int stripWidth = imgWidth;
        int stripLines = imgHeight;
        RowConverter.copyRow(stripWidth,
                data, bitmapBytes,
                dst);
        // A full row of tiles has been collected: emit its lines
        if ((stripIndex + 1) % (imgHeight * ts_x_cnt) == 0) {
            if (lineBuffer == null) {
                if ((long) dis_width * 3 > Integer.MAX_VALUE) {
                    return -7;
                }
                lineBuffer = new int[dis_width * 3];
            }
            byte[] row1 = new byte[stride + 10];
            int base_row1 = row / ts_x_cnt * stripLines;
            // The last band is cut to the rows left in the image.
            if (base_row1 + stripLines > dis_height) {
                stripLines = dis_height - base_row1;
            }
            for (int r = 0; r < stripLines; r++) {
                int srcOffset = r * stride;
                System.arraycopy(bitmapBytes,
                        srcOffset,
                        row1, 0,
                        stride);
                // Each band line becomes the run list of its image row; base_row1 counts up
                // through the band.
                RleDecoder.decodeLine(row1,
                        this, base_row1++, dis_dib.header.biWidth,
                        lineBuffer);
            }
            row1 = null;
            // The band buffer is dropped once the last image row is done.
            if (base_row1 >= dis_height) {
                bitmapBytes = null;
            }
            return 0;
        }
        return 0;
    }


    int left;
    double scale;
    int right;
    int totcols;
    int savedValue;
    int bits;
    int bjustify;
    int gflag;
    int offset;
    int count;
    int size;
    int length;
    int[] counts;

    // Guesses the file extension from the first 150 bytes, then seeks back to the given position.
    private String detectExtension(ByteStream RA, int where)
    {
        // Default result, a string equal to none of the extensions, returned when nothing matches
        // or nothing can be read, so callers take their unknown-format branch.
        String ext = new String("          ");
        // Bytes past what read fills stay zero, so a short file is tested against zeros. The
        // DICOM check reads up to byte 151.
        byte[] header = new byte[152];
        // When nothing is read the default is returned without seeking back.
        if (RA.read(header, 0, 152) == 0)
            return ext;

        // Tests run in this order and the first match wins, each only while
        // Defines.filterSupported enables that format; a buffer starting with BM is taken as BMP
        // even if it would pass a later test.
        if (Defines.filterSupported[1] && isBmp(header))
            ext = ".bmp";
        else if (Defines.filterSupported[0] && isTiff(header))
            ext = ".tif";
        else if (Defines.filterSupported[13] && isJpeg(header))
            ext = ".jpg";
        else if (Defines.filterSupported[18] && isCal(header))
            ext = ".cal";
        else if (Defines.filterSupported[14] && isEps(header))
            ext = ".eps";
        else if (Defines.filterSupported[4] && isGif(header))
            ext = ".gif";
        else if (Defines.filterSupported[43] && isPng(header))
            ext = ".png";
        else if (Defines.filterSupported[24] && isIca(header))
            ext = ".ica";
        else if (Defines.filterSupported[49] && isKnownHeader(header))
            ext = ".mca";
        else if (Defines.filterSupported[55] && isDicomFile(header))
            ext = ".dcm";
        else if (Defines.filterSupported[56] && isJed(header))
            ext = ".jed";
        else if (Defines.filterSupported[42] && isImt(header))
            ext = ".imt";
        else if (Defines.filterSupported[59] && isPdf(header))
            ext = ".pdf";
        else if (Defines.filterSupported[57] && isPcl(header))
            ext = ".pcl";
        else if (Defines.filterSupported[71] && isJbg(header))
            ext = ".jbg";
        else if (Defines.filterSupported[77] && isJb2(header))
            ext = ".jb2";
        else if (Defines.filterSupported[38] && isText(header))
            ext = ".txt";
        else if (Defines.filterSupported[75] && isLnd(header))
            ext = ".lnd";

        // The stream goes back to the caller's position so decoders read from there.
        RA.seek(where, 0);
        return ext;
    }

    /**
     * PDF files start with the four bytes %PDF.
     */
    static boolean isPdf(byte[] pBuf) {
        if (pBuf[0] == '%' && pBuf[1] == 'P' && pBuf[2] == 'D' && pBuf[3] == 'F')
            return true;
        return false;
    }

    /**
     * The first byte must be escape (27), which also makes the escape count in the first 15 bytes
     * at least 1.
     */
    static boolean isPcl(byte[] pBuf) {
        int i, cnt = 0;

        for (i = 0; i < 15; i++)
            if (pBuf[i] == 27)
                ++cnt;

        if (pBuf[0] == 27 && cnt >= 1)
            return true;
        return false;
    }

    /**
     * The BMP file signature BM, or a raw info header whose little-endian size field is 40.
     */
    static boolean isBmp(byte[] pBuf) {
        if (pBuf[0] == 'B' && pBuf[1] == 'M')
            return true;
        else if (pBuf[0] == 40 && pBuf[1] == 0 && pBuf[2] == 0 && pBuf[3] == 0)
            return true;
        return false;
    }

    /**
     * Each of the first 10 bytes must be printable 7-bit ASCII or one of the listed control bytes;
     * any other byte rejects the buffer, so a short file's zero padding fails.
     */
    static boolean isText(byte[] pBuf) {
        for (int i = 0; i < 10; i++) {
            if ((pBuf[i] & 0xff) < 0x20) {
                switch (pBuf[i]) {
                    case 0x9:   // horizontal tabulation
                    case 0xa:   // linefeed
                    case 0xb:   // vertical tabulation
                    case 0xc:   // form feed
                    case 0xd:   // carriage return
                    case 0x1a:  // control / (^z)
                        break;


                    default:
                        return false;
                }
            } else {
                if ((pBuf[i] & 0x80) != 0 || pBuf[i] == 0x7f) {
                    return false;
                }
            }
        }
        return true;
    }

    // Same check as isText, after mapping each byte through CodeTable.table.
    static boolean isLnd(byte[] pBuf0) {
        // Each byte is first mapped through CodeTable.table.
        byte[] pBuf = new byte[10];
        for (int i = 0; i < 10; i++) {
            pBuf[i] = CodeTable.table[pBuf0[i] & 0xff];
        }
        for (int i = 0; i < 10; i++) {
            if ((pBuf[i] & 0xff) < 0x20) {
                switch (pBuf[i]) {
                    case 0x9:   // horizontal tabulation
                    case 0xa:   // linefeed
                    case 0xb:   // vertical tabulation
                    case 0xc:   // form feed
                    case 0xd:   // carriage return
                    case 0x1a:  // control / (^z)
                        break;
                    default:
                        return false;
                }
            } else {
                if ((pBuf[i] & 0x80) != 0 || pBuf[i] == 0x7f) {
                    return false;
                }
            }
        }
        return true;
    }

    static boolean isImt(byte[] pBuf) {
        if (pBuf[0] == 39 && pBuf[1] == 67 && pBuf[2] == 49 && pBuf[3] == 0)
            return true;
        return false;
    }

    /**
     * Files starting with src are taken as CAL.
     */
    static boolean isCal(byte[] pBuf) {
        if (pBuf[0] == 's' && pBuf[1] == 'r' && pBuf[2] == 'c')
            return true;
        return false;
    }

    /**
     * Two byte patterns are accepted, eight bytes and five bytes long.
     */
    static boolean isJb2(byte[] pBuf) {
        if (pBuf[0] == (byte) 0x97 && pBuf[1] == 'J' && pBuf[2] == 'B' && pBuf[3] == '2' && pBuf[4] == 0xd && pBuf[5] == 0xa && pBuf[6] == 0x1a && pBuf[7] == 0xa)
            return true;
        else if (pBuf[0] == 0x0 && pBuf[1] == 0x0 && pBuf[2] == 0x0 && pBuf[3] == 0x1 && pBuf[4] == 0x30)
            return true;
        return false;
    }

    static boolean isJed(byte[] pBuf) {
        if (pBuf[0] == (byte) 0x80 && pBuf[1] == 0 && pBuf[2] == 0 && pBuf[3] == 0)
            return true;
        return false;
    }

    /**
     * TIFF byte-order marks: MM for big-endian, II for little-endian.
     */
    static boolean isTiff(byte[] pBuf) {
        if ((pBuf[0] == 'M' && pBuf[1] == 'M') || (pBuf[0] == 'I' && pBuf[1] == 'I'))
            return true;
        return false;
    }

    /**
     * Either the four-byte binary EPS header or the text %!PS.
     */
    static boolean isEps(byte[] pBuf) {
        if (pBuf[0] == (byte) 0xc5 && pBuf[1] == (byte) 0xd0 && pBuf[2] == (byte) 0xd3 && pBuf[3] == (byte) 0xc6)
            return true;
        if (pBuf[0] == '%' && pBuf[1] == '!' && pBuf[2] == 'P' && pBuf[3] == 'S')
            return true;
        return false;
    }

    static boolean isGif(byte[] pBuf) {
        if (pBuf[0] == 'G' && pBuf[1] == 'I' && pBuf[2] == 'F')
            return true;
        return false;
    }

    /**
     * Only bytes 1 to 3 are tested; byte 0 is ignored.
     */
    static boolean isPng(byte[] pBuf) {
        if (pBuf[1] == 'P' && pBuf[2] == 'N' && pBuf[3] == 'G')
            return true;
        return false;
    }

    private static boolean isJbg(byte[] buf) {
        if (buf[0] == 0 && buf[1] == 0 && buf[2] == 1 && buf[3] == 0 && buf[4] == 0)
            return true;

        return false;
    }

    /**
     * JPEG start-of-image marker 0xFF 0xD8.
     */
    static boolean isJpeg(byte[] pBuf) {
        if (pBuf[0] == (byte) 0xff && pBuf[1] == (byte) 0xd8)
            return true;
        return false;
    }

    /**
     * Either three '0' characters, or 'p' with byte 2 equal to 0x91.
     */
    static boolean isIca(byte[] pBuf) {
        if (pBuf[0] == '0' && pBuf[1] == '0' && pBuf[2] == '0')
            return true;
        if (pBuf[0] == 'p' && pBuf[2] == (byte) 0x91)
            return true;
        return false;
    }



    int reserved1, reserved2, reserved3;

    int reserved4, reserved5, reserved6;

    int prevRow;
    int rowIndex;
    int pixelBytes;
    int stride;
    int heightBytes;
    int scanBuf;
    int pageCount;
    int repeatCount;
    int tileIndex;
    int outWidth;


    static boolean isKnownHeader(byte[] b)
    {
        // Any one of five byte patterns matches; a first byte of 112 is enough on its own.
        if((b[2]==-45 && b[3]==-90 && b[4]==-5) || (b[2]==-45 && b[3]==-88) || (b[0]==90 && b[3]==-45 && b[4]==-88)
           || (b[0]==90 && b[3]==-45 && b[4]==-18) || (b[0]==112))
        {
            return true;
        }

        return false;
    }

    // "DICM" marker at offset 128, or a tag at the offset stored in bytes 4..7 matching the first two bytes
    static boolean isDicomFile(byte[] b)
    {
        if(b[128]=='D' && b[129]=='I' && b[130]=='C' && b[131]=='M') return true;

        // c is the little-endian 16-bit value of bytes 0 and 1.
        int c = (((b[1]&0xff)<<8) | (b[0]&0xff));
        // offset is the little-endian 32-bit value of bytes 4 to 7.
        int offset = (((((b[7]&0xff)<<8) | (b[6]&0xff))<<8) | (b[5]&0xff))<<8;
        offset |= b[4]&0xff;

        // Four 0xFF bytes give -1 and are rejected.
        if(offset==0xffffffff) return false;

        offset+=8;

        // With offset 0 to 150 the tag read ends by index 151, so callers must pass at least
        // 152 bytes whenever the "DICM" test fails.
        if(offset>150 || offset<0) return false;

        // With bytes 4 to 7 equal to 10, 0, 0, 0, offset is 18, and bytes 18 and 19 must equal
        // bytes 0 and 1, and be non-zero, for a match.
        int d = (((b[offset+1]&0xff)<<8) | (b[offset]&0xff));

        if(c==d && c!=0) return true;

        return false;
    }

    /**
     * Creates a blank image of the given size and depth marked 300 dpi: prepare sets up the
     * storage and, at 1 bit, each row gets a run list. If prepare fails, the object is left
     * without a usable image.
     */
    public Snowbnd(int width, int height, int bpp) {
        reserved1 = 0;
        reserved2 = 0;
        reserved3 = 0;
        // The same display defaults as the no-argument constructor: alias 2 and quality 100.
        alias = 2;
        alias_quality = 100;
        finished = false;
        lossless = false;
        dis_xs = 0;
        dis_ys = 0;
        dis_xsize = 0;
        dis_ysize = 0;
        dis_crop_xs = 0;
        dis_crop_ys = 0;
        dis_crop_xe = 0;
        dis_crop_ye = 0;
        reserved4 = 0;
        reserved5 = 0;
        reserved6 = 0;
        dis_width = 0;
        dis_height = 0;
        // Preset from the arguments; prepare sets rowStride again from the stored size.
        rowStride = ImageUtil.rowBytes(width, bpp);
        prevRow = 0xffffffff;
        rowCount =0;
        rowIndex=0;
        flags = 0;
        pixelBytes = 0;
        stride = 0;
        heightBytes = 0;
        scanBuf = 0;
        mode = 0;
        pageCount = 0;
        dis_rotate = 0;
        repeatCount = 0;
        copyFlag = 0;
        bandCount = 0;
        shiftBits = 0;
        splitMode = 0;
        tileIndex = 0;
        fillValue = 0;
        tileCount = 0;
        tileSize = 0;
        limit = 0;
        outWidth = 0;
        outHeight = 0;
        alphaMode = 0;
        maxWidth = 0;
        maxHeight = 0;
        lineCount = 0;
        colorCount = 0;
        planeCount = 0;

        // planar is true for 1-bit images and false otherwise.
        if (bpp > 1) planar = false; else planar = true;

        dis_dib = null;
        dis_runs_ptrs = null;
        palette = null;
        bitDepth = 0;
        // The Painter exists before prepare runs, since later saves and displays use it.
        painter = new Painter();
        vsb = null;
        hsb = null;
        cache = null;

        Dib dib = new Dib();
        if (dib == null)
            return;

        dib.header = new Dib_Head();
        if (dib.header == null)
            return;

        dib.header.biSize = 40;
        dib.header.biWidth = width;
        dib.header.biHeight = height;
        dib.header.biPlanes = 1;
        dib.header.biBitCount = (short)bpp;
        dib.header.biCompression = 0;
        dib.header.biXPelsPerMeter = 300;
        dib.header.biYPelsPerMeter = 300;
        dib.header.biClrUsed = 0;
        dib.header.biClrImportant = 0;
        dib.header.biSizeImage = ImageUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount) * dib.header.biHeight;

        if (bpp <= 16 ) {
            // Images of 8 bits or fewer get a 1<<bpp palette, for example 256 entries at 8 bpp;
            // 16-bit images get the 256-entry grey palette that prepare copies.
            dib.pRgb = new Rgbquad[1 << bpp];
            for ( int j=0; j < (1 << bpp); j++ )
                dib.pRgb[(int)j] = new Rgbquad ( );
            ImageUtil.setFormat(dib, "tiff");
        }

        // prepare copies this header and palette into dis_dib; on failure the constructor returns
        // with no image set.
        if (prepare(dib) < 0) return;

        // Each 1-bit row gets a four-entry run list: length 0x10, four entries times 4 as
        // buildRuns counts, then the width three times.
        if (bpp == 1) {

            int rows[] = new int[4];
            rows[0] = 0x10;
            rows[1] = width;
            rows[2] = width;
            rows[3] = width;

            for (int y = 0; y < height; y++)
                storeRuns(rows, y, 4);
        }
    }




	int stateCode;
	int stateSubcode;
	int stateExtra;
	int originX;
	int originY;
	int pageIndex;
	int selectedIndex;
	int colorCount;
	int paletteSize;
	int xResolution;
	int yResolution;
	int fillOrder;
	int photometric;
	int planarConfig;
	int frameCount;

	/**
	 * Creates an object with no image; a decode, or the Image conversion, must run before it can
	 * be displayed or saved.
	 */
	public Snowbnd() {
		stateCode=0;
		stateSubcode=0;
		stateExtra=0;
		alias=2;
		alias_quality=100;
		clear_prev=false;
		convert_snow=false;
		// Errors are printed by default.
		PrintStack=true;
		dis_xs=0;
		dis_ys=0;
		dis_xsize=0;
		dis_ysize=0;
		dis_crop_xs=0;
		dis_crop_ys=0;
		dis_crop_xe=0;
		dis_crop_ye=0;
		originX=0;
		originY=0;
		pageIndex=0;
		dis_width=0;
		dis_height=0;
		lineCount=0;
		// -1 selects nothing.
		selectedIndex=-1;
		bitsPerPixel=0;
		colorCount=0;
		paletteSize=0;
		xResolution=0;
		yResolution=0;
		compression=0;
		fillOrder=0;
		photometric=0;
		planarConfig=0;
		dis_rotate=0;
		pageCount=0;
		frameCount=0;
		frameDelay=0;
		loopCount=0;
		viewLeft=0;
		viewTop=0;
		viewRight=0;
		viewBottom=0;
		scrollPosX=0;
		scrollPosY=0;
		zoomPercent=0;
		brightness=0;
		contrast=0;
		gamma=0;
		threshold=0;
		rowStride=0;
		ditherMode=0;
		mirrorMode=0;
		scaleMode=0;
		clear_alpha=false;
		dis_dib = null;
		dis_runs_ptrs = null;
		runBuffer=null;
		runCount=0;
		painter=new Painter();
		vsb=null;
		hsb=null;
		byteStream=null;
	}


    int displayFlags;
    int displayMode;
    int displayLevel;
    int outputMode;
    int outputFlags;
    int outputLevel;
    int imageWidth;
    int imageHeight;
    int imageDepth;
    int imageFormat;
    int scaleMode;
    int pageNumber;
    int resolutionX;
    int resolutionY;
    // Set by the constructors and copied with the image; the decoders and writers do not read them.
    boolean finished, lossless, planar, clear_prev, convert_snow, clear_alpha;
    int copyFlag, shiftBits, splitMode, tileSize, limit, outHeight, alphaMode, maxWidth, maxHeight, bitDepth;
    int bitsPerPixel, frameDelay, loopCount, viewLeft, viewTop, viewRight, viewBottom, scrollPosX, scrollPosY;
    int zoomPercent, ditherMode, mirrorMode, runCount, scrollX, scrollY, zoomLevel, rotateMode, invertMode;
    int colorMode, sharpness, readPosition, writePosition, errorCount, fileType, orientation, tileWidth;
    Rgbquad[] palette;
    byte[] cache, dataBuffer;
    int[] colorTable;
    java.awt.Image cachedImage;
    ImageState imageState;
    /** Output depth asked of prepare (8, 4 or 1, lower than the source's), 0 for the source's. */
    int bitCount;
    /**
     * Set to 10 by prepare once an image has been set up.
     */
    int dis_state;

    /** 0 when the image is held as rows, 1 when as run lists. */
    int compressionState() {
        // Follows dis_monochrome, which prepare sets from the source depth.
        return dis_monochrome ? 1 : 0;
    }

    // Copy constructor: arrays, the image and the state object are copied,
    // positions are reset and the scroll bars and cached image are not shared.
    public Snowbnd(Snowbnd snowbnd) {
        displayFlags = snowbnd.displayFlags;
        displayMode = snowbnd.displayMode;
        displayLevel = snowbnd.displayLevel;
        alias_quality = snowbnd.alias_quality;
        alias = snowbnd.alias;
        dis_xs = snowbnd.dis_xs;
        dis_ys = snowbnd.dis_ys;
        dis_xsize = snowbnd.dis_xsize;
        dis_ysize = snowbnd.dis_ysize;
        dis_crop_xs = snowbnd.dis_crop_xs;
        dis_crop_ys = snowbnd.dis_crop_ys;
        dis_crop_xe = snowbnd.dis_crop_xe;
        dis_crop_ye = snowbnd.dis_crop_ye;
        dis_rotate = snowbnd.dis_rotate;
        PrintStack = snowbnd.PrintStack;
        outputMode = snowbnd.outputMode;
        outputFlags = snowbnd.outputFlags;
        outputLevel = snowbnd.outputLevel;
        dis_width = snowbnd.dis_width;
        dis_height = snowbnd.dis_height;
        imageWidth = snowbnd.imageWidth;
        imageHeight = snowbnd.imageHeight;
        imageDepth = snowbnd.imageDepth;
        imageFormat = snowbnd.imageFormat;
        scaleFactor = snowbnd.scaleFactor;
        scaleMode = snowbnd.scaleMode;
        pageNumber = snowbnd.pageNumber;
        pageCount = snowbnd.pageCount;
        resolutionX = snowbnd.resolutionX;
        resolutionY = snowbnd.resolutionY;
        offsetX = snowbnd.offsetX;
        offsetY = snowbnd.offsetY;
        fillColor = snowbnd.fillColor;
        scrollX = snowbnd.scrollX;
        scrollY = snowbnd.scrollY;
        zoomMode = snowbnd.zoomMode;
        zoomLevel = snowbnd.zoomLevel;
        rotateMode = snowbnd.rotateMode;
        mirrorMode = snowbnd.mirrorMode;
        invertMode = snowbnd.invertMode;
        colorMode = snowbnd.colorMode;
        paletteSize = snowbnd.paletteSize;
        ditherMode = snowbnd.ditherMode;
        brightness = snowbnd.brightness;
        contrast = snowbnd.contrast;
        gamma = snowbnd.gamma;
        sharpness = snowbnd.sharpness;
        stripCount = snowbnd.stripCount;
        readPosition = snowbnd.readPosition;
        writePosition = snowbnd.writePosition;
        compression = snowbnd.compression;
        fileType = snowbnd.fileType;
        rowStride = snowbnd.rowStride;
        rowsPerStrip = snowbnd.rowsPerStrip;
        fillOrder = snowbnd.fillOrder;
        photometric = snowbnd.photometric;
        orientation = snowbnd.orientation;
        planarConfig = snowbnd.planarConfig;
        predictor = snowbnd.predictor;
        tileWidth = snowbnd.tileWidth;
        // Stream positions and the error count start over in the copy.
        writePosition = 0;
        readPosition = 0;
        errorCount = 0;
        lineBuffer = ArrayUtil.copy(snowbnd.lineBuffer);
        rowBuffer = ArrayUtil.copy(snowbnd.rowBuffer);
        runBuffer = ArrayUtil.copy(snowbnd.runBuffer);
        dis_runs_ptrs = ArrayUtil.copy(snowbnd.dis_runs_ptrs);
        colorTable = ArrayUtil.copy(snowbnd.colorTable);
        dataBuffer = ArrayUtil.copy(snowbnd.dataBuffer);
        cachedImage = null;
        // The image is duplicated through Dib's copy constructor; a null image stays null.
        dis_dib = snowbnd.dis_dib == null ? null : new Dib(snowbnd.dis_dib);
        dis_monochrome = snowbnd.dis_monochrome;
        // The copy starts with no scroll bars; the next display call lays out bars for its own
        // container.
        vsb = null;
        hsb = null;
        imageState = new ImageState(snowbnd.imageState);
        // The copy gets a new Painter of its own.
        painter = new Painter();
    }


    int gamma;
    int brightness;
    int contrast;
    int viewMode;
    // true while IMG_window_level's tables are applied when painting
    boolean windowEnabled;
    /**
     * Tables built by IMG_window_level mapping 8-bit or 16-bit values to 0..255; null while
     * windowing is off.
     */
    byte[] levelLut8;
    short[] levelLut16;
    ImageState viewerState;
    String devMessage = "Developers version only. 8.12";
    String evalMessage = "Evaluation version only. 8.12";

    /**
     * Brightness, contrast and gamma are stored by the IMGLOW_set_ methods within their checked
     * ranges.
     */
    public int IMGLOW_get_brightness() {
        return brightness;
    }

    public int IMGLOW_get_contrast() {
        return contrast;
    }

    public int IMGLOW_get_gamma() {
        return gamma;
    }

    /**
     * Detaches both scroll bars from their events and the host, releases the painter and drops the
     * pixel data. Each bar field is cleared before its bar is removed.
     */
    public void finalize() {
        if (this.vsb != null) {
            SnowScrollbar vsb = this.vsb;
            this.vsb = null;
            vsb.removeAdjustmentListener();
            vsb.remove(host);
        }
        if (this.hsb != null) {
            SnowScrollbar hsb = this.hsb;
            this.hsb = null;
            hsb.removeAdjustmentListener();
            hsb.remove(host);
        }
        this.hsb = null;
        this.vsb = null;
        if (painter != null) {
            painter.release();
        }
        painter = null;
        if (dis_dib != null) {
            dis_dib.dib_ptr = null;
            dis_dib = null;
        }
    }

    // Shows the evaluation/developer notice once; returns -19 when the evaluation has expired.
    int checkLicense() {
        int i = 0;
        // LicenseState.checkPending is read through the class, so once a check clears it no
        // instance checks again.
        if (LicenseState.checkPending != 0) {
            int licenseType = getLicenseType();
            // Type 0: the notice is shown, then the first available provider reports expiry; a
            // negative value shows the expired message and returns -19 without clearing
            // checkPending, so the check repeats on the next prepare.
            if (licenseType == 0) {
                int expiry = 0;
                // When the dialog cannot be created, for example without a display, the message
                // goes to the console.
                try {
                    new MessageBox(null, evalMessage, true);
                } catch (Throwable e) {
                    System.out.println(evalMessage);
                }
                if (SnbdP8.isAvailable()) {
                    expiry = SnbdP8.errorCode();
                } else if (SnbdPA8.isAvailable()) {
                    expiry = SnbdPA8.errorCode();
                } else if (SnbdE8.isActive()) {
                    expiry = SnbdE8.checkExpiry();
                }
                if (expiry < 0) {
                    try {
                        new MessageBox(null, expiredMessage, true);
                    } catch (Throwable e) {
                        System.out.println(expiredMessage);
                    }
                    return -19;
                }
            } else if (licenseType == 1) {
                try {
                    new MessageBox(null, devMessage, true);
                } catch (Throwable e) {
                    System.out.println(devMessage);
                }
            }
            LicenseState.checkPending = 0;
        }
        return 0;
    }

    /**
     * Asks the first available provider among SnbdP8, SnbdPA8 and SnbdE8 for the licence type;
     * with none available it returns 0, the type that takes the evaluation branch.
     */
    private int getLicenseType() {
        int i = 0;
        if (SnbdP8.isAvailable()) {
            i = SnbdP8.status();
        } else if (SnbdPA8.isAvailable()) {
            i = SnbdPA8.status();
        } else if (SnbdE8.isActive()) {
            i = SnbdE8.getLicenseType();
        }
        return i;
    }

    // Returns -1 when no usable image data is loaded.
    private int validateImage() {
        if (dis_dib == null) {
            return -1;
        }
        if (dis_dib.header == null) {
            return -1;
        }
        // Row images need dib_ptr and 1-bit images the run-list array; either one missing counts
        // as no image.
        if (dis_dib.dib_ptr == null && !dis_monochrome) {
            return -1;
        }
        if (dis_runs_ptrs == null && dis_monochrome) {
            return -1;
        }
        return 0;
    }

    /**
     * Builds a table stretching the window from i to i1 onto 0..255 for 8- or 16-bit images; i2 of
     * 0 turns windowing off. Returns -13 without an image, -21 for other depths, -38 on an
     * exception.
     */
    public int IMG_window_level(int i, int i1, int i2) {
        try {
            if (validateImage() < 0) {
                return -13;
            }
            if (dis_dib.header.biBitCount != 16 && dis_dib.header.biBitCount != 8) {
                return -21;
            }
            if (i2 == 0) {
                levelLut16 = null;
                levelLut8 = null;
                windowEnabled = false;
                return 0;
            }
            windowEnabled = true;
            // One table entry per possible value: 256 at 8 bits, 65536 at 16.
            int i3 = 1 << dis_dib.header.biBitCount;
            // no window given: use the image's own minimum and maximum
            if (i == 0 && i1 == 0) {
                // The search starts with a minimum of 256 or 65536 and a maximum of 0, so the
                // first pixel replaces both.
                i = i3;
                i1 = 0;
                if (dis_dib.header.biBitCount == 16) {
                    for (int i4 = 0; i4 < dis_dib.header.biHeight; i4++) {
                        // Rows are addressed by rowStride rather than width, so any bytes past
                        // a row's pixels are skipped.
                        int i5 = i4 * rowStride;
                        for (int i6 = 0; i6 < dis_dib.header.biWidth * 2; i6 += 2) {
                            // 16-bit samples are read high byte first.
                            int i7 = (dis_dib.dib_ptr[i5++] & 0xff) << 8 | dis_dib.dib_ptr[i5++] & 0xff;
                            if (i7 > i1) {
                                i1 = i7;
                            }
                            if (i7 < i) {
                                i = i7;
                            }
                        }
                    }
                } else if (dis_dib.header.biBitCount == 8) {
                    for (int i4 = 0; i4 < dis_dib.header.biHeight; i4++) {
                        int i5 = i4 * rowStride;
                        for (int i6 = 0; i6 < dis_dib.header.biWidth; i6++) {
                            int i7 = dis_dib.dib_ptr[i5++] & 0xff;
                            if (i7 > i1) {
                                i1 = i7;
                            }
                            if (i7 < i) {
                                i = i7;
                            }
                        }
                    }
                }
            }
            // Window width; a flat image found by the search gives 0, and the division below then
            // throws ArithmeticException, which the catch turns into -38.
            int i4 = i1 - i;
            if (dis_dib.header.biBitCount == 16) {
                levelLut16 = new short[i3];
                for (int i5 = 0; i5 < i3; i5++) {
                    // The window from i to i1 spreads over the 256 output levels.
                    int i6 = (i5 - i) * 256 / i4;
                    // Values past the window are clamped: for window 100 to 356, 228 maps to 128,
                    // 50 to 0 and 400 to 255.
                    if (i6 > 255) {
                        i6 = 255;
                    }
                    if (i6 < 0) {
                        i6 = 0;
                    }
                    levelLut16[i5] = (short) i6;
                }
                return 0;
            }
            if (dis_dib.header.biBitCount == 8) {
                levelLut8 = new byte[i3];
                for (int i5 = 0; i5 < i3; i5++) {
                    int i6 = (i5 - i) * 256 / i4;
                    if (i6 > 255) {
                        i6 = 255;
                    }
                    if (i6 < 0) {
                        i6 = 0;
                    }
                    levelLut8[i5] = (byte) i6;
                }
                return 0;
            }
            return 0;
        } catch (Throwable e) {
            handleException(e);
            return -38;
        }
    }

    /**
     * Like the other transform wrappers, this passes any Throwable to handleException and returns -38.
     */
    public int IMG_invert_bitmap() {
        try {
            return ImageTransforms.invertBitmap(this);
        } catch (Throwable e) {
            handleException(e);
            return -38;
        }
    }

    public int IMG_flip_bitmapx() {
        try {
            return ImageTransforms.flipBitmapX(this);
        } catch (Throwable e) {
            handleException(e);
            return -38;
        }
    }

    public int IMG_flip_bitmapy() {
        try {
            return ImageTransforms.flipBitmapY(this);
        } catch (Throwable e) {
            handleException(e);
            return -38;
        }
    }

    public int IMG_resize_bitmap(int width, int height) {
        try {
            return ImageTransforms.resizeBitmap(this, width, height);
        } catch (Throwable e) {
            handleException(e);
            return -38;
        }
    }

    public int IMG_resize_bitmap_bicubic(int width, int height) {
        try {
            return ImageTransforms.resizeBitmapBicubic(this, width, height);
        } catch (Throwable e) {
            handleException(e);
            return -38;
        }
    }


	int fitState;
	int imageOrientation;
	int[] intData;

	//
	// Copies the given block into a new Snowbnd.  The crop
	// rectangle and the dib size are changed while copying
	// and put back afterwards.
	//
	public Snowbnd IMG_get_bitmap_block( int xs, int ys,
							 int xe, int ye ) {
		int old_crop_x1 = dis_crop_xs;
		int old_crop_y1 = dis_crop_ys;
		int old_crop_x2 = dis_crop_xe;
		int old_crop_y2 = dis_crop_ye;
		try {
			dis_crop_xs = xs;
			dis_crop_ys = ys;
			dis_crop_xe = xe;
			dis_crop_ye = ye;
			
			// The block becomes a new Snowbnd prepared from this image's header and palette.
			Snowbnd dis = new Snowbnd();
			// The header briefly holds the block size so prepare sizes the copy to xe by ye.
			// It is set back to dis_width and dis_height on both the failure and success paths
			// below.
			dis_dib.header.biWidth = xe;
			dis_dib.header.biHeight = ye;
			// dis.prepare sizes the copy from the header, which holds the block size at this
			// point, and runs the licence check as well.
			if ( dis.prepare( dis_dib ) < 0 ) {
				dis_dib.header.biWidth = dis_width;
				dis_dib.header.biHeight = dis_height;
				dis_crop_xs = old_crop_x1;
				dis_crop_ys = old_crop_y1;
				dis_crop_xe = old_crop_x2;
				dis_crop_ye = old_crop_y2;
				return null;
			}
			dis_dib.header.biWidth = dis_width;
			dis_dib.header.biHeight = dis_height;
			// Row length of the block at the image's depth.
			int rowBytes = ImageUtil.rowBytes( xe,
								   dis_dib.header.biBitCount );

			// For 1-bit images each block row is cut from the run lists by buildRuns inside the
			// crop set above, then stored in the copy.
			if ( dis_monochrome ) {
				int ints[] = new int[ dis_width * 5 ];
				for ( int y = 0; y < ye; y++ ) {
					// buildRuns returns entries times 4, so / 4 gives the entry count, and 4 more
					// ints are copied after them.
					dis.storeRuns( ints, y, buildRuns( ints, y, rowBytes ) / 4 + 4 );
				}
			} else {
				byte bytes[] = new byte[ rowBytes + 5 ];
				for ( int y = 0; y < ye; y++ ) {
					// getRow reads block row y relative to the crop origin, and decodeRow stores
					// it as row y of the copy.
					getRow( bytes, y, rowBytes );
					dis.decodeRow( bytes, y, rowBytes );
				}
			}
			dis_crop_xs = old_crop_x1;
			dis_crop_ys = old_crop_y1;
			dis_crop_xe = old_crop_x2;
			dis_crop_ye = old_crop_y2;
			return dis;
		}
		catch ( Throwable e ) {
			handleException( e );
			if ( dis_dib != null ) {
				dis_dib.header.biWidth = dis_width;
				dis_dib.header.biHeight = dis_height;
			}
			dis_crop_xs = old_crop_x1;
			dis_crop_ys = old_crop_y1;
			dis_crop_xe = old_crop_x2;
			dis_crop_ye = old_crop_y2;
			return null;
		}
	}

	public int IMG_shift_bitmap( int ips_distinctColors, int fill_color ) {
		try {
			return ImageFilters.shiftBitmap( this, 
					       ips_distinctColors, 
					       fill_color );
		}
		catch ( Throwable e ) {
			handleException( e );
			return -38;
		}
	}

	/**
	 * Reads image row ulx into raster; the crop is set to the whole image for the read and
	 * restored afterwards, on the error path as well.
	 */
	public int IMGLOW_get_raster( int ulx, byte[] raster ) {
		int old_crop_x1 = dis_crop_xs;
		int old_crop_y1 = dis_crop_ys;
		int old_crop_x2 = dis_crop_xe;
		int old_crop_y2 = dis_crop_ye;
		try {
			// -13 returns before the crop is touched.
			if ( validateImage() < 0 ) {
				return -13;
			}
			dis_crop_xs = 0;
			dis_crop_ys = 0;
			dis_crop_xe = dis_dib.header.biWidth;
			dis_crop_ye = dis_dib.header.biHeight;

			// clamp the row to the image
			if ( ulx < 0 ) {
				ulx = 0;
			}
			if ( ulx >= dis_dib.header.biHeight ) {
				ulx = dis_dib.header.biHeight - 1;
			}

			int result = getRow( raster, ulx, ImageUtil.rowBytes( dis_dib.header.biWidth, dis_dib.header.biBitCount ) );
			dis_crop_xs = old_crop_x1;
			dis_crop_ys = old_crop_y1;
			dis_crop_xe = old_crop_x2;
			dis_crop_ye = old_crop_y2;
			return result;
		}
		catch ( Throwable e ) {
			handleException( e );
			dis_crop_xs = old_crop_x1;
			dis_crop_ys = old_crop_y1;
			dis_crop_xe = old_crop_x2;
			dis_crop_ye = old_crop_y2;
			return -38;
		}
	}

	/**
	 * Writes raster as image row lry through decodeRow, so a scaling or decode rectangle still set
	 * for decoding also applies; the row index is clamped into the image.
	 */
	public int IMGLOW_put_raster( int lry, byte[] raster ) {
		try {
			if ( validateImage() < 0 ) {
				return -13;
			}

			// clamp the row to the image
			if ( lry < 0 ) {
				lry = 0;
			}
			if ( lry >= dis_dib.header.biHeight ) {
				lry = dis_dib.header.biHeight - 1;
			}

			return decodeRow( raster, lry, ImageUtil.rowBytes( dis_dib.header.biWidth, dis_dib.header.biBitCount ) );
		}
		catch ( Throwable e ) {
			handleException( e );
			return -38;
		}
	}

	public int IMG_fill_bitmap_pattern( int ulx, int uly,
						   int lrx, int lry,
						   int pulx, int puly,
						   int plrx, int plry,
						   byte[] patterndata ) {
		try {
			return ImageFilters.fillPattern( this, ulx, uly, lrx, lry, pulx, puly, plrx, plry, patterndata );
		}
		catch ( Throwable e ) {
			handleException( e );
			return -38;
		}
	}

	public int IMG_rgb_to_cmyk() {
		try {
			return ImageFilters.rgbToCmyk( this );
		}
		catch ( Throwable e ) {
			handleException( e );
			return -38;
		}
	}

	public int IMG_promote_24() {
		try {
			return ImageFilters.promoteTo24( this );
		}
		catch ( Throwable e ) {
			handleException( e );
			return -38;
		}
	}

	//
	// Images of other depths than 1 or 24 and more bits
	// are promoted to 24 bits first.
	//
	public int IMG_create_thumbnail( int disposition, int requestedlen ) {
		try {
			// 1-bit images and images of 24 bits or more are thumbnailed directly; other depths
			// are promoted to 24 bits first.
			if ( getBitsPerPixel() == 1 ) {
				// The longer side becomes requestedlen.
				int side = Math.max( getWidth(), getHeight() );
				// A 2550x3300 image with requestedlen 330 gives a 255x330 thumbnail.
				return ImageFilters.makeThumbnailMono( this, getWidth() * requestedlen / side, getHeight() * requestedlen / side );
			} else if ( getBitsPerPixel() >= 24 ) {
				return ImageFilters.makeThumbnailColor( this, disposition, requestedlen );
			} else {
				IMG_promote_24();
				return ImageFilters.makeThumbnailColor( this, disposition, requestedlen );
			}
		}
		catch ( Throwable e ) {
			handleException( e );
			return -38;
		}
	}

	public int IMG_resize_to_gray( int width, int height ) {
		try {
			return ImageFilters.makeThumbnailMono( this, width, height );
		}
		catch ( Throwable e ) {
			handleException( e );
			return -38;
		}
	}

	public int IMG_rotate_bitmap( int angle ) {
		try {
			return ImageFilters.rotateBitmap( this, angle );
		}
		catch ( Throwable e ) {
			handleException( e );
			return -38;
		}
	}

	public int IMG_deskew_bitmap( int angle ) {
		try {
			return ImageFilters.deskewBitmap( this, angle );
		}
		catch ( Throwable e ) {
			handleException( e );
			return -38;
		}
	}
	public int IMG_get_deskew_angle( int[] result, int from, int to ) {
		try {
			return ImageFilters.getDeskewAngle( this, result, from, to );
		}
		catch ( Throwable e ) {
			handleException( e );
			return -38;
		}
	}
	public int IMG_despeckel_bitmap( int size ) {
		try {
			return ImageFilters.despeckleBitmap( this, size );
		}
		catch ( Throwable e ) {
			handleException( e );
			return -38;
		}
	}
	public int IMG_despeckle_bitmap( int size ) {
		try {
			return ImageFilters.despeckleBitmap( this, size );
		}
		catch ( Throwable e ) {
			handleException( e );
			return -38;
		}
	}
	public int IMG_erase_rect( int x1, int y1, int x2, int y2, int erasecolor, int userflags, int zero ) {
		try {
			return ImageFilters.eraseRect( this, x1, y1, x2, y2, erasecolor, userflags, zero );
		}
		catch ( Throwable e ) {
			handleException( e );
			return -38;
		}
	}
	/**
	 * Merges src into this image at x_src, y_src; mergeBlock takes the source before the
	 * destination.
	 */
	public int IMG_merge_block( Snowbnd src, int x_src, int y_src, int color ) {
		try {
			return ImageFilters.mergeBlock( src, this, x_src, y_src, color );
		}
		catch ( Throwable e ) {
			handleException( e );
			return -38;
		}
	}

	public int IMGLOW_get_image_orientation() {
		return imageOrientation;
	}
	/**
	 * Stores the orientation and returns OrientationSettings' result.
	 */
	public int IMGLOW_set_image_orientation( int orientation ) {
		imageOrientation = orientation;
		return OrientationSettings.setImageOrientation( orientation );
	}

	/**
	 * Fit-to-width and fit-to-height exclude each other: turning one on clears the other and
	 * fitState, and both drive IMG_display_bitmap_aspect's fit branch.
	 */
	public int fit_to_width( int flag ) {
		if ( flag != 0 ) {
			fitState = 0;
			fillMode = 0;
			zoomMode = 1;
		} else {
			zoomMode = 0;
		}
		return 0;
	}
	public int get_fit_to_height( ) {
		return fillMode;
	}
	public int get_fit_to_width( ) {
		return zoomMode;
	}
	public int fit_to_height( int flag ) {
		if ( flag != 0 ) {
			fitState = 0;
			fillMode = 1;
			zoomMode = 0;
		} else {
			fillMode = 0;
		}
		return 0;
	}










	public int IMGLOW_set_gamma(int gamma) {
	    // Gamma must be 0 to 399; anything else returns -5 and leaves it unchanged.
	    if (gamma < 0 || gamma >= 400) return -5;
	    this.gamma = gamma;
	    return 0;
	}

	public int IMGLOW_set_contrast(int contrast) {
	    // Contrast must be -127 to 127, else -5.
	    if (contrast < -127 || contrast >= 128) return -5;
	    this.contrast = contrast;
	    return 0;
	}

	public int IMGLOW_set_brightness(int brightness) {
	    // Brightness must be -128 to 127, else -5.
	    if (brightness < -128 || brightness >= 128) return -5;
	    this.brightness = brightness;
	    return 0;
	}

    public int IMGLOW_diffusion_mono() {
      try {
	return Filters.diffusionMono(this);
      }
      catch (Throwable e) {
        handleException(e);
        return -38;
      }
    }

    public int IMGLOW_set_comp_quality(int Q) {
      try {
	return Quality.setCompQuality(Q);
      }
      catch (Throwable e) {
        handleException(e);
        return -38;
      }
    }

    public int IMGLOW_set_jpg_interleave(int jpg_compress_save,
                                                int jpg_compress_save_arg) {
      try {
	return Quality.setJpgInterleave(jpg_compress_save,jpg_compress_save_arg);
      }
      catch (Throwable e) {
        handleException(e);
        return -38;
      }
    }

    /**
     * Returns the file type in the numbering IMG_save_bitmap uses for filetype, -2 for a file that
     * cannot be opened, or -7 for an unrecognized one.
     */
    public int IMGLOW_get_filetype(String fname) {
        if (fname == null) return -2;
        ByteStream sink = new ByteStream();
        sink.open(fname, 0);
        if (sink.status < 0) return -2;
        int filetype = getFileType(sink);
        sink.close();
        return filetype;
    }

    /**
     * getFileType closes the stream wrapper itself.
     */
    public int IMGLOW_get_filetype(DataInputStream dis) {
        if (dis == null) return -2;
        ByteStream sink = new ByteStream();
        sink.open(dis, 0);
		if (sink.status < 0) return -2;
        return getFileType(sink);
    }

    private int getFileType(ByteStream sink) {

      try {
        // getTiffTag writes the tag's value into tiff_tag_type[0].
        int[] tiff_tag_type = new int[2];
        // Stays -7 for any string from detectExtension that none of the branches below lists.
        int filetype = -7;
        String filename = new String("          ");
        filename = detectExtension(sink,0);
        if (filename.equals(".tif")) {
            // TIFF tag 259 holds the compression scheme
            filetype = TiffReader.getTiffTag(sink, 259,
                                    tiff_tag_type, null, 0, 20);
        // Standard TIFF compression codes map to this class's numbers: 1 (none) to 0, 2 (CCITT
        // modified Huffman) to 7, 3 (Group 3) to 8, 4 (Group 4) to 10, 5 (LZW) to 9, 6 (JPEG) to
        // 40 and 32773 (PackBits) to 16. An unlisted code keeps getTiffTag's return value.
        switch (tiff_tag_type[0]) {
        case 1:
          filetype = 0;
        break;
        case 2:
          filetype = 7;
        break;
        case 3:
          filetype = 8;
        break;
        case 5:
          filetype = 9;
        break;
        case 4:
          filetype = 10;
        break;
        case 32773:
          filetype = 16;
        break;
        case 45:
          filetype = 17;
        break;
        case 6:
          filetype = 40;
        break;
        case 32010:
          filetype = 46;
        break;
        case 32008:
          filetype = 47;
        break;
        }
        }
        else if (filename.equals(".bmp")) filetype = 1;
        else if (filename.equals(".jpg")) filetype = 13;
        else if (filename.equals(".cal")) filetype = 18;
        else if (filename.equals(".eps")) filetype = 14;
        else if (filename.equals(".ica")) filetype = 24;
        else if (filename.equals(".mca")) filetype = 49;
        else if (filename.equals(".gif")) filetype = 4;
        else if (filename.equals(".dcm")) filetype = 55;
        else if (filename.equals(".png")) filetype = 43;
        else if (filename.equals(".jed")) filetype = 56;
        else if (filename.equals(".pdf")) filetype = 59;
        else if (filename.equals(".txt")) filetype = 38;
        else if (filename.equals(".imt")) {
            // The IMT subtype is byte 4 of the header: 1, 2 and 3 give 42, 2042 and 1042, other
            // values keep -7.
            byte[] header = new byte[20];
            sink.seek(0,0);
            sink.read(header,0,20);
            if (header[4] == 1) filetype = 42;
            else if (header[4] == 2) filetype = 2042;
            else if (header[4] == 3) filetype = 1042;
        }
        sink.close();
        return filetype;
      }
      catch (Throwable e) {
        handleException(e);
        return -38;
      }
    }

    public int IMGLOW_get_pages(String fname) {
      try {
        if (fname == null) return -2;
        ByteStream sink = new ByteStream();
        sink.open(fname, 0);
        if (sink.status < 0) return -2;

        // One page unless the format has a counter below.
        int pages = 1;
        String filename = new String("          ");
        filename = detectExtension(sink,0);

        // The string from detectExtension picks the page counter; .ica and .mca share one, and
        // anything unlisted keeps the default of one page.
        if (filename.equals(".tif"))
            pages = TiffReader.getPageCount(sink);
        else if (filename.equals(".ica"))
            pages = ImageCounter.getPageCount(sink);
        else if (filename.equals(".mca"))
            pages = ImageCounter.getPageCount(sink);
        else if (filename.equals(".pdf"))
            pages = PdfReader.getPageCount(sink);
        else if (filename.equals(".pcl"))
            pages = PclReader.getPageCount(sink);
        else if (filename.equals(".txt"))
            pages = TextReader.getPageCount(sink, this);
        sink.close();
        return pages;
      }
      catch (Throwable e) {
        handleException(e);
        return -38;
      }
    }

    public int IMGLOW_get_pages(DataInputStream dis) {
      try {
        if (dis == null) return -2;
        ByteStream sink = new ByteStream();
        sink.open(dis, 0);
        if (sink.status < 0) return -2;

        int pages = 1;
        String filename = new String("          ");
        filename = detectExtension(sink,0);

        if (filename.equals(".tif"))
            pages = TiffReader.getPageCount(sink);
        else if (filename.equals(".ica"))
            pages = ImageCounter.getPageCount(sink);
        else if (filename.equals(".mca"))
            pages = ImageCounter.getPageCount(sink);
        else if (filename.equals(".pdf"))
            pages = PdfReader.getPageCount(sink);
        else if (filename.equals(".pcl"))
            pages = PclReader.getPageCount(sink);
        else if (filename.equals(".txt"))
            pages = TextReader.getPageCount(sink, this);
        sink.close();
        return pages;
      }
      catch (Throwable e) {
        handleException(e);
        return -38;
      }
    }



    /**
     * Prints the stack trace while PrintStack is set; otherwise the throwable is dropped and only
     * the caller's -38 remains.
     */
    void handleException(Throwable e) {
      if (PrintStack)
        e.printStackTrace();
    }




	/**
	 * Arguments are used by position: io_handle is the tag number, fd the page index and
	 * tdir_count receives the value. Files other than TIFF give -7.
	 */
	public int IMGLOW_get_tiff_tag(int io_handle, int fd, int[] tdir_count,
									String fname, byte[] obuffer, int obuflen) {


	    int ret = 0;
	    if (fname == null) return -2;
	    ByteStream sink = new ByteStream();
	    sink.open(fname, 0);
	    if (sink.status < 0) return -2;

	    String filename = new String("          ");
        filename = detectExtension(sink,0);

        if (filename.equals(".tif"))
			ret = TiffReader.getTiffTag(sink, io_handle, tdir_count, obuffer,
										fd, obuflen);
		else ret = -7;


	    sink.close();
	    return ret;
	}

    int[] tagBuffer;




    public int IMGLOW_set_tiff_tag(int fd, int tagid, int userformat,
                            byte[] buffer) {


      try {

        return TiffWriter.setTiffTag(fd, tagid, userformat, buffer);
      }
      catch (Throwable e) {
        handleException(e);
        return -38;
      }
    }




	// set while file information is being read

	int headerFormat;
	int pageInfo[];

	/**
	 * Stream variant: tagId, page, values, buffer and count go to getTiffTag in its own order;
	 * data other than TIFF gives -7.
	 */
	public int IMGLOW_get_tiff_tag(int tagId, int page, int values[], DataInputStream stream, byte buffer[], int count)
	{
		int unusedResult = 0;
		if(stream == null)
			return -2;
		ByteStream byteStream = new ByteStream();
		byteStream.openStream(stream, 0);
		new String("          ");
		int result;
		if(detectExtension(byteStream, 0).equals(".tif"))
			result = TiffReader.getTiffTag(byteStream, tagId, values, buffer, page, count);
		else
			result = -7;
		byteStream.close();
		return result;
	}

	/**
	 * Sets the target size for the next prepare; scaling is on only when both are non-zero, and
	 * negative values count as 0.
	 */
	public int IMGLOW_set_decompsize(int width, int height)
	{
		if(width < 0)
			width = 0;
		if(height < 0)
			height = 0;
		scaleX = width;
		scaleY = height;
		return 0;
	}

	/**
	 * Sets the decode rectangle for the next prepare: x and y go to rowCount and rowLength, width
	 * and height to flagA and flagB. Negative origins become 0 and negative sizes are made
	 * positive.
	 */
	public int IMGLOW_set_decomp_rect(int x, int y, int w, int h)
	{
		if(x < 0)
			x = 0;
		if(y < 0)
			y = 0;
		if(w < 0)
			w = -w;
		if(h < 0)
			h = -h;
		rowCount = x;
		this.rowLength = y;
		flagA = w;
		flagB = h;
		return 0;
	}

	public int IMGLOW_set_overlay_path(String path)
	{
		// a null path toggles the overlay flag
		if(path == null)
			OverlayHandler.overlayFlag ^= 1;
		else
		{
			// A path clears the flag and stores the path.
			OverlayHandler.overlayFlag = 0;
			OverlayHandler.setOverlayPath(path);
		}
		return 0;
	}

	public int IMGLOW_set_overlay_parameters(String path)
	{
		OverlayHandler.setOverlayParameters(path);
		return 0;
	}

	/**
	* Retrieve information about a document.
	@param fileName  The name of the file with path
	@return -2 if the file cannot be opened, else 0
	*/
	public int IMGLOW_get_fileinfo(String fileName, int flag)
	{
		// Reads only image information: dis_mode 1 makes prepare record size and depth and return
		// -1 before allocating pixels. readImage's result is not passed on, so 0 is returned
		// whenever the file opens.
		ByteStream byteStream = new ByteStream();
		byteStream.open(fileName, 0);
		if(byteStream.status < 0)
			return -2;
		// The flag is 1 only while readImage runs and is reset once the stream is closed.
		dis_mode = 1;
		readImage(byteStream, 0, flag, this);
		byteStream.close();
		dis_mode = 0;
		return 0;
	}

	/**
	* Retrieve information about a document.
	@param inputStream the input stream to decode, represented by the DataInputStream object
	@return -2 if the stream cannot be opened, else 0
	*/
	public int IMGLOW_get_fileinfo(DataInputStream inputStream, int flag)
	{
		ByteStream byteStream = new ByteStream();
		byteStream.openStream(inputStream, 0);
		if(byteStream.status < 0)
			return -2;
		dis_mode = 1;
		readImage(byteStream, 0, flag, this);
		byteStream.close();
		dis_mode = 0;
		return 0;
	}

	public int IMGLOW_set_pdf_input(int flag, int value)
	{
		return PdfReader.setPdfInput(flag, value);
	}

	public int IMGLOW_set_pcl_input(int flag, int value)
	{
		return PclReader.setPclInput(flag, value);
	}

	public int IMGLOW_set_pdf_output(int flag, int format)
	{
		return PdfWriter.setPdfOutput(flag, format);
	}

	public int IMGLOW_set_ascii_attributes(int attr0, int attr1, int attr2, int attr3, int attr4, int attr5, int attr6, int attr7, int attr8,
			int attr9, int attr10, int attr11, boolean flag0, boolean flag1, String name, int option, double factor)
	{
		AsciiReader.setAsciiAttributes(attr0, attr1, attr2, attr3, attr4, attr5, attr6, attr7, attr8, attr9, attr10, attr11, flag0, flag1, name, option, factor);
		return 0;
	}

	/**
	 * Searches PDF or LND text while search is enabled; any other format gives null.
	 */
	public Rectangle[] IMG_search_text(String fileName, String textToSearch, int decompFlag, int page[], int retVal[])
	{
		ByteStream byteStream = new ByteStream();
		byteStream.open(fileName, 0);
		new String("          ");
		byteStream.seek(0, 0);
		String extension = detectExtension(byteStream, 0);
		if(byteStream.status < 0)
			return null;
		// The top bit is set on decompFlag, as readImage does with a non-zero size.
		int flags = 0x80000000 | decompFlag;
		Rectangle[] found = null;
		if(extension.equals(".pdf") && SnbdE8.isSearchEnabled())
			found = PdfReader.searchText(flags, byteStream, textToSearch, page, retVal);
		if(extension.equals(".lnd") && SnbdE8.isSearchEnabled())
			found = AsciiReader.searchText(flags, byteStream, textToSearch);
		byteStream.close();
		return found;
	}

	public int IMG_antique_effect()
	{
		try
		{
			return ImageEffects.antiqueEffect(this);
		}
		catch(Throwable e)
		{
			handleException(e);
			return -38;
		}
	}

	public int IMG_color_gray()
	{
		try
		{
			return ImageEffects.colorGray(this);
		}
		catch(Throwable e)
		{
			handleException(e);
			return -38;
		}
	}

	/**
	 ** Remove Red Eye inside the given rectangle.
	 *
	 * @param x the x position of the left edge of the rectangle measured in pixels from the left edge of the image.
	 * @param y the y position of the top edge of the rectangle measured in pixels from the top
	 * @param width the width of the rectangle.
	 * @param height the height of the rectangle.
	 */
	public int IMG_remove_red_eye(int x, int y, int width, int height)
	{
		try
		{
			return ImageEffects.removeRedEye(this, x, y, width, height);
		}
		catch(Throwable e)
		{
			handleException(e);
			return -38;
		}
	}

	public int IMGLOW_set_imnet_page_size(int decode, int options, int maxWidth)
	{
		try
		{
			ImnetReader.setPageSize(decode, options, maxWidth);
			return 0;
		}
		catch(Throwable e)
		{
			handleException(e);
			return -38;
		}
	}

	/**
	 * Extracts text from .mca files only; other formats set status[0] to -7, a file that cannot be
	 * opened to -2 and null arguments to -1.
	 */
	public byte[] IMGLOW_extract_text(String fileName, int textInfo[], int status[], int page)
	{
		byte text[] = null;
		if(fileName != null && status != null && textInfo != null)
		{
			ByteStream byteStream = new ByteStream();
			byteStream.open(fileName, 0);
			if(byteStream.status < 0)
			{
				status[0] = -2;
				return null;
			}
			new String("          ");
			String extension = detectExtension(byteStream, 0);
			int found = 0;
			if(extension.equals(".mca"))
				text = OverlayHandler.extractText(byteStream, page, textInfo, status);
			else
				status[0] = -7;
			byteStream.close();
			if(found > 0)
				status[0] = 0;
			return text;
		}
		status[0] = -1;
		return null;
	}

	// recognizes JPEG 2000 file and codestream headers
	static boolean isSupportedHeader(byte data[])
	{
		if(data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 12 && data[4] == 106 && data[5] == 80)
			return true;
		if(data[0] == -1 && data[1] == 79)
			return true;
		if(data[1] == 79 && data[3] == 81)
			return true;
		return false;
	}

	/**
	* Save a bitmap to a TIFF file.
	* @return -4 if the file name is null, -6 if the file cannot be opened, else the result of the write
	*/
	public int IMGLOW_write_tiff_stream(Dib_Head bmi, byte imageBytes[], int width, int compressionType, String fileName)
	{
		// -4 for a null name; the file is opened the way IMG_save_bitmap opens TIFF types, mode 3
		// first and then mode 1 or 2, with -6 on failure.
		if(fileName == null)
			return -4;
		ByteStream byteStream = new ByteStream();
		if(byteStream.open(fileName, 3) != -1)
		{
			if(byteStream.open(fileName, 1) < 0)
				return -6;
		}
		else if(byteStream.open(fileName, 2) < 0)
			return -6;
		int ret_int = TiffWriter.writeTiff(byteStream, bmi, compressionType, imageBytes, width);
		byteStream.close();
		return ret_int;
	}




    /**
     * Writes the image as a TIFF stream into the given buffer.
     * Returns -4 when no output buffer is given, else the writer's result.
     */
    public int IMGLOW_write_tiff_stream(Dib_Head dibhead, byte[] data, int offset, int bits_per_pixel, byte[] array) {
        if (array == null) return -4;

        ByteStream sink = new ByteStream();
        // Output goes into the caller's array, and finish completes it where the file variant
        // calls close.
        sink.setOutput(array, 3);

        int r = TiffWriter.writeTiff(sink, dibhead, bits_per_pixel, data, offset);
        sink.finish();
        return r;
    }
}
