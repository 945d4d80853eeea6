/*
 * Supplies PayFormScanner instances to a Dagger graph by calling
 * GalleroModule.providePayFormScanner. get() passes the stored providers to the provider overload
 * of createPayFormScanner, which resolves a SapManager and a BlobManager. It hands them to the
 * instance overload, which calls the module and throws when the result is null.
 */
package net.syvodor.snap.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.payformscanner.PayFormScanner;

/**
 * Provides PayFormScanner through GalleroModule.providePayFormScanner. It keeps no instance, so
 * every get() builds a new scanner unless something above it caches the result.
 */
public final class PayFormScannerFactory
    implements Factory<PayFormScanner>
{
    /**
     * Only used to call providePayFormScanner, which picks the Gallero or the default scanner.
     */
    private final GalleroModule module;
    /**
     * Both providers are kept unresolved and are called again on every get().
     */
    private final Provider<SapManager> sapManagerProvider;
    private final Provider<BlobManager> blobManagerProvider;

    public PayFormScannerFactory(GalleroModule module,
                                     Provider<SapManager> sapManagerProvider,
                                     Provider<BlobManager> blobManagerProvider)
    {
        this.module = module;
        this.sapManagerProvider = sapManagerProvider;
        this.blobManagerProvider = blobManagerProvider;
    }

    @Override
    public PayFormScanner get()
    {
        // No result is remembered, so each call repeats the provider lookups and the module's
        // feature check.
        return createPayFormScanner(module, sapManagerProvider, blobManagerProvider);
    }

    public static PayFormScanner createPayFormScanner(GalleroModule module,
                                                   Provider<SapManager> sapManagerProvider,
                                                   Provider<BlobManager> blobManagerProvider)
    {
        // SapManager is requested before BlobManager. The BlobManager is resolved even when the
        // module picks DefaultPayFormScanner, which does not take it.
        return createPayFormScanner(module,
                                        sapManagerProvider.get(),
                                        blobManagerProvider.get());
    }

    public static PayFormScannerFactory create(GalleroModule module,
                                                   Provider<SapManager> sapManagerProvider,
                                                   Provider<BlobManager> blobManagerProvider)
    {
        // Only stores the arguments; no provider is called here.
        return new PayFormScannerFactory(module,
                                             sapManagerProvider,
                                             blobManagerProvider);
    }

    public static PayFormScanner createPayFormScanner(GalleroModule module,
                                                  SapManager sapManager,
                                                  BlobManager blobManager)
    {
        // The shown providePayFormScanner constructs a scanner in both branches, so this
        // NullPointerException with the given message arises only from an overriding module.
        return Preconditions.checkNotNull(module.providePayFormScanner(sapManager,
                                                        blobManager),
                            "Cannot return null from a non-@Nullable @Provides method");
    }
}
