/*
 * Holds one combined extractor and one multiple-documents draft extractor. Both are given to the
 * constructor and kept in final fields for the lifetime of the instance.
 */
package net.syvodor.snap.process.draft;

public class CompositeDraftExtractor implements DocumentDraftExtractor {

    private final CombinedDocumentDraftExtractor combinedExtractor;
    private final MultipleDocumentsDraftExtractor multipleExtractor;

    public CompositeDraftExtractor(CombinedDocumentDraftExtractor combinedExtractor,
                                   MultipleDocumentsDraftExtractor multipleExtractor) {
        this.combinedExtractor = combinedExtractor;
        this.multipleExtractor = multipleExtractor;
    }
}
