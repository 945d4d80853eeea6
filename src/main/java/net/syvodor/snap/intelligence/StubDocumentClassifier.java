package net.syvodor.snap.intelligence;

import net.syvodor.snap.entity.Language;

/**
 * Classifies nothing: every document's type stays unknown (null).
 */
public class StubDocumentClassifier implements DocumentClassifier {

    @Override
    public void initialize(Language language) {
    }

    @Override
    public String classifyDocument(Language language, String text) {
        return null;
    }
}
