package Snow;

/**
 * The state of the MQ arithmetic decoder of a JBIG2 region: its data and position (pos), the C
 * register (code), the bits left in the byte (count) and the interval (range).
 */
class ArithDecoder {

   long offset;
   int size;
   int flags;
   byte[] data;
   int checksum;
   long code;
   int count;
   int pos;
   int range;
}
