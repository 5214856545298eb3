package Snow;

/** The JBIG2 symbol dictionary of a page: its symbols and the bits a symbol ID takes. */
class SymbolDictionary
{
    int offset;
    int size;
    int kind;
    SymbolBitmap[] symbolBitmaps;
    SymbolDictionary next;
    int length;
    int count;
    int symbolIdBits;
    byte[] data;
}
