package Snow;
import java.io.Serializable;

/**
 * Holds display, output and image settings along with working buffers. Because it is Serializable,
 * renaming or retyping fields changes its serialized form.
 */
public class Snowbnd implements Serializable {
    int displayFlags;
    int displayMode;
    int displayLevel;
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
    int outputMode;
    int outputFlags;
    int outputLevel;
    public int dis_width;
    public int dis_height;
    int imageWidth;
    int imageHeight;
    int imageDepth;
    int imageFormat;
    double scaleFactor;
    int scaleMode;
    int pageNumber;
    int pageCount;
    int resolutionX;
    int resolutionY;
    int offsetX;
    int offsetY;
    int fillColor;
    public Dib dis_dib;

    // Copy constructor: arrays, the image and the state object are copied,
    // positions are reset and the scroll bars and cached image are not shared.
    public Snowbnd(Snowbnd snowbnd) {
        // Every field is assigned one by one, so a field added to the class must also be added
        // here or the copy keeps its default value.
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
        // Scroll offsets carry over even though the scroll bars are left null below, so the copy
        // keeps the source's view position without its bars.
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
        bytesPerLine = snowbnd.bytesPerLine;
        rowsPerStrip = snowbnd.rowsPerStrip;
        fillOrder = snowbnd.fillOrder;
        photometric = snowbnd.photometric;
        orientation = snowbnd.orientation;
        planarConfig = snowbnd.planarConfig;
        predictor = snowbnd.predictor;
        tileWidth = snowbnd.tileWidth;
        // The positions copied earlier are overwritten here, so a copy always begins reading and
        // writing at 0 with no errors counted, whatever state the source was in.
        writePosition = 0;
        readPosition = 0;
        errorCount = 0;
        lineBuffer = ArrayUtil.copy(snowbnd.lineBuffer);
        rowBuffer = ArrayUtil.copy(snowbnd.rowBuffer);
        runBuffer = ArrayUtil.copy(snowbnd.runBuffer);
        dis_runs_ptrs = ArrayUtil.copy(snowbnd.dis_runs_ptrs);
        colorTable = ArrayUtil.copy(snowbnd.colorTable);
        dataBuffer = ArrayUtil.copy(snowbnd.dataBuffer);
        // Because the copy starts with no cached image, nothing cached for the source can be
        // reached through the copy.
        cachedImage = null;
        dis_dib = new Dib(snowbnd.dis_dib);
        vsb = null;
        hsb = null;
        imageState = new ImageState(snowbnd.imageState);
    }
}
