package Snow;

/** Bit position and code size while reading LZW codes. */
class CodeReader {
    int bitPos;
    int bitCount;
    short codeSize;
    int mask;
}
