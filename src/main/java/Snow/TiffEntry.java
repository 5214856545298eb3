package Snow;

/** A TIFF directory entry: tag, field type, value count and value or offset. */
class TiffEntry {
    short tag;
    short kind;
    int length;
    int offset;
}
