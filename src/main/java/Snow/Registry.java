package Snow;

// State of a single read/write request.
class Registry {
    // Mode of this request.
    int mode;

    // Record assigned to this request.
    Record record;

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
