package net.syvodor.snap.intelligence;

import java.io.IOException;

import net.syvodor.snap.entity.Language;

/**
 * Tells a document's type from its text.
 */
public interface DocumentClassifier {

    void initialize(Language language) throws IOException;

    String classifyDocument(Language language, String text) throws IOException;
}
