package Snow;
import java.awt.Container;
import java.awt.Graphics;

public class SnowAnn {
    SANN_POINT annotationPoint;

    // Walks the annotation headers in the sink and positions it at the first
    // matching entry; returns 0 on success or a negative error code.
    private static int decodeAnnotations(BitmapSink sink, int expectedCount) {
        short phase = sink.readShort();
        sink.writeField(2, 1);
        sink.writeField(SnowUtil.combine(sink.readInt(), phase), 0);
        short count = SnowUtil.combineShort(sink.readShort(), phase);
        if (count < 0) {
            return -3;
        }

        // Slots are sized from the first header's count plus 20; the count read at the end of the
        // chain must still fit, which is checked after the loop.
        AnnotationSlot[] pval = new AnnotationSlot[count + 20];
        for (int i = 0; i < count + 20; i++) {
            pval[i] = new AnnotationSlot();
            if (pval[i] == null) {
                return -1;
            }
        }

        boolean loop = true;
        int idx = 0;
        while (idx < expectedCount && loop) {
            sink.writeField(6 * 2 * count, 1);
            int nextPval = sink.readInt();
            if (sink.type != 4) {
                return -3;
            }
            nextPval = SnowUtil.combine(nextPval, phase);
            if (nextPval != 0) {
                sink.writeField(nextPval, 0);
                count = SnowUtil.combineShort(sink.readShort(), phase);
                idx++;
            } else {
                loop = false;
            }
        }
        // The chain ended on a zero link before expectedCount entries were walked.
        if (!loop && idx < expectedCount) {
            return -11;
        }
        if (count < 0 || count > pval.length) {
            return -3;
        }
        SnowUtil.fillSlots(sink, pval, count);
        SnowUtil.assignSlots(pval, phase, count);
        int status = -3;
        for (int i = 0; i < count; i++) {
            // The first slot with tag -32604 and either kind 2 or length above 4 wins; if none
            // matches, status stays -3.
            if ((pval[i].tag == -32604) && (pval[i].kind == 2 || pval[i].length > 4)) {
                sink.writeField(pval[i].offset, 0);
                status = 0;
                break;
            }
        }
        pval = null;
        return status;
    }

    public int SANN_merge_annotations(Snowbnd snowbnd, Container cont) {
        Graphics g;
        int width, ht;
        ImageSupport ifile;

        ifile = new ImageSupport();
        width = snowbnd.getWidth();
        ht = snowbnd.getHeight();

        g = ifile.createGraphics(snowbnd, width, ht);

        snowbnd.IMG_display_bitmap(g, 0, 0, width, ht);

        // Annotations are drawn after the bitmap so they paint over it.
        SANN_display_annotations(g, cont, 0, 0, width, ht);

        ifile.release(snowbnd);

        return 0;

    }
}
