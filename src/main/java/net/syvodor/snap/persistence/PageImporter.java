/*
 * Turns captured image bytes into a Page and prepares its preview images. importPage builds the
 * page sized to the display, applies the rotation and the last used filter, and detects a document
 * contour on the preview. When a polygon is present, it writes an optimized preview plus one
 * filtered preview per optimization type. reprocessPage redoes those previews for a stored page
 * from its saved preview file. Preview work goes through one static single-thread executor shared
 * by every instance, so queued tasks run one at a time in submission order.
 */
package net.syvodor.snap.persistence;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import net.syvodor.snap.entity.OptimizationType;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.entity.RotationType;
import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.util.bitmap.BitmapLruCache;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;
import net.syvodor.snap.util.snap.PolygonHelper;

import org.apache.commons.io.IOUtils;

public class PageImporter {

    /**
     * Scale applied to both sides before filtered previews are made: a 1000x1500 preview becomes
     * 650x975.
     */
    private static final float PREVIEW_SCALE = 0.65f;

    private static final Logger logger = LoggerProvider.getLogger();
    /**
     * Because it is single-threaded, a page's optimized-preview write finishes before its filtered
     * previews are generated.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private PageFactory pageFactory;
    private PageStoreStrategy storeStrategy;
    private Resources resources;
    private SharedPreferences preferences;
    private BitmapLruCache bitmapCache;

    @Inject
    public PageImporter(PageFactory pageFactory,
                        PageStoreStrategy storeStrategy,
                        Resources resources,
                        SharedPreferences preferences,
                        BitmapLruCache bitmapCache) {
        this.pageFactory = pageFactory;
        this.storeStrategy = storeStrategy;
        this.resources = resources;
        this.preferences = preferences;
        this.bitmapCache = bitmapCache;
    }

    public Page importPage(byte[] data, int rotationDegrees) throws IOException {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        PageFactory.Result result = pageFactory.buildPage(data, displayMetrics.widthPixels, displayMetrics.heightPixels);
        Page page = result.page;
        page.setRotationType(RotationType.getByDegrees(rotationDegrees));
        // Only a saved filter overrides the page's existing optimization type; with the contains
        // check, the default passed to getInt is never used.
        if (preferences.contains("LAST_USED_FILTER")) {
            page.setOptimizationType(OptimizationType.getByCode(
                    preferences.getInt("LAST_USED_FILTER", OptimizationType.NONE.getCode())));
        }
        ContourDetector contourDetector = new ContourDetector();
        contourDetector.detect(result.preview);
        List<PointF> polygon = contourDetector.getPolygonF();
        // The page stores the float polygon; the integer polygon is used only for the emptiness
        // and size checks.
        List<Point> points = contourDetector.getPolygon();
        // When no detected contour passes, the page keeps its existing polygon, and if that is
        // empty saveOptimizedPreview writes nothing.
        if (!points.isEmpty() && PolygonHelper.checkPolygonSize(points)) page.setPolygon(polygon);
        saveOptimizedPreview(storeStrategy, page, result.preview, contourDetector);
        return page;
    }

    private void saveOptimizedPreview(PageStoreStrategy storeStrategy,
                                      Page page,
                                      Bitmap previewBitmap,
                                      ContourDetector contourDetector) throws IOException {

        final List<PointF> polygon = page.getPolygon();
        if (polygon.isEmpty()) return;
        final Bitmap bitmap = contourDetector.processImageF(previewBitmap, polygon, page.getOptimizationType().getCode());
        final String previewPath = storeStrategy.getImageFile(page.getId(), Page.ImageType.OPTIMIZED_PREVIEW).getPath();
        // Cached under its file path before the background write, so a lookup by that path gets
        // the bitmap before the JPEG exists on disk.
        bitmapCache.put(previewPath, bitmap);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(previewPath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                } catch (IOException e) {
                    logger.logException(e);
                } finally {
                    IOUtils.closeQuietly(fileOutputStream);
                }
            }
        });
        // The queued task uses the preview bitmap and detector after importPage returns, so the
        // preview must not be recycled before then.
        scheduleFilteredPreviews(storeStrategy, page, previewBitmap, contourDetector);
    }

    /**
     * Unlike importPage, this writes the optimized preview synchronously on the calling thread, so
     * the file is current when it returns and a write failure propagates as IOException; only the
     * filtered previews are queued.
     */
    public static void reprocessPage(final PageStoreStrategy storeStrategy,
                                     final Page page,
                                     final ContourDetector contourDetector) throws IOException {
        final List<PointF> polygon = page.getPolygon();
        if (polygon.isEmpty()) return;
        // Reads the stored full preview, not the optimized one, so filters are applied to the
        // unfiltered source image.
        final Bitmap previewBitmap = BitmapFactory.decodeFile(
                storeStrategy.getImageFile(page.getId(), Page.ImageType.PREVIEW).getPath());
        final Bitmap bitmap = contourDetector.processImageF(previewBitmap, polygon, page.getOptimizationType().getCode());
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(
                    storeStrategy.getImageFile(page.getId(), Page.ImageType.OPTIMIZED_PREVIEW));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
        }
        scheduleFilteredPreviews(storeStrategy, page, previewBitmap, contourDetector);
    }

    private static void scheduleFilteredPreviews(final PageStoreStrategy storeStrategy,
                                                 final Page page,
                                                 final Bitmap previewBitmap,
                                                 final ContourDetector contourDetector) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    generateFilteredPreviews(storeStrategy, page, previewBitmap, contourDetector);
                } catch (IOException e) {
                    logger.logException(e);
                }
            }
        });
    }

    private static void generateFilteredPreviews(PageStoreStrategy storeStrategy,
                                                 Page page,
                                                 Bitmap previewBitmap,
                                                 ContourDetector contourDetector) throws IOException {
        Matrix matrix = new Matrix();
        matrix.setScale(PREVIEW_SCALE, PREVIEW_SCALE);
        // The scaled copy replaces only the local reference; the caller's preview bitmap is left
        // as it was.
        previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(),
                previewBitmap.getHeight(), matrix, true);
        // An IOException opening one file stops the loop and leaves later types without a file;
        // scheduleFilteredPreviews logs it.
        for (OptimizationType optimizationType : OptimizationType.values()) {
            final Bitmap bitmap = contourDetector.processImageF(previewBitmap, page.getPolygon(),
                    optimizationType.getCode());
            FileOutputStream out = new FileOutputStream(
                    storeStrategy.getFilteredPreviewFile(page.getId(), optimizationType));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                IOUtils.closeQuietly(out);
            }
        }
    }

}
