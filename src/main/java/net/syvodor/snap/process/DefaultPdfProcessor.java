package net.syvodor.snap.process;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Page;

/**
 * Leaves the PDF as it was written.
 */
public class DefaultPdfProcessor implements PDFProcessor {

    @Override
    public void processPDF(Document document, Page... pages) {
    }
}
