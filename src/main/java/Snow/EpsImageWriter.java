/*
 * Writes a Dib image as an Encapsulated PostScript document into a ByteStream, taking pixel rows
 * one at a time from a Snowbnd source through getRow. Three entry points emit different encodings.
 * writeEps sends each row as uncompressed hex to an image or colorimage operator. writeLevel2
 * builds a level-2 image dictionary fed by CCITT data for 1-bit images or DCT data for other
 * depths, and writeRunLength hex-encodes run-length rows made by writeRle. They share writeLine
 * for header text, writeHex for byte-to-hex conversion, swapToRgb for 24-bit rows and the EOL
 * marker. The level-2 and run-length writers write a padded /Length line first, then seek back and
 * overwrite it once the data size is known.
 */
package Snow;

final class EpsImageWriter {
	static final int MAX_SHORT = 32767;
	/**
	 * Packs carriage return into the high byte and line feed into the low byte; writeLine treats
	 * any writeEol result other than 2 as failure.
	 */
	static final short EOL = (short)( ((short)'\r') << 8 | 0x0A );
	/**
	 * Uppercase hex digits indexed by a nibble value 0 to 15.
	 */
	static byte ahexTable[] = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
	static String emptyStringArray[] = {};

	/**
	 * Returns 0, or a negative getRow error unchanged; rows are read from y = 0 upward and each is
	 * written as one hex line.
	 */
	static int writeEps(ByteStream stream, Dib dibimage, Snowbnd source)	{
		byte sbuf[] = new byte[150];
		// True for depths other than 1 that are below 24, such as 4 or 8; those get the EPSF-3.0
		// header, while 1-bit and 24-bit images get the 2.0 one.
		boolean highQuality = (dibimage.header.biBitCount != 1 && dibimage.header.biBitCount < 24) ? true : false;

		int bpr = ImageUtil.rowBytes(dibimage.header.biWidth, dibimage.header.biBitCount);
		int paddedBpr = bytesPerRow(dibimage.header.biWidth, dibimage.header.biBitCount);

		// Falls back to 300 when the header gives no resolution; the value only reaches the
		// /Resolution line.
		int xpt = 300;

		if (dibimage.header.biXPelsPerMeter != 0) {
			xpt = dibimage.header.biXPelsPerMeter;
		}


		double xPtsPerPixel = 72.0 / (double)xpt;



		double pWidth = 612.0;
		double pHeight = 792.0;


		// Portrait: fit the width to 612 points and scale the height by the aspect ratio, capped
		// at 792. For 1000 x 2000 pixels the height of 1224 exceeds 792, so the size becomes 396
		// by 792.
		if (dibimage.header.biHeight > dibimage.header.biWidth) {
			pHeight = (dibimage.header.biHeight  * pWidth) / dibimage.header.biWidth;

			if (pHeight > 792.0) {

				pHeight = 792.0;
				pWidth = (dibimage.header.biWidth  * pHeight) / dibimage.header.biHeight;
			}

		} else {
			// Landscape or square: fit the width to 792 and cap the height at 612. 2000 x 1000
			// gives 792 by 396, and a square image ends at 612 by 612.
			pWidth = 792.0;
			pHeight = (dibimage.header.biHeight  * pWidth) / dibimage.header.biWidth;

			if (pHeight > 612.0) {

				pHeight = 612.0;
				pWidth = (dibimage.header.biWidth  * pHeight) / dibimage.header.biHeight;
			}
		}

		if (highQuality) writeLine( stream, "%!PS-Adobe-3.0 EPSF-3.0", sbuf);
		else writeLine( stream, "%!PS-Adobe-2.0 EPSF-2.0", sbuf);
		writeLine( stream, "%%BoundingBox: 0 0 612 792", sbuf);
		writeLine( stream, "/picstr " + paddedBpr + " string def", sbuf);
		writeLine( stream, "/Resolution " + xpt, sbuf);

		writeLine( stream, "0 0 translate", sbuf);


		// Only strictly wider images are rotated, so square images are drawn upright while still
		// sized by the landscape branch.
		if (dibimage.header.biHeight < dibimage.header.biWidth) {
			writeLine(stream, "90 rotate", sbuf);
		}
		// Stretches the unit square that the image matrix maps into to the computed size in
		// points.
		writeLine( stream, pWidth + " " + pHeight + " scale", sbuf);



		// Holds the hex text, which is two characters for each byte written by writeHex.
		byte buf[] = new byte[bpr * 2 + 100];
		if (buf == null) return -1;

		// 24-bit data goes to colorimage as three 8-bit components per pixel; other depths go to
		// image with biBitCount bits per sample.
		if (dibimage.header.biBitCount == 24) {

			// The matrix [w 0 0 -h 0 h] flips the vertical axis, so the first row sent lands at
			// the top.
			if (dibimage.header.biHeight > dibimage.header.biWidth) {
				writeLine(stream,
					dibimage.header.biWidth + " "
					+ dibimage.header.biHeight + " "
					+ 8 + " "
					+ "[" + dibimage.header.biWidth + " 0 0 " + (-dibimage.header.biHeight) + " 0 " + dibimage.header.biHeight + "] "
					+ "{currentfile picstr readhexstring pop} false 3 colorimage", sbuf);
			} else {
				writeLine(stream,
					dibimage.header.biWidth + " "
					+ dibimage.header.biHeight + " "
					+ 8 + " "
					+ "[" + (-dibimage.header.biWidth) + " 0 0 " + dibimage.header.biHeight + " " + dibimage.header.biWidth + " " + dibimage.header.biHeight + "] "
					+ "{currentfile picstr readhexstring pop} false 3 colorimage", sbuf);
			}
		} else {

			if (dibimage.header.biHeight > dibimage.header.biWidth) {

				writeLine( stream,
					dibimage.header.biWidth + " "
					+ dibimage.header.biHeight + " "
					+ dibimage.header.biBitCount + " "
					+ "[" + dibimage.header.biWidth + " 0 0 " + (-dibimage.header.biHeight) + " 0 " + dibimage.header.biHeight + "] "
					+ "{currentfile picstr readhexstring pop} image", sbuf);
			} else {
				writeLine( stream,
					dibimage.header.biWidth + " "
					+ dibimage.header.biHeight + " "
					+ dibimage.header.biBitCount + " "
					+ "[" + (-dibimage.header.biWidth) + " 0 0 " + dibimage.header.biHeight + " " + dibimage.header.biWidth + " " + dibimage.header.biHeight + "] "
					+ "{currentfile picstr readhexstring pop} image", sbuf);
			}
		}

		// getRow fills this buffer and writeHex reads paddedBpr bytes from it, so it must hold
		// both bpr and paddedBpr bytes.
		byte buf2[] = new byte[bpr + 100];
		if (buf2 == null) return -1;

		int err = 0;

		for (int y = 0; y < dibimage.header.biHeight; ++y) {
			// A negative getRow result aborts at once, and no showpage is written.
			err = source.getRow(buf2, y, bpr);
			if (err < 0) return err;

			swapToRgb(dibimage, buf2);


			err = writeHex(stream, buf2, buf, paddedBpr);


			// Each row ends its own hex line.
			stream.writeEol(EOL);

			if (err < 0) return -9;
		}


		writeLine( stream, "showpage", sbuf);
		writeLine( stream, "%%EndDoc", sbuf );

		return 0;
	}


	/**
	 * For 24-bit images, swaps byte 0 and byte 2 of each three-byte pixel in place; other depths
	 * pass through unchanged.
	 */
	static void swapToRgb(Dib dibimage, byte buf2[]) {
		// DIB rows are stored BGR; swap to RGB
		if (dibimage.header.biBitCount == 24) {
			for (int x = 0; x < dibimage.header.biWidth*3; x += 3) {
				byte red = buf2[x];
				buf2[x] = buf2[x+2];
				buf2[x+2] = red;
			}
		}
	}

	/**
	 * Copies the low byte of each char into sbuf, so the string must fit that buffer (150 bytes in
	 * every caller here). Returns -9 when the line ending did not write two bytes, else 0.
	 */
	static final int writeLine(ByteStream stream, String string, byte sbuf[]) {
		string.getBytes(0, string.length(), sbuf, 0);

		stream.write(sbuf, 0, string.length());

		if (stream.writeEol(EOL) != 2) return -9;
		return 0;
	}


	/**
	 * Writes len bytes of src as 2 * len hex characters, high nibble first, so 0xA7 becomes "A7".
	 * dest must hold at least 2 * len bytes, and the method always returns 0.
	 */
	static final int writeHex(ByteStream stream, byte src[], byte dest[], int len) {

		int hex = 0;

		for(int i=0; i < len; ++i) {
			dest[hex++] = ahexTable[(src[i] & 0xf0) >> 4];
			dest[hex++] = ahexTable[src[i] & (byte)0xf];
		}

		stream.write(dest, 0, len << 1);
		return 0;
	}




	/**
	 * Counts unpadded bytes of pixel data in a row: width 10 gives 2 at 1 bit, 5 at 4 bits, 30 at
	 * 24 bits and 40 at 32 bits. Any other depth, such as 8, returns the width, which is one byte
	 * per pixel.
	 */
	static final int bytesPerRow(int nwidth, int bpp)	{

		if (bpp == 1) nwidth = (nwidth + 7) / 8;
		else if (bpp == 4) nwidth = (nwidth + 1) / 2;
		else if (bpp == 24) nwidth *= 3;
		else if (bpp == 32) nwidth *= 4;


		return nwidth;
	}

	/**
	 * Returns 0, -6 if the memory stream cannot start, or a negative compressRows result. The
	 * 1-bit path compresses all rows into memory before hex-writing them, while other depths let
	 * ImageDataWriter write straight into the stream.
	 */
	static int writeLevel2(ByteStream stream, Dib dib, Snowbnd source) {
		short EOL = (short) ((short) '\r' << 8 | 0x0A);
		byte sbuf[] = new byte[150];
		boolean highQuality = false;

		// Only 1-bit images get 1 bit per component and gray; every other depth is declared 8-bit
		// RGB.
		int bitsPerComponent = (dib.header.biBitCount == 1) ? 1 : 8;
		int components = (dib.header.biBitCount == 24) ? 3 : ((dib.header.biBitCount == 32) ? 4 : 1);
		int bpr = ImageUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount);
		int paddedBpr = bytesPerRow(dib.header.biWidth, dib.header.biBitCount);

		int rpt = dib.header.biXPelsPerMeter;

		// Points per pixel is 72 divided by the header resolution, or 1 when that is 0; 600 pixels
		// at 300 give a 144-point side.
		double xPtsPerPixel = 72.0;

		if (rpt != 0) {
			xPtsPerPixel /= rpt;

		} else {
			xPtsPerPixel = 1.0;
		}
		double xSize = dib.header.biWidth * xPtsPerPixel;
		double ySize = dib.header.biHeight * xPtsPerPixel;

		writeLine( stream, "%!PS-Adobe-3.0 EPSF-3.0", sbuf);

		// reserve blank comment lines
		sbuf[0] = '%';
		sbuf[1] = '%';
		// This fill loop covers only the next line. The six-line loop below runs once after it,
		// writing 100 bytes of "%%" and spaces plus EOL on each pass.
		for (int i=2; i < 100; ++i)
			sbuf[i] = ' ';
			for (int i=0; i < 6; ++i)	{
				stream.write(sbuf, 0, 100);
				stream.writeEol(EOL);
		}
		// The bounding box truncates the sizes to whole points, while the scale line keeps the
		// fractions.
		writeLine( stream, "%%BoundingBox: 0 0 " + (int) xSize + " " + (int) ySize, sbuf);
		writeLine( stream, "%%EndComments", sbuf );
		writeLine( stream, "/rows " + dib.header.biHeight + " def", sbuf);
		writeLine( stream, "/cols " + dib.header.biWidth + " def", sbuf);
		writeLine( stream, "" + xSize + " " + ySize + " scale", sbuf);

		if (dib.header.biBitCount == 1)	{
			writeLine( stream, "/DeviceGray setcolorspace", sbuf);
		} else {
			writeLine( stream, "/DeviceRGB setcolorspace", sbuf);
		}
		writeLine( stream, "<<", sbuf);
		writeLine( stream, "/ImageType 1", sbuf);
		writeLine( stream, "/Width cols", sbuf);
		writeLine( stream, "/Height rows", sbuf);
		writeLine( stream, "/ImageMatrix [" + dib.header.biWidth + " 0 0 -" + dib.header.biHeight
			+ " 0 " + dib.header.biHeight + "]", sbuf);

		if (bitsPerComponent == 8) {
			writeLine( stream, "/BitsPerComponent 8", sbuf);
		} else {
			writeLine( stream, "/BitsPerComponent 1", sbuf);
		}

		if (dib.header.biBitCount == 24) {
			writeLine( stream, "/Decode [0 1 0 1 0 1]", sbuf);
		} else if (dib.header.biBitCount == 32) {
			// The DCT data holds three components: ImageDataWriter leaves the fourth byte out.
			writeLine( stream, "/Decode [0 1 0 1 0 1]", sbuf);
		} else if (dib.header.biBitCount == 1) {
			writeLine( stream, "/Decode [0 1]", sbuf);
		}

		if (bitsPerComponent == 8) {
			writeLine( stream, "/DataSource currentfile", sbuf);
		} else		{
			// /K -1 selects Group 4 decoding, and the parameters dictionary precedes the filter
			// name as PostScript expects.
			writeLine( stream, "/DataSource currentfile /ASCIIHexDecode filter << /K -1 /Columns " + dib.header.biWidth + " /EndOfBlock true >>", sbuf);
		}

		if (bitsPerComponent == 8) {
			// Data of 8 bits per component is read straight from the file through DCTDecode, so
			// it must already be DCT-encoded.
			writeLine( stream, "/DCTDecode filter", sbuf);
		} else {
			writeLine( stream, "/CCITTFaxDecode filter", sbuf);
		}

		// placeholder line, patched with the real length once the data is written
		int levelOffset = stream.seek(0, 1);
		writeLine( stream, "/Length           ", sbuf);
		writeLine( stream, ">>", sbuf);
		int offsetEnd = stream.seek(0, 1);
		writeLine( stream, "image", sbuf);
		// The data starts after the image line; /Length counts from this offset.
		int dataOffset = stream.seek(0, 1);

		if (bitsPerComponent == 1) {
			// Room for G4 output of a byte a pixel, more than its worst case (noise, halftones).
			byte[] compMem = new byte[bpr * dib.header.biHeight * 8 + 4096];

			ByteStream cmemStream = new ByteStream();

			if (cmemStream.begin(compMem, 3) < 0) return -6;
			// Gives the number of compressed bytes in compMem, or a negative error that is passed
			// back unchanged.
			int length = Compressor.compressRows(cmemStream, dib, source, 0, 4);
			if (length < 0) return length;

			stream.seek(dataOffset, 0);
			// Each compressed byte becomes two hex characters, so 500 bytes yield a /Length of
			// 1000.
			EpsImageWriter.writeHex(stream, compMem, new byte[(length << 1) + 300], length);
			cmemStream.close();
			cmemStream = null;
			compMem = null;
		} else {
			ImageDataWriter.write(stream, dib, source);
		}

		int dataEnd = stream.seek(0, 1);

		if (bitsPerComponent == 1) {
			// ">" is the ASCIIHexDecode end-of-data mark. It lies past dataEnd, so /Length
			// excludes it.
			writeLine( stream, ">", sbuf);
		}
		// The patched text is shorter than the 18-character placeholder, so the leftover spaces
		// stay as separators.
		stream.seek(levelOffset, 0);

		String length = new String("/Length " + (dataEnd - dataOffset));
		length.getBytes(0, length.length(), sbuf, 0);
		stream.write(sbuf, 0, length.length());

		// After the ">" line of 1-bit data, or right after the DCT data.
		stream.seek(bitsPerComponent == 1 ? dataEnd + 1 : dataEnd, 0);
		stream.writeEol(EOL);
		// Java writes these four percent signs literally.
		writeLine( stream, "%%%%", sbuf);

		writeLine( stream, "showpage", sbuf);
		writeLine( stream, "%%EndDoc", sbuf);

		return 0;
	}


	/**
	 * Uses the same layout as writeLevel2, but with an ASCIIHexDecode and RunLengthDecode filter
	 * chain, and returns 0 once the trailer is written.
	 */
	static int writeRunLength(ByteStream stream, Dib dib, Snowbnd source) {
		short EOL = (short) ((short) '\r' << 8 | 0x0A);
		byte sbuf[] = new byte[150];
		boolean highQuality = false;

		int bitsPerComponent = (dib.header.biBitCount == 1) ? 1 : 8;
		int components = (dib.header.biBitCount == 24) ? 3 : ((dib.header.biBitCount == 32) ? 4 : 1);
		int bpr = ImageUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount);
		int paddedBpr = bytesPerRow(dib.header.biWidth, dib.header.biBitCount);
		int rpt = dib.header.biXPelsPerMeter;

		double xPtsPerPixel = 72.0;

		if (rpt != 0) {
			xPtsPerPixel /= rpt;
		} else {
			xPtsPerPixel = 1.0;
		}
		double xSize = dib.header.biWidth * xPtsPerPixel;
		double ySize = dib.header.biHeight * xPtsPerPixel;

		writeLine( stream, "%!PS-Adobe-3.0 EPSF-3.0", sbuf);
		// reserve blank comment lines
		sbuf[0] = '%';
		sbuf[1] = '%';

		for (int i=2; i < 100; ++i) sbuf[i] = ' ';
			for (int i=0; i < 6; ++i) {
				stream.write(sbuf, 0, 100);
				stream.writeEol(EOL);
		}
		writeLine( stream, "%%BoundingBox: 0 0 " + (int) xSize + " " + (int) ySize, sbuf);
		writeLine( stream, "%%EndComments", sbuf );
		writeLine( stream, "/rows " + dib.header.biHeight + " def", sbuf);
		writeLine( stream, "/cols " + dib.header.biWidth + " def", sbuf);
		writeLine( stream, "" + xSize + " " + ySize + " scale", sbuf);

		// Gray is used only for single-component depths such as 1, 4 or 8 bits; 24 and 32 bits are
		// declared RGB.
		if (components == 1)	{
			writeLine( stream, "/DeviceGray setcolorspace", sbuf);
		} else {
			writeLine( stream, "/DeviceRGB setcolorspace", sbuf);
		}
		writeLine( stream, "<<", sbuf);
		writeLine( stream, "/ImageType 1", sbuf);
		writeLine( stream, "/Width cols", sbuf);
		writeLine( stream, "/Height rows", sbuf);
		writeLine( stream, "/ImageMatrix [" + dib.header.biWidth + " 0 0 -" + dib.header.biHeight
			+ " 0 " + dib.header.biHeight + "]", sbuf);

		if (bitsPerComponent == 8) {
			writeLine( stream, "/BitsPerComponent 8", sbuf);
		} else {
			writeLine( stream, "/BitsPerComponent 1", sbuf);
		}

		if (dib.header.biBitCount == 24) {
			writeLine( stream, "/Decode [0 1 0 1 0 1]", sbuf);
		} else if (dib.header.biBitCount == 32) {
			writeLine( stream, "/Decode [1 0 1 0 1 0 1 0]", sbuf);
		} else if (dib.header.biBitCount == 1) {
			writeLine( stream, "/Decode [0 1]", sbuf);
		}
		writeLine( stream, "/DataSource currentfile", sbuf );

		// Decoding reads hex first, then expands the run-length bytes that writeRle produces.
		writeLine( stream, "/ASCIIHexDecode filter /RunLengthDecode filter", sbuf );

		// placeholder line, patched with the real length once the data is written
		int levelOffset = stream.seek(0, 1);
		writeLine( stream, "/Length           ", sbuf);
		writeLine( stream, ">>", sbuf);
		int offsetEnd = stream.seek(0, 1);
		writeLine( stream, "image", sbuf);
		// /Length covers the hex characters of every row plus the final end code.
		int dataOffset = stream.seek(0, 1);

		EpsImageWriter.writeRle(dib, source, stream);
		int dataEnd = stream.seek(0, 1);

		stream.seek(levelOffset, 0);

		String length = new String("/Length " + (dataEnd - dataOffset));

		length.getBytes(0, length.length(), sbuf, 0);

		stream.write(sbuf, 0, length.length());
		// No ">" line follows here, so the line ending goes right at dataEnd.
		stream.seek(dataEnd, 0);
		stream.writeEol(EOL);
		writeLine( stream, "%%%%", sbuf);

		writeLine( stream, "showpage", sbuf);
		writeLine( stream, "%%EndDoc", sbuf);

		return 0;
	}


	/**
	 * Encodes each row separately as RunLengthDecode data. A count byte from 0 to 127 is followed
	 * by count + 1 literal bytes, and a count byte of 257 - n by one byte repeated n times. Rows
	 * are hex-written back to back with no line breaks.
	 */
	private static int writeRle(Dib dib, Snowbnd source, ByteStream stream)	{
		int realBpr = ImageUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount);
		// Bytes of pixel data actually encoded per row: width 10 at 4 bits gives 5.
		int len = (dib.header.biWidth * dib.header.biBitCount + 7) / 8;
		// Six row widths: the buffer first takes the raw row and later serves as the hex output
		// for up to three row widths of encoded bytes.
		byte[] rawRleInMem = new byte[realBpr * 6];
		if (rawRleInMem == null) return -1;

		byte[] rleInMem = new byte[realBpr * 3];
		if (rleInMem == null) return -1;

		int rlelen = 0;
		int j = 0;

		for (int row = 0; row < dib.header.biHeight; ++row) {
			source.getRow(rawRleInMem, row, realBpr);
			swapToRgb(dib, rawRleInMem);

			int i = 0;
			int i2 = 0;

			while (i < len) {
				byte value = rawRleInMem[i];
				if (value != rawRleInMem[i + 1]) {

					// literal run: count byte followed by the bytes
					j = 0;
					i2 = rlelen;
					rlelen++;

					while (rawRleInMem[i] != rawRleInMem[i + 1] && i < len && j < 127) {
						j++;
						rleInMem[rlelen++] = rawRleInMem[i++];
					}

					// Literal header: j bytes were copied, so the count is stored as j - 1.
					rleInMem[i2] = (byte) (j - 1);
				} else {
					// Three equal bytes start a repeat run. Two equal bytes, or a run too near the
					// row end, are folded into a literal run below.
					if (value == rawRleInMem[i + 2] && i < len - 3) {

						// repeated run: encoded count followed by the repeated byte
						j = 1;
						i++;
						while (value == rawRleInMem[i] && i < len && j < 127) {
							j++;
							i++;
						}

						// Turns count n into 257 - n. For AAAA, j reaches 4 and becomes 2, and 2 ^
						// 255 gives 253, which decodes as 257 - 253 = 4 copies.
						j -= 2;
						j = (byte) j ^ 255;

						rleInMem[rlelen++] = (byte) j;
						rleInMem[rlelen++] = value;
					} else {

						// The first byte of a pair is copied unconditionally so the literal loop,
						// which stops at two equal neighbors, still makes progress.
						j = 1;
						i2 = rlelen;
						rlelen++;

						rleInMem[rlelen++] = rawRleInMem[i++];
						while (rawRleInMem[i] != rawRleInMem[i + 1] && i < len && j < 127) {
							j++;
							rleInMem[rlelen++] = rawRleInMem[i++];
						}

						rleInMem[i2] = (byte) (j - 1);
					}
				}
			}
			EpsImageWriter.writeHex(stream, rleInMem, rawRleInMem, rlelen);
			// Each row starts a fresh encoding at offset 0.
			rlelen = 0;
		}

		// end-of-data marker
		rleInMem[0] = -128;
		EpsImageWriter.writeHex(stream, rleInMem, rawRleInMem, 1);
		return rlelen;
	}
}
