package net.syvodor.snap.process;

import java.io.File;
import java.util.List;

import net.syvodor.snap.entity.Document;

/**
 * What an OCR run found: its text and blocks, and the document and PDF file it wrote, if any.
 */
public class OcrResult {

    public final String recognizedText;
    public final Document document;
    public final File pdfFile;
    public final List<OcrResultBlock> paragraphs;
    public final List<OcrResultBlock> lines;
    public final List<OcrResultBlock> words;

    public OcrResult(String recognizedText, Document document, File pdfFile,
                     List<OcrResultBlock> paragraphs, List<OcrResultBlock> lines, List<OcrResultBlock> words) {
        this.recognizedText = recognizedText;
        this.document = document;
        this.pdfFile = pdfFile;
        this.paragraphs = paragraphs;
        this.lines = lines;
        this.words = words;
    }
}
