package net.syvodor.snap.entity;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A captured page: its stored images are found by its id. The polygon holds the page's corners
 * relative to the image (0..1); it is empty until an outline is accepted.
 */
public class Page {

    public enum ImageType {
        ORIGINAL,
        OPTIMIZED,
        PREVIEW,
        OPTIMIZED_PREVIEW
    }

    private final String id;
    private List<PointF> polygon = new ArrayList<PointF>();
    private OptimizationType optimizationType = OptimizationType.NONE;
    private RotationType rotationType = RotationType.ROTATION_0;

    public Page(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public List<PointF> getPolygon() {
        return polygon;
    }

    public void setPolygon(List<PointF> polygon) {
        this.polygon = polygon;
    }

    public OptimizationType getOptimizationType() {
        return optimizationType;
    }

    public void setOptimizationType(OptimizationType optimizationType) {
        this.optimizationType = optimizationType;
    }

    public RotationType getRotationType() {
        return rotationType;
    }

    public void setRotationType(RotationType rotationType) {
        this.rotationType = rotationType;
    }
}
