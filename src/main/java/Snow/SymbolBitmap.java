package Snow;

/**
 * A symbol of a JBIG2 symbol dictionary: its rows (data), width and height.
 */
class SymbolBitmap {
   int length;
   int kind;
   byte[] data;
   int width;
   int height;
}
