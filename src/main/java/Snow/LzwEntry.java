package Snow;

/** One LZW string-table entry: its last byte, its length and the entry it extends. */
class LzwEntry {
    byte value;
    int length;
    int prefix;
}
