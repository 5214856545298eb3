package Snow;

/** A GIF graphic control extension; bit 0 of packed marks the transparent index. */
class GraphicControl {
    byte blockSize;
    byte packed;
    short delay;
    byte transparentIndex;
}
