package Snow;

/** A glyph bitmap: size, bytes per row, the bits, and its colour code and cell size. */
class BitmapData {
    int w;
    int h;
    int w4;
    byte[] bitmap;
    int color_code;
    int alt_w;
    int alt_h;
}
