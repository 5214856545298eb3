/*
 * Holds geometry, offsets, flags and two ArithDecoder references in one mutable record with no
 * methods or constructor, so every field starts at its Java default of 0 or null until another
 * class sets it.
 */
package Snow;

class RegionInfo 
{
   byte[]	 		data;
   ArithDecoder		block;
   
   int	x;
   int	y;
   int	width;
   int	height;
   int	left;
   int	top;
   int	right;
   int	bottom;
   int	originX;
   int	originY;
   int	stride;
   int	count;
   int	offset;
   int	length;
   int	index;
   int	flags; 
   int	mode;
   int	depth;
   int	size;
   
   short   code;
   
   byte	tag;
   byte	marker;
   byte	kind;
   byte	status;
   byte	channel;
   byte	alpha; 
   byte	format;
   byte	opacity;
   byte	version;
   int	type, huffman, refine, stripSize, refCorner, transposed, defPixel, combOp, dsOffset, huffFlags;
   int	atX1, atX2, atX3, atX4, atY1, atY2, atY3, atY4;
   int	numInstances, decoderState;
   ArithDecoder	symbols;
}
