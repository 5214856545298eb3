package Snow;

import java.awt.Container;
import java.io.Serializable;

public class Snowbnd implements Serializable {
    int gamma;
    int brightness;
    int contrast;
    int bytesPerLine;
    int viewMode;
    // true when the image is held as run lengths instead of raw DIB bits
    boolean isRunLength;
    boolean windowEnabled;
    byte[] levelLut8;
    short[] levelLut16;
    public int[][] dis_runs_ptrs;
    int[] runBuffer;
    Renderer renderer;
    public Dib dis_dib;
    public SnowScrollbar vsb;
    public SnowScrollbar hsb;
    Container container;
    ViewerState viewerState;
    String expiredMessage = "Evaluation copy has expired.";
    String devMessage = "Developers version only. 8.12";
    String evalMessage = "Evaluation version only. 8.12";

    public int IMGLOW_get_brightness() {
        return brightness;
    }

    public int IMGLOW_get_contrast() {
        return contrast;
    }

    public int IMGLOW_get_gamma() {
        return gamma;
    }

    public void finalize() {
        if (this.vsb != null) {
            // The field is cleared before the scrollbar is detached, so a repeated call finds null
            // and skips it.
            SnowScrollbar vsb = this.vsb;
            this.vsb = null;
            vsb.removeAdjustmentListener();
            vsb.remove(container);
        }
        if (this.hsb != null) {
            SnowScrollbar hsb = this.hsb;
            this.hsb = null;
            hsb.removeAdjustmentListener();
            hsb.remove(container);
        }
        this.hsb = null;
        this.vsb = null;
        if (renderer != null) {
            renderer.release();
        }
        renderer = null;
        if (dis_dib != null) {
            // Drops the pixel buffer reference along with the Dib.
            dis_dib.dib_ptr = null;
            dis_dib = null;
        }
    }

    // Shows the evaluation/developer notice once; returns -19 when the evaluation has expired.
    int checkLicense() {
        int i = 0;
        if (LicenseState.checkPending != 0) {
            int licenseType = getLicenseType();
            // Type 0 gets the evaluation notice and the expiry check, and type 1 gets the
            // developer notice. Other types show nothing.
            if (licenseType == 0) {
                int expiry = 0;
                try {
                    // If the dialog cannot be created, the same text goes to standard output.
                    new MessageBox(null, evalMessage, true);
                } catch (Throwable e) {
                    System.out.println(evalMessage);
                }
                if (SnbdP8.isActive()) {
                    expiry = SnbdP8.checkExpiry();
                } else if (SnbdPA8.isActive()) {
                    expiry = SnbdPA8.checkExpiry();
                } else if (SnbdE8.isActive()) {
                    expiry = SnbdE8.checkExpiry();
                }
                // Expiry stays 0 when no provider is active, so that case is never treated as
                // expired.
                if (expiry < 0) {
                    try {
                        new MessageBox(null, expiredMessage, true);
                    } catch (Throwable e) {
                        System.out.println(expiredMessage);
                    }
                    return -19;
                }
            } else if (licenseType == 1) {
                try {
                    new MessageBox(null, devMessage, true);
                } catch (Throwable e) {
                    System.out.println(devMessage);
                }
            }
            // The flag is cleared only after a non-expired check. The expired path returns -19
            // before reaching here, so the expiry notice repeats on every call.
            LicenseState.checkPending = 0;
        }
        return 0;
    }

    private int getLicenseType() {
        // The first active provider wins. With none active this returns 0, which is the evaluation
        // type.
        int i = 0;
        if (SnbdP8.isActive()) {
            i = SnbdP8.getLicenseType();
        } else if (SnbdPA8.isActive()) {
            i = SnbdPA8.getLicenseType();
        } else if (SnbdE8.isActive()) {
            i = SnbdE8.getLicenseType();
        }
        return i;
    }

    // Returns -1 when no usable image data is loaded.
    private int validateImage() {
        if (dis_dib == null) {
            return -1;
        }
        if (dis_dib.header == null) {
            return -1;
        }
        // Raw bits are required only for non-run-length images, and run arrays only for run-length
        // ones.
        if (dis_dib.dib_ptr == null && !isRunLength) {
            return -1;
        }
        if (dis_runs_ptrs == null && isRunLength) {
            return -1;
        }
        return 0;
    }

    public int IMG_window_level(int i, int i1, int i2) {
        try {
            if (validateImage() < 0) {
                return -13;
            }
            if (dis_dib.header.biBitCount != 16 && dis_dib.header.biBitCount != 8) {
                return -21;
            }
            // A zero third argument switches windowing off and drops both tables.
            if (i2 == 0) {
                levelLut16 = null;
                levelLut8 = null;
                windowEnabled = false;
                return 0;
            }
            windowEnabled = true;
            // The table size covers every sample value: 256 for 8-bit images, 65536 for 16-bit
            // ones.
            int i3 = 1 << dis_dib.header.biBitCount;
            // no window given: use the image's own minimum and maximum
            if (i == 0 && i1 == 0) {
                // The minimum starts above any possible sample and the maximum at 0, so the first
                // pixel sets both.
                i = i3;
                i1 = 0;
                if (dis_dib.header.biBitCount == 16) {
                    for (int i4 = 0; i4 < dis_dib.header.biHeight; i4++) {
                        // Rows are addressed by bytesPerLine rather than width, so any bytes past
                        // a row's pixels are skipped.
                        int i5 = i4 * bytesPerLine;
                        for (int i6 = 0; i6 < dis_dib.header.biWidth * 2; i6 += 2) {
                            // 16-bit samples are read high byte first.
                            int i7 = (dis_dib.dib_ptr[i5++] & 0xff) << 8 | dis_dib.dib_ptr[i5++] & 0xff;
                            if (i7 > i1) {
                                i1 = i7;
                            }
                            if (i7 < i) {
                                i = i7;
                            }
                        }
                    }
                } else if (dis_dib.header.biBitCount == 8) {
                    for (int i4 = 0; i4 < dis_dib.header.biHeight; i4++) {
                        int i5 = i4 * bytesPerLine;
                        for (int i6 = 0; i6 < dis_dib.header.biWidth; i6++) {
                            int i7 = dis_dib.dib_ptr[i5++] & 0xff;
                            if (i7 > i1) {
                                i1 = i7;
                            }
                            if (i7 < i) {
                                i = i7;
                            }
                        }
                    }
                }
            }
            // This is the window width. If it is 0, the division below throws and the catch
            // returns -38.
            int i4 = i1 - i;
            if (dis_dib.header.biBitCount == 16) {
                levelLut16 = new short[i3];
                for (int i5 = 0; i5 < i3; i5++) {
                    // For 16-bit images, i3 >> 8 is 256.
                    int i6 = i5 * (i3 >> 8) / i4 - i;
                    // Entries are clamped to 0..255, so both tables hold 8-bit output levels.
                    if (i6 > 255) {
                        i6 = 255;
                    }
                    if (i6 < 0) {
                        i6 = 0;
                    }
                    levelLut16[i5] = (short) i6;
                }
                return 0;
            }
            if (dis_dib.header.biBitCount == 8) {
                levelLut8 = new byte[i3];
                for (int i5 = 0; i5 < i3; i5++) {
                    int i6 = i5 * i3 / i4 - i;
                    if (i6 > 255) {
                        i6 = 255;
                    }
                    if (i6 < 0) {
                        i6 = 0;
                    }
                    levelLut8[i5] = (byte) i6;
                }
                return 0;
            }
            return 0;
        } catch (Throwable e) {
            handleError(e);
            return -38;
        }
    }

    /**
     * Like the other transform wrappers, this passes any Throwable to handleError and returns -38.
     */
    public int IMG_invert_bitmap() {
        try {
            return ImageTransforms.invertBitmap(this);
        } catch (Throwable e) {
            handleError(e);
            return -38;
        }
    }

    public int IMG_flip_bitmapx() {
        try {
            return ImageTransforms.flipBitmapX(this);
        } catch (Throwable e) {
            handleError(e);
            return -38;
        }
    }

    public int IMG_flip_bitmapy() {
        try {
            return ImageTransforms.flipBitmapY(this);
        } catch (Throwable e) {
            handleError(e);
            return -38;
        }
    }

    public int IMG_resize_bitmap(int i, int i1) {
        try {
            return ImageTransforms.resizeBitmap(this, i, i1);
        } catch (Throwable e) {
            handleError(e);
            return -38;
        }
    }

    public int IMG_resize_bitmap_bicubic(int i, int i1) {
        try {
            return ImageTransforms.resizeBitmapBicubic(this, i, i1);
        } catch (Throwable e) {
            handleError(e);
            return -38;
        }
    }
}
