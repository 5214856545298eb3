/*
 * One palette entry, stored blue, green, red, reserved as in RGBQUAD; Java bytes are signed, so
 * mask with 0xFF to read 0 to 255.
 */
package Snow;

import java.io.Serializable;

public class Rgbquad implements Serializable {
//	/* RGB quad structure */

	public byte rgbBlue;

	public byte rgbGreen;

	public byte rgbRed;

	public byte rgbReserved;

	public Rgbquad() {
	}

	public Rgbquad(final Rgbquad rgb) {
		this.rgbBlue = rgb.rgbBlue;
		this.rgbGreen = rgb.rgbGreen;
		this.rgbRed = rgb.rgbRed;
		this.rgbReserved = rgb.rgbReserved;

	}
}
