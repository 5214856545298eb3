package Snow;

/** The font record of a foreign annotation: sizes, weight, style bytes and a 32-byte name. */
class LogFont {
    int height;
    int width;
    int escapement;
    int orientation;
    int bold;
    byte italic;
    byte underline;
    byte strikeOut;
    byte charSet;
    byte outPrecision;
    byte clipPrecision;
    byte quality;
    byte pitchAndFamily;
    byte[] name;
}
