package Snow;

/**
 * Holds an offset, size, flags, data bytes and a checksum.
 */
class DataBlock {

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
