/*
 * Writes an image to a ByteStream as text headers followed by run-length packed rows. encode pulls
 * each source row through Snowbnd.getRow into one reused buffer and passes its first (width+7)/8
 * bytes to compressRow. compressRow writes the packed length as decimal text, then the packed
 * bytes. A form feed ends the output. Both methods return 0 on success; write or packing failures
 * give -9.
 */
package Snow;

final class DibEncoder
{
	private static final int target_size = 100;

	static int encode(ByteStream out,
                      Dib dibimage,
                      Snowbnd source)
      {
	int graybits;
	int grayrowbits;
	byte[] graybuf;
	byte pbm[];
	byte inbuf[];

	// Size of one source row in bytes, from the width and bit depth; getRow fills this many bytes
	// of inbuf for each row.
	graybits = ImageUtil.rowBytes(dibimage.header.biWidth,
                        dibimage.header.biBitCount);

	// Bytes per row at one bit per pixel, so a 10-pixel row gives (10+7)/8 = 2; only this many
	// bytes of each fetched row are packed.
	grayrowbits = (dibimage.header.biWidth + 7) / 8;

	pbm = new byte[target_size];
	inbuf = new byte[graybits + target_size];
	if (null == inbuf)
	    return -1;

	String pbm0;
	pbm0 = new String("");

	String pbm1;
	if ((75 == dibimage.header.biXPelsPerMeter)
		|| (100 == dibimage.header.biXPelsPerMeter)
		|| (150 == dibimage.header.biXPelsPerMeter)
		|| (200 == dibimage.header.biXPelsPerMeter))
	    pbm1 = pbm0.concat(new StringBuffer().append("").append(dibimage.header.biXPelsPerMeter).append("")
	    		.append("").append(dibimage.header.biXPelsPerMeter).append("").append("")
	    		.toString());
	else
	    pbm1 = pbm0.concat("");

	if (null != out.file)
	    if (null == out.cache)
		out.seek(0, 2);

	pbm0.getBytes(0, pbm0.length(), pbm, 0);
	int written;
	written = out.write(pbm, 0, pbm0.length());

	String pbmRow;
	pbmRow = new String("");
	
	pbmRow.getBytes(0, pbmRow.length(), pbm, 0);
	written = out.write(pbm, 0, pbmRow.length());

	// Rows are fetched in order from 0, and a negative getRow result stops encoding and is
	// returned unchanged.
	for (int i = 0, err = 0; i < dibimage.header.biHeight; i++)
	{
	    err = source.getRow(inbuf, i, graybits);
	    if (0 > err)
		return err;

	    if (0 > compressRow(out, inbuf, grayrowbits))
		return -9;

	    // A negative stream position after writing a row is treated as a write failure.
	    if (0 > out.position)
		return -9;
	}

	pbm1 = new String("");

	pbm1.getBytes(0, pbm1.length(), pbm, 0);
	written = out.write(pbm, 0, pbm1.length());

	/* trailing form feed */
	pbm1 = new String("\014");

	// The form feed is written from the row buffer, which is no longer needed once all rows are
	// packed.
	pbm1.getBytes(0, pbm1.length(), inbuf, 0);
	written = out.write(inbuf, 0, pbm1.length());

	return 0;
    }

    static final int compressRow(ByteStream dst,
                                 byte[] row,
                                 int rowbits)
    {
	byte[] pbm;
	byte[] inbuf;

	pbm = new byte[target_size];
	if (null == pbm)
	    return -1;

	inbuf = new byte[(6 * rowbits)];
	if (null == inbuf)
	    return -1;

	int written;
	written = 0;

	int runs;
	runs = 0;
	while (runs < rowbits)
	{
	    byte c;
	    int filled;
	    int repeat;

	    /* slot reserved for the count byte of a literal run */
	    filled = written;
	    c = row[runs];

	    /* literal run: count byte, then the bytes inverted
	     */
	    if (c != row[runs + 1])
	    {
		repeat = 0;
		written++;
		while ((row[runs] != row[(runs + 1)]) && (runs < rowbits)
			&& (repeat < 127))
		{
		    repeat++;
		    inbuf[written++]
			    = (byte) (row[runs] ^ 0xff);
		    runs++;
		}
	      // A literal count byte holds the length minus one, so three differing bytes give 2.
	      inbuf[filled] = (byte) (repeat - 1);
	    }
	    else if ((c == row[(runs + 2)])
		    && (runs < (rowbits - 3)))
	    /* kick out any long run of 3 or more bytes;
	     */
	    {
		runs++;
		repeat = 1;
		/* find the rle repetition
		 */
		while ((c == row[runs]) && (runs < rowbits)
			&& (repeat < 127))
		{
		    repeat++;
		    runs++;
		}
		// repeat counts the whole run, and (repeat-2) XOR 0xff equals -(repeat-1) as a byte, so
		// four zero bytes give 0xFD (-3) followed by 0xFF.
		inbuf[written++]
			= (byte) ((repeat - 2) ^ 0xff);
		inbuf[written++] = (byte) (c ^ 0xff);
	    }
	    else
	    {
		// Two equal bytes not followed by a third start a literal run with the first of them.
		repeat = 1;
		written++;
		inbuf[written++] = (byte) (row[runs] ^ 0xff);
		runs++;

		while ((row[runs] != row[(runs + 1)]) && (runs < rowbits)
			&& (repeat < 127))
		{
		    repeat++;
		    inbuf[written++]
			    = (byte) (row[runs] ^ 0xff);
		    runs++;
		}
		inbuf[filled] = (byte) (repeat - 1);
	    }
	}

	String pbm0;
	// The packed length goes out ahead of the packed bytes as decimal text.
	pbm0 = new String("" + written + "");

	pbm0.getBytes(0, pbm0.length(), pbm, 0);
	dst.write(pbm, 0, pbm0.length());

	if (written != dst.write(inbuf, 0, written))
	    return -9;

	return 0;
    }

}
