/*
 * Declares one class that holds mutable drawing state as instance fields: AWT font, graphics,
 * image and path objects, colour and size values, text metrics, transform factors and point
 * buffers. Only a few fields get starting values. The rest keep Java defaults: zero for numbers
 * and null for objects. The only method is a static helper that fills the point buffers when an
 * instance is built.
 */
package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

class ImageRenderer {
    int classStringIndex;
    int intSuperIndex;
    int newStringIndex;
    int newSuperIndex;
    int floatNewIndex;
    int interfaceNewIndex;
    int floatIndex;
    int publicObjectIndex;
    int classSuperIndex;
    int objectSuperIndex;
    int nullSuperIndex;
    int privateNewIndex;
    double ifStringWeight;
    int nullObjectIndex;
    double newNewWeight;
    double returnWeight;
    double objectObjectWeight;
    double stringClassWeight;
    double objectNewWeight;
    /**
     * An instance field, not a constant, despite the capitals. It starts as the Courier family
     * name and can be reassigned per renderer.
     */
    String ICONOGRAPHIC = "Courier";
    int intNewIndex;
    int voidStringIndex;
    int doObjectIndex;
    int returnObjectIndex;
    int interfaceObjectIndex;
    int newObjectIndex;
    int privateStringIndex;
    int voidIndex;
    int returnSuperIndex;
    int intStringIndex;
    int forObjectIndex;
    double interfaceSuperWeight;
    /**
     * Also an instance field, mutable despite the capitals, starting at 8.0.
     */
    double INTERFACE_FILL = 8.0;
    int objectIndex;
    Font font;
    Graphics2D graphics;
    BufferedImage image;
    Graphics2D canvas;
    FontRenderContext fontRenderContext;
    GeneralPath path;
    double doWeight;
    double forWeight;
    int classNewIndex;
    int publicIndex;
    int intClassIndex;
    int stringObjectIndex;
    int voidClassIndex;
    int intObjectIndex;
    int returnStringIndex;
    int floatObjectIndex;
    int whileStringIndex;
    double publicNewWeight;
    double stringSuperWeight;
    int thisSuperIndex;
    int newIndex;
    Dib dib;
    int whileNewIndex;
    int thisObjectIndex;
    int newClassIndex;
    int privateObjectIndex;
    int stringNewIndex;
    int forNewIndex;
    int superSuperIndex;
    int superNewIndex;
    int publicStringIndex;
    int thisStringIndex;
    double doNewWeight;
    int superObjectIndex;
    int ifIndex;
    int objectClassIndex;
    int intIndex;
    int floatSuperIndex;
    int floatStringIndex;
    int forStringIndex;
    /**
     * Has room for 1024 entries, but no Lookup objects are created here, so every slot starts as
     * null.
     */
    Lookup[] lookups = new Lookup[1024];
    int classObjectIndex;
    /**
     * Assigning null explicitly gives the same starting value a Color field would get by default.
     */
    Color privateSuperColor = null;
    double nullNewWeight;
    double returnNewWeight;
    double thisNewWeight;
    double ifSuperWeight;
    double ifObjectWeight;
    double voidObjectWeight;
    double publicSuperWeight;
    double whileSuperWeight;
    double doSuperWeight;
    double forSuperWeight;
    double privateWeight;
    double whileWeight;
    double nullWeight;
    double classWeight;
    double stringWeight;
    double superWeight;
    double superClassWeight;
    double thisClassWeight;
    double returnClassWeight;
    double classClassWeight;
    double interfaceStringWeight;
    double doStringWeight;

    // The drawing state that the text, glyph, raster and path code reads and writes.
    int red, green, blue;
    Color color;
    int compression, width, height;
    int originX, originY, baseX, baseY, rowOffset, colOffset, rowStep, colStep;
    int extentX, extentY, marginX, marginY, spacing, radius, flakeCount;
    /**
     * Starts as null because nothing creates a RasterMode at construction.
     */
    RasterMode header;
    /**
     * Holds 20 slots that all start as null. currentTag starts at 0.
     */
    FontTag[] fontTags = new FontTag[20];
    int currentTag;
    int ascent, cellSize, lineY, lineGap, justify, cursorX, cursorY, currentX, currentY;
    String fontFamily, name;
    double fontSize, scale, kerning, leading;
    FontRenderContext renderContext;
    int weight, styleFlags;
    int slant;
    double pointSize, dpi, pixelWidth, pixelHeight;
    int state, stateOther;
    double scaleX, scaleY, skewX, skewY, translateX, translateY, offsetX, offsetY, factorX, factorY, limitX, limitY;
    double xInches, yInches;
    /**
     * Each field gets its own array from a separate newPoints call, so writes through points never
     * show up in pointBuffer.
     */
    Point[] points = newPoints(), pointBuffer = newPoints();
    /**
     * Three distinct Point objects, each starting at (0, 0), so changing one does not move the
     * others.
     */
    Point current = new Point(), currentPoint = new Point(), lastPoint = new Point();
    int pointCount, index, lastX, lastY, TColor, curveType, xOffset, xStep;

    /**
     * Returns a new array of 128 Points with every slot filled. Callers can then set coordinates
     * on any element without a null check, as long as they stay within the 128 slots.
     */
    private static Point[] newPoints() {
        Point[] p = new Point[128];
        for (int i = 0; i < p.length; i++)
            p[i] = new Point();
        return p;
    }

    /** The compression mode and depth of the raster being drawn. */
    static class RasterMode {
        /**
         * Both values start at 0 until a RasterMode is filled in.
         */
        int mode;
        int bitCount;
    }
}
