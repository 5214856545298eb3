package Snow;
import java.io.Serializable;

/**
 * Holds a dib with its display size, a crop rectangle and fit flags. The IMG_ and IMGLOW_ calls
 * that catch errors log any Throwable and return -38 (null for IMG_get_bitmap_block) instead of
 * throwing.
 */
public class Snowbnd implements Serializable {
	public int dis_crop_xs;
	public int dis_crop_ys;
	public int dis_crop_xe;
	public int dis_crop_ye;
	public int dis_width;
	public int dis_height;
	int fitState;
	int fitToWidth;
	int fitToHeight;
	int imageOrientation;
	boolean packedRows;
	int[] intData;
	public Dib dis_dib;

	//
	// Copies the given block into a new Snowbnd.  The crop
	// rectangle and the dib size are changed while copying
	// and put back afterwards.
	//
	public Snowbnd IMG_get_bitmap_block( int xs, int ys,
							 int xe, int ye ) {
		try {
			int old_crop_x1 = dis_crop_xs;
			int old_crop_y1 = dis_crop_ys;
			int old_crop_x2 = dis_crop_xe;
			int old_crop_y2 = dis_crop_ye;
			dis_crop_xs = xs;
			dis_crop_ys = ys;
			dis_crop_xe = xe;
			dis_crop_ye = ye;
			
			Snowbnd dis = new Snowbnd();
			// The header briefly holds the block size so initFromDib sizes the copy to xe by ye.
			// It is set back to dis_width and dis_height on both the failure and success paths
			// below.
			dis_dib.header.biWidth = xe;
			dis_dib.header.biHeight = ye;
			if ( dis.initFromDib( dis_dib ) < 0 ) {
				dis_dib.header.biWidth = dis_width;
				dis_dib.header.biHeight = dis_height;
				dis_crop_xs = old_crop_x1;
				dis_crop_ys = old_crop_y1;
				dis_crop_xe = old_crop_x2;
				dis_crop_ye = old_crop_y2;
				return null;
			}
			dis_dib.header.biWidth = dis_width;
			dis_dib.header.biHeight = dis_height;
			// Row length is for the block width xe, not the full image width.
			int rowBytes = RasterUtil.computeRowBytes( xe,
								   dis_dib.header.biBitCount );

			if ( packedRows ) {
				int ints[] = new int[ dis_width * 5 ];
				for ( int y = 0; y < ye; y++ ) {
					dis.writeRow( ints, y, readRow( ints, y, rowBytes ) / 4 + 4 );
				}
			} else {
				byte bytes[] = new byte[ rowBytes + 5 ];
				for ( int y = 0; y < ye; y++ ) {
					readRowBytes( bytes, y, rowBytes );
					dis.writeRowBytes( bytes, y, rowBytes );
				}
			}
			dis_crop_xs = old_crop_x1;
			dis_crop_ys = old_crop_y1;
			dis_crop_xe = old_crop_x2;
			dis_crop_ye = old_crop_y2;
			return dis;
		}
		catch ( Throwable e ) {
			logError( e );
			return null;
		}
	}

	public int IMG_shift_bitmap( int ips_distinctColors, int fill_color ) {
		try {
			return ImageFilters.shiftBitmap( this, 
					       ips_distinctColors, 
					       fill_color );
		}
		catch ( Throwable e ) {
			logError( e );
			return -38;
		}
	}

	public int IMGLOW_get_raster( int ulx, byte[] raster ) {
		try {
			// Returns -13 before the crop rectangle is touched, so nothing needs restoring.
			if ( validate() < 0 ) {
				return -13;
			}
			int old_crop_x1 = dis_crop_xs;
			int old_crop_y1 = dis_crop_ys;
			int old_crop_x2 = dis_crop_xe;
			int old_crop_y2 = dis_crop_ye;
			// Widen the crop to the whole image for this read. The saved rectangle is put back
			// before returning.
			dis_crop_xs = 0;
			dis_crop_ys = 0;
			dis_crop_xe = dis_dib.header.biWidth;
			dis_crop_ye = dis_dib.header.biHeight;

			// clamp the row to the image
			if ( ulx < 0 ) {
				ulx = 0;
			}
			if ( ulx >= dis_dib.header.biHeight ) {
				ulx = dis_dib.header.biHeight - 1;
			}

			int result = readRowBytes( raster, ulx, RasterUtil.computeRowBytes( dis_dib.header.biWidth, dis_dib.header.biBitCount ) );
			dis_crop_xs = old_crop_x1;
			dis_crop_ys = old_crop_y1;
			dis_crop_xe = old_crop_x2;
			dis_crop_ye = old_crop_y2;
			return result;
		}
		catch ( Throwable e ) {
			logError( e );
			return -38;
		}
	}

	public int IMGLOW_put_raster( int lry, byte[] raster ) {
		try {
			if ( validate() < 0 ) {
				return -13;
			}

			// clamp the row to the image
			if ( lry < 0 ) {
				lry = 0;
			}
			if ( lry >= dis_dib.header.biHeight ) {
				lry = dis_dib.header.biHeight - 1;
			}

			return writeRowBytes( raster, lry, RasterUtil.computeRowBytes( dis_dib.header.biWidth, dis_dib.header.biBitCount ) );
		}
		catch ( Throwable e ) {
			logError( e );
			return -38;
		}
	}

	public int IMG_fill_bitmap_pattern( int ulx, int uly,
						   int lrx, int lry,
						   int pulx, int puly,
						   int plrx, int plry,
						   byte[] patterndata ) {
		try {
			return ImageFilters.fillPattern( this, ulx, uly, lrx, lry, pulx, puly, plrx, plry, patterndata );
		}
		catch ( Throwable e ) {
			logError( e );
			return -38;
		}
	}

	public int IMG_rgb_to_cmyk() {
		try {
			return ImageFilters.rgbToCmyk( this );
		}
		catch ( Throwable e ) {
			logError( e );
			return -38;
		}
	}

	public int IMG_promote_24() {
		try {
			return ImageFilters.promoteTo24( this );
		}
		catch ( Throwable e ) {
			logError( e );
			return -38;
		}
	}

	//
	// Images of other depths than 1 or 24 and more bits
	// are promoted to 24 bits first.
	//
	public int IMG_create_thumbnail( int disposition, int requestedlen ) {
		try {
			if ( getBitsPerPixel() == 1 ) {
				return ImageFilters.makeThumbnailMono( this, disposition, requestedlen );
			} else if ( getBitsPerPixel() >= 24 ) {
				return ImageFilters.makeThumbnailColor( this, disposition, requestedlen );
			} else {
				IMG_promote_24();
				return ImageFilters.makeThumbnailColor( this, disposition, requestedlen );
			}
		}
		catch ( Throwable e ) {
			logError( e );
			return -38;
		}
	}

	public int IMG_resize_to_gray( int width, int height ) {
		try {
			return ImageFilters.makeThumbnailMono( this, width, height );
		}
		catch ( Throwable e ) {
			logError( e );
			return -38;
		}
	}

	public int IMG_rotate_bitmap( int angle ) {
		try {
			return ImageFilters.rotateBitmap( this, angle );
		}
		catch ( Throwable e ) {
			logError( e );
			return -38;
		}
	}

	public int IMG_deskew_bitmap( int angle ) {
		try {
			return ImageFilters.deskewBitmap( this, angle );
		}
		catch ( Throwable e ) {
			logError( e );
			return -38;
		}
	}
	public int IMG_get_deskew_angle( int[] result, int from, int to ) {
		try {
			return ImageFilters.getDeskewAngle( this, result, from, to );
		}
		catch ( Throwable e ) {
			logError( e );
			return -38;
		}
	}
	/**
	 * Same as IMG_despeckle_bitmap.
	 */
	public int IMG_despeckel_bitmap( int size ) {
		try {
			return ImageFilters.despeckleBitmap( this, size );
		}
		catch ( Throwable e ) {
			logError( e );
			return -38;
		}
	}
	public int IMG_despeckle_bitmap( int size ) {
		try {
			return ImageFilters.despeckleBitmap( this, size );
		}
		catch ( Throwable e ) {
			logError( e );
			return -38;
		}
	}
	public int IMG_erase_rect( int x1, int y1, int x2, int y2, int erasecolor, int userflags, int zero ) {
		try {
			return ImageFilters.eraseRect( this, x1, y1, x2, y2, erasecolor, userflags, zero );
		}
		catch ( Throwable e ) {
			logError( e );
			return -38;
		}
	}
	public int IMG_merge_block( Snowbnd src, int x_src, int y_src, int color ) {
		try {
			// src is passed first and this bitmap second.
			return ImageFilters.mergeBlock( src, this, x_src, y_src, color );
		}
		catch ( Throwable e ) {
			logError( e );
			return -38;
		}
	}

	public int IMGLOW_get_image_orientation() {
		return imageOrientation;
	}
	public int IMGLOW_set_image_orientation( int orientation ) {
		// Does not change imageOrientation, which IMGLOW_get_image_orientation returns.
		return OrientationSettings.setImageOrientation( orientation );
	}

	/**
	 * Fit to width and fit to height exclude each other: a nonzero flag sets this one and clears
	 * the other and fitState. A zero flag clears only this one. Always returns 0.
	 */
	public int fit_to_width( int flag ) {
		if ( flag != 0 ) {
			fitState = 0;
			fitToHeight = 0;
			fitToWidth = 1;
		} else {
			fitToWidth = 0;
		}
		return 0;
	}
	public int get_fit_to_height( ) {
		return fitToHeight;
	}
	public int get_fit_to_width( ) {
		return fitToWidth;
	}
	/**
	 * Mirror of fit_to_width with the roles of width and height swapped.
	 */
	public int fit_to_height( int flag ) {
		if ( flag != 0 ) {
			fitState = 0;
			fitToHeight = 1;
			fitToWidth = 0;
		} else {
			fitToHeight = 0;
		}
		return 0;
	}
}
