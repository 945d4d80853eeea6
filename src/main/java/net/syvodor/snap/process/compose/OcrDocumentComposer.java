/*
 * Composes a document with OCR after checking the license and making sure no blob downloads are
 * running. The resolver's default language must be among the languages that have OCR blobs. OCR
 * first runs with that single language. After the first page, language detection decides whether
 * to continue or to restart all pages with another language set. The PDF is then processed, and
 * the text, language and document type are stored on the document while a classifier initializes
 * on a side thread. An IOException along the way falls back to the injected SimpleComposer, which
 * composes without OCR.
 */
package net.syvodor.snap.process.compose;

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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.entity.OcrStatus;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.intelligence.BlobLanguageDetector;
import net.syvodor.snap.intelligence.DocumentClassifier;
import net.syvodor.snap.intelligence.LanguageResolver;
import net.syvodor.snap.intelligence.OcrSessionFactory;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.process.PDFProcessor;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

import org.apache.commons.io.FileUtils;

/**
 * Performs document assembly and also runs OCR process for specified {@link Page pages}.
 * <p/>
 * OCR is not started while blobs are being downloaded.
 */
public class OcrDocumentComposer implements Composer {
    
    private final DocumentStoreStrategy documentStoreStrategy;
    private final BlobLanguageDetector languageDetector;
    private final LanguageResolver defaultLanguageProvider;
    private final BlobManager blobManager;
    private final DocumentClassifier documentClassifier;
    private final OcrSessionFactory ocrSessionFactory;
    private final PDFProcessor pdfProcessor;
    private final SimpleComposer simpleComposer;
    private final SapManager sapManager;
    private final Logger logger = LoggerProvider.getLogger();
    
    @Inject
    public OcrDocumentComposer(DocumentStoreStrategy documentStoreStrategy, BlobLanguageDetector languageDetector,
            LanguageResolver defaultLanguageProvider, BlobManager blobManager,
            DocumentClassifier documentClassifier, OcrSessionFactory ocrSessionFactory,
            PDFProcessor pdfProcessor, SimpleComposer simpleComposer,
            SapManager sapManager) {
        this.sapManager = sapManager;
        this.documentStoreStrategy = documentStoreStrategy;
        this.languageDetector = languageDetector;
        this.defaultLanguageProvider = defaultLanguageProvider;
        this.blobManager = blobManager;
        this.documentClassifier = documentClassifier;
        this.ocrSessionFactory = ocrSessionFactory;
        this.pdfProcessor = pdfProcessor;
        this.simpleComposer = simpleComposer;
    }
    
    @Override
    public void composeDocument(Document document, Page... pages) throws IOException {
        // A license failure is a RuntimeException, so the IOException fallback below does not
        // catch it and it reaches the caller.
        if (!(sapManager.isLicenseActive() && sapManager.isFeatureEnabled(16))) {
            throw new RuntimeException("GalleroSDK: ERROR - GalleroSDK license is not valid or expired.");
        }
        
        // Every IOException inside this block ends in plain composition. That includes the ones
        // thrown on purpose for running downloads and for a missing default-language blob. An
        // IOException thrown by the fallback composer itself propagates.
        try {
            // elapsedRealtime is monotonic, so the logged duration is not affected by wall-clock
            // changes.
            long timeStarted = SystemClock.elapsedRealtime();
            checkDownloadsFinished();
        
            Set<Language> languages = blobManager.getAllLanguagesWithAvailableOcrBlobs();
        
            Language language = defaultLanguageProvider.getLanguage();
            if (!languages.contains(language)) {
                logger.d("OCR", "Default language is not available - abort OCR: " + language);
            
                // blob for default language is not available - abort OCR
                throw new IOException("Blob for default language is not available");
            }
        
            String text = runOcr(document, pages, language, languages);
        
            applyOcrResult(document, languages, language, text);
        
            logOcrDuration(document, timeStarted);
        } catch (IOException e) {
            // do not perform an OCR in case of IO exception
            simpleComposer.composeDocument(document, pages);
        }
    }
    
    private void checkDownloadsFinished() throws IOException {
        if (blobManager.hasActiveDownloads()) {
            throw new IOException("Downloading in progress");
        }
    }
    
    private String runOcr(final Document document, Page[] pages, final Language language, Set<Language> languages) throws IOException {
        // A single-thread executor lets classifier initialization overlap with OCR. An
        // initialization failure is only logged, and classifyDocument still calls the classifier
        // later.
        ExecutorService ocrClassificationExecutor = Executors.newSingleThreadExecutor();
        ocrClassificationExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    documentClassifier.initialize(language);
                } catch (IOException e) {
                    logger.logException(e);
                }
            }
        });
        
        try {
            String resultText = runOcrWithLanguageRetry(document, pages, languages, language);
            
            // The PDF is processed only after OCR returns text; an OCR exception skips this step
            // and leads to the fallback.
            pdfProcessor.processPDF(document, pages);
            
            return resultText;
        } finally {
            // shutdownNow interrupts the initialization task if it is still running but does not
            // wait for it to end.
            ocrClassificationExecutor.shutdownNow();
        }
    }
    
    private String runOcrWithLanguageRetry(Document document, Page[] pages,
            Set<Language> allAvailableLanguages, Language defaultLanguage) throws IOException {
        
        logger.d("OCR", "Starting OCR with language: " + defaultLanguage);
        
        try {
            return recognizeWithDetection(document, pages, allAvailableLanguages, defaultLanguage);
        } catch (final LanguageMismatchException e) {
            return recognizeWithLanguages(document, pages, e.getLanguages());
        }
        
    }
    
    private String recognizeWithDetection(Document document, Page[] pages,
            Set<Language> allAvailableLanguages, Language defaultLanguage) throws IOException, LanguageMismatchException {
        // The first session is limited to the default language; wider sets are used only after a
        // mismatch.
        OcrSessionFactory.OcrSession session = ocrSessionFactory.createSession(document, pages, Collections.singletonList(defaultLanguage));
        // The flag makes detection run once, on the text available after the first processed page.
        // Later pages skip it.
        boolean languageChecked = false;
        try {
            while (session.processNextPage()) {
                
                if (!languageChecked) {
                    
                    try {
                        // Copying into a HashSet collapses duplicate detections, so the size check
                        // below counts distinct languages.
                        HashSet<Language> detectedLanguages = new HashSet<Language>(
                                languageDetector.detectLanguages(session.getText()));
                        logger.d("OCR", "Detected languages: " + Arrays.toString(detectedLanguages.toArray()));
                        
                        // get intersection of detected and available languages
                        detectedLanguages.retainAll(allAvailableLanguages);
                        // Example, default de. Detected {fr} with available {de, en} gives an
                        // empty intersection, so the restart uses all of {de, en}. Detected {de,
                        // en} keeps two languages and also restarts. Only detected {de} continues.
                        if (detectedLanguages.isEmpty()) {
                            detectedLanguages.addAll(allAvailableLanguages);
                            logger.d("OCR", "None of them are available");
                        }
                        
                        if (detectedLanguages.size() == 1 && detectedLanguages.contains(defaultLanguage)) {
                            logger.d("OCR", "Continue with current language");
                            languageChecked = true;
                        } else {
                            logger.d("OCR", "Languages are not match. Restart with languages: " + Arrays.toString(detectedLanguages.toArray()));
                            throw new LanguageMismatchException(detectedLanguages);
                        }
                    } catch (IOException io) {
                        logger.logException(io);
                        languageChecked = true;
                    }
                }
            }
            
            return session.getText();
        } finally {
            // The session is released even when a LanguageMismatchException leaves the loop.
            session.release();
        }
    }
    
    private String recognizeWithLanguages(Document document, Page[] pages, Collection<Language> languages) throws IOException {
        File pdfFile = documentStoreStrategy.getDocumentFile(document.getId(), document.getName());
        // deleteQuietly ignores a missing file and swallows delete errors, so the retry proceeds
        // either way.
        FileUtils.deleteQuietly(pdfFile);
        
        OcrSessionFactory.OcrSession session = ocrSessionFactory.createSession(document, pages, languages);
        try {
            // The empty body is intended: processNextPage does the work and returns false once
            // every page is done.
            while (session.processNextPage()) {
            }
            
            return session.getText();
        } finally {
            session.release();
        }
    }
    
    private void applyOcrResult(Document document, Set<Language> availableLanguages,
            Language baseLanguage, String text) {
        // assignLanguage must run before classifyDocument, because classification reads the
        // language it sets on the document.
        document.setOcrStatus(OcrStatus.DONE);
        document.setOcrText(text);
        
        assignLanguage(document, text, availableLanguages, baseLanguage);
        classifyDocument(document, text);
        logLanguageAssigned(document);
    }
    
    /**
     * Iteration order of the detector result decides: the first detected language with a blob
     * wins. The appended fallback is used only when none remain. Example: detected [fr, de],
     * available {de, en}, fallback en gives [de, en], so de. A detection error is logged and
     * leaves the fallback.
     */
    private void assignLanguage(Document document, String text, Set<Language> availableLanguages,
            Language fallbackLang) {
        List<Language> languages = new ArrayList<Language>();
        try {
            languages.addAll(languageDetector.detectLanguages(text));
        } catch (IOException e) {
            logger.logException(e);
        }
        languages.retainAll(availableLanguages);
        // Appending the fallback after filtering keeps the list non-empty, so get(0) below cannot
        // fail.
        languages.add(fallbackLang);
        
        document.setLanguage(languages.get(0));
    }
    
    private void classifyDocument(Document document, String text) {
        Language language = document.getLanguage();
        // Classification is skipped without a language. A classifier IOException is logged and
        // leaves the document type unchanged.
        if (language != null) {
            try {
                document.setDocumentType(documentClassifier.classifyDocument(language, text));
            } catch (IOException e) {
                logger.logException(e);
            }
        }
    }
    
    private void logOcrDuration(Document document, long timeStarted) {
        // Duration is logged only when a language was assigned.
        if (document.getLanguage() != null) {
            long timeElapsed = SystemClock.elapsedRealtime() - timeStarted;
            logger.d("OCR", "Ocr total: " + (timeElapsed / 1000f) + " sec");
        }
    }
    
    @SuppressWarnings("ConstantConditions")
    private void logLanguageAssigned(Document document) {
        if (document.getLanguage() != null) {
            logger.d("OCR", "Document language assigned: "
                    + document.getLanguage().getIsoCode());
        }
    }
    
    /**
     * Checked exception that carries the restart language set from recognizeWithDetection up to
     * runOcrWithLanguageRetry.
     */
    private static class LanguageMismatchException extends Exception {
        private final Collection<Language> languages;
        
        public LanguageMismatchException(Collection<Language> languages) {
            this.languages = languages;
        }
        
        public Collection<Language> getLanguages() {
            return languages;
        }
    }
    
}
