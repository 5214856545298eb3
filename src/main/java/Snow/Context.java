/*
 * Draws onto an in-memory image held by a Form and then hands that image row by row to a Snowbnd
 * decoder. prepareCanvas must run before encodeBitmap, because encodeBitmap reads the form's image
 * and graphics and then nulls them along with other form buffers, so a form can be encoded only
 * once. encodeBitmap flattens the pixels into one byte array, and convertRows turns batches of
 * rows into packed 1-bit rows or 3-byte rows for decodeRow. draw and setFlakeCount set up an
 * ImageRenderer from numeric mode codes.
 */
package Snow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;

class Context
{

	/******************** prepareCanvas **********************
	*
	*	Creates a white canvas of the given size, attaches
	*	it and its graphics to the form and sets the
	*	form's resolution from the given dpi.
	*
	*	@returns the form passed in
	*
	********************************************************/


static Form prepareCanvas(final int width, final int height,
		final int bands, final double yscale, final double xscale,
		final int theMax, final int resolution, final Form f1)
    {
	BufferedImage theImage;

	// One band gives one byte per pixel and anything else gives three, which is the layout
	// convertRows expects when it indexes pixelData by width or by width*3.
	if(bands == 1)
	    theImage = new BufferedImage(width, height,
				BufferedImage.TYPE_BYTE_INDEXED);
	else
	    theImage = new BufferedImage(width, height,
				BufferedImage.TYPE_3BYTE_BGR);


	f1.graphics = theImage.createGraphics();

	Rectangle r2 = new Rectangle(0,0,width,height);

	f1.graphics.setColor(Color.white);
	// Fills the whole canvas white so any area that is never drawn on reads as background.
	f1.graphics.fillRect(0,0,width, height);


	f1.image = theImage;

	// Resolution is stored relative to 72 units per inch, so 300 dpi gives 300/72 ≈ 4.17.
	f1.horizontalResolution = (double)resolution/72.;
	f1.verticalResolution = (double)resolution/72.;
	return f1;
    }


/**
 * Resets the form's text, layout and flag fields to fixed defaults and always returns 0; the loop
 * assumes fontNames holds at least 20 entries.
 */
static int initDefaults(Form f1)
    {
        f1.textMode = f1.textAlign = f1.textRotation = f1.textSpacing = 0;
	f1.textOffset = f1.lineSpacing = f1.pageFlags = f1.borderWidth = 0;
	f1.marginLeft = f1.marginTop = f1.outlineFlag = 0;
	f1.useLegacy = 1; f1.boldFlag = f1.italicFlag = 0; f1.headerSize = 7.0; f1.fontSize = 8.0;
	f1.fontName = "Courier";
	f1.kerning = f1.underline = 0;
	f1.maxWidth = 150; f1.maxHeight = 60; f1.scaleMode = f1.alignFlag = f1.wrapFlag =
	f1.trimFlag = f1.fillFlag = f1.strokeFlag = f1.ditherFlag = 0; f1.gamma = 0.0;
	f1.leftOffset = 8.0; f1.topOffset = 10.; f1.colorModel = f1.strokeFlag = 0;
        f1.dotsPerInchX = f1.dotsPerInchY = 300;
	f1.shadowFlag = 0;
	for (int i = 0; i < 20; ++i) f1.fontNames[i] = null;
        f1.state = -1;
	return(0);
    }

static final int encodeBitmap(Snowbnd snowbnd, Form f1,
							Dib dib)
     {
     byte[] tempBuffer;
     byte[] rowBuffer;
     byte[] pixelData;
     int rowCount;

	// headerOffset is the byte length of one row; both buffers get 100 spare bytes because the
	// 1-bit path in convertRows writes headerOffset+10 bytes.
	int headerOffset = ImageUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount);

	tempBuffer = new byte[headerOffset+100];
	rowBuffer = new byte[headerOffset+100];

	/* number of rows handed over per batch */
	rowCount = (dib.header.biBitCount == 1) ? 100 : 10;

        // The buffer's element type decides whether pixels must be unpacked or can be used as they
        // are.
        java.awt.image.DataBuffer ibuff = f1.image.getRaster().getDataBuffer();

	switch(ibuff.getDataType())
	{
    	// Each packed int is split low byte first, so 0x00112233 becomes 0x33, 0x22, 0x11, the
    	// same blue-green-red order as a 3-byte BGR raster.
    	case java.awt.image.DataBuffer.TYPE_INT:
		int[] pixels = ((DataBufferInt)ibuff).getData();
		int size = pixels.length;

		pixelData = new byte[size*3];

		int j = 0;
		for (int i = 0; i < size; i++, j+=3)
		{
		   pixelData[j+2] = (byte)((pixels[i] >> 16) & 0xFF);
		   pixelData[j+1] = (byte)((pixels[i] >> 8) & 0xFF);
		   pixelData[j ] = (byte)(pixels[i] & 0xFF);
		}
		break;
	default:
		// Byte-backed rasters are read directly from their backing array without copying.
		pixelData = ((DataBufferByte)ibuff).getData();
		break;
	}


	// Rows go out in batches and the last batch is cut short, so a height of 25 with batches of 10
	// gives 10, 10 and 5.
	for (int i = 0; i < dib.header.biHeight; i += rowCount)
	{
		if (i+rowCount > dib.header.biHeight)
			rowCount = dib.header.biHeight - i;

		// The first failing batch stops the loop and returns -1, and rows already handed to
		// decodeRow stay delivered.
		if (convertRows(i, rowBuffer, dib, headerOffset, rowCount,
							snowbnd, pixelData) < 0) return(-1);
	}



	f1.graphics.finalize();

	// Drops the form's image, graphics and buffers, which leaves the form unusable for another
	// encode without a new prepareCanvas.
	f1.graphics = null;
	f1.image = null;
	f1.fontNames = null;
	f1.fontCache = null;
	f1.buffer = null;
	f1.pixelSource.dib_ptr = null;
	f1.pixelSource.pRgb = null;
	f1.pixelSource = null;
	return(0);
    }



static final int convertRows(int startLine, byte[] rowBuffer, Dib dib,
			int headerOffset, int numLines, Snowbnd snowbnd,
								byte[] pixelData)
    {
    int imageOffset=0;
    int bitShift = startLine & 7;
    int line = startLine;
    int mask;
    int srcPixel = 0;
    int destPixel = 0;
    int bandCount = 0;
        try {
	for (int y = 0; y < numLines; y++)
	{
		if (dib.header.biBitCount == 1)
		{
		    // Starts every bit at 1 (white), padding bytes included, so only dark pixels need
		    // changing.
		    for (int j = 0; j < (headerOffset+10); j++)
			rowBuffer[j] = (byte)0xff;

		    // In 1-bit mode the source holds one byte per pixel, so a row starts at line*width.
		    srcPixel = line * dib.header.biWidth;
		    int bitPos = line & 7;
		    int byteIndex = 0;

		    // one bit per pixel on a white row: dark pixels clear their bit
		    mask = 0x80;
		    for (int x = 0; x < dib.header.biWidth; x++)
		    {
			int intensity = pixelData[srcPixel++]&0xFF;

			// Because the byte starts as 0xff, XOR with the mask clears that pixel's bit.
			if(intensity < 128)
			    rowBuffer[byteIndex] ^= (byte)mask;
			bitPos += 8;
			// After eight pixels the mask shifts from 0x01 to 0 and the loop moves to the next
			// byte with mask 0x80.
			mask = (byte)((mask & 0xff)>>1);

			if (mask == 0)
			{
				bitPos = line & 7;
				byteIndex++;
				mask = 0x80;
			}
		    }
		}
		else
		{

		    // Copies width*3 bytes, so rowBuffer must be at least that long.
		    System.arraycopy(pixelData, line * dib.header.biWidth*3,
					rowBuffer, 0, dib.header.biWidth*3);

		}

		// The current row number is passed and then advanced for the next pass.
		snowbnd.decodeRow(rowBuffer, line++, headerOffset);

	}
	return(0);
        }
        catch (ArrayIndexOutOfBoundsException e) { e.printStackTrace(); }
	// Reached only when an index ran past an array and the exception was caught.
	return(-1);
    }


   static int draw(ImageRenderer renderer, int flakeShapeMode) {
      // Only extentY is divided by 4 before the four origin and extent fields are summed.
      int x = renderer.originX + renderer.originY + renderer.extentX + renderer.extentY / 4;
      int y = renderer.marginX + renderer.marginY + renderer.spacing;
      int width = renderer.width;
      int height = renderer.height;
      TexturePaint paint = null;
      // 11000 fills with the renderer's colour, 11001 fills white, 11002 fills with a tiled dot
      // pattern, and 11004 sets the colour but only draws the outline.
      if (flakeShapeMode == 11000) {
         renderer.canvas.setColor(new Color(renderer.red, renderer.green, renderer.blue));
      } else if (flakeShapeMode == 11001) {
         renderer.canvas.setColor(Color.white);
      } else if (flakeShapeMode == 11002) {
         BufferedImage flakeImage = new BufferedImage(10, 10, 1);
         Graphics flakeImageGraphics = flakeImage.createGraphics();
         flakeImageGraphics.setColor(Color.white);
         flakeImageGraphics.fillRect(0, 0, 10, 10);
         // The dot diameter is the square root of radius clamped to 1..10 pixels, so a radius of
         // 16 gives a 4-pixel dot on a 10x10 white tile.
         double flakeSize = Math.sqrt(renderer.radius);
         if (flakeSize < 1.0D) {
            flakeSize = 1.0D;
         } else if (flakeSize > 10.0D) {
            flakeSize = 10.0D;
         }

         flakeImageGraphics.setColor(new Color(renderer.red, renderer.green, renderer.blue));
         flakeImageGraphics.fillOval(0, 0, (int)flakeSize, (int)flakeSize);
         Rectangle rect = new Rectangle(0, 0, 10, 10);
         paint = new TexturePaint(flakeImage, rect);
      } else if (flakeShapeMode == 11004) {
         renderer.canvas.setColor(new Color(renderer.red, renderer.green, renderer.blue));
      }

      // Mode 11004 and unknown codes draw no fill, only the outline below.
      if (flakeShapeMode != 11000 && flakeShapeMode != 11001) {
         if (flakeShapeMode == 11002) {
            renderer.canvas.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
            renderer.canvas.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_DEFAULT);
            renderer.canvas.setPaint(paint);
            renderer.canvas.fillRect(x, y, width, height);
            // Switches back to a solid colour after the texture fill so the outline is drawn in
            // the renderer's colour.
            renderer.canvas.setPaint(new Color(renderer.red, renderer.green, renderer.blue));
            renderer.canvas.setColor(new Color(renderer.red, renderer.green, renderer.blue));
         }
      } else {
         renderer.canvas.fillRect(x, y, width, height);
      }

      renderer.canvas.drawRect(x, y, width, height);
      return 0;
   }

   /**
    * Maps codes 4036 to 4050 to flake counts, stepping by 50 up to 400 and by larger steps after
    * that; any other code leaves flakeCount unchanged, and the method always returns 0.
    */
   static int setFlakeCount(ImageRenderer renderer, int flakeCountMode) {
      if (flakeCountMode == 4036) {
         renderer.flakeCount = 50;
      } else if (flakeCountMode == 4037) {
         renderer.flakeCount = 100;
      } else if (flakeCountMode == 4038) {
         renderer.flakeCount = 150;
      } else if (flakeCountMode == 4039) {
         renderer.flakeCount = 200;
      } else if (flakeCountMode == 4040) {
         renderer.flakeCount = 250;
      } else if (flakeCountMode == 4041) {
         renderer.flakeCount = 300;
      } else if (flakeCountMode == 4042) {
         renderer.flakeCount = 350;
      } else if (flakeCountMode == 4043) {
         renderer.flakeCount = 400;
      } else if (flakeCountMode == 4044) {
         renderer.flakeCount = 500;
      } else if (flakeCountMode == 4045) {
         renderer.flakeCount = 600;
      } else if (flakeCountMode == 4046) {
         renderer.flakeCount = 800;
      } else if (flakeCountMode == 4047) {
         renderer.flakeCount = 900;
      } else if (flakeCountMode == 4048) {
         renderer.flakeCount = 1000;
      } else if (flakeCountMode == 4049) {
         renderer.flakeCount = 1100;
      } else if (flakeCountMode == 4050) {
         renderer.flakeCount = 1200;
      }

      return 0;
   }
}
