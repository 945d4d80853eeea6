/*
 * Imports camera JPEGs of a drawn sheet through PageImporter and checks the results: the detected
 * corner polygon, the rotation, the filter taken from preferences, and the preview files, some of
 * which appear only after the import call returns and are therefore polled. Further tests run the
 * optimized-bitmap processor, which rebuilds the OPTIMIZED image from ORIGINAL once and reuses it
 * after that, and the simple composer, which writes one PDF page per page. The LAST_USED_FILTER
 * preference is shared with the importer and removed after each test.
 */
package net.syvodor.snap.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.syvodor.snap.TestFiles;
import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.OptimizationType;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.entity.RotationType;
import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.process.DefaultPdfProcessor;
import net.syvodor.snap.process.compose.BitmapProcessor;
import net.syvodor.snap.process.compose.OptimizedBitmapProcessorFactory;
import net.syvodor.snap.process.compose.SimpleComposerFactory;
import net.syvodor.snap.util.bitmap.BitmapLruCache;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageCaptureTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PageStoreStrategy pageStore = new PageStoreStrategy(app);
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void forgetFilter() {
        // `commit` writes synchronously, so the next test starts without a stored filter.
        preferences.edit().remove("LAST_USED_FILTER").commit();
    }

    private Page importSheet(int rotationDegrees) throws IOException {
        // A 600 x 400 sheet in a 1000 x 800 frame: corners at 20%/80% across, 25%/75% down.
        byte[] jpeg = TestFiles.jpeg(TestFiles.sheet(1000, 800, 200, 200, 800, 600));
        // 16 << 20 is 16,777,216, the size the cache is built with.
        return new PageImporter(new PageFactory(pageStore), pageStore, app.getResources(), preferences,
                new BitmapLruCache(16 << 20)).importPage(jpeg, rotationDegrees);
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, because these previews can be written
     * after the import has returned; a file that is missing or still partly written decodes to
     * null.
     */
    private static Bitmap awaitImage(File file) throws InterruptedException {
        for (int n = 0; n < 200; n++) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                return bitmap;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Not written: " + file);
    }

    @Test
    public void importFindsTheSheetAndWritesItsPreviews() throws Exception {
        Page page = importSheet(0);

        // Expected corners in relative coordinates: top left, top right, bottom right, bottom
        // left, each allowed to be off by 0.03.
        float[][] corners = {{0.2f, 0.25f}, {0.8f, 0.25f}, {0.8f, 0.75f}, {0.2f, 0.75f}};
        List<PointF> polygon = page.getPolygon();
        assertEquals(4, polygon.size());
        for (int n = 0; n < 4; n++) {
            assertEquals(corners[n][0], polygon.get(n).x, 0.03f);
            assertEquals(corners[n][1], polygon.get(n).y, 0.03f);
        }
        assertEquals(RotationType.ROTATION_0, page.getRotationType());
        assertNotNull(BitmapFactory.decodeFile(pageStore.getImageFile(page.getId(), Page.ImageType.ORIGINAL).getPath()));
        assertNotNull(BitmapFactory.decodeFile(pageStore.getImageFile(page.getId(), Page.ImageType.PREVIEW).getPath()));
        awaitImage(pageStore.getImageFile(page.getId(), Page.ImageType.OPTIMIZED_PREVIEW));
        for (OptimizationType type : OptimizationType.values()) {
            Bitmap filtered = awaitImage(pageStore.getFilteredPreviewFile(page.getId(), type));
            int pixel = filtered.getPixel(filtered.getWidth() / 2, filtered.getHeight() / 2);
            int red = (pixel >> 16) & 0xff;
            int blue = pixel & 0xff;
            // The sheet is yellowish: only the grey and binarized previews lose its colour.
            assertEquals(type.name(), type != OptimizationType.NONE, Math.abs(red - blue) <= 4);
        }
    }

    @Test
    public void importTakesTheStoredFilterAndRotation() throws Exception {
        // The stored value is the filter's code, which the importer is expected to map back to
        // GRAYSCALE.
        preferences.edit().putInt("LAST_USED_FILTER", OptimizationType.GRAYSCALE.getCode()).commit();

        Page page = importSheet(90);

        assertEquals(OptimizationType.GRAYSCALE, page.getOptimizationType());
        assertEquals(RotationType.ROTATION_90, page.getRotationType());
    }

    @Test
    public void reprocessRedoesTheOptimizedPreviewWithTheChangedFilter() throws Exception {
        Page page = importSheet(0);
        File optimizedPreview = pageStore.getImageFile(page.getId(), Page.ImageType.OPTIMIZED_PREVIEW);
        awaitImage(optimizedPreview);

        page.setOptimizationType(OptimizationType.BINARIZED);
        // The preview is read straight after this call with no polling, so reprocessing is
        // expected to finish writing it before returning.
        PageImporter.reprocessPage(pageStore, page, new ContourDetector());

        Bitmap preview = BitmapFactory.decodeFile(optimizedPreview.getPath());
        int pixel = preview.getPixel(preview.getWidth() / 2, preview.getHeight() / 2);
        // The middle of the binarized sheet must come out near white in both red and blue.
        assertTrue(Integer.toHexString(pixel), (pixel & 0xff) > 240 && ((pixel >> 16) & 0xff) > 240);
    }

    @Test
    public void importOfAFrameWithoutSheetKeepsNoPolygon() throws Exception {
        // Zero sheet coordinates mean no sheet is drawn, so no corners can be found.
        byte[] jpeg = TestFiles.jpeg(TestFiles.sheet(600, 400, 0, 0, 0, 0));
        Page page = new PageImporter(new PageFactory(pageStore), pageStore, app.getResources(), preferences,
                new BitmapLruCache(16 << 20)).importPage(jpeg, 0);

        assertTrue(page.getPolygon().isEmpty());
        // Gives any background writer time to produce a file, so that its absence afterwards means
        // none was started.
        Thread.sleep(300);
        assertFalse(pageStore.getImageFile(page.getId(), Page.ImageType.OPTIMIZED_PREVIEW).exists());
    }

    @Test
    public void processRebuildsTheOptimizedImageOnceAndTurnsThePreview() throws Exception {
        Page page = importSheet(90);
        BitmapProcessor processor = new OptimizedBitmapProcessorFactory(new ContourDetector(), pageStore,
                app.getResources()).createProcessor();
        File optimizedFile = pageStore.getImageFile(page.getId(), Page.ImageType.OPTIMIZED);

        // Turned by 90 on import, yet the result keeps the sheet's landscape 600 x 400 size.
        Bitmap optimized = processor.process(page, null);

        // Rebuilt from ORIGINAL, cropped to the landscape sheet, and stored.
        assertEquals(600, optimized.getWidth(), 20);
        assertEquals(400, optimized.getHeight(), 20);
        assertTrue(optimizedFile.exists());
        Bitmap preview = BitmapFactory.decodeFile(pageStore.getImageFile(page.getId(), Page.ImageType.OPTIMIZED_PREVIEW).getPath());
        // The optimized preview, unlike the optimized image, has the page rotation applied.
        assertTrue("turned to portrait", preview.getHeight() > preview.getWidth());

        // Once stored, the optimized image is reused: ORIGINAL is no longer read.
        FileUtils.forceDelete(pageStore.getImageFile(page.getId(), Page.ImageType.ORIGINAL));
        // A rebuild from ORIGINAL would now fail, so a width of about 600 shows the stored
        // OPTIMIZED image was reused.
        assertEquals(600, processor.process(page, null).getWidth(), 20);
    }

    @Test
    public void processFailsWithoutAReadableOriginal() throws Exception {
        BitmapProcessor processor = new OptimizedBitmapProcessorFactory(new ContourDetector(), pageStore,
                app.getResources()).createProcessor();
        Page missing = new Page("missing-original");
        Page unreadable = new Page("unreadable-original");
        // The file exists but holds text, so decoding it fails.
        FileUtils.writeStringToFile(pageStore.getImageFile(unreadable.getId(), Page.ImageType.ORIGINAL), "no image", "UTF-8");

        for (Page page : new Page[] {missing, unreadable}) {
            try {
                processor.process(page, null);
                fail("processed " + page.getId());
            } catch (IOException expected) {
                // A failed process must leave neither the OPTIMIZED image nor its preview behind.
                assertFalse(pageStore.getImageFile(page.getId(), Page.ImageType.OPTIMIZED).exists());
                assertFalse(pageStore.getImageFile(page.getId(), Page.ImageType.OPTIMIZED_PREVIEW).exists());
            }
        }
    }

    @Test
    public void composerWritesOnePdfPageAPage() throws Exception {
        DocumentStoreStrategy documentStore = new DocumentStoreStrategy(app);
        BitmapProcessor processor = new OptimizedBitmapProcessorFactory(new ContourDetector(), pageStore,
                app.getResources()).createProcessor();
        Page first = importSheet(0);
        Page second = importSheet(90);
        // Processing first writes each page's OPTIMIZED image, which the composer then uses.
        processor.process(first, null);
        processor.process(second, null);

        SimpleComposerFactory.composerOf(documentStore, pageStore, new DefaultPdfProcessor())
                .composeDocument(new Document("doc-simple", "simple.pdf"), first, second);

        try (PDDocument pdf = Loader.loadPDF(documentStore.getDocumentFile("doc-simple", "simple.pdf"))) {
            assertEquals(2, pdf.getNumberOfPages());
            // The second page was imported at 90 degrees, and that rotation is carried into its
            // PDF page.
            assertEquals(90, pdf.getPage(1).getRotation());
        }
    }
}
