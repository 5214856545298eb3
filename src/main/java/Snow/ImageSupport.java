/*
 * Builds an offscreen image and its Graphics for a Snowbnd, then reads its pixel data back. The
 * java.version property picks the path: at 1.2 or above, a DataBuffer loaded by name as
 * Snow.RleImageSource does both jobs, and below that the host's image and a BitmapGrabber are
 * used. createGraphics must run first, because it sets the canvas size and version that
 * readImageData reads.
 */
package Snow;

import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;

class ImageSupport
{
Image		image;
BitmapGrabber	grabber;
int		canvasWidth;
int		canvasHeight;
double		javaVersion;
DataBuffer	dataBuffer;

ImageSupport ()
{
dataBuffer = null;
}


Graphics
createGraphics (Snowbnd bitmapSink, int imageColumns, int imageRows)
{
Graphics	graphics;
String		version;
StringTokenizer	tokens;
int		length;
String		major;
String		minor;

graphics = null;
version = System.getProperty("java.version");
canvasWidth = imageColumns;
canvasHeight = imageRows;
if (version != null)
	{
	tokens = new StringTokenizer(version, ".");
	length = tokens.countTokens();
	major = tokens.nextToken();
	minor = "0";
	if (length > 1)
		minor = tokens.nextToken();
	// For "1.8.0_201" this joins "1" and "8" into 1.8, and a version with a single token such as
	// "9" gets minor "0", giving 9.0.
	javaVersion = new Double(major + "." + minor).doubleValue();
	}
else
	{ javaVersion = 1.0; }
if (javaVersion >= 1.2)
	{
	try
		{
		if (dataBuffer == null)
			dataBuffer = (DataBuffer) Class.forName("Snow.RleImageSource").newInstance();
		image = dataBuffer.createImage(bitmapSink, imageColumns, imageRows);
		graphics = dataBuffer.getBufferedImageGraphics();
		}
	catch (Exception e)
		{ e.printStackTrace(); }

	}
else
	{
	image = bitmapSink.host.createImage(imageColumns, imageRows);
	graphics = image.getGraphics();
	}
return graphics;
}


int
readImageData (Snowbnd bitmapSink)
{
if (javaVersion >= 1.2)
	{
	try
		{
		if (dataBuffer == null)
			dataBuffer = (DataBuffer) Class.forName("Snow.RleImageSource").newInstance();
		return dataBuffer.getImageData(bitmapSink, canvasHeight,  canvasWidth);
		}
	catch (Exception e)
		{ e.printStackTrace(); }
	}
else
	{
	grabber = new BitmapGrabber(image, 0, 0, canvasWidth, 1, null, 0, canvasHeight, bitmapSink);
	try
		{ grabber.grabPixels(); }
	catch (Exception e)
		{ }
	grabber = null;
	}
return 0;
}
}
