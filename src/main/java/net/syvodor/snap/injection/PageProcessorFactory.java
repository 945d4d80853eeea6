/*
 * Supplies PageProcessor instances to a Dagger graph by calling
 * GalleroModule.providePageProcessor, with a Context and a PageFileStorage resolved from providers
 * on each get().
 */
package net.syvodor.snap.injection;

import android.content.Context;

import dagger.internal.Factory;

import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.PageProcessor;

import javax.inject.Provider;

/**
 * Provides PageProcessor through GalleroModule.providePageProcessor. Nothing is cached, so every
 * get() creates a new PageProcessor.
 */
public final class PageProcessorFactory implements Factory<PageProcessor> {

    /**
     * Only used to call providePageProcessor.
     */
    private final GalleroModule module;
    /**
     * Both providers are resolved on each get(), not at construction.
     */
    private final Provider<Context> contextProvider;
    private final Provider<PageFileStorage> storageProvider;

    public PageProcessorFactory(GalleroModule module, Provider<Context> contextProvider, Provider<PageFileStorage> storageProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
    }

    @Override
    public PageProcessor get() {
        return createPageProcessor(module, contextProvider, storageProvider);
    }

    public static PageProcessor createPageProcessor(GalleroModule module, Provider<Context> contextProvider, Provider<PageFileStorage> storageProvider) {
        // Context is requested before storage because Java evaluates arguments left to right.
        return createPageProcessor(module, contextProvider.get(), storageProvider.get());
    }

    public static PageProcessorFactory create(GalleroModule module, Provider<Context> contextProvider, Provider<PageFileStorage> storageProvider) {
        // Only stores the arguments; no provider is called here.
        return new PageProcessorFactory(module, contextProvider, storageProvider);
    }

    public static PageProcessor createPageProcessor(GalleroModule module, Context context, PageFileStorage storage) {
        PageProcessor result = module.providePageProcessor(context, storage);
        // Checks for null by hand instead of through Preconditions, with the same message. The
        // shown providePageProcessor always constructs a new PageProcessor, so this branch is
        // reached only with an overriding module.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        } else {
            return result;
        }
    }
}
