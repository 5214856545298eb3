/*
 * Validates the frame size, reads the compressed bytes, strips embedded 9-byte marker runs and
 * decompresses them with FrameDecompressor into a zeroed buffer. Rows are then copied out of that
 * buffer at a stride padded to four bytes and handed one at a time to the sink's decodeRow, with
 * 1-bit rows inverted first. A failed size check or a decompression failure returns -38 (or the
 * decompressor's own negative code), and success returns the decompressed size.
 */
package Snow;

final class FrameDecoder 
{

   //==========================================================================
   /* Reads a compressed frame from the stream, decompresses it and writes
    * its rows (1, 4 or 8 bits deep) to the sink.
    */
   static final int decode(Snowbnd frameImage, ByteStream frameStream, int frameWidth, int frameHeight, int frameMode, int compressedLength, int pixelDepth){
      int width = 0;
      int srcOffset = 0;
      int destOffset = 0;

      // output bitmap
      if(frameWidth < 0 || frameHeight < 0 || compressedLength < 0 || pixelDepth < 0 || compressedLength > Integer.MAX_VALUE - 4000){
         return -38;
      }
      // The size is bytes per 1-bit row times height times depth, plus 16; for example width 13,
      // height 2 and depth 4 give 2*2*4+16 = 32. It is computed in long so that large frames
      // cannot overflow before the check.
      long requiredSize = ((long)((frameWidth + 7L) >> 3) * frameHeight) * pixelDepth + 16;
      if(requiredSize > Integer.MAX_VALUE - 0x2710){
         return -38;
      }
      int size = (int)requiredSize;
      byte sample[] = new byte[size + 0x2710];
      int i = 0;

      // intermediate (decompressed buffer)
      for(i = 0; i < size; i++){
         sample[i] = 0;
      }

      // input buffer
      byte ZIPdata[] = new byte[compressedLength + 4000];
      // The 4000 spare bytes keep the look-ahead reads at i+5 and the shifted copy below inside
      // the array near the end of the data.
      frameStream.read(ZIPdata, 0, compressedLength);

      // remove embedded 9-byte marker sequences
      i = 0;
      while(i < compressedLength){
         if(ZIPdata[i+0] == 90 && ZIPdata[i+3] == -45 && ZIPdata[i+4] == -18 && ZIPdata[i+5] == -5){
            System.arraycopy(ZIPdata, i+9, ZIPdata, i, compressedLength-i);
            compressedLength -= 9;
            // the bytes moved down to i may open another marker
            continue;
         }
         i++;
      }

      // decompress
      FrameDecompressor fd = new FrameDecompressor();

      // 8-bit frames always use mode 20, whatever mode the caller passed.
      if(pixelDepth == 8){
         frameMode = 20;
      }
      int decompressedSize = 0;
      try{
         decompressedSize = fd.decompress(ZIPdata, compressedLength, frameWidth, frameHeight, frameMode, sample);
      }
      catch(Throwable e){
         decompressedSize = -38;
      }
      if(decompressedSize < 0){ 
         return decompressedSize;
      }

      // calculate width and padding
      int paddedWidth = 0;
      if(pixelDepth == 1){
         paddedWidth = (frameWidth + 7) / 8;
         width = paddedWidth;
      }
      else if (pixelDepth == 4 ){
         paddedWidth = (frameWidth + 1) / 2;
         // The source stride is rounded up to a multiple of 4; for example an 8-bit frame of width
         // 10 gets a stride of 12.
         while((paddedWidth&0x3) != 0){
            paddedWidth++;
         }
         width = (frameWidth + 1) / 2;
      }
      else if (pixelDepth == 8){
         paddedWidth = frameWidth;
         while((paddedWidth&0x3) != 0){
            paddedWidth++;
         }
         width = frameWidth;
      }
      while((width&0x3) != 0){ 
         width++;
      }
      if(frameHeight > 0 && (long)paddedWidth * (frameHeight - 1) + width > sample.length){
         return -38;
      }

      // copy rows, inverting 1-bit rows
      byte[] row = new byte[width + 5];
      for(int row_ct=0; row_ct < frameHeight; row_ct++){
         System.arraycopy(sample, srcOffset, row, 0, width);
         if(pixelDepth == 1){
            for(int j = 0; j < width; j++){
               row[j] ^= 0xFFFFFFFF;
            }
         }
         frameImage.decodeRow(row, row_ct, width);
         srcOffset += paddedWidth;
      }
      return decompressedSize;
   }
}
