package Snow;

import java.awt.Container;
import java.io.DataInputStream;
import java.io.Serializable;

// Holds the decoder's state and opens the byte streams that images are decoded from.
public class Snowbnd implements Serializable
{
private static final long SERIAL_STAMP = 648323978L;

    int headerSize;
    int dataOffset;
    int width;
    public int alias_quality;
    public int alias;
    public int dis_xs, dis_ys, dis_xsize, dis_ysize;
    public int dis_crop_xs, dis_crop_ys, dis_crop_xe, dis_crop_ye; 
    public int dis_rotate; 
    
    public boolean PrintStack;

    int bitsPerRow;
    int planeCount;
    int sampleBits;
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
    short[] lookup;

    public int[][] dis_runs_ptrs;
    byte[] outBuffer;
    int[] gammaTable;
    
    ByteStream input; 
    int mode;    
    int depth;
    
    public Dib dis_dib; 
    
    public SnowScrollbar vsb, hsb; 
    Container frame; 
    Painter painter; 
    String expiredMessage = "Evaluation copy has expired.";
    String developerMessage = "Developers version only. 8.12";
    String evaluationMessage = "Evaluation version only. 8.12";
    

	public void setFrame(Container frame)
	{
               this.frame = frame; 
	}	

    /**
     * Unlike the other entry points, this one returns -4 for a null name and -3 for an unopenable
     * file; the others return -2 for both.
     */
    public int IMG_decompress_bitmap_fd(String fname, int start, int count)
    {
        if (fname == null) 
            return -4;

        ByteStream f = new ByteStream();
        f.open(fname, 0);
        // An open failure shows up only in status, not as an exception, so this check must come
        // before decoding.
        if (f.status < 0) 
            return -3;

        // The stream is closed once decodeImage returns, and its result is passed back unchanged.
        int ret = decodeImage(f, start, count, this);
        f.close();
        return ret;
    }

    public int IMG_decompress_bitmap(String fname, int mode)
    {
        if (fname == null) 
            return -2;

        ByteStream f = new ByteStream();
        f.open(fname, 0);
        if (f.status < 0) 
            return -2;

        // mode goes into the slot that the ranged variant fills with count, and decoding starts at
        // 0.
        int ret = decodeImage(f, 0, mode, this);
        f.close();
        return ret;
    }

    public int IMG_decompress_fax(String fname, int start, int count, int gamma, int autoCR, int verbose)
    {
        if (fname == null) 
            return -2;

        ByteStream f = new ByteStream();
        f.open(fname, 0);
        if (f.status < 0) 
            return -2;

        int ret = decodeImage(f, start, count, gamma, autoCR, verbose);
        f.close();
        return ret;
    }

    /**
     * This overload has the same checks and -2 codes as the file-name version, but decodes from a
     * stream the caller has already opened.
     */
    public int IMG_decompress_fax(DataInputStream in, int start, int count, int gamma, int autoCR, int verbose)
    {
        if (in == null) 
            return -2;

        ByteStream f = new ByteStream();
        f.open(in, 0);
        if (f.status < 0) 
            return -2;

        int ret = decodeImage(f, start, count, gamma, autoCR, verbose);
        f.close();
        return ret;
    }

}
