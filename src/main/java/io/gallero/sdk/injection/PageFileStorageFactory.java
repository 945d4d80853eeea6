/*
 * Builds a PageFileStorage for Dagger by handing a PageStorageProcessor and a PageStorage, each
 * taken from its provider, to PageStorageModule.providePageFileStorage. get() passes through
 * createPageFileStorage and resolvePageFileStorage to the static providePageFileStorage, and
 * create only wraps the constructor. Nothing is cached, so every get() queries both providers and
 * the module again.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;

import javax.inject.Provider;

public final class PageFileStorageFactory implements Factory<PageFileStorage> {

    private final PageStorageModule module;

    private final Provider<PageStorageProcessor> processorProvider;

    private final Provider<PageStorage> storageProvider;

    @Override
    public PageFileStorage get() {
        return createPageFileStorage();
    }
    public PageFileStorageFactory(
            PageStorageModule module,
            Provider<PageStorageProcessor> processorProvider,
            Provider<PageStorage> storageProvider) {
        this.module = module;
        this.processorProvider = processorProvider;
        this.storageProvider = storageProvider;
    }

    public PageFileStorage createPageFileStorage() {
        return resolvePageFileStorage(module, processorProvider, storageProvider);
    }

    public static PageFileStorage resolvePageFileStorage(
            PageStorageModule module,
            Provider<PageStorageProcessor> processorProvider,
            Provider<PageStorage> storageProvider) {

        // Java evaluates arguments left to right, so the processor provider is queried before the
        // storage provider, once each per call.
        return providePageFileStorage(module, processorProvider.get(), storageProvider.get());

    }

    public static PageFileStorageFactory create(
            PageStorageModule module,
            Provider<PageStorageProcessor> processorProvider,
            Provider<PageStorage> storageProvider) {

        return new PageFileStorageFactory(module, processorProvider, storageProvider);

    }

    public static PageFileStorage providePageFileStorage (PageStorageModule instance,
                                                          PageStorageProcessor processor,
                                                          PageStorage storage) {

        // A null result from the module throws NullPointerException with this message instead of
        // reaching the injection site.
        return Preconditions.checkNotNull(
                instance.providePageFileStorage(processor, storage),
                "Cannot return null from a non-@Nullable @Provides method");

    }
}
