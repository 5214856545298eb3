package Snow;

/**
 * Holds a length, kind and data bytes.
 */
class Chunk {
   int length;
   int kind;
   byte[] data;
   int width;
   int height;
}
