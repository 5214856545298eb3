package Snow;

/** The GIF logical screen descriptor. */
class ScreenDescriptor {
    byte[] signature;
    short width;
    short height;
    byte flags;
    byte background;
    byte aspect;
}
