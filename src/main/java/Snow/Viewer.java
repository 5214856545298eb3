package Snow;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Example: shows the image file named on the command line in a window with scroll bars, and lets
 * the mouse draw annotations (a rectangle by default) over it.
 */
public class Viewer extends Panel
{
    final Snowbnd image = new Snowbnd();
    final SnowAnn annotations;

    Viewer(String file)
    {
        int result = image.IMG_decompress_bitmap(file, 0);
        if (result < 0)
            throw new IllegalArgumentException(file + ": error " + result);
        annotations = new SnowAnn(image.getWidth(), image.getHeight());
        annotations.graphic_id = 2;
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                annotations.ui_wm_lbuttondown(Viewer.this, e.getX(), e.getY(), null);
            }

            public void mouseDragged(MouseEvent e) {
                annotations.ui_wm_mousemove(Viewer.this, e.getX(), e.getY(), null);
            }

            public void mouseReleased(MouseEvent e) {
                annotations.ui_wm_lbuttonup(Viewer.this, e.getX(), e.getY(), null);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    /**
     * The image at 100 percent with scroll bars, then the annotations over the part shown; both
     * map through the whole window less its scroll bars, as the mouse does.
     */
    public void paint(Graphics g)
    {
        image.IMG_display_bitmap_aspect(g, this, 0, 0, getWidth(), getHeight(), 100);
        annotations.SANN_set_croprect(image.dis_crop_xs, image.dis_crop_ys,
                image.dis_crop_xs + image.dis_crop_xe, image.dis_crop_ys + image.dis_crop_ye);
        annotations.SANN_display_annotations(g, this, 0, 0, getWidth(), getHeight());
    }

    public void update(Graphics g)
    {
        paint(g);
    }

    public static void main(String[] args)
    {
        // JDK 17's XRender pipeline keeps a stale colour for XOR fills after a scroll's copyArea.
        System.setProperty("sun.java2d.xrender", "false");
        Frame frame = new Frame(args[0]);
        frame.add(new Viewer(args[0]));
        frame.setSize(640, 480);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }
}
