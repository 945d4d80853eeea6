package net.syvodor.snap.persistence;

import android.content.Context;

import java.io.File;

import javax.inject.Inject;

/**
 * Where documents are stored: documents/&lt;id&gt;/&lt;name&gt; under the app's files dir. The
 * folder is made by whoever writes into it.
 */
public class DocumentStoreStrategy {

    private final Context context;

    @Inject
    public DocumentStoreStrategy(Context context) {
        this.context = context;
    }

    public File getDocumentDir(String documentId) {
        return new File(new File(context.getFilesDir(), "documents"), documentId);
    }

    public File getDocumentFile(String documentId, String documentName) {
        return new File(getDocumentDir(documentId), documentName);
    }
}
