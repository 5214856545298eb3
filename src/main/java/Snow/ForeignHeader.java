package Snow;

/** The 132-byte header of a foreign annotation file. */
class ForeignHeader {
    int size;
    int magic;
    int type;
    int width;
    int height;
    int[] values;
}
