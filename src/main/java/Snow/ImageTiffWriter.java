/*
 * Decodes a stream into a 1-bit image and passes it to a Snowbnd sink one row at a time.
 * decodeJbig reads the dimensions stored four bytes past start and builds a 1-bit Dib header from
 * them. It calls prepare before any row is sent. It then feeds the whole stream to StreamDecoder,
 * fetches the decoded rows, inverts them and sends each row to decodeRow.
 */
package Snow;

public class ImageTiffWriter{

    /**
     * True only for the bytes 0, 0, 1, 0, 0 in that order, and the array needs at least five
     * bytes.
     */
    boolean isValidHeader(byte[] header)
    {
        if(header[0] == (byte)0 &&
                header[1] == (byte)0 &&
                header[2] == (byte)1 &&
                header[3] == (byte)0 &&
                header[4] == (byte)0)
            return true;
        else
            return false;
    }


    /**
     * Returns 0 when every row reaches the sink, and -1 for non-positive dimensions, an oversized
     * image or too little decoded data. Otherwise it returns the first negative value from
     * decodeRow.
     */
    static int decodeJbig(int start, Snowbnd sink_handle, ByteStream fp)
    {

        int bios_need = 0;

        int[] copy_len = new int[1];
        int min_gray = Integer.MAX_VALUE;
        int max_gray = Integer.MAX_VALUE;


        int bytes_read;
        DecoderState pstJbigState = new DecoderState();

        int jbig_status = 0;


        int bytesRow;
        int j;


        int width;
        int height;

        Dib tiffMap = new Dib();
        if(tiffMap == null){
            return -1;
        }
        tiffMap.header = new Dib_Head();
        if(tiffMap.header == null){
            return -1;
        }

        int result1 ,  result2 ;
        result1 = 0;
        result2 = 0;

        fp.seek(start, 0);
        fp.seek(start + 4, 0);

        width = fp.readInt();
        height = fp.readInt();


        if (width <= 0 || height <= 0) {
            return -1;
        }

        // Rounds the width up to whole bytes, so width 10 gives (10 + 7) / 8 = 2.
        bytesRow = ( width + 7) / 8;
        int raw_width = ImageUtil.rowBytes(width,1);
        // The product is computed as a long, so an image size beyond int range is rejected rather
        // than wrapped before it is stored in biSizeImage.
        if (bytesRow <= 0 || raw_width <= 0 || (long) raw_width * height > Integer.MAX_VALUE) {
            return -1;
        }

        int inpln = 1;
        int bufSize;
        byte[] lineData;

        if( bytesRow > Defines.IBUFFSZ)
            bufSize = bytesRow;
        else
            bufSize = Defines.IBUFFSZ;
        lineData = new byte[bufSize + 200];

        tiffMap.pRgb = new Rgbquad[2];
        tiffMap.pRgb[0] = new Rgbquad();
        tiffMap.pRgb[1] = new Rgbquad();

        tiffMap.header.biSize = 40;
        tiffMap.header.biWidth = width;
        tiffMap.header.biHeight = height;
        tiffMap.header.biPlanes = 1;
        tiffMap.header.biBitCount = 1;
        tiffMap.header.biCompression = 0;
        tiffMap.header.biSizeImage = raw_width * height;
        tiffMap.header.biXPelsPerMeter = 200;
        tiffMap.header.biYPelsPerMeter = 200;
        tiffMap.header.biClrUsed = 0;
        tiffMap.header.biClrImportant = 0;
        ImageUtil.setFormat(tiffMap,"tiff");
        sink_handle.prepare(tiffMap);


        // Decoding reads from offset 0 of the stream, not from start.
        fp.seek(0, 0);

        int read_offset = 0;
        bytes_read = 0;

        StreamDecoder.init(pstJbigState);

        StreamDecoder.setRange(pstJbigState, min_gray, max_gray);


        // keep feeding input while the decoder returns 0 or 2
        jbig_status = 2;
        for (;; ) {
            int count = fp.read(lineData, read_offset, bufSize);
            if (count == 0)
                break;

            bytes_read = count + read_offset;
            read_offset = 0;
            copy_len[0] = 0;
            // Each decode call reports in copy_len how many bytes it took, so 100 bytes with 60
            // taken leaves 40.
            while (bytes_read > 0 && (jbig_status == 2 || jbig_status == 0)) {
                jbig_status = StreamDecoder.decode(pstJbigState, lineData, bytes_read, copy_len);
                bytes_read = bytes_read - copy_len[0];
                // the bytes not taken yet move to the front for the next call
                System.arraycopy(lineData, copy_len[0], lineData, 0, bytes_read);
            }



            // Any status other than 0 or 2 ends the reading.
            if ((jbig_status != 2) && (jbig_status != 0)) break;
        }

        //Now get the data in the proper format

        lineData = StreamDecoder.getRows(pstJbigState, 0);
        // Fewer than height * bytesRow decoded bytes counts as failure, and the decoder is
        // released before returning.
        if (lineData == null || lineData.length < (long) height * bytesRow) {
            StreamDecoder.release(pstJbigState);
            return -1;
        }
        //Now we will invert all of this information
        for ( int l  = 0; l < height * bytesRow; l++)   {
            // Flips every bit, so 0x0F becomes 0xF0.
            lineData[l] ^= 0xff;
        }
        j = 0;


        byte[] buffer = new byte[raw_width+200];
        for (int row = 0; row  < height; row++) {
            // Copies one packed row, copying less when fewer than raw_width bytes remain in
            // lineData.
            System.arraycopy(lineData, row * bytesRow,buffer,0, Math.min(raw_width, lineData.length - row * bytesRow));

            result1 = sink_handle.decodeRow( buffer, row, raw_width);
            if (result1 < 0) {

                lineData = null;
                buffer = null;
                return(result1);
            }
        }

        StreamDecoder.release(pstJbigState);
        lineData = null;
        buffer = null;
        return 0;
    }

}
