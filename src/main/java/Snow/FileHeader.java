/*
 * Reads the first 16 bytes of an array: six single bytes, then five big-endian 16-bit words.
 */
package Snow;

class FileHeader {

  byte flag0;
  byte flag1;
  byte flag2;
  byte flag3;
  byte flag4;
  byte flag5;
  short word6;
  short word8;
  short word10;
  short word12;
  short word14;

  static FileHeader parse(byte[] arr) {
    FileHeader obj = new FileHeader();

    obj.flag0 = arr[0];
    obj.flag1 = arr[1];
    obj.flag2 = arr[2];
    obj.flag3 = arr[3];
    obj.flag4 = arr[4];
    obj.flag5 = arr[5];

    // Bytes 0x01 0x02 give 0x0102 = 258, and a high first byte such as 0x80 makes the short
    // negative.
    obj.word6 = (short) (((short) (arr[6] & 255) << 8) | (short) (arr[7] & 255));
    obj.word8 = (short) (((short) (arr[8] & 255) << 8) | (short) (arr[9] & 255));
    obj.word10 = (short) (((short) (arr[10] & 255) << 8) | (short) (arr[11] & 255));
    obj.word12 = (short) (((short) (arr[12] & 255) << 8) | (short) (arr[13] & 255));

    // This gives the same result without the inner casts, because the outer cast keeps only the
    // low 16 bits.
    obj.word14 = (short) (((arr[14] & 255) << 8) | (arr[15] & 255));

    return obj;
  }

}
