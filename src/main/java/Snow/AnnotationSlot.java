package Snow;

/** A TIFF directory entry: tag, field type, value count and value or offset. */
class AnnotationSlot {
    short tag;
    short kind;
    int length;
    int offset;
}
