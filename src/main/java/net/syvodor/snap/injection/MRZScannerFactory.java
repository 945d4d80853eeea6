/*
 * Supplies MRZScanner instances to a Dagger graph by calling GalleroModule.provideMrzScanner.
 * get() hands the stored providers to the provider overload of createMRZScanner, which resolves a
 * SapManager and a BlobManager. It passes them to the instance overload, which calls the module
 * and throws on a null result.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.mrzscanner.MRZScanner;

/**
 * Provides MRZScanner through GalleroModule.provideMrzScanner. It keeps no instance, so every
 * get() creates a new scanner unless the factory is wrapped by something that caches.
 */
public final class MRZScannerFactory
    implements Factory<MRZScanner>
{
    /**
     * Only used to call provideMrzScanner, which chooses between the Gallero scanner and the empty
     * one.
     */
    private final GalleroModule module;
    /**
     * Both providers are kept unresolved until get() is called.
     */
    private final Provider<SapManager> sapManagerProvider;
    private final Provider<BlobManager> blobManagerProvider;

    public MRZScannerFactory(GalleroModule module,
                                     Provider<SapManager> sapManagerProvider,
                                     Provider<BlobManager> blobManagerProvider)
    {
        this.module = module;
        this.sapManagerProvider = sapManagerProvider;
        this.blobManagerProvider = blobManagerProvider;
    }

    @Override
    public MRZScanner get()
    {
        // Both providers are asked again on every call.
        return createMRZScanner(module, sapManagerProvider, blobManagerProvider);
    }

    public static MRZScanner createMRZScanner(GalleroModule module,
                                                   Provider<SapManager> sapManagerProvider,
                                                   Provider<BlobManager> blobManagerProvider)
    {
        // Arguments are evaluated left to right, so SapManager is requested before BlobManager. A
        // BlobManager is obtained even when the module then builds an EmptyMrzScanner that does
        // not take it.
        return createMRZScanner(module,
                                        sapManagerProvider.get(),
                                        blobManagerProvider.get());
    }

    public static MRZScannerFactory create(GalleroModule module,
                                                   Provider<SapManager> sapManagerProvider,
                                                   Provider<BlobManager> blobManagerProvider)
    {
        // Construction only stores the arguments and calls no provider.
        return new MRZScannerFactory(module,
                                             sapManagerProvider,
                                             blobManagerProvider);
    }

    public static MRZScanner createMRZScanner(GalleroModule module,
                                                  SapManager sapManager,
                                                  BlobManager blobManager)
    {
        // The shown provideMrzScanner constructs a scanner in both branches, so this
        // NullPointerException with the given message can only come from an overriding module.
        return Preconditions.checkNotNull(module.provideMrzScanner(sapManager,
                                                        blobManager),
                            "Cannot return null from a non-@Nullable @Provides method");
    }
}
