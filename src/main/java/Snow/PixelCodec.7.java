package Snow;
import java.awt.Point;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

class PixelCodec {

    static void fillPolygon(PathData pathData,
            Point[] points, int count) {
        // count must not exceed points.length; only the first count points are drawn.
        int[] xs = new int[count];
        int[] ys = new int[count];
        for (int index = 0; index < count; index++) {
            xs[index] = points[index].x;
            ys[index] = points[index].y;
        }

        pathData.graphics.fillPolygon(xs,
                ys, count);
    }

    static void lineToCurrent(PathData pathData) {
        fillPolygon(pathData,
                pathData.pointBuffer,
                pathData.pointCount);
    }

    static void drawArc(PathData pathData,
            byte[] data) {
        byte[] bytes;
        int end;
        byte[] buf;
        int secondEnd;

        bytes = data;
        // Each numeric field is copied into a 16-byte buffer, so it may be at most 15 bytes before
        // its ',' or NUL terminator.
        buf = new byte[16];
        end = 0;
        while (bytes[end] != 0 && bytes[end] != 44) {
            buf[end++] = bytes[end];
        }

        buf[end] = 0;
        int count = ByteParser.parseInt(buf);

        double x = 0.0;
        double y = 5.0;
        if (bytes[end] != 0) {
            secondEnd = 0;
            while (bytes[secondEnd] != 0 && bytes[secondEnd] != 44) {
                buf[secondEnd++] = bytes[secondEnd];
            }

            buf[secondEnd] = 0;
            double secondValue = (float) ByteParser.parseFloat(buf);
        }

        // The parsed value is used as both width and height, centred on the current point.
        drawEllipse(pathData,
                pathData.currentPoint.x,
                pathData.currentPoint.y,
                count,
                count);
    }

    static void appendEllipse(Archive archive,
            int x, int y, int width, int height) {
        Ellipse2D.Double ellipse = new Ellipse2D.Double(x, y, width,
                height);
        archive.path.append(ellipse,
                false);
    }

    static void drawSegments(PathData pathData,
            byte[] data, int offset, int length) {
        IMG_POINT nextPoint = new IMG_POINT();
        Point[] points = new Point[4];
        for (int index = 0; index < points.length; index++) {
            points[index] = new Point();
        }
        readPoint(data,
                nextPoint, 0);
        moveTo(pathData,
                nextPoint);
        lineTo(pathData,
                pathData.currentPoint.x, nextPoint.y);
        // The corners are the current point and nextPoint, traced as a rectangle in this order.
        points[0].x = pathData.currentPoint.x;
        points[0].y = nextPoint.y;
        lineTo(pathData,
                nextPoint.x, nextPoint.y);
        points[1].x = nextPoint.x;
        points[1].y = nextPoint.y;
        lineTo(pathData,
                nextPoint.x, pathData.currentPoint.y);
        points[2].x = nextPoint.x;
        points[2].y = pathData.currentPoint.y;
        lineTo(pathData,
                pathData.currentPoint.x,
                pathData.currentPoint.y);
        points[3].x = pathData.currentPoint.x;
        points[3].y = pathData.currentPoint.y;
        // Only offset 1 fills the rectangle; any other value leaves just the traced edges.
        if (1 == offset) {
            fillPolygon(pathData,
                    points, 4);
        }
    }

    static void drawCurve(PathData pathData,
            byte[] data, int offset) {
        double startAngle;
        byte[] bytes;
        byte[] buf;
        int radiusEnd;
        double extent;
        int startEnd;
        int extentEnd;
        int n;
        int coordIndex;
        int current;
        Point[] points = new Point[64];
        int pointIndex = 0;
        int count = 0;
        double x = 0.0;
        double y = 5.0;
        double[] coords;
        Arc2D arc;

        coords = new double[6];
        arc = new Arc2D.Double();
        bytes = data;
        buf = new byte[16];
        radiusEnd = 0;
        while (bytes[radiusEnd] != 44) {
            buf[radiusEnd++] = bytes[radiusEnd];
        }

        buf[radiusEnd] = 0;
        count = ByteParser.parseInt(buf);
        startEnd = 0;
        while (bytes[startEnd] != 44) {
            buf[startEnd++] = bytes[startEnd];
        }

        buf[startEnd] = 0;
        startAngle = (float) ByteParser.parseFloat(buf);
        extentEnd = 0;
        while (bytes[extentEnd] != 0 && bytes[extentEnd] != 44) {
            buf[extentEnd++] = bytes[extentEnd];
        }

        buf[extentEnd] = 0;
        extent = (float) ByteParser.parseFloat(buf);
        if (bytes[0] != 0) {
            n = 0;
            while (bytes[n] != 0 && bytes[n] != 44) {
                buf[n++] = bytes[n];
            }

            buf[n] = 0;
            double lastValue = (float) ByteParser.parseFloat(buf);
        }

        // Arc type 2 closes the arc back to its centre as a pie slice.
        arc.setArcByCenter(pathData.currentPoint.x,
                pathData.currentPoint.y, count,
                startAngle, startAngle + extent, 2);
        // A null transform yields the arc's coordinates unchanged.
        PathIterator pathIterator = arc.getPathIterator(null);
        while (!pathIterator.isDone()) {
            int currentSegment = pathIterator.currentSegment(coords);
            // number of coordinate pairs carried by this segment type
            switch (currentSegment) {
                case 0:
                case 1:
                    n = 1;
                    break;
                case 2:
                    n = 2;
                    break;
                default:
                    n = 3;
                    break;
            }
            coordIndex = 0;
            while (coordIndex < n * 2) {
                current = coordIndex++;
                // Every coordinate pair is truncated to int and appended to pointBuffer, which
                // must have room for all of the arc's segments.
                pathData.pointBuffer[pathData.pointCount].x = (int) coords[current];
                current = coordIndex++;
                pathData.pointBuffer[pathData.pointCount].y = (int) coords[current];
                pathData.pointCount++;
            }
            pathIterator.next();
        }
        if (1 == offset) {
            fillPolygon(pathData,
                    points, pointIndex);
        }
    }

    static Point2D getCurrentPoint(PathData pathData) {
        return pathData.path.getCurrentPoint();
    }

    static void readDimensions(Archive archive,
            byte[] data) {
        IMG_POINT dimensions = new IMG_POINT();
        readPoint(data,
                dimensions, 0);
        // Raw values are divided by 1016 to give inches, so 2032 becomes 2.0.
        archive.yInches = dimensions.y
                / 1016.0;
        archive.xInches = dimensions.x
                / 1016.0;
    }

    /*
     * Decodes a ';'-terminated stream of relative moves. Each coordinate is a
     * run of base-32 digits; the last digit of a run is at or above the end
     * marker. Even values are positive, odd values negative.
     */
    static void drawPath(PathData pathData,
            byte[] data) {
        byte[] bytes;
        int endMarker;
        int digitOffset;
        int spareCount;
        int endFlag;
        int spareState;
        int pos;
        int penDown;
        int digit;
        bytes = data;
        endMarker = 191;
        digitOffset = 63;
        spareCount = 0;
        endFlag = 0;
        spareState = 0;

        int[] weights = new int[3];
        double x = pathData.lastX;
        double y = pathData.lastY;
        pos = 0;
        penDown = 1;
        // Digits are least significant first in base 32, so a coordinate holds at most three
        // digits, one per weight.
        weights[0] = 1;
        weights[1] = 32;
        weights[2] = 1024;
        // Bytes are read unsigned (& 0xff) so codes above 127, such as the end marker 191, compare
        // correctly; the stream must contain a ';' (59) or reading runs past the array.
        for (; 59 != (bytes[pos] & 0xff); pos++) {
            if (63 <= (bytes[pos] & 0xff)) {
                double dxSum = 0.0;
                digit = 0;
                while ((bytes[pos] & 0xff) < endMarker) {
                    dxSum += (double) (((bytes[pos] & 0xff) - digitOffset) * weights[digit]);
                    pos++;
                    digit++;
                }
                // The final digit is counted from endMarker rather than digitOffset. Example:
                // bytes 68, 193 give 5*1 + 2*32 = 69.
                double dxCode = (dxSum
                        + ((bytes[pos] & 0xff) - endMarker) * weights[digit]);
                double dx;
                // Even codes map to n/2 and odd codes to -(n-1)/2, so 69 gives -34 and 4 gives 2;
                // results are always whole numbers.
                if (0 == (int) dxCode % 2) {
                    dx = dxCode / 2.0;
                } else {
                    dx = (dxCode - 1.0) / -2.0;
                }
                pos++;
                double dySum = 0.0;
                digit = 0;
                while ((bytes[pos] & 0xff) < endMarker) {
                    dySum += (double) (((bytes[pos] & 0xff) - digitOffset) * weights[digit]);
                    pos++;
                    digit++;
                }
                double dyCode = (dySum
                        + ((bytes[pos] & 0xff) - endMarker) * weights[digit]);
                double dy;
                if (0 == (int) dyCode % 2) {
                    dy = dyCode / 2.0;
                } else {
                    dy = (dyCode - 1.0) / -2.0;
                }
                // The line starts at the previous integer position and ends at the new one; a
                // preceding code 60 moves without drawing.
                if (1 == penDown) {
                    pathData.graphics.drawLine(pathData.lastX,
                            pathData.lastY,
                            (int) (x + dx), (int) (y + dy));
                }
                x += dx;
                y += dy;
                pathData.lastX = (int) x;
                pathData.lastY = (int) y;
                // The pen lift applies to a single move only.
                penDown = 1;
            } else {
                switch (bytes[pos] & 0xff) {
                    // Switches to a second digit range whose final digits start at 95 instead of
                    // 191.
                    case 55:
                        digitOffset = 63;
                        endMarker = 95;
                        break;
                    case 60:
                        penDown = 0;
                        break;
                    case 61:
                        // Code 61 restarts the relative moves from the origin.
                        x = 0.0;
                        y = 0.0;
                        break;
                    case 62:
                        endFlag = 1;
                        break;
                    case 58:
                        // The post-increment plus the loop's own increment also skips the byte
                        // that follows code 58.
                        byte skipped = bytes[pos++];
                        break;
                    default:
                        break;
                }
            }
        }
        // These are stored as the starting point for the next call.
        pathData.lastX = (int) x;
        pathData.lastY = (int) y;
    }

}
