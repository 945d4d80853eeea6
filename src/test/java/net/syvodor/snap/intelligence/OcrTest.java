/*
 * Drives OCR sessions over pages whose OPTIMIZED images the test renders, then checks the
 * recognized text, its paragraph, line and word blocks, and the searchable PDF written into the
 * document store. A session is advanced by calling `processNextPage` until it returns false and is
 * then released; its getters still answer afterwards. OCR blob paths must be stored before a
 * session or performer is built. A final test builds both OCR performers and the OCR composer
 * under an invalid licence and expects each to refuse before touching the document store.
 */
package net.syvodor.snap.intelligence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.RectF;

import io.gallero.sap.SapManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import net.syvodor.snap.GalleroSDKInitializer;
import net.syvodor.snap.TestFiles;
import net.syvodor.snap.blob.BlobFactory;
import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.entity.RotationType;
import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.DefaultPdfProcessor;
import net.syvodor.snap.process.OcrPerformer;
import net.syvodor.snap.process.OcrResultBlock;
import net.syvodor.snap.process.compose.OcrDocumentComposer;
import net.syvodor.snap.process.compose.SimpleComposer;
import net.syvodor.snap.sap.SapManagerBuilder;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OcrTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The session factory shares these stores with the test, so the test can read the images and
     * PDFs it writes.
     */
    private final PageStoreStrategy pageStore = new PageStoreStrategy(app);
    private final DocumentStoreStrategy documentStore = new DocumentStoreStrategy(app);
    private final OcrSessionFactory sessionFactory =
            new OcrSessionFactory(app, documentStore, pageStore, new BlobStoreStrategy(app));

    /**
     * Language blobs for the given codes are placed by TestFiles and their directory stored as the
     * OCR blob path; call this before creating a session.
     */
    private void useOcrBlobs(String... codes) throws IOException {
        new GalleroSDKInitializer().ocrBlobsPath(app, TestFiles.ocrBlobs(codes).getPath());
    }

    /** A page whose OPTIMIZED image shows the lines, stored turned against the page's rotation. */
    private Page page(String id, RotationType rotation, String... lines) throws IOException {
        Page page = new Page(id);
        page.setRotationType(rotation);
        // The image is turned by minus the page's quarter turns, for example -90 / 90 = -1 for
        // ROTATION_90, so recognition only reads upright text if the page rotation is applied.
        ImageIO.write(TestFiles.text(-rotation.getDegrees() / 90, lines), "jpg",
                pageStore.getImageFile(id, Page.ImageType.OPTIMIZED));
        return page;
    }

    /**
     * Checks the page count before extracting all text; try-with-resources closes the PDF even
     * when that assertion fails.
     */
    private static String pdfText(File pdfFile, int pages) throws IOException {
        try (PDDocument pdf = Loader.loadPDF(pdfFile)) {
            assertEquals(pages, pdf.getNumberOfPages());
            return new PDFTextStripper().getText(pdf);
        }
    }

    @Test
    public void sessionRecognizesEachPageIntoTheTextAndASearchablePdf() throws Exception {
        useOcrBlobs("eng");
        Page[] pages = {
                page("ocr-upright", RotationType.ROTATION_0, "The quick brown fox", "jumps over the lazy dog."),
                page("ocr-turned", RotationType.ROTATION_90, "Pack my box with", "five dozen liquor jugs.")};
        Document document = new Document("ocr-doc", "scan.pdf");

        // Recognition languages are passed explicitly here, not detected.
        OcrSessionFactory.OcrSession session = sessionFactory.createSession(document, pages, Collections.singletonList(Language.ENG));
        // The empty body is intended: each call handles one page and returns false once none are
        // left.
        while (session.processNextPage()) {
        }

        String text = session.getText();
        assertTrue(text, text.indexOf("quick brown fox") >= 0);
        // These index comparisons require text in page order and, within a page, in line order.
        assertTrue(text, text.indexOf("lazy dog") > text.indexOf("quick"));
        assertTrue(text, text.indexOf("five dozen liquor") > text.indexOf("lazy dog"));
        // Each block level must be non-empty, have a positive pixel box, and have a relative box
        // within the unit square.
        for (List<OcrResultBlock> blocks : Arrays.asList(session.getParagraphs(), session.getLines(), session.getWords())) {
            assertFalse(blocks.isEmpty());
            for (OcrResultBlock block : blocks) {
                assertFalse(block.text.isEmpty());
                assertTrue(block.pixelRect.left >= 0 && block.pixelRect.top >= 0);
                assertTrue(block.pixelRect.width() > 0 && block.pixelRect.height() > 0);
                RectF relative = block.relativeRect;
                assertTrue(relative.toString(), relative.left >= 0 && relative.top >= 0 && relative.right <= 1 && relative.bottom <= 1);
                assertTrue(block.confidence > 0);
            }
        }
        // Two lines were drawn on each of the two pages.
        assertEquals(4, session.getLines().size());
        assertEquals(1, session.getCurrentPageIndex());
        // After the last page the index stays at its final value, 1, while no page is current.
        assertNull(session.getCurrentPage());
        // The PDF lands at the document store's file for the document id and name, with one page
        // per input page.
        String pdfText = pdfText(documentStore.getDocumentFile("ocr-doc", "scan.pdf"), 2);
        assertTrue(pdfText, pdfText.contains("lazy dog") && pdfText.contains("liquor"));

        session.release();
        // Release is expected to delete the "_rotated" temp files in the external cache dir;
        // `listFiles` returns null when the dir is missing, counted as zero.
        File[] left = app.getExternalCacheDir().listFiles((dir, name) -> name.contains("_rotated"));
        assertEquals(0, left == null ? 0 : left.length);
    }

    @Test
    public void sessionPassesOverAPageWithoutImage() throws Exception {
        useOcrBlobs("eng");
        // The second page never gets an image file.
        Page[] pages = {page("ocr-only", RotationType.ROTATION_0, "Only this page has text."), new Page("ocr-no-image")};
        Document document = new Document("ocr-missing", "scan.pdf");

        OcrSessionFactory.OcrSession session = sessionFactory.createSession(document, pages, Collections.singletonList(Language.ENG));
        assertTrue(session.processNextPage());
        String firstText = session.getText();
        int lines = session.getLines().size();
        // The page without an image still counts as a step, so this returns true and only the
        // third call returns false.
        assertTrue(session.processNextPage());
        assertFalse(session.processNextPage());
        session.release();

        assertTrue(firstText, firstText.contains("Only this page"));
        // Text and line count are unchanged by the imageless page, and both remain readable after
        // release.
        assertEquals(firstText, session.getText());
        assertEquals(lines, session.getLines().size());
        assertEquals(1, session.getCurrentPageIndex());
        // Only the page with an image makes it into the PDF, so it has one page.
        pdfText(documentStore.getDocumentFile("ocr-missing", "scan.pdf"), 1);
    }

    @Test
    public void sessionReadsWithEveryLanguageGiven() throws Exception {
        // Both blobs are placed, since umlauts such as those in "Grüße" need the German data.
        useOcrBlobs("eng", "deu");
        Page[] pages = {page("ocr-german", RotationType.ROTATION_0, "Schöne Grüße aus München", "und über Köln.")};

        OcrSessionFactory.OcrSession session = sessionFactory.createSession(new Document("ocr-deu", "de.pdf"),
                pages, Arrays.asList(Language.ENG, Language.DEU));
        while (session.processNextPage()) {
        }
        session.release();

        assertTrue(session.getText(), session.getText().contains("Grüße") && session.getText().contains("München"));
    }

    @Test
    public void licensedOcrJobsRefuseBeforeAnyWork() throws Exception {
        // Any key is stored as the licence; the test expects it to be judged invalid.
        new GalleroSDKInitializer().license(app, "any key at all");
        useOcrBlobs("eng");
        SapManager sap = new SapManagerBuilder(app).build();
        BlobManager blobManager = new BlobManager(app);
        Document document = new Document("ocr-licence", "licence.pdf");
        List<Page> pages = Collections.singletonList(page("ocr-licence-page", RotationType.ROTATION_0, "Licensed text"));
        SimpleComposer composer = new SimpleComposer(documentStore, pageStore, new DefaultPdfProcessor());
        BlobLanguageDetector detector = new BlobLanguageDetector(new BlobFactory(app));
        LanguageResolver languageResolver = new LanguageResolver(app);
        // All three jobs share the same stores, so the directory check at the end covers any work
        // any of them might start.
        OcrPerformer documentPerformer = new DocumentOcrPerformer(sap, blobManager, languageResolver, detector,
                new DefaultPdfProcessor(), sessionFactory, documentStore, composer, null, document, pages);
        OcrPerformer pagePerformer = new PageOcrPerformer(sap, blobManager, languageResolver, detector,
                new BlobStoreStrategy(app), pageStore, null, pages);
        OcrDocumentComposer ocrComposer = new OcrDocumentComposer(documentStore, detector, languageResolver, blobManager,
                new StubDocumentClassifier(), sessionFactory, new DefaultPdfProcessor(), composer, sap);

        // Only RuntimeException is caught: `fail` and wrapped IOExceptions throw AssertionError,
        // an Error, so a job that finishes or fails with I/O ends the test instead of passing.
        for (Runnable job : new Runnable[] {
                () -> call(documentPerformer),
                () -> call(pagePerformer),
                () -> { try { ocrComposer.composeDocument(document, pages.get(0)); } catch (IOException e) { throw new AssertionError(e); } }}) {
            try {
                job.run();
                fail("ran without a licence");
            } catch (RuntimeException e) {
                assertEquals("GalleroSDK: ERROR - GalleroSDK license is not valid or expired.", e.getMessage());
            }
        }
        // The document directory must not exist, showing the refusal came before any output.
        assertFalse(documentStore.getDocumentDir("ocr-licence").exists());
    }

    /**
     * Turns the performer's checked IOException into an AssertionError so it can run inside a
     * Runnable.
     */
    private static void call(OcrPerformer performer) {
        try {
            performer.recognize();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
