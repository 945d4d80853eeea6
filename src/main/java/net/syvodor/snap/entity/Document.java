/*
 * Keeps a final id and name plus OCR status, OCR text, language and document type, which stay null
 * until their setters run; of those four, only language can be read back here.
 */
package net.syvodor.snap.entity;

/**
 * A document composed of pages; its file is found by its id and name.
 */
public class Document {

    private final String id;
    private final String name;
    private OcrStatus ocrStatus;
    private String ocrText;
    private Language language;
    private String documentType;

    /**
     * The id and name are the two arguments that DocumentStoreStrategy.getDocumentFile turns into
     * documents/<id>/<name>.
     */
    public Document(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setOcrStatus(OcrStatus ocrStatus) {
        this.ocrStatus = ocrStatus;
    }

    public void setOcrText(String ocrText) {
        this.ocrText = ocrText;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }
}
