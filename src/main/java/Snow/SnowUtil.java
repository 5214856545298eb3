package Snow;

/** Reads TIFF directory entries in the file's byte order ("II" little-endian, "MM" big-endian). */
final class SnowUtil
{
    static final short INTEL = 0x4949;

    static int combine(int value, short order)
    {
        return order == INTEL ? ByteSwap.swap(value) : value;
    }

    static short combineShort(short value, short order)
    {
        return order == INTEL ? ByteSwap.swap(value) : value;
    }

    /** Reads n 12-byte directory entries as stored. */
    static void fillSlots(ByteStream in, TiffEntry[] slots, short n)
    {
        for (int i = 0; i < n; i++) {
            slots[i].tag = in.readShort();
            slots[i].kind = in.readShort();
            slots[i].length = in.readInt();
            slots[i].offset = in.readInt();
        }
    }

    /** Puts the entries read by fillSlots into this machine's order. */
    static void assignSlots(TiffEntry[] slots, short order, short n)
    {
        for (int i = 0; i < n; i++) {
            slots[i].tag = combineShort(slots[i].tag, order);
            slots[i].kind = combineShort(slots[i].kind, order);
            slots[i].length = combine(slots[i].length, order);
            slots[i].offset = combine(slots[i].offset, order);
        }
    }
}
