package Snow;

class Record
{
    int offset;
    int size;
    int kind;
    Chunk[] chunks;
    Record next;
    int length;
    int count;
    int pos;
    byte[] data;
}
