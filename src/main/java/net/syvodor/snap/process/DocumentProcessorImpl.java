/*
 * Holds eight collaborators, all final and each set once in the constructor: the SapManager,
 * document paths, resources, a bitmap cache, processing options, a composer factory, a document
 * sink and a cleaner. No processing logic is declared; build only hands the object back.
 */
package net.syvodor.snap.process;

import android.content.res.Resources;

import io.gallero.sap.SapManager;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.cleanup.Cleaner;
import net.syvodor.snap.process.compose.ComposerFactory;
import net.syvodor.snap.util.bitmap.BitmapLruCache;

public class DocumentProcessorImpl implements DocumentProcessor {

    private final SapManager sapManager;
    private final DocumentStoreStrategy documentStoreStrategy;
    private final Resources resources;
    private final BitmapLruCache bitmapPool;
    private final ProcessingOptions processingOptions;
    private final ComposerFactory composerFactory;
    /**
     * Typed as Sink<Document>, so any sink of documents fits; DocumentSink is one such class.
     */
    private final Sink<Document> documentSink;
    private final Cleaner cleaner;

    public DocumentProcessorImpl(SapManager sapManager, DocumentStoreStrategy documentStoreStrategy,
                                 Resources resources, BitmapLruCache bitmapPool,
                                 ProcessingOptions processingOptions, ComposerFactory composerFactory,
                                 Sink<Document> documentSink, Cleaner cleaner) {
        this.sapManager = sapManager;
        this.documentStoreStrategy = documentStoreStrategy;
        this.resources = resources;
        this.bitmapPool = bitmapPool;
        this.processingOptions = processingOptions;
        this.composerFactory = composerFactory;
        this.documentSink = documentSink;
        this.cleaner = cleaner;
    }

    /**
     * Returns this same object typed as the interface, so repeated calls give one instance.
     */
    public DocumentProcessor build() {
        return this;
    }
}
