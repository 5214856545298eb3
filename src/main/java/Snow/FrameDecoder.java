package Snow;

final class FrameDecoder 
{

   //==========================================================================
   /* Reads a compressed frame from the stream, decompresses it and writes
    * its rows (1, 4 or 8 bits deep) to the sink.
    */
   static final int decode(Snowbnd param1, ByteStream param2, int param3, int param4, int param5, int param6, int param7){
      int width = 0;
      int srcOffset = 0;
      int destOffset = 0;

      // output bitmap
      if(param3 < 0 || param4 < 0 || param6 < 0 || param7 < 0 || param6 > Integer.MAX_VALUE - 4000){
         return -38;
      }
      long requiredSize = ((long)((param3 + 7L) >> 3) * param4) * param7 + 16;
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
      byte ZIPdata[] = new byte[param6 + 4000];
      param2.read(ZIPdata, 0, param6);

      // remove embedded 9-byte marker sequences
      i = 0;
      while(i < param6){
         if(ZIPdata[i+0] == 90 && ZIPdata[i+3] == -45 && ZIPdata[i+4] == -18 && ZIPdata[i+5] == -5){
            System.arraycopy(ZIPdata, i+9, ZIPdata, i, param6-i);
            param6 -= 9;
            // the bytes moved down to i may open another marker
            continue;
         }
         i++;
      }

      // decompress
      FrameDecompressor fd = new FrameDecompressor();

      if(param7 == 8){
         param5 = 20;
      }
      int decompressedSize = 0;
      try{
         decompressedSize = fd.decompress(ZIPdata, param6, param3, param4, param5, sample);
      }
      catch(Throwable e){
         decompressedSize = -38;
      }
      if(decompressedSize < 0){ 
         return decompressedSize;
      }

      // calculate width and padding
      int paddedWidth = 0;
      if(param7 == 1){
         paddedWidth = (param3 + 7) / 8;
         width = paddedWidth;
      }
      else if (param7 == 4 ){
         paddedWidth = (param3 + 1) / 2;
         while((paddedWidth&0x3) != 0){
            paddedWidth++;
         }
         width = (param3 + 1) / 2;
      }
      else if (param7 == 8){
         paddedWidth = param3;
         while((paddedWidth&0x3) != 0){
            paddedWidth++;
         }
         width = param3;
      }
      while((width&0x3) != 0){ 
         width++;
      }
      if(param4 > 0 && (long)paddedWidth * (param4 - 1) + width > sample.length){
         return -38;
      }

      // copy rows, inverting 1-bit rows
      byte[] row = new byte[width + 5];
      for(int row_ct=0; row_ct < param4; row_ct++){
         System.arraycopy(sample, srcOffset, row, 0, width);
         if(param7 == 1){
            for(int j = 0; j < width; j++){
               row[j] ^= 0xFFFFFFFF;
            }
         }
         param1.decodeRow(row, row_ct, width);
         srcOffset += paddedWidth;
      }
      return decompressedSize;
   }
}
