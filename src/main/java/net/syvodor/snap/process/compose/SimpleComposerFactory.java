/*
 * Supplies SimpleComposer instances through a Dagger Factory binding. get goes through
 * createComposer to provideComposer, which resolves each of the three providers anew on every call
 * and builds a fresh composer, so this class caches nothing. Whether the store strategies and PDF
 * processor are shared between composers depends on the providers. The static create wraps
 * providers in a factory, and composerOf builds a composer directly from already-resolved
 * dependencies.
 */
package net.syvodor.snap.process.compose;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.PDFProcessor;

public final class SimpleComposerFactory implements Factory<SimpleComposer> {
  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;
  private final Provider<PageStoreStrategy> pageStoreStrategyProvider;
  private final Provider<PDFProcessor> pdfProcessorProvider;

  public SimpleComposerFactory(final Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
                               final Provider<PageStoreStrategy> pageStoreStrategyProvider,
                               final Provider<PDFProcessor> pdfProcessorProvider) {
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.pageStoreStrategyProvider = pageStoreStrategyProvider;
    this.pdfProcessorProvider = pdfProcessorProvider;
  }

  @Override
  public SimpleComposer get() {
    return createComposer();
  }

  public SimpleComposer createComposer() {
    return provideComposer(documentStoreStrategyProvider, pageStoreStrategyProvider, pdfProcessorProvider);
  }

  /**
   * Static so it can be used without a factory instance. Each call performs three provider get
   * calls, in constructor argument order.
   */
  public static SimpleComposer provideComposer(
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider,
      Provider<PDFProcessor> pdfProcessorProvider) {
    return new SimpleComposer(documentStoreStrategyProvider.get(), pageStoreStrategyProvider.get(), pdfProcessorProvider.get());
  }

  public static SimpleComposerFactory create(
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider,
      Provider<PDFProcessor> pdfProcessorProvider) {
    return new SimpleComposerFactory(documentStoreStrategyProvider, pageStoreStrategyProvider, pdfProcessorProvider);
  }

  /**
   * Skips providers entirely; the given instances go straight into the constructor.
   */
  public static SimpleComposer composerOf(DocumentStoreStrategy documentStoreStrategy,
                                          PageStoreStrategy pageStoreStrategy, PDFProcessor pdfProcessor) {
    return new SimpleComposer(documentStoreStrategy, pageStoreStrategy, pdfProcessor);
  }
}
