package Snow;

/** The 30-byte header of a binary EPS file; colCount holds the offset of the TIFF preview. */
class ImageHeader {
    int magic;
    int headerSize;
    int flags;
    int dataOffset;
    int rowCount;
    int colCount;
    int bitDepth;
    int decodeLength;
}
