package net.syvodor.snap.process;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A recognized paragraph, line or word, with its box relative to the image (0..1) and in pixels.
 */
public class OcrResultBlock {

    public enum OcrResultBlockType {
        PARAGRAPH,
        LINE,
        WORD
    }

    public final String text;
    public final RectF relativeRect;
    public final Rect pixelRect;
    public final float confidence;
    public final OcrResultBlockType type;

    public OcrResultBlock(String text, RectF relativeRect, Rect pixelRect, float confidence, OcrResultBlockType type) {
        this.text = text;
        this.relativeRect = relativeRect;
        this.pixelRect = pixelRect;
        this.confidence = confidence;
        this.type = type;
    }
}
