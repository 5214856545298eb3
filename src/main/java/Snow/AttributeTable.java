/*
 * Plain data holder of int and short indices and four byte arrays, with no behavior.
 */
package Snow;

class AttributeTable {
	    int returnIndex;
	    int classIndex;
	    byte[] voidData;
	    short stringIndex;
	    byte[] superData;
	    byte[] newData;
	    byte[] objectData;
	}
