package Snow;
import java.io.DataInputStream;
import java.io.Serializable;


/**
 * Public methods return int status codes instead of throwing; failures surface as negative values
 * such as -2, -5 or -38.
 */
public class Snowbnd
    implements Serializable {


  public boolean PrintStack = false;




	int gamma;
	int brightness;
	int contrast;


	public int IMGLOW_set_gamma(int gamma) {
	    // Accepts 0 to 399; an out-of-range value returns -5 and keeps the previous gamma.
	    if (gamma < 0 || gamma >= 400) return -5;
	    this.gamma = gamma;
	    return 0;
	}

	public int IMGLOW_set_contrast(int contrast) {
	    // Accepts -127 to 127, one narrower at the low end than brightness.
	    if (contrast < -127 || contrast >= 128) return -5;
	    this.contrast = contrast;
	    return 0;
	}

	public int IMGLOW_set_brightness(int brightness) {
	    // Accepts -128 to 127; an out-of-range value returns -5 and keeps the previous brightness.
	    if (brightness < -128 || brightness >= 128) return -5;
	    this.brightness = brightness;
	    return 0;
	}

    public int IMGLOW_diffusion_mono() {
      // Any Throwable, including errors, is turned into -38.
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

    public int IMGLOW_get_filetype(String fname) {
        if (fname == null) return -2;
        BitmapSink sink = new BitmapSink();
        sink.open(fname, 0);
        if (sink.status < 0) return -2;
        int filetype = getFileType(sink);
        sink.close();
        return filetype;
    }

    public int IMGLOW_get_filetype(DataInputStream dis) {
        if (dis == null) return -2;
        BitmapSink sink = new BitmapSink();
        sink.open(dis, 0);
		// No close follows because getFileType closes the sink before returning normally.
		if (sink.status < 0) return -2;
        return getFileType(sink);
    }

    private int getFileType(BitmapSink sink) {

      try {
        int[] tiff_tag_type = new int[2];
        // Stays -7 for any string from readExtension that none of the branches below lists.
        int filetype = -7;
        String filename = new String("          ");
        filename = readExtension(sink,0);
        if (filename.equals(".tif")) {
            // TIFF tag 259 holds the compression scheme
            filetype = TiffReader.getTiffTag(sink, 259,
                                    tiff_tag_type, null, 20, 0);
        // The switch keys on the first element that getTiffTag filled into tiff_tag_type, not on
        // its return value; an unmatched value leaves filetype as getTiffTag returned it.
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
            byte[] header = new byte[20];
            sink.seek(0,0);
            sink.read(header,0,20);
            // Only byte 4 of the 20-byte header selects the variant; any other value there leaves
            // -7.
            if (header[4] == 1) filetype = 42;
            else if (header[4] == 2) filetype = 2042;
            else if (header[4] == 3) filetype = 1042;
        }
        // This closes the sink on the normal path, so callers that go through here need no close
        // of their own.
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
        BitmapSink sink = new BitmapSink();
        sink.open(fname, 0);
        if (sink.status < 0) return -2;

        int pages = 1;
        String filename = new String("          ");
        filename = readExtension(sink,0);

        // The string from readExtension picks the page counter; .ica and .mca share one, and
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
        BitmapSink sink = new BitmapSink();
        sink.open(dis, 0);
        if (sink.status < 0) return -2;

        int pages = 1;
        String filename = new String("          ");
        filename = readExtension(sink,0);

        // Same dispatch as the file-name overload, reading from the stream instead.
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
     * Exceptions are swallowed; the stack trace is printed only when PrintStack is true.
     */
    void handleException(Throwable e) {
      if (PrintStack)
        e.printStackTrace();
    }




	public int IMGLOW_get_tiff_tag(int io_handle, int fd, int[] tdir_count,
									String fname, byte[] obuffer, int obuflen) {


	    int ret = 0;
	    if (fname == null) return -2;
	    BitmapSink sink = new BitmapSink();
	    sink.open(fname, 0);

	    String filename = new String("          ");
        filename = readExtension(sink,0);

        // Any result other than .tif returns -7 without querying tags.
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

}
