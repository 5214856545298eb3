package Snow;

/**
 * The 16-byte header of a downloaded glyph: format, class (1 raw, 2 run-length), orientation,
 * left and top offsets, width, height and advance.
 */
class GlyphHeader {
    int glyphClass, glyphFormat, glyphWidth, glyphHeight, glyphOrientation, xOffset, yOffset, advance;

    static GlyphHeader parseGlyphHeader(byte[] data) {
        GlyphHeader d = new GlyphHeader();
        if (data == null || data.length < 16)
            return d;
        d.glyphFormat = data[0] & 0xff;
        d.glyphClass = data[3] & 0xff;
        d.glyphOrientation = data[4] & 0xff;
        d.xOffset = word(data, 6);
        d.yOffset = word(data, 8);
        d.glyphWidth = word(data, 10);
        d.glyphHeight = word(data, 12);
        d.advance = word(data, 14);
        return d;
    }

    private static int word(byte[] b, int i) {
        return (short) ((b[i] & 0xff) << 8 | b[i + 1] & 0xff);
    }
}
