package Snow;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

/**
 * Rotation, deskew, clean-up, filling, merging, colour conversion and thumbnails, on the
 * BufferedImage view of the image (ImageTransforms.view) and stored back. Angles for deskew are
 * in tenths of a degree, positive clockwise.
 */
final class ImageFilters
{
    /** Whether pixel x, y is dark (below half brightness). */
    private static boolean dark(BufferedImage image, int x, int y)
    {
        int rgb = image.getRGB(x, y);
        return (rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff) < 384;
    }

    /** Rotates clockwise by 90, 180 or 270 degrees. */
    static int rotateBitmap(Snowbnd s, int angle)
    {
        BufferedImage image = ImageTransforms.view(s);
        int w = image.getWidth(), h = image.getHeight();
        if (angle == 90)
            return ImageTransforms.store(s, ImageTransforms.remap(image, h, w, (x, y) -> new int[] {y, h - 1 - x}));
        if (angle == 180)
            return ImageTransforms.store(s, ImageTransforms.remap(image, w, h, (x, y) -> new int[] {w - 1 - x, h - 1 - y}));
        if (angle == 270)
            return ImageTransforms.store(s, ImageTransforms.remap(image, h, w, (x, y) -> new int[] {w - 1 - y, x}));
        return -5;
    }

    /** Turns the page by angle (tenths of a degree) about its centre, keeping its size. */
    static int deskewBitmap(Snowbnd s, int angle)
    {
        BufferedImage image = ImageTransforms.view(s);
        double a = Math.toRadians(angle / 10.0), cos = Math.cos(a), sin = Math.sin(a);
        double cx = image.getWidth() / 2.0, cy = image.getHeight() / 2.0;
        return ImageTransforms.store(s, ImageTransforms.remap(image, image.getWidth(), image.getHeight(), (x, y) -> new int[] {
                (int) Math.floor(cx + (x + 0.5 - cx) * cos + (y + 0.5 - cy) * sin),
                (int) Math.floor(cy - (x + 0.5 - cx) * sin + (y + 0.5 - cy) * cos)}));
    }

    /**
     * Finds the angle from to to (tenths of a degree) that deskewBitmap takes to make the lines
     * of dark pixels level: the one whose row profile is sharpest.
     */
    static int getDeskewAngle(Snowbnd s, int[] result, int from, int to)
    {
        BufferedImage image = ImageTransforms.view(s);
        java.util.List<int[]> points = new java.util.ArrayList<>();
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if (dark(image, x, y))
                    points.add(new int[] {x, y});
        double best = -1;
        int h = image.getHeight(), w = image.getWidth();
        for (int angle = from; angle <= to; angle++) {
            double tan = Math.tan(Math.toRadians(angle / 10.0));
            int[] rows = new int[2 * (h + w) + 1];
            for (int[] p : points)
                rows[(int) Math.round(p[1] + (p[0] - w / 2.0) * tan) + h + w]++;
            double score = 0;
            for (int count : rows)
                score += (double) count * count;
            if (score > best) {
                best = score;
                result[0] = angle;
            }
        }
        return 0;
    }

    /** Turns dark specks no larger than size pixels each way white. */
    static int despeckleBitmap(Snowbnd s, int size)
    {
        BufferedImage image = ImageTransforms.view(s);
        int w = image.getWidth(), h = image.getHeight();
        boolean[] seen = new boolean[w * h];
        Object white = image.getColorModel().getDataElements(0xffffffff, null);
        for (int start = 0; start < w * h; start++) {
            if (seen[start] || !dark(image, start % w, start / w))
                continue;
            // Collect the speck: the dark pixels joined to this one, side or corner.
            java.util.List<Integer> speck = new java.util.ArrayList<>();
            java.util.ArrayDeque<Integer> todo = new java.util.ArrayDeque<>(java.util.List.of(start));
            seen[start] = true;
            int minX = w, maxX = 0, minY = h, maxY = 0;
            while (!todo.isEmpty()) {
                int p = todo.pop(), px = p % w, py = p / w;
                speck.add(p);
                minX = Math.min(minX, px);
                maxX = Math.max(maxX, px);
                minY = Math.min(minY, py);
                maxY = Math.max(maxY, py);
                for (int dy = -1; dy <= 1; dy++)
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = px + dx, ny = py + dy;
                        if (nx >= 0 && ny >= 0 && nx < w && ny < h && !seen[ny * w + nx] && dark(image, nx, ny)) {
                            seen[ny * w + nx] = true;
                            todo.push(ny * w + nx);
                        }
                    }
            }
            if (maxX - minX < size && maxY - minY < size)
                for (int p : speck)
                    image.getRaster().setDataElements(p % w, p / w, white);
        }
        return ImageTransforms.store(s, image);
    }

    /** Sets pixel x, y to color: a palette index, or 0xRRGGBB for images without a palette. */
    private static void set(BufferedImage image, int x, int y, int color)
    {
        if (image.getColorModel() instanceof IndexColorModel)
            image.getRaster().setSample(x, y, 0, color);
        else
            image.setRGB(x, y, color);
    }

    /** Fills the rectangle x1, y1 to x2, y2 (exclusive) with color, or, with flag 1, all outside it. */
    static int eraseRect(Snowbnd s, int x1, int y1, int x2, int y2, int color, int flags, int zero)
    {
        BufferedImage image = ImageTransforms.view(s);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if ((x >= x1 && x < x2 && y >= y1 && y < y2) != ((flags & 1) != 0))
                    set(image, x, y, color);
        return ImageTransforms.store(s, image);
    }

    /**
     * Tiles the rectangle ulx, uly to lrx, lry (exclusive) with the pattern: rows of the image's
     * own depth, (plrx - pulx) by (plry - puly) pixels, laid from pulx, puly.
     */
    static int fillPattern(Snowbnd s, int ulx, int uly, int lrx, int lry, int pulx, int puly, int plrx, int plry, byte[] pattern)
    {
        int pw = plrx - pulx, ph = plry - puly, bits = s.dis_dib.header.biBitCount;
        if (pw <= 0 || ph <= 0)
            return -5;
        Dib dib = ImageUtil.header(pw, ph, bits, 0, 0);
        dib.pRgb = s.dis_dib.pRgb;
        int stride = ImageUtil.rowBytes(pw, bits);
        BufferedImage tile = ImageIoEncoder.image(dib, (row, y, len) -> {
            System.arraycopy(pattern, y * stride, row, 0, len);
            return 0;
        });
        BufferedImage image = ImageTransforms.view(s);
        for (int y = Math.max(uly, 0); y < Math.min(lry, image.getHeight()); y++)
            for (int x = Math.max(ulx, 0); x < Math.min(lrx, image.getWidth()); x++)
                image.getRaster().setDataElements(x, y, tile.getRaster().getDataElements(
                        Math.floorMod(x - pulx, pw), Math.floorMod(y - puly, ph), null));
        return ImageTransforms.store(s, image);
    }

    /** Pastes src into dst with its top left at x, y; src pixels of colour color (0xRRGGBB) are left out. */
    static int mergeBlock(Snowbnd src, Snowbnd dst, int x, int y, int color)
    {
        BufferedImage from = ImageTransforms.view(src), to = ImageTransforms.view(dst);
        for (int j = 0; j < from.getHeight(); j++)
            for (int i = 0; i < from.getWidth(); i++) {
                int rgb = from.getRGB(i, j) & 0xffffff;
                if (rgb != color && x + i >= 0 && y + j >= 0 && x + i < to.getWidth() && y + j < to.getHeight())
                    to.setRGB(x + i, y + j, rgb);
            }
        return ImageTransforms.store(dst, to);
    }

    /** Moves the content distance pixels right (left when negative), filling the gap with color. */
    static int shiftBitmap(Snowbnd s, int distance, int color)
    {
        BufferedImage image = ImageTransforms.view(s);
        BufferedImage moved = ImageTransforms.remap(image, image.getWidth(), image.getHeight(), (x, y) -> new int[] {x - distance, y});
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if (x - distance < 0 || x - distance >= image.getWidth())
                    set(moved, x, y, color);
        return ImageTransforms.store(s, moved);
    }

    /** Turns the image into 32-bit C, M, Y, K pixels. */
    static int rgbToCmyk(Snowbnd s)
    {
        BufferedImage image = ImageTransforms.view(s);
        Dib dib = ImageUtil.header(image.getWidth(), image.getHeight(), 32, s.dis_dib.header.biXPelsPerMeter, s.dis_dib.header.biYPelsPerMeter);
        return ImageTransforms.store(s, dib, (row, y, len) -> {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int c = 255 - (rgb >> 16 & 0xff), m = 255 - (rgb >> 8 & 0xff), ye = 255 - (rgb & 0xff);
                int k = Math.min(c, Math.min(m, ye));
                row[4 * x] = (byte) (c - k);
                row[4 * x + 1] = (byte) (m - k);
                row[4 * x + 2] = (byte) (ye - k);
                row[4 * x + 3] = (byte) k;
            }
            return 0;
        }, null);
    }

    /** Turns the image into 24-bit B, G, R pixels. */
    static int promoteTo24(Snowbnd s)
    {
        return ImageTransforms.store(s, ImageIoEncoder.convert(ImageTransforms.view(s), BufferedImage.TYPE_3BYTE_BGR));
    }

    /** Scales the image to an 8-bit grey image of w by h, each pixel the mean of those it covers. */
    static int makeThumbnailMono(Snowbnd s, int w, int h)
    {
        if (w <= 0 || h <= 0)
            return -5;
        BufferedImage grey = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        grey.createGraphics().drawImage(ImageTransforms.view(s).getScaledInstance(w, h, java.awt.Image.SCALE_AREA_AVERAGING), 0, 0, null);
        return ImageTransforms.store(s, grey);
    }

    /** Scales the image, keeping its shape, so that its longer side is len pixels. */
    static int makeThumbnailColor(Snowbnd s, int disposition, int len)
    {
        BufferedImage image = ImageTransforms.view(s);
        int side = Math.max(image.getWidth(), image.getHeight());
        int w = Math.max(1, image.getWidth() * len / side), h = Math.max(1, image.getHeight() * len / side);
        if (len <= 0)
            return -5;
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
        thumb.createGraphics().drawImage(image.getScaledInstance(w, h, java.awt.Image.SCALE_AREA_AVERAGING), 0, 0, null);
        return ImageTransforms.store(s, thumb);
    }
}
