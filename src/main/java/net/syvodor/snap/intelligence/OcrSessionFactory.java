/*
 * Creates Tesseract OCR sessions that recognize a document's pages one at a time while rendering
 * them into a PDF based on the document file's path. Each page's optimized image is rotated by the
 * page's rotation and saved as a temporary JPEG for the PDF page. The rotated image is then
 * recognized, and its text and paragraph, line and word blocks accumulate across pages. Callers
 * loop on processNextPage until it returns false and then call release, which deletes the
 * temporary files and frees the native engine and renderer.
 */
package net.syvodor.snap.intelligence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.googlecode.tesseract.android.ResultIterator;
import com.googlecode.tesseract.android.TessBaseAPI;
import com.googlecode.tesseract.android.TessPdfRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.OcrResultBlock;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;

public class OcrSessionFactory {

    /**
     * Ends the name of each temporary rotated image, after the page id.
     */
    private static final String ROTATED_SUFFIX = "_rotated";

    private final Context context;
    private final DocumentStoreStrategy documentStore;
    private final PageStoreStrategy pageStore;
    private final BlobStoreStrategy blobStore;

    @Inject
    public OcrSessionFactory(Context context,
                             DocumentStoreStrategy documentStore,
                             PageStoreStrategy pageStore,
                             BlobStoreStrategy blobStore) {

        this.context = context;
        this.documentStore = documentStore;
        this.pageStore = pageStore;
        this.blobStore = blobStore;
    }

    public OcrSession createSession(@NotNull Document document,
                                    @NotNull Page[] pages,
                                    @NotNull Collection<Language> languages) throws IOException {
        // Each call builds a new engine and renderer, so every session needs its own release.
        return new TessOcrSession(document, pages, languages);
    }

    public interface OcrSession {

        boolean processNextPage() throws IOException;

        String getText();

        List<OcrResultBlock> getParagraphs();

        List<OcrResultBlock> getLines();

        List<OcrResultBlock> getWords();

        Page getCurrentPage();

        int getCurrentPageIndex();

        void release();
    }

    private class TessOcrSession implements OcrSession {

        /**
         * Accumulated over all processed pages; the getters return these same lists, not copies.
         */
        private final StringBuilder text = new StringBuilder();
        private final List<OcrResultBlock> paragraphs = new ArrayList<OcrResultBlock>();
        private final List<OcrResultBlock> lines = new ArrayList<OcrResultBlock>();
        private final List<OcrResultBlock> words = new ArrayList<OcrResultBlock>();
        /**
         * Every rotated image written during the session, deleted by release.
         */
        private final List<File> tempFiles = new ArrayList<File>();

        private final Page[] pages;

        /**
         * Index of the next page to process; it advances only after a page is handled.
         */
        private int pageIndex = 0;

        private final TessBaseAPI api;
        private final TessPdfRenderer pdfRenderer;

        private TessOcrSession(Document document, Page[] pages, Collection<Language> languages) throws IOException {
            this.pages = pages;
            File dir = documentStore.getDocumentDir(document.getId());
            // The directory must exist before the renderer writes the PDF into it; the result of
            // mkdirs is not checked.
            dir.mkdirs();
            File pdfFile = documentStore.getDocumentFile(document.getId(), document.getName());
            // Example: language codes eng and deu are joined into eng+deu, which asks Tesseract to
            // load both models.
            api = createApi(Language.languageCodes(languages));
            // removeExtension gives the renderer a base path, e.g. scan.pdf becomes scan.
            pdfRenderer = new TessPdfRenderer(api, FilenameUtils.removeExtension(pdfFile.getPath()));
        }

        private TessBaseAPI createApi(String... languageCodes) throws IOException {
            TessBaseAPI api = new TessBaseAPI();
            // Tesseract's init takes the directory that contains the tessdata folder, so the
            // parent of the OCR data directory is passed, with a trailing separator.
            api.init(blobStore.getOCRDataDirectory().getParent() + File.separator, TextUtils.join("+", languageCodes));
            // Tesseract page segmentation mode 1 is automatic segmentation with orientation and
            // script detection.
            api.setPageSegMode(1);
            return api;
        }

        @Override
        public boolean processNextPage() throws IOException {
            // A null entry ends processing as if the array had ended there.
            if (pageIndex < pages.length && pages[pageIndex] != null) {
                // The PDF is begun with the first page, so an empty page array begins none.
                if (pageIndex == 0) {
                    api.beginDocument(pdfRenderer);
                }
                Page page = pages[pageIndex];
                recognizePage(api, pdfRenderer, page, text);
                // The PDF is closed only after the last array entry has been processed.
                if (pageIndex == pages.length - 1) {
                    api.endDocument(pdfRenderer);
                }
                pageIndex++;
                return true;
            }
            return false;
        }

        private void recognizePage(@NotNull TessBaseAPI api,
                                   @NotNull TessPdfRenderer pdfRenderer,
                                   @NotNull Page page,
                                   @NotNull StringBuilder text) throws IOException {
            File file = pageStore.getImageFile(page.getId(), Page.ImageType.OPTIMIZED);
            // A page without an optimized image adds nothing to the text, blocks or PDF, yet
            // processNextPage still reports progress.
            if (file.exists()) {
                Bitmap rotatedBitmap = rotateBitmap(page, file);
                File rotatedFile = saveRotatedBitmap(page, rotatedBitmap);
                // The rotated bitmap is recognized, and the saved JPEG path supplies the image for
                // the PDF page.
                Pix pix = ReadFile.readBitmap(rotatedBitmap);
                api.addPageToDocument(pix, rotatedFile.getPath(), pdfRenderer);
                text.append(api.getUTF8Text());
                paragraphs.addAll(collectBlocks(api, TessBaseAPI.PageIteratorLevel.RIL_PARA, OcrResultBlock.OcrResultBlockType.PARAGRAPH));
                lines.addAll(collectBlocks(api, TessBaseAPI.PageIteratorLevel.RIL_TEXTLINE, OcrResultBlock.OcrResultBlockType.LINE));
                words.addAll(collectBlocks(api, TessBaseAPI.PageIteratorLevel.RIL_WORD, OcrResultBlock.OcrResultBlockType.WORD));
                // The Pix holds native memory, so it is recycled once the page's results are
                // collected.
                pix.recycle();
            }
        }

        private List<OcrResultBlock> collectBlocks(TessBaseAPI api, int level, OcrResultBlock.OcrResultBlockType type) {
            List<OcrResultBlock> ocrResultBlocks = new ArrayList<OcrResultBlock>();

            // Used only for its size, which turns pixel boxes into fractions of the image.
            Pix thresholdedImage = api.getThresholdedImage();
            ResultIterator resultIterator = api.getResultIterator();
            resultIterator.begin();
            // begin places the iterator on the first element, so that element is read before
            // next() advances.
            ocrResultBlocks.add(createBlock(resultIterator, level, thresholdedImage, type));
            while (resultIterator.next(level)) {
                ocrResultBlocks.add(createBlock(resultIterator, level, thresholdedImage, type));
            }
            // Each call gets its own iterator and image, both holding native memory.
            resultIterator.delete();
            if (thresholdedImage != null) {
                thresholdedImage.recycle();
            }

            return ocrResultBlocks;
        }

        private OcrResultBlock createBlock(ResultIterator resultIterator, int level, Pix thresholdedImage, OcrResultBlock.OcrResultBlockType type) {
            String text = resultIterator.getUTF8Text(level);
            // Example: box (100, 50, 300, 80) on a 1000×500 image gives relative (0.1, 0.1, 0.3,
            // 0.16).
            int[] box = resultIterator.getBoundingBox(level);

            Rect pixelRect = new Rect();
            RectF relativeRect = new RectF();
            // Without four box values, both rectangles stay empty (all zeros).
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

        private File saveRotatedBitmap(Page page, Bitmap bitmap) throws IOException {
            // Given a null cache directory, createTempFile falls back to the default temporary
            // directory.
            File rotatedFile = File.createTempFile("gallero_", page.getId() + ROTATED_SUFFIX, context.getExternalCacheDir());
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(rotatedFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            } finally {
                IOUtils.closeQuietly(fileOutputStream);
            }
            // Recorded only after the write completes, so release deletes every file a page
            // produced.
            tempFiles.add(rotatedFile);
            return rotatedFile;
        }

        private Bitmap rotateBitmap(Page page, File file) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            Matrix matrix = new Matrix();
            matrix.setRotate(page.getRotationType().getDegrees());
            // createBitmap sizes the result to the rotated bounds, so a 90-degree turn of an
            // 800×600 image yields 600×800.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }

        @Override
        public String getText() {
            return text.toString();
        }

        @Override
        public List<OcrResultBlock> getParagraphs() {
            return paragraphs;
        }

        @Override
        public List<OcrResultBlock> getLines() {
            return lines;
        }

        @Override
        public List<OcrResultBlock> getWords() {
            return words;
        }

        @Override
        public Page getCurrentPage() {
            // The page processNextPage will handle next, or null once every entry is done.
            return pageIndex < pages.length ? pages[pageIndex] : null;
        }

        @Override
        public int getCurrentPageIndex() {
            // The page processed last, or -1 before the first call.
            return pageIndex - 1;
        }

        @Override
        public void release() {
            // After release the engine is ended and the renderer recycled, so the session cannot
            // be used again.
            for (File file : tempFiles) {
                FileUtils.deleteQuietly(file);
            }
            tempFiles.clear();
            api.end();
            pdfRenderer.recycle();
        }
    }
}
