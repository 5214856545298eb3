/*
 * Holds a count, flags, a ByteRecord header and an Rgbquad array that starts null.
 */
package Snow;

class Palette {
  int count;
  int flags;
  ByteRecord header;
  Rgbquad[] colors = null;
}
