package Snow;

/** The 132-byte header of a foreign annotation file. */
class Header {
    int size;
    int magic;
    int type;
    int width;
    int height;
    int[] values;
}
