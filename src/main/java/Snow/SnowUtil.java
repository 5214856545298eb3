package Snow;

/** Reads TIFF directory entries in the file's byte order ("II" little-endian, "MM" big-endian). */
final class SnowUtil
{
    static final short INTEL = 0x4949;

    static int inHostOrder(int value, short order)
    {
        return order == INTEL ? ByteSwap.swap(value) : value;
    }

    static short inHostOrderShort(short value, short order)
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
            slots[i].tag = inHostOrderShort(slots[i].tag, order);
            slots[i].kind = inHostOrderShort(slots[i].kind, order);
            slots[i].length = inHostOrder(slots[i].length, order);
            slots[i].offset = inHostOrder(slots[i].offset, order);
        }
    }
}
