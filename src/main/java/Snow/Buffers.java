/*
 * Holds two fixed-size byte arrays alongside count, head, tail and cursor integers.
 */
package Snow;

class Buffers {

  int count;
  int head;
  int tail;
  byte[] data = new byte[101000];
  int cursor;
  byte[] scratch = new byte[49152];

}
