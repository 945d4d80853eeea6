/*
 * Runs OCR over a document's pages, writing a PDF while collecting the text and paragraph, line
 * and word blocks, then marks the document done and assigns it a language. recognize checks the
 * license, refuses while blobs are downloading, fills in the default language when none was given,
 * and aborts unless every requested language has OCR data. The first session checks the detected
 * language as soon as any text exists. On a mismatch, the partial PDF is deleted and the pages run
 * again with the detected languages. Any IOException sends the document to the composer instead
 * and returns the empty result.
 */
package net.syvodor.snap.intelligence;

import android.os.SystemClock;

import io.gallero.sap.SapManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.entity.OcrStatus;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.intelligence.OcrSessionFactory.OcrSession;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.process.OcrPerformer;
import net.syvodor.snap.process.OcrResult;
import net.syvodor.snap.process.OcrResultBlock;
import net.syvodor.snap.process.PDFProcessor;
import net.syvodor.snap.process.compose.SimpleComposer;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

import org.apache.commons.io.FileUtils;

public class DocumentOcrPerformer implements OcrPerformer {

    private final Logger logger = LoggerProvider.getLogger();
    private final SapManager sapManager;
    private final BlobManager blobManager;
    private final DefaultLanguageProvider defaultLanguageProvider;
    private final IntelligenceEngine languageDetector;
    private final PDFProcessor pdfProcessor;
    private final OcrSessionFactory ocrSessionFactory;
    private final DocumentStoreStrategy documentStore;
    private final SimpleComposer composer;

    private final Document document;
    private final Page[] pages;
    /**
     * Not final: recognize replaces a null or empty list with the default language, and later
     * calls on this instance then use it.
     */
    private List<Language> languages;

    public DocumentOcrPerformer(SapManager sapManager,
                                BlobManager blobManager,
                                DefaultLanguageProvider defaultLanguageProvider,
                                IntelligenceEngine languageDetector,
                                PDFProcessor pdfProcessor,
                                OcrSessionFactory ocrSessionFactory,
                                DocumentStoreStrategy documentStore,
                                SimpleComposer composer,
                                List<Language> languages, Document document,
                                List<Page> pages) {

        this.languages = languages;
        this.document = document;
        // Copied into an array, so later changes to the caller's list do not change which pages
        // are processed.
        this.pages = pages.toArray(new Page[pages.size()]);
        this.sapManager = sapManager;
        this.blobManager = blobManager;
        this.defaultLanguageProvider = defaultLanguageProvider;
        this.languageDetector = languageDetector;
        this.pdfProcessor = pdfProcessor;
        this.ocrSessionFactory = ocrSessionFactory;
        this.documentStore = documentStore;
        this.composer = composer;
    }

    @Override
    public OcrResult recognize() throws IOException {
        // Returned unchanged when an IOException stops the run: empty text, no document or file,
        // and empty block lists.
        OcrResult result = new OcrResult(
                "",
                null,
                null,
                Collections.<OcrResultBlock>emptyList(),
                Collections.<OcrResultBlock>emptyList(),
                Collections.<OcrResultBlock>emptyList()
        );

        // Checked outside the try, so a failed license reaches the caller as a RuntimeException,
        // and neither the composer nor the elapsed-time log runs.
        if (!isLicenseValid()) {
            throw new RuntimeException("GalleroSDK: ERROR - GalleroSDK license is not valid or expired.");
        }

        long start = SystemClock.elapsedRealtime();
        try {
            // Throwing here goes straight to the catch below, so the composer runs while downloads
            // are active.
            ensureNoActiveDownloads();

            Set<Language> allLanguages = blobManager.getAllLanguagesWithAvailableOcrBlobs();
            if (languages == null || languages.isEmpty()) {
                languages = Collections.singletonList(defaultLanguageProvider.getLanguage());
            }

            // Every requested language must have OCR data; one missing language aborts the whole
            // run before any session is created.
            for (Language language : languages) {
                if (!allLanguages.contains(language)) {
                    logger.d("OCR", "Default language is not available - abort OCR: " + language);
                    throw new IOException("Blob for default language " + language + " is not available");
                }
            }

            // Assigned only when OCR and PDF processing both finish, so an IOException from
            // processPDF still returns the empty result.
            result = runOcrWithPdf(document, pages, languages, allLanguages);
            // Runs only on success; the IOException path leaves the OCR status and text as they
            // were.
            finishDocument(document, allLanguages, languages, result.recognizedText);
        } catch (IOException e) {
            logger.logException(e);
            // Fallback for every IOException in the try, including one raised after recognition
            // has finished.
            composer.composeDocument(document, pages);
        }
        // Logged on both the success and the IOException path.
        logElapsedTime(start);

        return result;
    }

    private void finishDocument(Document document, Set<Language> allLanguages, List<Language> languages, String text) {
        document.setOcrStatus(OcrStatus.DONE);
        document.setOcrText(text);
        detectDocumentLanguage(document, text, allLanguages, languages);
        logDocumentLanguage(document);
    }

    private void logDocumentLanguage(Document document) {
        if (document.getLanguage() != null) {
            logger.d("OCR", "Document language assigned: " + document.getLanguage().getIsoCode());
        }
    }

    /**
     * Available detected languages come first and requested ones after. Index 0 is therefore a
     * detected language when one is available, otherwise the first requested language. Detection
     * errors are logged and count as no detected language.
     */
    private void detectDocumentLanguage(Document document, String text, Set<Language> allLanguages, List<Language> languages) {
        List<Language> detectedLanguages = new ArrayList<Language>();
        try {
            detectedLanguages.addAll(languageDetector.detectLanguages(text));
        } catch (IOException e) {
            logger.logException(e);
        }
        // Example: detected [de], available {en, fr}, requested [en] gives [en] after the two
        // steps, so the document language is en. recognize guarantees at least one requested
        // language, so get(0) always has an element.
        detectedLanguages.retainAll(allLanguages);
        detectedLanguages.addAll(languages);
        document.setLanguage(detectedLanguages.get(0));
    }

    private OcrResult runOcrWithPdf(Document document,
                                    Page[] pages,
                                    List<Language> defaultLanguages,
                                    Set<Language> allLanguages) throws IOException {
        // Recognition runs first, so the session has finished writing its PDF before pdfProcessor
        // handles the document.
        OcrResult result = runOcrWithRestart(document, pages, allLanguages, defaultLanguages);
        pdfProcessor.processPDF(document, pages);
        return result;
    }

    private OcrResult runOcrWithRestart(Document document,
                                        Page[] pages,
                                        Set<Language> allLanguages,
                                        List<Language> defaultLanguages)
            throws IOException {
        logger.d("OCR", "Starting OCR with languages: " + defaultLanguages.toString());
        try {
            return runOcrSession(document, pages, allLanguages, defaultLanguages);
        } catch (LanguageException e) {
            // The exception carries the detected languages, which replace the requested ones for
            // the second pass.
            return runOcrFallback(document, pages, e.getLanguages());
        }
    }

    private OcrResult runOcrFallback(Document document,
                                     Page[] pages,
                                     Collection<Language> languages) throws IOException {
        File pdfFile = documentStore.getDocumentFile(document.getId(), document.getName());
        // The first session has already started a PDF at this path; removing it lets the new
        // session write from scratch, and deleteQuietly does not fail when the file is absent.
        FileUtils.deleteQuietly(pdfFile);

        OcrSession session = ocrSessionFactory.createSession(document, pages, languages);
        try {
            // The body is empty because processNextPage does all the work; no language check is
            // made here, so this pass never restarts.
            while (session.processNextPage()) {
            }

            return new OcrResult(session.getText(), document, pdfFile,
                    session.getParagraphs(),
                    session.getLines(),
                    session.getWords());
        } finally {
            // Released in finally so temporary files and native resources are freed even when a
            // page throws.
            session.release();
        }
    }

    private OcrResult runOcrSession(Document document,
                                    Page[] pages,
                                    Set<Language> allLanguages,
                                    List<Language> defaultLanguages)
            throws IOException, LanguageException {

        OcrSession session = ocrSessionFactory.createSession(document, pages, defaultLanguages);
        // Stays false while the accumulated text is empty, so the check is retried after each page
        // until some text appears, and it then runs exactly once.
        boolean languageChecked = false;
        try {
            while (session.processNextPage()) {
                if (!languageChecked) {
                    // A LanguageException thrown here leaves the loop; the finally block still
                    // releases the session before runOcrWithRestart catches it.
                    languageChecked = checkDetectedLanguages(allLanguages, defaultLanguages, session.getText());
                }
            }

            File pdfFile = documentStore.getDocumentFile(document.getId(), document.getName());
            return new OcrResult(session.getText(), document, pdfFile,
                    session.getParagraphs(),
                    session.getLines(),
                    session.getWords());
        } finally {
            session.release();
        }
    }

    private boolean checkDetectedLanguages(Set<Language> allLanguages,
                                           List<Language> defaultLanguages,
                                           String text) throws LanguageException {
        // No text yet: returning false makes the caller try again after the next page.
        if (text.isEmpty()) {
            return false;
        }
        try {
            Set<Language> detectedLanguages = new HashSet<Language>(languageDetector.detectLanguages(text));
            logger.d("OCR", "Detected languages: " + Arrays.toString(detectedLanguages.toArray()));
            detectedLanguages.retainAll(allLanguages);
            // Also reached when detection returns nothing: all available languages become
            // candidates. Example: detected {}, available {en, de}, requested [en] gives
            // candidates {en, de}, which match en, so OCR continues.
            if (detectedLanguages.isEmpty()) {
                detectedLanguages.addAll(allLanguages);
                logger.d("OCR", "None of them are available");
            }
            Set<Language> matchingLanguages = new HashSet<Language>(detectedLanguages);
            matchingLanguages.retainAll(defaultLanguages);
            // Example: requested [fr], detected {de}, available {en, de, fr} gives candidates
            // {de}, no match, and a restart with {de}.
            if (matchingLanguages.isEmpty()) {
                logger.d("OCR", "Languages are not match. Restart with languages: " + Arrays.toString(detectedLanguages.toArray()));
                throw new LanguageException(detectedLanguages);
            } else {
                logger.d("OCR", "Continue with current language");
            }
        } catch (IOException e) {
            logger.logException(e);
        }
        return true;
    }

    private void ensureNoActiveDownloads() throws IOException {
        if (blobManager.hasActiveDownloads()) {
            throw new IOException("Downloading in progress");
        }
    }

    private Boolean isLicenseValid() {
        return sapManager.isLicenseActive() &&
                sapManager.isFeatureEnabled(16);
    }

    private void logElapsedTime(long start) {
        long duration = SystemClock.elapsedRealtime() - start;
        // Milliseconds to seconds; for example 2500 ms is logged as 2.5 sec.
        logger.d("OCR", "Ocr total: " + ((float) duration / 1000) + " sec");
    }

}
