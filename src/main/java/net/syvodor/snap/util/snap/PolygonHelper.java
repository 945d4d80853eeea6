package net.syvodor.snap.util.snap;

import android.graphics.Point;

import java.util.List;

public class PolygonHelper {

    /**
     * Smallest share of the frame that a page outline must cover, in per-mille.
     */
    private static final int MIN_AREA_PER_MILLE = 100;

    /**
     * Accepts four corners, in per-mille of the frame, that enclose at least a tenth of it.
     */
    public static boolean checkPolygonSize(List<Point> polygon) {
        if (polygon.size() != 4) {
            return false;
        }
        long doubleArea = 0;
        for (int n = 0; n < 4; n++) {
            Point a = polygon.get(n);
            Point b = polygon.get((n + 1) % 4);
            doubleArea += (long) a.x * b.y - (long) b.x * a.y;
        }
        return Math.abs(doubleArea) / 2 >= MIN_AREA_PER_MILLE * 1000L;
    }
}
