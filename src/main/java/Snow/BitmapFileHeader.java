package Snow;

/** The 14-byte BMP file header. */
class BitmapFileHeader {
    short bfType;
    int bfSize;
    short bfReserved1;
    short bfReserved2;
    int bfOffBits;
}
