/*
 * Drives the SDK end to end inside one Robolectric test. It initializes with a licence key and
 * blob paths taken from system properties, imports a JPEG as a page and builds its optimized
 * image. It then runs an OCR session that yields text and a PDF path, detects the text's language,
 * and finally constructs the peers and prints what the runtime recorded. Each step works on files
 * or state the step before left behind, so the order cannot change. Nothing is asserted; every
 * result goes to standard output.
 */
package example;

import android.app.Application;
import android.preference.PreferenceManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import braririo.BitmapWorkerTask;
import braririo.CSTRangeSlider;
import braririo.GoogleManager;
import braririo.JSBridge;
import braririo.JSBridgeNormal;

import crc64a08d956f32626c46.HybridWebViewRenderer;
import crc64a08d956f32626c46.NormalWebViewRenderer;

import mono.android.Runtime;
import mono.android.TypeManager;

import net.syvodor.snap.GalleroSDKInitializer;
import net.syvodor.snap.blob.BlobFactory;
import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.intelligence.BlobLanguageDetector;
import net.syvodor.snap.intelligence.OcrSessionFactory;
import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.licensing.LicenseManager;
import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageFactory;
import net.syvodor.snap.persistence.PageImporter;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.compose.OptimizedBitmapProcessorFactory;
import net.syvodor.snap.util.bitmap.BitmapLruCache;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part, run by the README's example command: sets the SDK up, imports a photo of a
 * page, reads it, tells its language, and creates the app's Java peers.
 * System properties: example.jpeg, example.ocrBlobs (holding tessdata/), example.classifier.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /**
     * Everything runs in one test so that all steps share the same application files and static
     * SDK state.
     */
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The initializer writes the key and paths to the default shared preferences, as
        // SdkSetupTest checks. A missing example.licenseKey falls back to the literal key text.
        new GalleroSDKInitializer()
                .license(app, System.getProperty("example.licenseKey", "YOUR-LICENSE-KEY"))
                .ocrBlobsPath(app, System.getProperty("example.ocrBlobs"))
                .languageClassifierBlobPath(app, System.getProperty("example.classifier"))
                .withLogging(true)
                .initialize(app);
        System.out.println("Licence active: " + LicenseManager.getInstance().isLicenseActive());

        // One page store is passed to import, image processing and OCR, so all three resolve the
        // same page files.
        PageStoreStrategy pageStore = new PageStoreStrategy(app);
        byte[] jpeg = FileUtils.readFileToByteArray(new File(System.getProperty("example.jpeg")));
        // 16 << 20 gives the bitmap cache a budget of 16,777,216 bytes.
        Page page = new PageImporter(new PageFactory(pageStore), pageStore, app.getResources(),
                PreferenceManager.getDefaultSharedPreferences(app), new BitmapLruCache(16 << 20)).importPage(jpeg, 0);
        System.out.println("Page polygon: " + page.getPolygon());
        // The optimized image that OCR reads is made as the app's composing step makes it.
        new OptimizedBitmapProcessorFactory(new ContourDetector(), pageStore, app.getResources())
                .createProcessor().process(page, null);
        Thread.sleep(2000); // the importer writes its filtered previews in the background
        // The page's folder is found as the parent of its original image file and is listed
        // recursively.
        for (File file : FileUtils.listFiles(pageStore.getImageFile(page.getId(), Page.ImageType.ORIGINAL).getParentFile(), null, true)) {
            System.out.println("Written: " + file);
        }

        // The same document store later gives the PDF path that is printed, from the document's id
        // and name.
        DocumentStoreStrategy documentStore = new DocumentStoreStrategy(app);
        Document document = new Document("example", "example.pdf");
        OcrSessionFactory.OcrSession session = new OcrSessionFactory(app, documentStore, pageStore, new BlobStoreStrategy(app))
                .createSession(document, new Page[] {page}, Collections.singletonList(Language.ENG));
        // processNextPage returns true while work remains, so the empty loop body drives the
        // session page by page.
        while (session.processNextPage()) {
        }
        // The session is released before getText is called, so its text must stay readable after
        // release.
        session.release();
        System.out.println("Text:\n" + session.getText());
        System.out.println("PDF: " + documentStore.getDocumentFile(document.getId(), document.getName()));
        // Detects the language of the recognized text, not of the image.
        System.out.println("Language: " + new BlobLanguageDetector(new BlobFactory(app)).detectLanguages(session.getText()));

        // The peers are constructed only for their side effects, the registrations and activations
        // printed below.
        new BitmapWorkerTask();
        new CSTRangeSlider(app);
        new GoogleManager();
        new JSBridge(new HybridWebViewRenderer());
        new JSBridgeNormal(new NormalWebViewRenderer());
        for (Map.Entry<Class<?>, List<Method>> registration : Runtime.registrations.entrySet()) {
            System.out.println("Registered " + Runtime.managedTypes.get(registration.getKey()) + ": " + registration.getValue());
        }
        for (TypeManager.Activation activation : TypeManager.activations) {
            System.out.println("Activated " + activation.typeName + " (" + activation.signature + ")");
        }
    }
}
