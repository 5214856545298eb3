/*
 * Packs each row of a 1-bit image into a tightly sized buffer and passes it to BitmapWriter, which
 * writes it to the output stream.
 */
package Snow;

final class JbigEncoder {
   // Packs the image rows into a 1-bit buffer and writes it to the stream; returns a negative code on row read failure.
   protected static int encode(ByteStream out, Dib image, Snowbnd rows){
      MonoBuffer trans = new MonoBuffer();
      int count = ImageUtil.rowBytes(image.header.biWidth,1);
      byte[] packed;
      byte[] row;
      int alignment;
      if (image.header.biWidth < 0 || image.header.biHeight < 0) return -1;
      // Bytes needed per packed row, rounded up: a width of 10 gives (10+7)/8 = 2.
      alignment = (int)(((long)image.header.biWidth+7)/8);
      if (count < alignment || (long)image.header.biHeight * alignment > Integer.MAX_VALUE) return -1;
      packed = new byte[image.header.biHeight * alignment];
      row = new byte[count];
      for (int i = 0; i < image.header.biHeight; ++i) {
         int rc = rows.getRow(row, i, count);
         // Only the first alignment bytes of each row are kept, which drops any extra padding
         // counted in count.
         System.arraycopy(row, 0, packed, (i * alignment), alignment);
         if (rc < 0) return rc;
      }
      int result = BitmapWriter.data(trans,image.header.biWidth,image.header.biHeight,1,packed,out);
      BitmapWriter.end(trans);
      BitmapWriter.free(trans);
      return result;
   }
   protected static void writeRow(byte[] data, int length, ByteStream out){
      out.write(data, 0, length);
   }
}
