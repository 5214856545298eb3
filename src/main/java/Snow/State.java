package Snow;

/** The object being read from a foreign annotation file. */
class State {
    int status;
    int fill;
    int option;
    int lineWidth;
    int flags;
    int style;
    int offset;
    int[] counts;
    int[] values;
    Records records;
    Lists lists;
    Lists entries;
    LogFont font;
}
