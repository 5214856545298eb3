/*
 * Plain data holder: one byte array, three short indices and a byte flag.
 */
package Snow;

class ConstantInfo {
	    byte[] classData;
	    short superIndex;
	    short stringIndex;
	    short objectIndex;
	    byte newFlag;
	}
