package Snow;

/** A GIF image descriptor; the high byte of flags carries the frame's version bits. */
class ImageDescriptor {
    short left;
    short top;
    short width;
    short height;
    short flags;
}
