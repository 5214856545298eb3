package Snow;

/** A rectangle of a foreign annotation record: left, top, right, bottom. */
class ForeignRect {
    int x;
    int y;
    int right;
    int bottom;
}
