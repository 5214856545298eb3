/*
 * Shared integer constants: file format filter ids, I/O open modes, seek origins, info query keys,
 * display and scaling options, buffer limits and a support table indexed by filter id. The filter
 * ids run from 0 to 77, with no constant for 50 or 76. Everything here is static, but IBUFFSZ and
 * the filterSupported array are not final, so code can change them at run time.
 */
package Snow;

public class Defines
{
	public static int IBUFFSZ = 30000;
	/**
	 * Filter ids double as indexes into filterSupported, so each must stay below MAXFILTERS, and a
	 * new id needs a new array entry as well.
	 */
	public final static int TIFF_UNCOMPRESSED = 0;
	public final static int BMP_UNCOMPRESSED =  1;
	public final static int PCX  = 2;
	public final static int TARGA  = 3;
	public final static int GIF  = 4;
	public final static int WPG  = 5;
	public final static int WMF  = 6;
	public final static int TIFF_HUFFMAN  = 7;
	public final static int TIFF_G3_FAX  = 8;
	public final static int TIFF_LZW  = 9;
	public final static int TIFF_G4_FAX  = 10;
	public final static int DCX 	= 11;
	public final static int BMP_COMPRESSED  = 12;
	public final static int JPEG = 13;
	public final static int EPS = 14;
	public final static int PICT = 15;
	public final static int TIFF_PACK 	= 16;
	public final static int TIFF_2D 	= 17;
	public final static int CALS 	= 18;
	public final static int LASER_DATA 	= 19;
	public final static int XBM 		= 20;
	public final static int MACPAINT 	= 21;
	public final static int GX2 		= 22;
	public final static int KOFAX 		= 23;
	public final static int IOCA 		= 24;
	public final static int ICONTYPE 	= 25;
	public final static int IFF_ILBM 	= 26;
	public final static int CLIP 		= 27;
	public final static int IMG 		= 28;
	public final static int BROOK_TROUT 	= 29;
	public final static int MSP 		= 30;
	public final static int CUT 		= 31;
	public final static int TARGA16 	= 32;
	public final static int CCITT_G3 = 33;
	public final static int CCITT_G4 = 34;
	public final static int XPM 		= 35;
	public final static int XWD 		= 36;
	public final static int RAST 		= 37;
	public final static int ASCII 		= 38;
	public final static int PHOTOCD 	= 39;
	public final static int TIFF_JPEG 	= 40;
	public final static int PHOTOSHOP 	= 41;
	public final static int IMNET 		= 42;
	public final static int PNG 		= 43;
	public final static int GIF_INTERLACED 	= 44;
	public final static int XEROX_EPS	= 45;
	public final static int TIFF_ABIC  	= 46;
	public final static int TIFF_ABIC_BW  	= 47;
	public final static int DIB  		= 48;
	public final static int MODCA_IOCA  	= 49;
	/**
	 * No constant uses 50, yet filterSupported still has an entry at that index.
	 */
	public final static int TIFF_G4_FAX_FO  = 51;
	public final static int CCITT_G4_FO  	= 52;
	public final static int CCITT_G3_FO  	= 53;
	public final static int FLASH_PIX  	= 54;
	public final static int DICOM  		= 55;
	public final static int JEDMICS  	= 56;
	public final static int PCL_1  		= 57;
	public final static int WINFAX 		= 58;
	public final static int PDF	 		= 59;
	public final static int SCITEX	 	= 60;
	public final static int MAG	 		= 61;
	public final static int DCS 		= 62;
	public final static int EPS_BITMAP  	= 63;
	public final static int EPS_BITMAP_G4  	= 64;
	public final static int NCR  		= 65;
	public final static int TIFF_JBIG  	= 66;
	public final static int TIFF_G4_FAX_STRIP=67;
	public final static int WBMP		= 68;
	public final static int EPS_BITMAP_LZW  = 69;
	public final static int JPEG2000 	= 70;
	public final static int JBIG 		= 71;
	public final static int COD 		= 72;
	public final static int TIFF_JPEG7 	= 73;
	public final static int AFP 		= 74;
	public final static int LINE_DATA 	= 75;
	/**
	 * 76 is skipped; JBIG2 at 77 is the last index of the 78-entry table.
	 */
	public final static int JBIG2 		= 77;

	


	/**
	 * These come to 1042 and 2042, outside 0 to MAXFILTERS - 1, so they cannot index
	 * filterSupported directly.
	 */
	public final static int IMNET_TEXT 	= (1024 + 18);
	public final static int IMNET_ASCII 	= (2024 + 18); 

	/**
	 * Must equal the length of filterSupported, which holds 78 entries, all true, so every id from
	 * 0 to 77 reports support.
	 */
	public final static int MAXFILTERS =	78;

	public final static int OS_IO_READ = 0;
	public final static int OS_IO_READ_WRITE = 1;
	public final static int OS_IO_CREATE = 2;
	public final static int OS_IO_EXIST = 3;
	public final static int OS_IO_STREAM = 4;

	/**
	 * Same 0, 1, 2 order as the C library's SEEK_SET, SEEK_CUR and SEEK_END origins.
	 */
	public final static int OS_SEEK_SET	=0;
	public final static int OS_SEEK_CUR	=1;
	public final static int OS_SEEK_END	=2;
/*
 *	Options for the open handle 
 */
public final static int OS_INFO_DPI=0;
public final static int OS_INFO_BITSPIX=1;
public final static int OS_INFO_PLANES=2;
public final static int OS_INFO_COLORS=3;
public final static int OS_INFO_POSTSCRIPT=4;

public final static int  OS_DISPLAY_NORMAL	= 0;
public final static int  OS_DISPLAY_FAST	= 1;

/**
 * These are plain values, not bit flags: PRESERVE_BLACK is 3, which already contains the bit of
 * SCALE_TO_GRAY (2), so OR-ing the two gives 3 again.
 */
public final static int   PRESERVE_BLACK = 3;
public final static int   SCALE_TO_GRAY =  2;
public final static int   SCALE_TO_COLOR =  4;
public final static int ALPHA_CHANNEL = 200;

public final static int MAX_PRINT_BUFF_1 = 500000;

public final static int   MAX_PRINT_BUFF=200000;

 /**
  * 40 bytes is the BITMAPINFOHEADER size and matches Dib_Head: nine 4-byte ints plus two 2-byte
  * shorts give 36 + 4 = 40.
  */
 public final static int DIB_HEADER_SIZE=(40);//	/* size of bitmap header        */

 // one entry per filter id, MAXFILTERS entries
 static boolean [] filterSupported = { true, true, 
true, true, true, true, 
true, true, true, true, true,
true, true, true, true, true, true, 
true, true, true, true, true, true, 
true, true, true, true, true, true, true, 
true, true, true, true, true, true,
true, true, true, true, true, true,
true, true, true, true, true, true,
true, true, true, true, true, true,
true, true, true, true, true, true,
true, true, true, true, true, true,
true, true, true, true, true, true,
true, true, true, true, true, true};


}
