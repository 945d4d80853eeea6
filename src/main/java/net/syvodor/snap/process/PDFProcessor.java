package net.syvodor.snap.process;

import java.io.IOException;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Page;

/**
 * Runs on a document's PDF once it is written.
 */
public interface PDFProcessor {

    void processPDF(Document document, Page... pages) throws IOException;
}
