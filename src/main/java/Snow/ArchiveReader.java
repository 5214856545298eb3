/*
 * Holds reading state as package-private fields only, with no methods or initialisers, so each
 * value stays zero or null until other code in the package assigns it.
 */
package Snow;

import java.io.RandomAccessFile;

class ArchiveReader {
	short flags;
	TiffEntry slot;
	int[] offsets;
	int size;
	byte[] buffer;
	RandomAccessFile file;
	int position;
	int count;
	int mark;
	int limit;
	int index;
	int width;
	int height;
	int depth;
	int length;
	int start;
	int end;
	int step;
	int total;
	int code;
	int kind;
	int version;
	int option;
	int rate;
	int scale;
	int extra;
	int base;
	int bias;
	int mode;
	int pending;
	int gap;
	int weight;
	int offset;
	int window;
	int shift;
	int level;
	LzwEntry[] entries;
	int planes;
	int format;
}
