// Stand-in for the SDK's native document detector (a native library that cannot be had here): a
// small replacement in plain Java. The page is the region whose colour differs from the frame's
// border colour, and its outermost points are the four corners; processing crops to the corners'
// bounding box and applies the filter of an OptimizationType code.
package net.syvodor.snap.lib.detector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContourDetector {

    /** Samples taken along the frame's longer side. */
    private static final int SAMPLES = 300;
    /** Sum of the red, green and blue differences from which a pixel is no longer border. */
    private static final int MIN_DIFFERENCE = 96;
    /** Share of the samples, in per-mille, that must differ from the border to make a page. */
    private static final int MIN_PAGE_PER_MILLE = 10;
    private static final int FILTER_GRAYSCALE = 1;
    private static final int FILTER_BINARIZED = 2;

    private final List<PointF> polygon = new ArrayList<>();

    /** Finds the page's corners: top left, top right, bottom right, bottom left; none without a page. */
    public void detect(Bitmap bitmap) {
        polygon.clear();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int border = borderColour(pixels, width, height);
        int step = Math.max(1, Math.max(width, height) / SAMPLES);
        // Corners are the extremes of x + y (top left, bottom right) and x - y (top right, bottom left).
        int[][] corners = new int[4][];
        int samples = 0;
        int found = 0;
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                samples++;
                if (difference(pixels[y * width + x], border) < MIN_DIFFERENCE) {
                    continue;
                }
                found++;
                int[] point = {x, y};
                if (corners[0] == null || x + y < corners[0][0] + corners[0][1]) corners[0] = point;
                if (corners[1] == null || x - y > corners[1][0] - corners[1][1]) corners[1] = point;
                if (corners[2] == null || x + y > corners[2][0] + corners[2][1]) corners[2] = point;
                if (corners[3] == null || x - y < corners[3][0] - corners[3][1]) corners[3] = point;
            }
        }
        if (found * 1000L < samples * (long) MIN_PAGE_PER_MILLE) {
            return;
        }
        for (int[] corner : corners) {
            polygon.add(new PointF(corner[0] / (float) (width - 1), corner[1] / (float) (height - 1)));
        }
    }

    /** The corners relative to the frame, 0..1. */
    public List<PointF> getPolygonF() {
        return new ArrayList<>(polygon);
    }

    /** The corners in per-mille of the frame, 0..1000. */
    public List<Point> getPolygon() {
        List<Point> points = new ArrayList<>();
        for (PointF point : polygon) {
            points.add(new Point(Math.round(point.x * 1000), Math.round(point.y * 1000)));
        }
        return points;
    }

    /** Crops to the polygon's bounding box (the whole image for no polygon) and filters. */
    public Bitmap processImageF(Bitmap bitmap, List<PointF> polygon, int filterCode) {
        Rect crop = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (!polygon.isEmpty()) {
            float left = 1, top = 1, right = 0, bottom = 0;
            for (PointF point : polygon) {
                left = Math.min(left, point.x);
                top = Math.min(top, point.y);
                right = Math.max(right, point.x);
                bottom = Math.max(bottom, point.y);
            }
            crop.set(Math.max(0, Math.round(left * bitmap.getWidth())),
                    Math.max(0, Math.round(top * bitmap.getHeight())),
                    Math.min(bitmap.getWidth(), Math.round(right * bitmap.getWidth())),
                    Math.min(bitmap.getHeight(), Math.round(bottom * bitmap.getHeight())));
        }
        int width = Math.max(1, crop.width());
        int height = Math.max(1, crop.height());
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, crop.left, crop.top, width, height);
        if (filterCode == FILTER_GRAYSCALE || filterCode == FILTER_BINARIZED) {
            for (int n = 0; n < pixels.length; n++) {
                int p = pixels[n];
                int grey = (299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000;
                if (filterCode == FILTER_BINARIZED) {
                    grey = grey < 128 ? 0 : 255;
                }
                pixels[n] = 0xff000000 | grey << 16 | grey << 8 | grey;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The same for an image file; an IOException when the file cannot be read as an image. */
    public Bitmap processImageF(String imagePath, List<PointF> polygon, int filterCode) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            throw new IOException("Cannot read image " + imagePath);
        }
        return processImageF(bitmap, polygon, filterCode);
    }

    private static int borderColour(int[] pixels, int width, int height) {
        long red = 0, green = 0, blue = 0;
        int count = 0;
        for (int x = 0; x < width; x++) {
            for (int y : new int[] {0, height - 1}) {
                int p = pixels[y * width + x];
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
                count++;
            }
        }
        return (int) (red / count) << 16 | (int) (green / count) << 8 | (int) (blue / count);
    }

    private static int difference(int a, int b) {
        return Math.abs(((a >> 16) & 0xff) - ((b >> 16) & 0xff))
                + Math.abs(((a >> 8) & 0xff) - ((b >> 8) & 0xff))
                + Math.abs((a & 0xff) - (b & 0xff));
    }
}
