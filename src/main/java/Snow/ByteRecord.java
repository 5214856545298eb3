/*
 * Copies six consecutive bytes of an array into the fields b0 to b5.
 */
package Snow;

class ByteRecord {

  byte b0, b1, b2, b3, b4, b5 ;

  /**
   * Needs offset + 5 inside arr, or an ArrayIndexOutOfBoundsException is thrown.
   */
  static ByteRecord parse(byte[] arr, int offset) {
    ByteRecord obj = new ByteRecord();

    obj.b0 = arr[offset + 0];
    obj.b1 = arr[offset + 1];
    obj.b2 = arr[offset + 2];
    obj.b3 = arr[offset + 3];
    obj.b4 = arr[offset + 4];
    obj.b5 = arr[offset + 5];

    return obj;
  }

}
