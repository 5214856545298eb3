package Snow;

import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.Serializable;

/**
 * Public methods mostly return int status codes: 0 for success, -2 when the input cannot be
 * opened, -7 for an unhandled extension and -38 when a Throwable was caught.
 */
public class Snowbnd implements Serializable {

	// set while file information is being read
	int fileInfoMode;

	int decompWidth;
	int decompHeight;
	int decompRectX;
	int decompRectY;
	int decompRectWidth;
	int decompRectHeight;
	int headerFormat;
	int pageInfo[];

	public int IMGLOW_get_tiff_tag(int tagId, int page, int values[], DataInputStream stream, byte buffer[], int count)
	{
		int unusedResult = 0;
		if(stream == null)
			return -2;
		ByteStream byteStream = new ByteStream();
		byteStream.openStream(stream, 0);
		new String("          ");
		int result;
		// Only ".tif" input is read, and the stream is closed on both branches.
		if(getExtension(byteStream, 0).equals(".tif"))
			result = TiffTagReader.getTag(byteStream, tagId, values, buffer, page, count);
		else
			result = -7;
		byteStream.close();
		return result;
	}

	public int IMGLOW_set_decompsize(int width, int height)
	{
		// Negative sizes are clamped to 0.
		if(width < 0)
			width = 0;
		if(height < 0)
			height = 0;
		decompWidth = width;
		decompHeight = height;
		return 0;
	}

	public int IMGLOW_set_decomp_rect(int x, int y, int w, int h)
	{
		if(x < 0)
			x = 0;
		if(y < 0)
			y = 0;
		// Negative sizes take their absolute value, so (-5, 3, -10, 4) stores (0, 3, 10, 4).
		// Negating Integer.MIN_VALUE leaves it negative.
		if(w < 0)
			w = -w;
		if(h < 0)
			h = -h;
		decompRectX = x;
		this.decompRectY = y;
		decompRectWidth = w;
		decompRectHeight = h;
		return 0;
	}

	public int IMGLOW_set_overlay_path(String path)
	{
		// a null path toggles the overlay flag
		if(path == null)
			OverlayHandler.overlayFlag ^= 1;
		else
		{
			// A real path always clears the flag, so a later null toggles it to 1.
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
		ByteStream byteStream = new ByteStream();
		byteStream.open(fileName, 0);
		if(byteStream.status < 0)
			return -2;
		// The flag is 1 only while readFileInfo runs and is reset once the stream is closed.
		fileInfoMode = 1;
		readFileInfo(byteStream, 0, flag, this);
		byteStream.close();
		fileInfoMode = 0;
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
		fileInfoMode = 1;
		readFileInfo(byteStream, 0, flag, this);
		byteStream.close();
		fileInfoMode = 0;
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

	public Rectangle[] IMG_search_text(String fileName, String textToSearch, int decompFlag, int page[], int retVal[])
	{
		ByteStream byteStream = new ByteStream();
		byteStream.open(fileName, 0);
		new String("          ");
		byteStream.seek(0, 0);
		String extension = getExtension(byteStream, 0);
		// A failed open returns null here, before any reader is chosen by extension.
		if(byteStream.status < 0)
			return null;
		// The top bit is set on top of the caller's flags, so 5 becomes 0x80000005 and the int is
		// always negative.
		int flags = 0x80000000 | decompFlag;
		if(extension.equals(".pdf") && SnbdE8.isSearchEnabled())
			return PdfReader.searchText(flags, byteStream, textToSearch, page, retVal);
		if(extension.equals(".lnd") && SnbdE8.isSearchEnabled())
			return AsciiReader.searchText(flags, byteStream, textToSearch);
		return null;
	}

	public int IMG_antique_effect()
	{
		try
		{
			// Errors as well as exceptions are reported and mapped to -38.
			return ImageEffects.antiqueEffect(this);
		}
		catch(Throwable e)
		{
			reportError(e);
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
			reportError(e);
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
			reportError(e);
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
			reportError(e);
			return -38;
		}
	}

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
			String extension = getExtension(byteStream, 0);
			int found = 0;
			// Only ".mca" yields text. Other types set status -7 and return null.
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
		// Up to six bytes are read, and -1 is the signed byte 0xFF. A shorter array can throw
		// ArrayIndexOutOfBoundsException.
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
		if(fileName == null)
			return -4;
		ByteStream byteStream = new ByteStream();
		// If the mode 3 open does not return -1, the file is reopened in mode 1, otherwise in mode
		// 2. Either failure returns -6 and nothing is written.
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

} // class Snowbnd
