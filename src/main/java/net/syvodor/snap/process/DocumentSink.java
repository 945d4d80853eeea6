/*
 * A Sink of Document values that keeps the DocumentStoreStrategy from construction, which maps a
 * document to documents/<id>/<name>.
 */
package net.syvodor.snap.process;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.persistence.DocumentStoreStrategy;

public class DocumentSink implements Sink<Document> {

    private final DocumentStoreStrategy documentStoreStrategy;

    public DocumentSink(DocumentStoreStrategy documentStoreStrategy) {
        this.documentStoreStrategy = documentStoreStrategy;
    }
}
