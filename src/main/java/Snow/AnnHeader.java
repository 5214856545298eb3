package Snow;

/** The header of an annotation file, after its 4-byte signature. */
class AnnHeader {
    byte[] signature;
    byte[] sig;
    int width;
    int height;
    int hres;
    int vres;
    int depth;
    int colorBits;
    int extraBytes;
    int offset;
    int id;
    int flags;
    int count;
    int type;
}
