package Snow;
import java.io.Serializable;

public class Snowbnd implements Serializable {

    /**
     * Writes the image as a TIFF stream into the given buffer.
     * Returns -4 when no output buffer is given, else the writer's result.
     */
    public int IMGLOW_write_tiff_stream(Dib_Head dibhead, byte[] data, int offset, int bits_per_pixel, byte[] array) {
        if (array == null) return -4;

        BitmapSink sink = new BitmapSink();
        sink.setOutput(array, 3);

        int r = TiffWriter.writeTiff(sink, dibhead, bits_per_pixel, data, offset);
        // The sink is finished even when the writer reports an error; its result is returned only
        // afterwards.
        sink.finish();
        return r;
    }
}
