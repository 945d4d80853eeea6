/*
 * Produces a page's optimized bitmap and feeds it through a chain of further processors. The
 * optimized image is read from the page store when it decodes. Otherwise the contour detector
 * rebuilds it from the original image, the page polygon and the optimization type code, and it is
 * written back as JPEG at quality 90. Before the chain runs, a preview is saved, rotated by the
 * page's rotation and scaled to fit the shorter screen side. Each chained processor receives the
 * previous one's output.
 */
package net.syvodor.snap.process.compose;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.syvodor.snap.entity.Page;
import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.util.bitmap.BitmapUtils;

import org.apache.commons.io.IOUtils;

/**
 * Bitmap processor that can apply an optimization algorithm.
 * Also saves a rotated and scaled preview of the optimized image.
 */
public class OptimizedBitmapProcessor implements BitmapProcessor {

    private final ContourDetector contourDetector;
    private final PageStoreStrategy pageStoreStrategy;
    /**
     * Null or an empty array leaves the optimized bitmap unchanged after the preview is saved.
     */
    private BitmapProcessor[] processors;
    private final Resources resources;

    public OptimizedBitmapProcessor(ContourDetector contourDetector,
                                    PageStoreStrategy pageStoreStrategy,
                                    Resources resources,
                                    BitmapProcessor... processors) {
        this.contourDetector = contourDetector;
        this.pageStoreStrategy = pageStoreStrategy;
        this.resources = resources;
        this.processors = processors;
    }

    @Override
    public Bitmap process(Page page, Bitmap bitmap) throws IOException {
        Bitmap optimized = loadOptimizedBitmap(page);
        // Both a failed decode and a failed rebuild end here as an IOException.
        if (!BitmapUtils.isBitmapValid(optimized)) {
            throw new IOException("Optimized bitmap can not be created");
        }
        saveOptimizedPreview(page, optimized);
        if (processors != null) {
            for (BitmapProcessor processor : processors) {
                optimized = processor.process(page, optimized);
            }
        }
        return optimized;
    }

    private Bitmap loadOptimizedBitmap(Page page) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inMutable asks the decoder for a bitmap whose pixels can be changed in place.
        options.inMutable = true;

        File optimizedImageFile = pageStoreStrategy.getImageFile(page.getId(), Page.ImageType.OPTIMIZED);
        String optimizedImagePath = optimizedImageFile.getPath();
        Bitmap optimized = optimizedImageFile.exists() ?
                BitmapFactory.decodeFile(optimizedImagePath, options) : null;
        // Null covers both a missing file and a file that failed to decode. The unusable file is
        // deleted before regeneration overwrites the path.
        if (optimized == null) {
            optimizedImageFile.delete();
            File imageFile = pageStoreStrategy.getImageFile(page.getId(), Page.ImageType.ORIGINAL);
            optimized = contourDetector.processImageF(imageFile.getPath(), page.getPolygon(),
                    page.getOptimizationType().getCode());
            FileOutputStream outputStream = new FileOutputStream(optimizedImagePath);
            try {
                optimized.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            } finally {
                IOUtils.closeQuietly(outputStream);
            }
        }
        return optimized;
    }

    private void saveOptimizedPreview(Page page, Bitmap optimized) throws IOException {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int minSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        saveRotatedScaled(page.getRotationType().getDegrees(), minSide, optimized,
                pageStoreStrategy.getImageFile(page.getId(), Page.ImageType.OPTIMIZED_PREVIEW));
    }

    private void saveRotatedScaled(int rotation, int scaledSide, Bitmap bitmap,
                                   File file) throws FileNotFoundException {
        // Example: a 1080x1920 screen gives minSide 1080. A 4000x3000 bitmap then gets ratio 0.27,
        // giving a 1080x810 preview, or 810x1080 after a 90 degree rotation.
        float ratio = scaledSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.preRotate(rotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postScale(ratio, ratio);
        // Filtering is on for smoother scaling. The result is assigned to a local variable, so the
        // caller's optimized bitmap is not replaced.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
    }
}
