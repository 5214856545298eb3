package Snow;

/** The attributes a font is built from. */
class FontAttributes {
    int flags;
    int style;
    int kerning;
    int ligatures;
    int tracking;
    int sizeInt;
    Float weight;
    float sizeFloat;
    float slant;
    String family;
    byte[] fontNameBytes = new byte[32];
}
