package Snow;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Hashtable;

class PixelCodec
{	
	final static Font createFont(Archive Archive)
	{
		FontAttributes attr = new FontAttributes();
		
		Hashtable attributes = null;
		Font font = null;
		
		attr.flags = 0;
		
		switch(Archive.weight)
		{
	      	case 0: attr.weight = java.awt.font.TextAttribute.WEIGHT_REGULAR; break;
			// 100 and 200 both map to extra light; unlisted weights such as 800 fall back to
			// regular.
			case 100: attr.weight = java.awt.font.TextAttribute.WEIGHT_EXTRA_LIGHT; break;
			case 200: attr.weight = java.awt.font.TextAttribute.WEIGHT_EXTRA_LIGHT; break;
			case 300: attr.weight = java.awt.font.TextAttribute.WEIGHT_LIGHT; break;
			case 400: attr.weight = java.awt.font.TextAttribute.WEIGHT_REGULAR; break;
			case 500: attr.weight = java.awt.font.TextAttribute.WEIGHT_MEDIUM; break;
			case 600: attr.weight = java.awt.font.TextAttribute.WEIGHT_DEMIBOLD; break;
			case 700: attr.weight = java.awt.font.TextAttribute.WEIGHT_BOLD; break;	
			case 900: attr.weight = java.awt.font.TextAttribute.WEIGHT_ULTRABOLD; break;
			default: attr.weight = TextAttribute.WEIGHT_REGULAR; break;
		}
		
		attr.style = Archive.slant;
		
		attr.kerning = 0;
		attr.ligatures = 0;
		attr.tracking  = 0;
			
		copyNameBytes(Archive, attr.fontNameBytes);
		
		// Courier names map to "Courier New"; everything else starts from the default family //
		
		if(Archive.name.startsWith("Courier")) 
		{
			attr.family = "Courier New";
			// Clearing the flags keeps the family "Courier New" past the checks below.
			Archive.styleFlags = 0;
		}
		else
		{
			attr.family = "Default";
		}

		// Bit 1 = Monospaced | bit 2 = Serif //
		
		if(Archive.styleFlags != 0)
		{
			if((Archive.styleFlags & 1) != 0) attr.family = "Monospaced";
			// Serif is checked last, so it wins when both bits are set.
			if((Archive.styleFlags & 2) != 0) attr.family = "Serif";
		}							

		// Compute pixel size; without a point size it is derived from the dpi //
		
		double aspect = 1.000F;
		
		// Scale is reset on every call, so the pixel size always equals the point size when one is
		// set.
		Archive.scale = 1.0;
		
		double scaledPointSize = Archive.scale * Archive.pointSize;
		 
		// Without a point size the pixel size comes from the dpi and is cut to an int, e.g. dpi 96
		// gives (96 + 35) / 72 = 1.82, which becomes 1.
		double px = scaledPointSize <= 0 ? (int)((Archive.scale * Archive.dpi + 35) / 72.000) : scaledPointSize;
		
		double pixelWidth = aspect * Archive.pixelWidth;
		double pixelHeight = px * Archive.pixelHeight;
			
		// Save results on attributes struct //
			
		attr.sizeFloat = (float)pixelWidth;
		attr.sizeInt = (int)pixelHeight;
		
		attributes = new Hashtable();

		// The font size uses the truncated height, so a fractional size such as 11.5 becomes 11.
		attributes.put(TextAttribute.SIZE, new java.lang.Float(attr.sizeInt));
			
		if(attr.style == 0) 
		{
			if(attr.slant == 0.0F)
			{
				attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);	
			}
			else
			{
				attributes.put(TextAttribute.POSTURE, new java.lang.Float(attr.slant));
			}
		} 
		else if(attr.style == 1)
		{
			if(attr.slant == 0.0F)
			{
				attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);	
			}
			else
			{
				attributes.put(TextAttribute.POSTURE, new java.lang.Float(attr.slant));
			}
		}
		else
		{
			attributes.put(TextAttribute.POSTURE, new java.lang.Float(attr.slant));
		}
		
		attributes.put(TextAttribute.WEIGHT, attr.weight);
		
		Font checkFont = null;
			
		// This font only tells us which family the platform resolves for the name; trim drops the
		// NUL padding left in the name buffer.
		checkFont = new Font(new String(attr.fontNameBytes).trim(), 0, (int)attr.sizeInt);
		
		// With the default family, take the family of the font resolved from the name //
		if(attr.family == "Default")
		{
			if(attr.family.compareTo(checkFont.getFamily()) != 0)
			{
				attributes.put(TextAttribute.FAMILY, checkFont.getFamily());
			}
			else
			{
				attributes.put(TextAttribute.FAMILY, new String(attr.family));
			}
		}
		else
		{
			attributes.put(TextAttribute.FAMILY, new String(attr.family));
		}

		attributes.put(TextAttribute.FONT, new String(attr.fontNameBytes));
			
		font = new Font(attributes);		
		
		Archive.renderContext = Archive.graphics.getFontRenderContext();
			
		Archive.graphics.setFont(font);
		
		return font;
	}
	
	final static int copyNameBytes(Archive Archive, byte[] destination)
	{
		byte[] altName = null;
		
		if(Archive.name == null)
		{
			"Arial".getBytes(0, 5, destination, 0);
			
			return 0;
		}
		
		Archive.name.replace('-', ' ');
		
		altName = Archive.name.getBytes();
		
		byte[] arial = null;
		
		if(Archive.name.equals("Arial"))
		{
			arial = new byte[5];
			altName = "Arial".getBytes();
		}
		
		byte[] times = null;
		
		if(Archive.name.startsWith("Times"))
		{
			times = new byte[15];
			altName = "Times New Roman".getBytes();
		}
		
		// The destination must be at least as long as the chosen name, e.g. 15 bytes for "Times
		// New Roman".
		for(int a=0; a<altName.length; a++)
		{
			destination[a] = altName[a];
		}
				
		return 0;
	}
}
