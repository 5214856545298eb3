package Snow;

// Snow's custom data buffer.
class Buffer {
    // Total size in bytes of this buffer.
    int capacity;

    // Current position of this buffer.
    int position;

    // Limit of this buffer.
    int limit;

    // Mark position of this buffer.
    int mark;

    // Status of this buffer.
    byte status;

    // Type of this buffer.
    byte kind;

    // Data section of this buffer.
    byte[] bytes;

}
