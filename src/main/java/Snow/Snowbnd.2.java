package Snow;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.Serializable;

public class Snowbnd implements Serializable {

	int status;

	int info[];

	/*
		FUNCTION:   encodeBitmap
		PURPOSE:    Encode a Bitmap image.
	*/
	private int encodeBitmap (ByteStream stream, int image_width, int image_height, int color_type, int flags, int filetype) {
		int result;

		Dib dib = new Dib ();
		if (dib == null) {
			return -1;
		}

		dib.header = new Dib_Head();
		if (dib.header == null) {
			return -1;
		}
		dib.pRgb = new Rgbquad[2];
		dib.pRgb[0] = new Rgbquad();
		dib.pRgb[1] = new Rgbquad();
		dib.header.biSize = 40;
		dib.header.biWidth = image_width;
		dib.header.biHeight = image_height;
		dib.header.biPlanes = 1;
		dib.header.biBitCount = 1;
		dib.header.biCompression = 0;
		dib.header.biXPelsPerMeter = 300;
		dib.header.biYPelsPerMeter = 300;
		dib.header.biClrUsed = 0;
		dib.header.biClrImportant = 0;
		// Bytes per padded row times the number of rows.
		dib.header.biSizeImage = ImageUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount)*dib.header.biHeight;
		ImageUtil.setFormat (dib, "tiff");
		result = encodeDib (dib);
		if (result < 0) {
			return result;
		}

		ArchiveReader info = new ArchiveReader ();
		info.width = image_width;
		info.height = image_height;
		info.flags = flags;
		info.planes = 1;
		info.offset = 0;
		stream.seek (filetype, 0);

		byte[] buffer = new byte[Defines.IBUFFSZ + 100];
		if (buffer == null) {
			return -1;
		}

		int retval;
		// Type 4 goes to the GIF row encoder. Type 5 is sent on as format 45, and every other type
		// is passed through unchanged.
		if (color_type == 4) {
			info.format = 4;
			retval = RowEncoder.encodeGifRows (buffer, image_height, 0, info, stream, this);
		} else if (color_type == 2) {
			info.format = 2;
			retval = RowEncoder.encodeRow (buffer, image_height, 0, info, stream, this);
		} else if (color_type == 5) {
			info.format = 45;
			retval = RowEncoder.encodeRow (buffer, image_height, 0, info, stream, this);
		} else {
			info.format = color_type;
			retval = RowEncoder.encodeRow (buffer, image_height, 0, info, stream, this);
		}
		return retval;
	}

	/**************************** PUBLIC INTERFACE ***************************/


	/*
		FUNCTION:   IMG_decompress_bitmap
		PURPOSE:    convert an AWT Image into bitmap rows of the given bits per pixel.
		RETURNS:    0 : Success ; (-2) : No image ; (-1) : no memory ; (-38) : Pixel grabbing failed or aborted ;
		            (-18) : Retries exhausted ; other negative values : encoding error
	*/
	public int IMG_decompress_bitmap (Image Mwp, int BitsPerPel) {

		int biOldHeight = 0;
		int bufferslice=0;
		if (Mwp == null) {
			return -2;
		}

		Dib dib = new Dib ();

		if (dib == null) {
			return -1;
		}

		dib.header = new Dib_Head();
		if (dib.header == null) {
			return -1;
		}

		// Wait until the image size is known.
		while ((Mwp.getWidth (null) == -1) || (Mwp.getHeight (null) == -1));

		dib.header.biSize = 40;
		dib.header.biWidth = Mwp.getWidth (null);
		dib.header.biHeight = Mwp.getHeight (null);
		dib.header.biPlanes = 1;
		dib.header.biBitCount = (short)BitsPerPel;
		dib.header.biCompression = 0;
		dib.header.biSizeImage = 0;
		dib.header.biXPelsPerMeter = 0;
		dib.header.biYPelsPerMeter = 0;
		dib.header.biClrUsed = 0;
		dib.header.biClrImportant = 0;

		/* Get mem for rgbcolor tables*/
		if (dib.header.biBitCount <= 8) {
			dib.pRgb = new Rgbquad[1<<dib.header.biBitCount];
			if (dib.pRgb == null) {
				return -1;
			}
			for (int i=0; i<(1<<dib.header.biBitCount); i++) {
				dib.pRgb[i] = new Rgbquad();
			}

			if (dib.header.biBitCount == 1) {
				dib.pRgb[0].rgbRed = 0;
				dib.pRgb[0].rgbGreen = 0;
				dib.pRgb[0].rgbBlue = 0;
				dib.pRgb[1].rgbRed = (byte)0xFF;
				dib.pRgb[1].rgbGreen = (byte)0xFF;
				dib.pRgb[1].rgbBlue = (byte)0xFF;
			}
		}

		/*
		* Encode the DIB before its rows are written.
		*/
		int retval = encodeDib (dib);
		if (retval < 0) {
			dib = null;
			return retval;
		}

		int rowsize = ImageUtil.rowBytes (dib.header.biWidth, dib.header.biBitCount);

		// Calculate the height of buffers.
		biOldHeight = 2000000 / (dib.header.biWidth*4);

		int buffer1[] = new int[dib.header.biWidth*biOldHeight];

		byte buffer2[];
		if (BitsPerPel == 1) {
			buffer2=new byte[dib.header.biWidth + 100];
		} else {
			buffer2 = new byte[rowsize + 100];
		}

		ColorModel cm = ColorModel.getRGBdefault ();
		int[] outrow = new int[rowsize * 4];
		int y = 0;
		int MAX_RETRY=10;



		while (y < dib.header.biHeight) {
			// The last band is cut to the rows left: with height 1200 and 500-row bands, the bands
			// are 500, 500 and 200.
			if (biOldHeight+y > dib.header.biHeight) {
				biOldHeight = dib.header.biHeight - y;
			}

			PixelGrabber pg;
			int nTime = 0;
			try {
				while (true)  {
					pg = new PixelGrabber (Mwp, 0, y, dib.header.biWidth, biOldHeight, buffer1, 0, dib.header.biWidth);
					pg.grabPixels ();

					// An error or abort ends the whole call at once, with no retry.
					if ((pg.getStatus() & ImageObserver.ERROR) == ImageObserver.ERROR) {
						return -38;
					}
					if ((pg.getStatus() & ImageObserver.ABORT) == ImageObserver.ABORT) {
						return -38;
					}

					// The limit is checked after grabbing, so an 11th grab is made and its result
					// is dropped with -18.
					if (nTime >= MAX_RETRY) return -18;

					nTime++;

					// Width and height of the grabbed area are available
					if ((pg.getStatus() & ImageObserver.WIDTH) == ImageObserver.WIDTH)
					if ((pg.getStatus() & ImageObserver.HEIGHT) == ImageObserver.HEIGHT)
					break;
				}
			} catch (Throwable thr) {
				reportError (thr);
				return -38;
			}

			for (int i=0; i<biOldHeight; i++) {

				if (BitsPerPel == 1) {
					// Start from a white row and clear the bit of each pixel whose low byte is zero.
					ImageUtil.fillRow (buffer2, 255, dib.header.biWidth);

					int dest_idx=0;
					int src_idx=i*dib.header.biWidth;
					int mask= 0x80;

					// Pixels are packed most significant bit first, eight per byte: pixel j lands
					// in byte j/8 at bit 7-(j%8).
					for (int j=0; j<dib.header.biWidth; j++) {
						if ((buffer1[src_idx++]&0xFF)==0x0) {
							buffer2[dest_idx] ^= (byte)mask;
					}

						mask >>=1;
						if (mask == 0) {
							dest_idx++;
							mask = 0x80;
						}
					}
				} else {
					bufferslice=0;
					for (int x=0; x<dib.header.biWidth; x++) {
						// Each pixel takes three bytes in blue, green, red order, read from row i
						// of the current band.
						buffer2[bufferslice++] = (byte)cm.getBlue(buffer1[x+(dib.header.biWidth*i)]);
						buffer2[bufferslice++] = (byte)cm.getGreen(buffer1[x+(dib.header.biWidth*i)]);
						buffer2[bufferslice++] = (byte)cm.getRed(buffer1[x+(dib.header.biWidth*i)]);
					}
				}
				// y counts rows across all bands, so rows reach writeRow in order from top to
				// bottom.
				retval=writeRow (buffer2,y++, rowsize);
				if (retval < 0) {
					return retval;
				}
			}
		}

		return 0;
	}

	/****************** Save Data to  File ***********************/

	public int IMG_save_bitmap(String name, int filetype) {

		if (checkInit () < 0) {
			return -13;
		}
		String tmp=new String("          ");

		ByteStream stream = new ByteStream ();
	    if (filetype == -1) {
			// Everything after the first dot is taken, so "a.b.tif" yields "b.tif" and matches
			// nothing. A name with no dot is compared whole. Matching is case-sensitive, and an
			// unmatched name leaves filetype at -1.
			tmp =  name.substring(name.indexOf('.') + 1);

			if ( tmp.equals("tif") ){
			   filetype = 0;
			} else if ( tmp.equals("bmp") ) {
			     filetype = 1;
			} else if ( tmp.equals("gif") ) {
			        filetype = 4;
			} else if ( tmp.equals("jpg") ) {
			        filetype = 13;
			} else if ( tmp.equals("cal") ) {
			        filetype = 18;
			} else if ( tmp.equals("ica") ) {
			        filetype = 24;
			} else if ( tmp.equals("mca") ) {
			        filetype = 49;
			} else if ( tmp.equals("jed") ) {
			        filetype = 56;
			} else if ( tmp.equals("png") ) {
			        filetype = 43;
			} else if ( tmp.equals("pdf") ) {
			        filetype = 59;
		    }
		}

		// For the types listed here, the result of an open with mode 3 picks between mode 1 and
		// mode 2.
		if ((filetype != 0)&&
		    (filetype != 7)&&
		    (filetype != 8)&&
		    (filetype != 10)&&
		    (filetype != 11)&&
		    (filetype != 16)&&
		    (filetype != 9)&&
		    (filetype != 40)&&
		    (filetype != 46)&&
		    (filetype != 47)&&
		    (filetype != 49)&&
		    (filetype != 51)&&
		    (filetype != 59)&&
		    (filetype != 73)&&
		    (filetype != 74)&&
		    (filetype != 66)&&
		    (filetype != 57)){
			if (stream.open(name, 2) < 0) {
				return -6;
			}
		}else{
			stream = new ByteStream();
			if((stream.open(name, 3) ) != -1){
				if (stream.open(name, 1) < 0) {
					return -6;
				}
			}else{
				if (stream.open(name, 2) < 0) {
					return -6;
				}
			}
		}

		int retval = encodeTo (stream, filetype, this);

		stream.close ();

		// A failed encode deletes the file it was writing.
		if (retval < 0) {
			stream.remove (name);
		}

		return retval;
	}

	public  int IMG_save_bitmap(byte [] anImageBuff, int filetype){
		if (checkInit () < 0) {
			return -13;
		}

		String tmp=new String("          ");

		ByteStream stream = new ByteStream ();

		// The encoded data goes into the caller's array, so nothing is removed when encoding
		// fails.
		stream.setBuffer(anImageBuff,3);

		int retval = encodeTo (stream, filetype, this);

		stream.close ();

		return retval;
	}

}
