package Snow;

/** A rectangle of a foreign annotation record: left, top, right, bottom. */
class Records {
    int x;
    int y;
    int width;
    int height;
}
