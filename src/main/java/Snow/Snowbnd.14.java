package Snow;
import java.io.Serializable;

/**
 * Being Serializable, every non-transient field is written out with the object, so any field type
 * added here must be serializable too.
 */
public class Snowbnd implements Serializable {

	int stateCode;
	int stateSubcode;
	int stateExtra;
	public int alias_quality;
	public int alias;
	public int dis_xs;
	public int dis_ys;
	public int dis_xsize;
	public int dis_ysize;
	public int dis_crop_xs;
	public int dis_crop_ys;
	public int dis_crop_xe;
	public int dis_crop_ye;
	public int dis_rotate;
	public boolean PrintStack;
	int originX;
	int originY;
	int pageIndex;
	public int dis_width;
	public int dis_height;
	int lineCount;
	int selectedIndex;
	int rowStride;
	int colorCount;
	int paletteSize;
	int xResolution;
	int yResolution;
	int compression;
	int fillOrder;
	int photometric;
	int planarConfig;
	int pageCount;
	int frameCount;
	public Dib dis_dib;

	/**
	 * Sets every display, crop and view value to zero, false or null; only alias, alias_quality,
	 * PrintStack and selectedIndex (-1) start elsewhere.
	 */
	public Snowbnd() {
		stateCode=0;
		stateSubcode=0;
		stateExtra=0;
		alias=2;
		alias_quality=100;
		clear_prev=false;
		convert_snow=false;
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
		// painter is the only object built here; the other references start null.
		painter=new Painter();
		vsb=null;
		hsb=null;
		byteStream=null;
	}
}
