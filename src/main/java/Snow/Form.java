/*
 * Carries the state of a text page being drawn: a Graphics2D canvas over an image, plus
 * resolution, layout, style and font settings; it has no methods.
 */
package Snow;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** A text page being drawn: its canvas, layout settings and fonts. */
class Form {
    Graphics2D graphics;
    BufferedImage image;
    double horizontalResolution, verticalResolution;
    int textMode, textAlign, textRotation, textSpacing, textOffset, lineSpacing, pageFlags, borderWidth;
    int marginLeft, marginTop, outlineFlag, useLegacy, boldFlag, italicFlag;
    double headerSize, fontSize;
    String fontName;
    int kerning, underline, maxWidth, maxHeight;
    int scaleMode, alignFlag, wrapFlag, trimFlag, fillFlag, strokeFlag, ditherFlag;
    double gamma, leftOffset, topOffset;
    int colorModel, dotsPerInchX, dotsPerInchY, shadowFlag;
    /**
     * Holds up to 20 font names, all null until assigned.
     */
    String[] fontNames = new String[20];
    int state;
    java.awt.Font[] fontCache;
    byte[] buffer;
    /**
     * Starts as an empty Dib rather than null.
     */
    Dib pixelSource = new Dib();
}
