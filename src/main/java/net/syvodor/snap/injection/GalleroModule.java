/*
 * Declares the Dagger bindings for the scanning and document-processing objects. Several choices
 * are made when a binding is provided. Public static fields let outside code substitute a draft
 * extractor or an unreferenced-sources provider and pick a barcode detector type. Optional
 * components are used only when a marker class (P2Module, P3Module or P4Module) can be loaded and
 * the singleton SapManager reports the matching feature enabled. The static fields are read when a
 * provide method runs, so they must be set before the first request. For @Singleton bindings, a
 * later change does not affect an instance a component has already created.
 */
package net.syvodor.snap.injection;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import dagger.Lazy;
import dagger.Module;
import dagger.Provides;

import io.gallero.sap.SapManager;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.PageProcessor;
import io.gallero.tiffwriter.TIFFWriter;

import javax.inject.Singleton;

import net.syvodor.snap.sap.SapManagerBuilder;
import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.camera.barcode.GoogleVisionBarcodeDetector;
import net.syvodor.snap.camera.barcode.ZXingBarcodeDetector;
import net.syvodor.snap.dcscanner.BlobDcScanner;
import net.syvodor.snap.dcscanner.DCScanner;
import net.syvodor.snap.dcscanner.DefaultDcScanner;
import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.intelligence.BlobLanguageDetector;
import net.syvodor.snap.intelligence.DefaultDocumentIntelligence;
import net.syvodor.snap.intelligence.DefaultLanguageProvider;
import net.syvodor.snap.intelligence.DefaultTextRecognition;
import net.syvodor.snap.intelligence.DocumentClassifier;
import net.syvodor.snap.intelligence.IntelligenceEngine;
import net.syvodor.snap.intelligence.IntelligenceTextRecognition;
import net.syvodor.snap.intelligence.LanguageResolver;
import net.syvodor.snap.intelligence.NoOpLanguageDetector;
import net.syvodor.snap.intelligence.StubDocumentClassifier;
import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.mrzscanner.EmptyMrzScanner;
import net.syvodor.snap.mrzscanner.MRZScanner;
import net.syvodor.snap.mrzscanner.GalleroMrzScanner;
import net.syvodor.snap.payformscanner.DefaultPayFormScanner;
import net.syvodor.snap.payformscanner.PayFormScanner;
import net.syvodor.snap.payformscanner.GalleroPayFormScanner;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.persistence.cleanup.BaseUnreferencedSourcesProvider;
import net.syvodor.snap.persistence.cleanup.Cleaner;
import net.syvodor.snap.persistence.cleanup.UnreferencedSourcesProvider;
import net.syvodor.snap.process.DocumentProcessor;
import net.syvodor.snap.process.DocumentProcessorImpl;
import net.syvodor.snap.process.DocumentSink;
import net.syvodor.snap.process.DefaultPdfProcessor;
import net.syvodor.snap.process.DefaultPipeline;
import net.syvodor.snap.process.PDFProcessor;
import net.syvodor.snap.process.Pipeline;
import net.syvodor.snap.process.PageSink;
import net.syvodor.snap.process.ProcessingOptions;
import net.syvodor.snap.process.Sink;
import net.syvodor.snap.process.TextRecognition;
import net.syvodor.snap.process.compose.BaseComposerFactory;
import net.syvodor.snap.process.compose.BitmapProcessorFactory;
import net.syvodor.snap.process.compose.ComposerFactory;
import net.syvodor.snap.process.compose.IntelligenceComposerFactory;
import net.syvodor.snap.process.compose.OptimizedBitmapProcessorFactory;
import net.syvodor.snap.process.draft.CombinedDocumentDraftExtractor;
import net.syvodor.snap.process.draft.CompositeDraftExtractor;
import net.syvodor.snap.process.draft.DocumentDraftExtractor;
import net.syvodor.snap.process.draft.MultipleDocumentsDraftExtractor;
import net.syvodor.snap.util.bitmap.BitmapLruCache;

@Module
public class GalleroModule {

    /**
     * Draft extractor injected instead of the default composite one, if set.
     */
    public static DocumentDraftExtractor draftExtractor = null;

    /**
     * When non-null, this one object is returned for every request of UnreferencedSourcesProvider
     * and shared by all consumers; when null, each request builds a new
     * BaseUnreferencedSourcesProvider.
     */
    public static UnreferencedSourcesProvider unreferencedSourcesProvider = null;

    /**
     * Read only by provideBarcodeDetector; choosing GoogleVision is a request, since that method
     * still falls back to ZXing when the API level or Play Services check fails.
     */
    public static GalleroBarcodeDetector.BarcodeDetectorType barcodeDetectorType = GalleroBarcodeDetector.BarcodeDetectorType.ZXing;

    /**
     * Same role for the deprecated provideLegacyBarcodeDetector, using the enum from the app's own
     * camera.barcode package rather than the SDK one.
     */
    public static net.syvodor.snap.camera.barcode.GalleroBarcodeDetector.BarcodeDetectorType legacyBarcodeDetectorType = net.syvodor.snap.camera.barcode.GalleroBarcodeDetector.BarcodeDetectorType.ZXing;

    /**
     * Unscoped, so each injection gets a new OptimizedBitmapProcessorFactory.
     */
    @Provides
    public BitmapProcessorFactory provideBitmapProcessorFactory(
        ContourDetector contourDetector, PageStoreStrategy pageStoreStrategy, Resources resources) {
        return new OptimizedBitmapProcessorFactory(contourDetector, pageStoreStrategy, resources);
    }

    @Provides
    public Sink<Page> providePageSink() {
        return new PageSink();
    }

    @Provides
    public Sink<Document> provideDocumentSink(DocumentStoreStrategy documentStoreStrategy) {
        return new DocumentSink(documentStoreStrategy);
    }

    @Provides
    public PDFProcessor providePdfProcessor() {
        return new DefaultPdfProcessor();
    }

    @Provides
    public Pipeline providePipeline() {
        return new DefaultPipeline();
    }

    @Provides
    public UnreferencedSourcesProvider provideUnreferencedSourcesProvider(PageStoreStrategy pageStoreStrategy) {
        // Dagger resolves the page store strategy even when the override is returned and the
        // argument goes unused.
        return unreferencedSourcesProvider == null
            ? new BaseUnreferencedSourcesProvider(pageStoreStrategy)
            : unreferencedSourcesProvider;
    }

    @Provides
    public DocumentDraftExtractor provideDraftExtractor(CombinedDocumentDraftExtractor combinedDocumentDraftExtractor, MultipleDocumentsDraftExtractor multipleDocumentsDraftExtractor) {
        // Same pattern as unreferencedSourcesProvider: a non-null static override wins and is
        // shared; otherwise a new CompositeDraftExtractor wraps the two injected extractors.
        return draftExtractor == null
                ? new CompositeDraftExtractor(combinedDocumentDraftExtractor, multipleDocumentsDraftExtractor)
                : draftExtractor;
    }

    /**
     * Scoped as a singleton because every feature check below queries it; it is built once per
     * component from the Application.
     */
    @Provides @Singleton
    public SapManager provideSapManager(Application context) {
        return new SapManagerBuilder(context).build();
    }

    @Provides
    public DocumentProcessor provideDocumentProcessor(SapManager sap, DocumentStoreStrategy documentStoreStrategy, Resources resources, BitmapLruCache bitmapPool, ProcessingOptions processingOptions, ComposerFactory composerFactory, Sink<Document> documentSink, Cleaner cleaner) {
        // The binding is the value returned by build() on the newly constructed
        // DocumentProcessorImpl.
        return new DocumentProcessorImpl(
            sap,
            documentStoreStrategy,
            resources,
            bitmapPool,
            processingOptions,
            composerFactory,
            documentSink,
            cleaner).build();
    }

    @Provides
    public DocumentClassifier provideDocumentClassifier() {
        // Always the stub classifier; no module or feature check applies here.
        return new StubDocumentClassifier();
    }

    @Provides
    public ContourDetector provideContourDetector() {
        return new ContourDetector();
    }

    /**
     * Legacy ZXing/Google Vision barcode detector.
     *
     * @param context Context
     *
     * @return Google Vision barcode detector or ZXing detector.
     */
    @Provides @Deprecated @Singleton
    public net.syvodor.snap.camera.barcode.GalleroBarcodeDetector provideLegacyBarcodeDetector(Context context) {
        // Queried once per component because the binding is singleton-scoped; any status other
        // than SUCCESS leads to ZXing.
        int gpsStatus =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        final net.syvodor.snap.camera.barcode.GalleroBarcodeDetector barcodeDetector;

        // All three conditions must hold for Google Vision: API level at least JELLY_BEAN_MR1,
        // Play Services SUCCESS, and the legacy type set to GoogleVision. For example,
        // GoogleVision selected on a device without Play Services still gets ZXingBarcodeDetector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && gpsStatus == ConnectionResult.SUCCESS &&
                legacyBarcodeDetectorType == net.syvodor.snap.camera.barcode.GalleroBarcodeDetector.BarcodeDetectorType.GoogleVision) {
            barcodeDetector = new GoogleVisionBarcodeDetector(context);
        } else {
            barcodeDetector = new ZXingBarcodeDetector(context);
        }

        return barcodeDetector;
    }

    /**
     * Google Vision barcode detector if selected and Play Services are available, otherwise ZXing detector.
     *
     * @param context App/ activity context
     *
     * @return Google Vision barcode detector or ZXing detector
     */
    @Provides @Singleton
    public GalleroBarcodeDetector provideBarcodeDetector(Context context) {
        int gpsStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        GalleroBarcodeDetector barcodeDetector;
        // Same three-way test as the legacy method, but it reads barcodeDetectorType and builds
        // the SDK detector classes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && gpsStatus == ConnectionResult.SUCCESS && barcodeDetectorType == GalleroBarcodeDetector.BarcodeDetectorType.GoogleVision) {
            barcodeDetector = new io.gallero.sdk.barcode.GoogleVisionBarcodeDetector(context);
        } else {
            barcodeDetector = new io.gallero.sdk.barcode.ZXingBarcodeDetector(context);
        }
        return barcodeDetector;
    }

    @Provides
    public TextRecognition provideTextRecognition(SapManager sap, Lazy<IntelligenceTextRecognition> intelligenceTextRecognition) {
        // Lazy means IntelligenceTextRecognition is constructed only when this branch is taken. &&
        // short-circuits, so feature 16 is not queried when P2Module is absent. For example,
        // P2Module present but feature 16 off returns a new DefaultTextRecognition.
        return isP2ModuleAvailable() && sap.isFeatureEnabled(16)
                ? intelligenceTextRecognition.get() : new DefaultTextRecognition();
    }

    @Provides
    public ComposerFactory provideComposerFactory(SapManager sap, Lazy<BaseComposerFactory> baseComposerFactory, Lazy<IntelligenceComposerFactory> intelligenceComposerFactory) {
        // Both composer factories are Lazy, so only the chosen one is created; the same P2Module
        // and feature 16 gate applies.
        return isP2ModuleAvailable() && sap.isFeatureEnabled(16)
                ? intelligenceComposerFactory.get() : baseComposerFactory.get();
    }

    @Provides
    public DefaultLanguageProvider provideDocumentIntelligence(SapManager sap, Lazy<LanguageResolver> languageResolver) {
        // Same P2Module and feature 16 gate; the fallback is a new DefaultDocumentIntelligence on
        // each call.
        return isP2ModuleAvailable() && sap.isFeatureEnabled(16)
                ? languageResolver.get() : new DefaultDocumentIntelligence();
    }

    @Provides
    public IntelligenceEngine provideIntelligenceEngine(SapManager sap, Lazy<BlobLanguageDetector> blobLanguageDetector) {
        // Same gate; when it fails, the engine is a new NoOpLanguageDetector.
        return isP2ModuleAvailable() && sap.isFeatureEnabled(16)
                ? blobLanguageDetector.get() : new NoOpLanguageDetector();
    }

    @Provides @Singleton
    public PayFormScanner providePayFormScanner(SapManager sap, BlobManager blobManager) {
        // Requires P3Module and feature 1; because the binding is singleton-scoped, the choice is
        // fixed at the first request in a component.
        return isP3ModuleAvailable() && sap.isFeatureEnabled(1)
                ? new GalleroPayFormScanner(blobManager) : new DefaultPayFormScanner();
    }

    @Provides @Singleton
    public MRZScanner provideMrzScanner(SapManager sap, BlobManager blobManager) {
        // Also gated by P3Module, but on feature 8192.
        return isP3ModuleAvailable() && sap.isFeatureEnabled(8192)
                ? new GalleroMrzScanner(blobManager) : new EmptyMrzScanner();
    }

    @Provides @Singleton
    public DCScanner provideDCScanner(SapManager sap, BlobManager blobManager) {
        // Gated by P4Module and feature 16384; only BlobDcScanner receives the BlobManager.
        return isP4ModuleAvailable() && sap.isFeatureEnabled(16384)
                ? new BlobDcScanner(blobManager) : new DefaultDcScanner();
    }

    @Provides
    public TIFFWriter provideTIFFWriter() {
        return new TIFFWriter();
    }

    @Provides
    public PageProcessor providePageProcessor(Context context, PageFileStorage pageFileStorage) {
        // Unscoped, so each request creates a new PageProcessor bound to the given context and
        // page file storage.
        return new PageProcessor(context, pageFileStorage);
    }

    private boolean isP2ModuleAvailable() {
        // Class.forName loads and initializes the marker class. Nothing is cached, so every
        // provide call reaching this check looks the class up again, and a missing class simply
        // yields false.
        try {
            Class.forName("net.syvodor.snap.P2Module");
            return true;
        } catch (ClassNotFoundException ignored) { }
        return false;
    }

    private boolean isP3ModuleAvailable() {
        // Same probe for P3Module, used by the pay form and MRZ scanner bindings.
        try {
            Class.forName("net.syvodor.snap.P3Module");
            return true;
        } catch (ClassNotFoundException ignored) { }
        return false;
    }

    private boolean isP4ModuleAvailable() {
        // Same probe for P4Module, used only by the DC scanner binding.
        try {
            Class.forName("net.syvodor.snap.P4Module");
            return true;
        } catch (ClassNotFoundException ignored) { }
        return false;
    }

}
