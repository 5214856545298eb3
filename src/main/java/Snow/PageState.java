package Snow;

// The JBIG2 page being decoded: its rows, size, stream and symbol dictionary.
class PageState {
    // Mode of this request.
    int mode;

    // The symbol dictionary of the page.
    SymbolDictionary dictionary;

    // Data buffer of this request.
    byte[] buffer;

    // Start position in the stream.
    int offset;

    // Number of bytes in the data section.
    int length;

    // Stream assigned to this request.
    ByteStream stream;
    int width;
    int height;
}
