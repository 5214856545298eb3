package Snow;

/**
 * The 16-byte header of a downloaded glyph: format, class (1 raw, 2 run-length), orientation,
 * left and top offsets, width, height and advance.
 */
class GlyphHeader {
    int pad1, pad2, pad3, pad4, pad5, pad6, yOffset, advance;

    static GlyphHeader parseGlyphHeader(byte[] data) {
        GlyphHeader d = new GlyphHeader();
        if (data == null || data.length < 16)
            return d;
        d.pad2 = data[0] & 0xff;
        d.pad1 = data[3] & 0xff;
        d.pad5 = data[4] & 0xff;
        d.pad6 = word(data, 6);
        d.yOffset = word(data, 8);
        d.pad3 = word(data, 10);
        d.pad4 = word(data, 12);
        d.advance = word(data, 14);
        return d;
    }

    private static int word(byte[] b, int i) {
        return (short) ((b[i] & 0xff) << 8 | b[i + 1] & 0xff);
    }
}
