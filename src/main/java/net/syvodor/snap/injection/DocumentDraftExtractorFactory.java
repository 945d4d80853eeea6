/*
 * Supplies DocumentDraftExtractor instances to a Dagger graph by calling
 * GalleroModule.provideDraftExtractor. get() forwards the stored providers to the provider
 * overload of createDraftExtractor. That overload resolves a combined extractor and a
 * multiple-documents extractor and passes them to the instance overload. There the module picks
 * the result, and a null result is rejected.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.process.draft.CombinedDocumentDraftExtractor;
import net.syvodor.snap.process.draft.DocumentDraftExtractor;
import net.syvodor.snap.process.draft.MultipleDocumentsDraftExtractor;

/**
 * Provides DocumentDraftExtractor through GalleroModule.provideDraftExtractor. It keeps no
 * instance, so each get() runs the module method again.
 */
public final class DocumentDraftExtractorFactory
    implements Factory<DocumentDraftExtractor>
{
    /**
     * Only used to call provideDraftExtractor, which decides between the static override and a new
     * composite.
     */
    private final GalleroModule module;
    /**
     * Both providers are kept unresolved and are called again on every get().
     */
    private final Provider<CombinedDocumentDraftExtractor> combinedExtractorProvider;
    private final Provider<MultipleDocumentsDraftExtractor> multipleExtractorProvider;

    public DocumentDraftExtractorFactory(
        GalleroModule module,
        Provider<CombinedDocumentDraftExtractor> combinedExtractorProvider,
        Provider<MultipleDocumentsDraftExtractor> multipleExtractorProvider)
    {
        this.module = module;
        this.combinedExtractorProvider = combinedExtractorProvider;
        this.multipleExtractorProvider = multipleExtractorProvider;
    }

    @Override
    public DocumentDraftExtractor get()
    {
        // Each call runs the module method anew, so a change to GalleroModule.draftExtractor
        // between calls is picked up.
        return createDraftExtractor(module, combinedExtractorProvider, multipleExtractorProvider);
    }

    public static DocumentDraftExtractor createDraftExtractor(
        GalleroModule module,
        Provider<CombinedDocumentDraftExtractor> combinedExtractorProvider,
        Provider<MultipleDocumentsDraftExtractor> multipleExtractorProvider)
    {
        // Both extractors are resolved even when GalleroModule.draftExtractor is set and the
        // module ignores them, because the arguments are evaluated before the module method runs.
        return createDraftExtractor(
            module,
            combinedExtractorProvider.get(),
            multipleExtractorProvider.get());
    }

    public static DocumentDraftExtractorFactory create(
        GalleroModule module,
        Provider<CombinedDocumentDraftExtractor> combinedExtractorProvider,
        Provider<MultipleDocumentsDraftExtractor> multipleExtractorProvider)
    {
        // Only stores the arguments; neither provider is called here.
        return new DocumentDraftExtractorFactory(
            module,
            combinedExtractorProvider,
            multipleExtractorProvider);
    }

    public static DocumentDraftExtractor createDraftExtractor(
        GalleroModule module,
        CombinedDocumentDraftExtractor combinedExtractor,
        MultipleDocumentsDraftExtractor multipleExtractor)
    {
        // In the shown module a null override falls back to a new CompositeDraftExtractor, so this
        // NullPointerException with the given message arises only from an overriding module.
        return Preconditions.checkNotNull(
            module.provideDraftExtractor(combinedExtractor, multipleExtractor),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
