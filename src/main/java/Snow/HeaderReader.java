/*
 * Decodes a fixed 68-byte big-endian image header from a byte array into a HeaderReader. The
 * static read method is the only way to get an instance, because the constructor is private. It
 * moves a single cursor forward through the fields in declaration order, building each short from
 * two bytes, reserved18 from four and colorMap from sixteen. The caller must supply at least 68
 * bytes from the start offset, or Java throws ArrayIndexOutOfBoundsException.
 */
package Snow;

class HeaderReader extends FileHeader {
   short	 type;
   byte		 version;
   byte		 compression;
   byte		 bitDepth;
   byte		 flags;
   short	 planeCount;
   short	 width;
   short	 height;
   byte		 format;
   byte		 mode;
   short	 xOffset;
   short	 yOffset;
   short	 pitch;
   short	 stride;
   byte		 reserved1;
   byte		 reserved2;
   byte		 reserved3;
   byte		 reserved4;
   byte		 reserved5;
   byte		 reserved6;
   byte		 reserved7;
   byte		 reserved8;
   byte		 reserved9;
   byte		 reserved10;
   short	 reserved11;
   short	 reserved12;
   short	 reserved13;
   short	 reserved14;
   byte		 reserved15;
   byte		 reserved16;
   short	 reserved17;
   int		 reserved18;
   /**
    * Holds the 16 raw bytes found at header offset 48; it is allocated here so read can copy
    * straight into it.
    */
   byte[]		 colorMap = new byte[16];
   short	 reserved19;
   short	 reserved20;
   // Reads the header fields in order starting at the given offset.
   static HeaderReader read(byte[] bytes, int pos){
      HeaderReader header = new HeaderReader();
      // Fields are big-endian. Masking with 0xFF stops Java's sign extension, so a byte such as
      // 0x80 becomes 128 rather than -128 before it is stored in a short.
      header.type = (short)(bytes[pos]&0xFF); pos += 1;
      // The second byte is ORed under the first shifted left by 8, so bytes 0x01, 0x02 give 0x0102
      // = 258. Values above 0x7FFF wrap when cast to short, so 0xFF, 0xFE gives -2.
      header.type = (short)(header.type<<8|((short)(bytes[pos]&0xFF))); pos += 1;
      // Single-byte fields are stored raw, so they keep Java's signed range of -128 to 127.
      header.version = bytes[pos]; pos += 1;
      header.compression = bytes[pos]; pos += 1;
      header.bitDepth = bytes[pos]; pos += 1;
      header.flags = bytes[pos]; pos += 1;
      header.planeCount = (short)(bytes[pos]&0xFF); pos += 1;
      header.planeCount = (short)(header.planeCount<<8|((short)(bytes[pos]&0xFF))); pos += 1;
      header.width = (short)(bytes[pos]&0xFF); pos += 1;
      header.width = (short)(header.width<<8|((short)(bytes[pos]&0xFF))); pos += 1;
      header.height = (short)(bytes[pos]&0xFF); pos += 1;
      header.height = (short)(header.height<<8|((short)(bytes[pos]&0xFF))); pos += 1;
      header.format = bytes[pos]; pos += 1;
      header.mode = bytes[pos]; pos += 1;
      header.xOffset = (short)(bytes[pos]&0xFF); pos += 1;
      header.xOffset = (short)(header.xOffset<<8|((short)(bytes[pos]&0xFF))); pos += 1;
      header.yOffset = (short)(bytes[pos]&0xFF); pos += 1;
      header.yOffset = (short)(header.yOffset<<8|((short)(bytes[pos]&0xFF))); pos += 1;
      header.pitch = (short)(bytes[pos]&0xFF); pos += 1;
      header.pitch = (short)(header.pitch<<8|((short)(bytes[pos]&0xFF))); pos += 1;
      header.stride = (short)(bytes[pos]&0xFF); pos += 1;
      header.stride = (short)(header.stride<<8|((short)(bytes[pos]&0xFF))); pos += 1;
      header.reserved1 = bytes[pos]; pos += 1;
      header.reserved2 = bytes[pos]; pos += 1;
      header.reserved3 = bytes[pos]; pos += 1;
      header.reserved4 = bytes[pos]; pos += 1;
      header.reserved5 = bytes[pos]; pos += 1;
      header.reserved6 = bytes[pos]; pos += 1;
      header.reserved7 = bytes[pos]; pos += 1;
      header.reserved8 = bytes[pos]; pos += 1;
      header.reserved9 = bytes[pos]; pos += 1;
      header.reserved10 = bytes[pos]; pos += 1;
      header.reserved11 = (short)(bytes[pos]&0xFF); pos += 1;
      header.reserved11 = (short)(header.reserved11<<8|((short)(bytes[pos]&0xFF))); pos += 1;
      header.reserved12 = (short)(bytes[pos]&0xFF); pos += 1;
      header.reserved12 = (short)(header.reserved12<<8|((short)(bytes[pos]&0xFF))); pos += 1;
      header.reserved13 = (short)(bytes[pos]&0xFF); pos += 1;
      header.reserved13 = (short)(header.reserved13<<8|((short)(bytes[pos]&0xFF))); pos += 1;
      header.reserved14 = (short)(bytes[pos]&0xFF); pos += 1;
      header.reserved14 = (short)(header.reserved14<<8|((short)(bytes[pos]&0xFF))); pos += 1;
      header.reserved15 = bytes[pos]; pos += 1;
      header.reserved16 = bytes[pos]; pos += 1;
      header.reserved17 = (short)(bytes[pos]&0xFF); pos += 1;
      header.reserved17 = (short)(header.reserved17<<8|((short)(bytes[pos]&0xFF))); pos += 1;
      // reserved18 is built the same way from the four bytes at offset 44. As an int it needs no
      // cast, and a first byte of 0x80 or more makes it negative.
      header.reserved18 = (bytes[pos]&0xFF); pos += 1;
      header.reserved18 = (header.reserved18<<8|(bytes[pos]&0xFF)); pos += 1;
      header.reserved18 = (header.reserved18<<8|(bytes[pos]&0xFF)); pos += 1;
      header.reserved18 = (header.reserved18<<8|(bytes[pos]&0xFF)); pos += 1;
      // The two increments add up to 16, which moves the cursor past the copied table to offset
      // 64.
      System.arraycopy(bytes,pos,header.colorMap,0,16); pos += 15; pos += 1;
      header.reserved19 = (short)(bytes[pos]&0xFF); pos += 1;
      header.reserved19 = (short)(header.reserved19<<8|((short)(bytes[pos]&0xFF))); pos += 1;
      header.reserved20 = (short)(bytes[pos]&0xFF); pos += 1;
      // This byte is the last one, at offset 67, so the cursor is not advanced after it.
      header.reserved20 = (short)(header.reserved20<<8|((short)(bytes[pos]&0xFF)));
      return header;
   }
   /**
    * Private, so instances come only from read.
    */
   private HeaderReader(){ }
}
