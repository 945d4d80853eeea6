/*
 * Recognizes a list of pages with Tesseract and returns the combined text with paragraph, line and
 * word blocks; it writes no PDF and changes no document. recognize checks the license, refuses
 * while downloads are active, and defaults and validates the requested languages before runOcr
 * starts. The first pass detects the language once any text exists. When no detected language
 * matches a requested one, LanguageException makes runOcr recognize every page again with the
 * detected languages. Any IOException is logged and the empty result is returned.
 */
package net.syvodor.snap.intelligence;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;

import com.googlecode.leptonica.android.Pix;
import com.googlecode.tesseract.android.ResultIterator;
import com.googlecode.tesseract.android.TessBaseAPI;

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
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.OcrPerformer;
import net.syvodor.snap.process.OcrResult;
import net.syvodor.snap.process.OcrResultBlock;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

public class PageOcrPerformer implements OcrPerformer {

    private final Logger logger = LoggerProvider.getLogger();
    private final SapManager sapManager;
    private final BlobManager blobManager;
    private final DefaultLanguageProvider defaultLanguageProvider;
    private final IntelligenceEngine languageDetector;
    private final BlobStoreStrategy blobStore;
    private final PageStoreStrategy pageStore;

    private final Page[] pages;
    /**
     * Not final: a null or empty list is replaced with the default language on the first call and
     * kept for later calls.
     */
    private List<Language> languages;

    public PageOcrPerformer(SapManager sapManager,
                            BlobManager blobManager,
                            DefaultLanguageProvider defaultLanguageProvider,
                            IntelligenceEngine languageDetector,
                            BlobStoreStrategy blobStore,
                            PageStoreStrategy pageStore,
                            List<Language> languages,
                            List<Page> pages) {

        this.languages = languages;
        // Copied, so later changes to the caller's list do not affect which pages are read.
        this.pages = pages.toArray(new Page[pages.size()]);
        this.sapManager = sapManager;
        this.blobManager = blobManager;
        this.defaultLanguageProvider = defaultLanguageProvider;
        this.languageDetector = languageDetector;
        this.blobStore = blobStore;
        this.pageStore = pageStore;
    }

    @Override
    public OcrResult recognize() {
        // Returned unchanged when an IOException stops the run.
        OcrResult result = new OcrResult(
                "",
                null,
                null,
                Collections.<OcrResultBlock>emptyList(),
                Collections.<OcrResultBlock>emptyList(),
                Collections.<OcrResultBlock>emptyList()
        );

        // Outside the try, so a failed license escapes as a RuntimeException and the elapsed time
        // is not logged.
        if (!isLicenseValid()) {
            throw new RuntimeException("GalleroSDK: ERROR - GalleroSDK license is not valid or expired.");
        }

        long start = SystemClock.elapsedRealtime();
        try {
            ensureNoActiveDownloads();

            Set<Language> allLanguages = blobManager.getAllLanguagesWithAvailableOcrBlobs();
            if (languages == null || languages.isEmpty()) {
                languages = Collections.singletonList(defaultLanguageProvider.getLanguage());
            }

            // Every requested language must have OCR data, or the run stops before any engine is
            // created.
            for (Language language : languages) {
                if (!allLanguages.contains(language)) {
                    logger.d("OCR", "Default language is not available - abort OCR: " + languages);
                    throw new IOException("Blob for default language " + language + " is not available");
                }
            }

            result = runOcr(pages, allLanguages, languages);
        } catch (IOException e) {
            // Only logged; unlike the document performer, no fallback runs.
            logger.logException(e);
        }
        logElapsedTime(start);

        return result;
    }

    private Boolean isLicenseValid() {
        return sapManager.isLicenseActive() &&
                sapManager.isFeatureEnabled(16);
    }

    private void logElapsedTime(long start) {
        long duration = SystemClock.elapsedRealtime() - start;
        logger.d("OCR", "Ocr total: " + ((float) duration / 1000) + " sec");
    }


    private OcrResult runOcr(Page[] pages,
                             Set<Language> allLanguages,
                             List<Language> defaultLanguages)
            throws IOException {
        logger.d("OCR", "Starting OCR with languages: " + defaultLanguages.toString());
        try {
            return runOcrSession(pages, allLanguages, defaultLanguages);
        } catch (LanguageException e) {
            // The first pass's text and blocks are dropped, and every page is recognized again
            // with the detected languages.
            return runOcrAll(pages, e.getLanguages());
        }
    }


    private OcrResult runOcrSession(Page[] pages,
                                    Set<Language> allLanguages,
                                    List<Language> defaultLanguages)
            throws IOException, LanguageException {

        List<OcrResultBlock> paragraphs = new ArrayList<OcrResultBlock>();
        List<OcrResultBlock> lines = new ArrayList<OcrResultBlock>();
        List<OcrResultBlock> words = new ArrayList<OcrResultBlock>();
        StringBuilder text = new StringBuilder();

        // One engine serves every page and is ended in the finally block, including when the
        // language check throws.
        TessBaseAPI api = createApi(Language.languageCodes(defaultLanguages));
        try {
            boolean languageChecked = false;
            for (Page page : pages) {
                File file = getPageImageFile(page);
                if (file.exists()) {
                    // The image file is read as stored; no page rotation is applied here.
                    api.setImage(file);
                    text.append(api.getUTF8Text());
                    paragraphs.addAll(collectBlocks(api, TessBaseAPI.PageIteratorLevel.RIL_PARA, OcrResultBlock.OcrResultBlockType.PARAGRAPH));
                    lines.addAll(collectBlocks(api, TessBaseAPI.PageIteratorLevel.RIL_TEXTLINE, OcrResultBlock.OcrResultBlockType.LINE));
                    words.addAll(collectBlocks(api, TessBaseAPI.PageIteratorLevel.RIL_WORD, OcrResultBlock.OcrResultBlockType.WORD));
                    if (!languageChecked) {
                        // Checks all text gathered so far; it stays unchecked while that text is
                        // empty. A LanguageException leaves the loop, with later pages not yet
                        // read.
                        languageChecked = checkDetectedLanguages(allLanguages, defaultLanguages, text.toString());
                    }
                }
            }
        } finally {
            api.end();
        }

        // No document or PDF file belongs to a page-only result, so both are null.
        return new OcrResult(text.toString(), null, null, paragraphs, lines, words);
    }

    private List<OcrResultBlock> collectBlocks(TessBaseAPI api, int level, OcrResultBlock.OcrResultBlockType type) {
        List<OcrResultBlock> ocrResultBlocks = new ArrayList<OcrResultBlock>();

        Pix thresholdedImage = api.getThresholdedImage();
        ResultIterator resultIterator = api.getResultIterator();
        // begin places the iterator on the first element, so that element is read before next()
        // advances.
        resultIterator.begin();
        ocrResultBlocks.add(createBlock(resultIterator, level, thresholdedImage, type));
        while (resultIterator.next(level)) {
            ocrResultBlocks.add(createBlock(resultIterator, level, thresholdedImage, type));
        }
        // Each call gets its own iterator and image, both holding native memory.
        resultIterator.delete();
        // The iterator and the thresholded image hold native memory, so both are freed before
        // returning.
        if (thresholdedImage != null) {
            thresholdedImage.recycle();
        }

        return ocrResultBlocks;
    }

    private OcrResultBlock createBlock(ResultIterator resultIterator, int level, Pix thresholdedImage, OcrResultBlock.OcrResultBlockType type) {
        String text = resultIterator.getUTF8Text(level);
        // Example: box (100, 50, 300, 80) on a 1000×500 thresholded image gives relative (0.1,
        // 0.1, 0.3, 0.16); without four values both rectangles stay empty.
        int[] box = resultIterator.getBoundingBox(level);

        Rect pixelRect = new Rect();
        RectF relativeRect = new RectF();
        if (box.length == 4) {
            pixelRect = new Rect(box[0], box[1], box[2], box[3]);
            if (thresholdedImage != null) {
                relativeRect = new RectF(
                        (float) box[0] / thresholdedImage.getWidth(),
                        (float) box[1] / thresholdedImage.getHeight(),
                        (float) box[2] / thresholdedImage.getWidth(),
                        (float) box[3] / thresholdedImage.getHeight());
            }
        }
        return new OcrResultBlock(text, relativeRect, pixelRect, resultIterator.confidence(level), type);
    }

    private File getPageImageFile(Page page) throws IOException {
        // Always the optimized image, whatever other image types the page has.
        return pageStore.getImageFile(page.getId(), Page.ImageType.OPTIMIZED);
    }

    /**
     * Runs without a language check, so it never restarts. As in runOcrSession, pages with no
     * image file are skipped.
     */
    private OcrResult runOcrAll(Page[] pages, Collection<Language> languages) throws IOException {
        List<OcrResultBlock> paragraphs = new ArrayList<OcrResultBlock>();
        List<OcrResultBlock> lines = new ArrayList<OcrResultBlock>();
        List<OcrResultBlock> words = new ArrayList<OcrResultBlock>();
        StringBuilder text = new StringBuilder();

        TessBaseAPI api = createApi(Language.languageCodes(languages));
        try {
            for (Page page : pages) {
                File file = getPageImageFile(page);
                if (!file.exists()) {
                    continue;
                }
                api.setImage(file);
                text.append(api.getUTF8Text());
                paragraphs.addAll(collectBlocks(api, TessBaseAPI.PageIteratorLevel.RIL_PARA, OcrResultBlock.OcrResultBlockType.PARAGRAPH));
                lines.addAll(collectBlocks(api, TessBaseAPI.PageIteratorLevel.RIL_TEXTLINE, OcrResultBlock.OcrResultBlockType.LINE));
                words.addAll(collectBlocks(api, TessBaseAPI.PageIteratorLevel.RIL_WORD, OcrResultBlock.OcrResultBlockType.WORD));
            }
        } finally {
            api.end();
        }

        return new OcrResult(text.toString(), null, null, paragraphs, lines, words);
    }

    private TessBaseAPI createApi(String... languageCodes) throws IOException {
        TessBaseAPI api = new TessBaseAPI();
        // Tesseract's init takes the directory that contains the tessdata folder; language codes
        // are joined with "+", e.g. eng+deu, so all requested models are loaded together.
        api.init(blobStore.getOCRDataDirectory().getParent() + File.separator, TextUtils.join("+", languageCodes));
        // Tesseract page segmentation mode 1 is automatic segmentation with orientation and script
        // detection.
        api.setPageSegMode(1);
        return api;
    }

    private boolean checkDetectedLanguages(Set<Language> allLanguages,
                                           List<Language> defaultLanguages,
                                           String text) throws LanguageException {
        // No text yet: returning false makes runOcrSession check again after the next page.
        if (text.isEmpty()) {
            return false;
        }
        try {
            Set<Language> detectedLanguages = new HashSet<Language>(languageDetector.detectLanguages(text));
            logger.d("OCR", "Detected languages: " + Arrays.toString(detectedLanguages.toArray()));
            detectedLanguages.retainAll(allLanguages);
            // Also reached when detection returns nothing: all available languages become
            // candidates. Example: detected {}, available {en, de}, requested [en] gives {en, de},
            // which matches en, so the pass continues.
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
            // A failed detection is only logged; returning true stops further checks, so
            // recognition continues with the requested languages.
            logger.logException(e);
        }
        return true;
    }

    private void ensureNoActiveDownloads() throws IOException {
        // Active downloads make recognize log and return the empty result without running any OCR.
        if (blobManager.hasActiveDownloads()) {
            throw new IOException("Downloading in progress");
        }
    }
}
