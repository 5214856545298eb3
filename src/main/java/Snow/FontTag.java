package Snow;

/** A downloaded font: its id, how its glyphs are spaced, and the glyph bitmaps by character. */
class FontTag {
    int tagId;
    Spec spec = new Spec();
    byte[][] animData = new byte[256][];
    ColorMap color_map = new ColorMap();

    static class Spec {
        int mode;
        int flag;
    }

    static class ColorMap {
        byte[] color_map = new byte[0];
    }
}
