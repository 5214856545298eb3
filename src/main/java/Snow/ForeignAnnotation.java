package Snow;

/** The annotation object being read from a foreign annotation file: its bounds, two colours and font. */
class ForeignAnnotation {
    int status;
    int fill;
    int option;
    int lineWidth;
    int flags;
    int style;
    int offset;
    int[] counts;
    int[] values;
    ForeignRect records;
    ForeignColor lists;
    ForeignColor entries;
    LogFont font;
}
