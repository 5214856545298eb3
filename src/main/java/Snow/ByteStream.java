package Snow;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The seekable byte stream that images and annotations are read from and written to: a file, a
 * caller's DataInputStream (read whole into memory, since decoders seek back) or a caller's byte
 * array. Open modes are Defines.OS_IO_*, seek origins Defines.OS_SEEK_*. Shorts and ints are read
 * and written big-endian; callers swap them for little-endian formats.
 */
class ByteStream
{
    /** Below 0 after a failed open or a read past the end; -9 after a failed write. */
    int status;
    /** Offset of the next byte read or written; below 0 after a failure. */
    int position;
    /** Bytes moved by the last read or write. */
    int lastWritten;
    /** The open file, or null for a memory stream. */
    RandomAccessFile file;
    /** The memory data, or null for a file. */
    byte[] cache;
    /** Readable bytes of cache, and the end of what was written to it. */
    int length, written;

    /** Opens a file: 0 read, 1 read and write, 2 create, 3 only tells whether it exists, 4 read. */
    int open(String name, int mode)
    {
        close();
        status = 0;
        try {
            if (mode == Defines.OS_IO_EXIST)
                return new File(name).isFile() ? 0 : -1;
            if (mode == Defines.OS_IO_READ_WRITE || mode == Defines.OS_IO_CREATE) {
                file = new RandomAccessFile(name, "rw");
                if (mode == Defines.OS_IO_CREATE)
                    file.setLength(0);
            } else
                file = new RandomAccessFile(name, "r");
            return 0;
        } catch (IOException e) {
            file = null;
            return fail();
        }
    }

    /** Reads the caller's stream to its end, so that decoders can seek in it. */
    int open(DataInputStream in, int mode)
    {
        close();
        status = 0;
        try {
            byte[] data = in.readAllBytes();
            setMemory(data, data.length);
            return 0;
        } catch (IOException e) {
            return fail();
        }
    }

    int openStream(DataInputStream in, int mode)
    {
        return open(in, mode);
    }

    /** Reads from, or writes into, the caller's array; it does not grow. */
    int open(byte[] data, int mode)
    {
        close();
        status = 0;
        if (data == null)
            return fail();
        setMemory(data, 0);
        return 0;
    }

    void setBuffer(byte[] data, int mode)
    {
        open(data, mode);
    }

    void setOutput(byte[] data, int mode)
    {
        open(data, mode);
    }

    int begin(byte[] data, int mode)
    {
        return open(data, mode);
    }

    private void setMemory(byte[] data, int end)
    {
        cache = data;
        length = data.length;
        written = end;
        position = 0;
    }

    private int fail()
    {
        status = -1;
        position = -1;
        return -1;
    }

    /** Bytes held by the stream: the file length, or what was written to memory. */
    int size()
    {
        try {
            return file != null ? (int) file.length() : written;
        } catch (IOException e) {
            return fail();
        }
    }

    void close()
    {
        try {
            if (file != null)
                file.close();
        } catch (IOException e) {
            fail();
        }
        file = null;
    }

    void finish()
    {
        close();
    }

    /** The byte count of a memory output, 0 for a file, or -9 after a failed write. */
    int flushOutput()
    {
        if (status == -9)
            return status;
        return file == null ? written : 0;
    }

    int getResult()
    {
        return flushOutput();
    }

    void remove(String name)
    {
        new File(name).delete();
    }

    /** Moves to off from the start, the current position or the end; returns the new position. */
    int seek(int off, int whence)
    {
        try {
            long base = whence == Defines.OS_SEEK_CUR ? position
                    : whence == Defines.OS_SEEK_END ? size() : 0;
            if (base + off < 0)
                return fail();
            position = (int) (base + off);
            if (file != null)
                file.seek(position);
            return position;
        } catch (IOException e) {
            return fail();
        }
    }

    int skip(int off, int whence)
    {
        return seek(off, whence);
    }

    int skipBytes(int off, int whence)
    {
        return seek(off, whence);
    }

    int writeField(int off, int whence)
    {
        return seek(off, whence);
    }

    int reset(int off, int whence)
    {
        return seek(off, whence);
    }

    int reset()
    {
        return seek(0, Defines.OS_SEEK_SET);
    }

    /** Reads up to len bytes; returns the count, 0 at the end. */
    int read(byte[] buf, int off, int len)
    {
        int n = 0;
        if (position >= 0 && len > 0) {
            try {
                if (file != null)
                    n = Math.max(file.read(buf, off, len), 0);
                else if (cache != null) {
                    n = Math.max(Math.min(len, length - position), 0);
                    System.arraycopy(cache, position, buf, off, n);
                }
            } catch (IOException e) {
                return fail();
            }
            position += n;
        }
        lastWritten = n;
        return n;
    }

    int readBytes(byte[] buf, int off, int len)
    {
        return read(buf, off, len);
    }

    int readFully(byte[] buf, int off, int len)
    {
        return read(buf, off, len);
    }

    private final byte[] scratch = new byte[4];

    /** Reads n bytes big-endian; a read past the end sets status. */
    private int readNumber(int n)
    {
        if (read(scratch, 0, n) < n) {
            status = -1;
            return 0;
        }
        int v = 0;
        for (int i = 0; i < n; i++)
            v = (v << 8) | (scratch[i] & 0xff);
        return v;
    }

    byte readByte()
    {
        return (byte) readNumber(1);
    }

    short readShort()
    {
        return (short) readNumber(2);
    }

    int readInt()
    {
        return readNumber(4);
    }

    /** Writes len bytes; returns the count, which is short after a failure. */
    int write(byte[] buf, int off, int len)
    {
        lastWritten = 0;
        if (position < 0)
            return 0;
        try {
            if (file != null)
                file.write(buf, off, len);
            else if (cache == null || position + len > cache.length) {
                status = -9;
                return 0;
            } else {
                System.arraycopy(buf, off, cache, position, len);
                written = Math.max(written, position + len);
            }
        } catch (IOException e) {
            status = -9;
            return 0;
        }
        position += len;
        lastWritten = len;
        return len;
    }

    int writeBytes(byte[] buf, int off, int len)
    {
        return write(buf, off, len);
    }

    private int writeNumber(int v, int n)
    {
        for (int i = 0; i < n; i++)
            scratch[i] = (byte) (v >>> (8 * (n - 1 - i)));
        return write(scratch, 0, n);
    }

    int writeShort(short v)
    {
        return writeNumber(v, 2);
    }

    int writeInt(int v)
    {
        return writeNumber(v, 4);
    }

    /** Writes the two bytes of the line end (CR LF); returns 2. */
    int writeEol(short eol)
    {
        return writeNumber(eol, 2);
    }
}
