/*
 * Supplies DCScanner instances to a Dagger graph by calling GalleroModule.provideDCScanner. get()
 * passes the stored providers to the provider overload of createDCScanner. That overload resolves
 * a SapManager and a BlobManager and hands them to the instance overload, which calls the module
 * and rejects a null result. The static create method and the instance overload let callers build
 * the factory, or a scanner, without going through get().
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.dcscanner.DCScanner;

/**
 * Provides DCScanner through GalleroModule.provideDCScanner. It keeps no instance, so every get()
 * builds a new scanner. Single-instance behaviour depends on whatever wraps this factory.
 */
public final class DCScannerFactory
    implements Factory<DCScanner>
{
    /**
     * Only used to call provideDCScanner, which makes the actual choice between scanner types; it
     * is never replaced after construction.
     */
    private final GalleroModule module;
    /**
     * Providers are kept unresolved; nothing is requested from them until get() runs.
     */
    private final Provider<SapManager> sapManagerProvider;
    private final Provider<BlobManager> blobManagerProvider;

    public DCScannerFactory(GalleroModule module,
                                    Provider<SapManager> sapManagerProvider,
                                    Provider<BlobManager> blobManagerProvider)
    {
        this.module = module;
        this.sapManagerProvider = sapManagerProvider;
        this.blobManagerProvider = blobManagerProvider;
    }

    @Override
    public DCScanner get()
    {
        // Each call asks both providers again, so the scanner is built from whatever SapManager
        // and BlobManager they return at that moment.
        return createDCScanner(module, sapManagerProvider, blobManagerProvider);
    }

    public static DCScanner createDCScanner(GalleroModule module,
                                                 Provider<SapManager> sapManagerProvider,
                                                 Provider<BlobManager> blobManagerProvider)
    {
        // Java evaluates arguments left to right, so the SapManager provider is called before the
        // BlobManager provider.
        return createDCScanner(module,
                                       sapManagerProvider.get(),
                                       blobManagerProvider.get());
    }

    public static DCScannerFactory create(GalleroModule module,
                                                  Provider<SapManager> sapManagerProvider,
                                                  Provider<BlobManager> blobManagerProvider)
    {
        // Only stores the arguments; no provider is invoked here.
        return new DCScannerFactory(module,
                                            sapManagerProvider,
                                            blobManagerProvider);
    }

    public static DCScanner createDCScanner(GalleroModule module,
                                                 SapManager sapManager,
                                                 BlobManager blobManager)
    {
        // With the shown GalleroModule both branches construct a scanner, so this
        // NullPointerException with the given message can only come from an overriding module that
        // returns null.
        return Preconditions.checkNotNull(module.provideDCScanner(sapManager,
                                                       blobManager),
                            "Cannot return null from a non-@Nullable @Provides method");
    }
}
