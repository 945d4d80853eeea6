/*
 * Builds a document's PDF from its pages' stored JPEG images, then hands the same document and
 * pages to a PDFProcessor. The document store strategy gives the output file from the document's
 * id and name, and the page store strategy gives each page's optimized image file. The PDF is
 * saved and closed before the processor runs, so the processor always meets a finished file.
 */
package net.syvodor.snap.process.compose;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.PDFProcessor;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Composes a document without OCR: its file is a PDF with one page a page's optimized image,
 * shown turned by the page's rotation. Pages without an optimized image are left out.
 */
public class SimpleComposer implements Composer {

    private final DocumentStoreStrategy documentStoreStrategy;
    private final PageStoreStrategy pageStoreStrategy;
    private final PDFProcessor pdfProcessor;

    @Inject
    public SimpleComposer(DocumentStoreStrategy documentStoreStrategy,
                          PageStoreStrategy pageStoreStrategy,
                          PDFProcessor pdfProcessor) {
        this.documentStoreStrategy = documentStoreStrategy;
        this.pageStoreStrategy = pageStoreStrategy;
        this.pdfProcessor = pdfProcessor;
    }

    @Override
    public void composeDocument(Document document, Page... pages) throws IOException {
        File pdfFile = documentStoreStrategy.getDocumentFile(document.getId(), document.getName());
        // Creates missing parent folders so that saving the first file of a new document does not
        // fail.
        pdfFile.getParentFile().mkdirs();
        try (PDDocument pdf = new PDDocument()) {
            for (Page page : pages) {
                File image = pageStoreStrategy.getImageFile(page.getId(), Page.ImageType.OPTIMIZED);
                if (image.exists()) {
                    // JPEGFactory embeds the JPEG bytes without re-encoding, so the stored file
                    // must be a JPEG. The PDF page size in points equals the image size in pixels,
                    // so a 1000×1400 image gives a 1000×1400 page.
                    PDImageXObject pdImage = JPEGFactory.createFromByteArray(pdf, FileUtils.readFileToByteArray(image));
                    PDPage pdPage = new PDPage(new PDRectangle(pdImage.getWidth(), pdImage.getHeight()));
                    // Only the page's rotation entry is set, so the image is drawn upright and the
                    // viewer turns the whole page.
                    pdPage.setRotation(page.getRotationType().getDegrees());
                    pdf.addPage(pdPage);
                    try (PDPageContentStream content = new PDPageContentStream(pdf, pdPage)) {
                        content.drawImage(pdImage, 0, 0);
                    }
                }
            }
            // The PDF is saved even when no page had an image, and is then a PDF with zero pages.
            pdf.save(pdfFile);
        }
        // This runs after the try block has closed the PDDocument. It gets every page passed in,
        // including those left out of the PDF.
        pdfProcessor.processPDF(document, pages);
    }
}
