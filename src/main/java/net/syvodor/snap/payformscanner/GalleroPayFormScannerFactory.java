/*
 * Dagger-style factory for GalleroPayFormScanner. get, buildScanner and provideScanner all end in
 * a new scanner built from blobManagerProvider.get(), so every call constructs a fresh scanner and
 * resolves the blob paths again. create wraps a provider, and createScanner skips the provider for
 * a BlobManager already in hand.
 */
package net.syvodor.snap.payformscanner;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;

public final class GalleroPayFormScannerFactory implements Factory<GalleroPayFormScanner> {
  private final Provider<BlobManager> blobManagerProvider;

  public GalleroPayFormScannerFactory(Provider<BlobManager> blobManagerProvider) {
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public GalleroPayFormScanner get() {
    return buildScanner();
  }

  public GalleroPayFormScanner buildScanner() {
    return provideScanner(blobManagerProvider);
  }

  public static GalleroPayFormScanner provideScanner(Provider<BlobManager> blobManagerProvider) {
    return new GalleroPayFormScanner(blobManagerProvider.get());
  }

  public static GalleroPayFormScannerFactory create(Provider<BlobManager> blobManagerProvider) {
    return new GalleroPayFormScannerFactory(blobManagerProvider);
  }

  public static GalleroPayFormScanner createScanner(BlobManager blobManager) {
    return new GalleroPayFormScanner(blobManager);
  }
}
