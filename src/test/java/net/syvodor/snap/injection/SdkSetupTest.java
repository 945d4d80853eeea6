/*
 * Checks the SDK's setup path under Robolectric. GalleroSDKInitializer must write the licence key
 * and blob paths to the default shared preferences, choose the logger, and set the static choices
 * on GalleroModule. The module and its Dagger factories must then hand out the expected parts.
 * Because GalleroModule keeps these choices in static fields, resetModule restores the defaults
 * after every test so that no test inherits another's settings. Further tests cover ResultPoint
 * ordering and parcelling and the event filters of the camera, barcode, MRZ and edit presenters.
 */
package net.syvodor.snap.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.preference.PreferenceManager;

import io.gallero.sap.SapManager;
import io.gallero.sdk.barcode.entity.ResultPoint;
import io.gallero.sdk.injection.PageFileStorageFactory;
import io.gallero.sdk.injection.PageStorageModule;
import io.gallero.sdk.persistence.InternalPageStorage;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.process.PageProcessor;
import io.gallero.sdk.ui.view.barcode.BarcodeCameraPresenter;
import io.gallero.sdk.ui.view.barcode.BarcodeScannedFilter;
import io.gallero.sdk.ui.view.camera.CameraPresenter;
import io.gallero.sdk.ui.view.camera.CloseSnappingFilter;
import io.gallero.sdk.ui.view.edit.EditPolygonPresenter;
import io.gallero.sdk.ui.view.edit.FinishEditFilter;
import io.gallero.sdk.ui.view.mrz.MRZCameraPresenter;
import io.gallero.sdk.ui.view.mrz.MRZCodeScannedFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fj.F;

import net.syvodor.snap.GalleroSDKInitializer;
import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.camera.barcode.GalleroBarcodeDetector;
import net.syvodor.snap.camera.barcode.ZXingBarcodeDetector;
import net.syvodor.snap.dcscanner.DefaultDcScanner;
import net.syvodor.snap.mrzscanner.EmptyMrzScanner;
import net.syvodor.snap.mrzscanner.MRZScanner;
import net.syvodor.snap.payformscanner.DefaultPayFormScanner;
import net.syvodor.snap.persistence.cleanup.UnreferencedSourcesProvider;
import net.syvodor.snap.process.draft.CombinedDocumentDraftExtractor;
import net.syvodor.snap.process.draft.CompositeDraftExtractor;
import net.syvodor.snap.process.draft.DocumentDraftExtractor;
import net.syvodor.snap.process.draft.MultipleDocumentsDraftExtractor;
import net.syvodor.snap.sap.SapManagerBuilder;
import net.syvodor.snap.util.log.DebugLog;
import net.syvodor.snap.util.log.LoggerProvider;
import net.syvodor.snap.util.log.StubLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkSetupTest {

    /**
     * The Robolectric application serves as the Context for every provider and store that needs
     * one.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The module reads its choices from static fields, so this instance sees whatever an
     * initializer set.
     */
    private final GalleroModule module = new GalleroModule();

    @After
    public void resetModule() {
        // Without this reset, a later test would inherit GoogleVision detectors or the extractor
        // and provider set by initializerSetsTheModuleChoices.
        GalleroModule.draftExtractor = null;
        GalleroModule.unreferencedSourcesProvider = null;
        GalleroModule.legacyBarcodeDetectorType = GalleroBarcodeDetector.BarcodeDetectorType.ZXing;
        GalleroModule.barcodeDetectorType = io.gallero.sdk.barcode.GalleroBarcodeDetector.BarcodeDetectorType.ZXing;
    }

    /** Keeps what it is told at info level. */
    private static class RecordingLogger extends StubLogger {
        final List<String> messages = new ArrayList<>();

        @Override
        public void i(String tag, String message) {
            messages.add(message);
        }
    }

    @Test
    public void initializerStoresTheSettingsAndLogsTheRefusedLicence() {
        // The key is not a valid licence, so initialization logs a refusal but still marks the SDK
        // as initialized.
        new GalleroSDKInitializer()
                .license(app, "ANY-KEY-1234")
                .ocrBlobsPath(app, "/data/ocr")
                .languageClassifierBlobPath(app, "/data/classifier.bin")
                .withLogging(true)
                .initialize(app);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("ANY-KEY-1234", preferences.getString("GALLERO_SDK_LICENSE_KEY", null));
        assertEquals("/data/ocr", preferences.getString("GALLERO_SDK_OCR_BLOBS_PATH", null));
        assertEquals("/data/classifier.bin", preferences.getString("GALLERO_SDK_LANGUAGE_CLASSIFIER_BLOB_PATH", null));
        assertTrue(LoggerProvider.getLogger() instanceof DebugLog);
        // ShadowLog captures android.util.Log output, so this proves the refusal reached Log
        // through DebugLog under the initializer's tag.
        assertEquals("GalleroSDK license is not valid or expired.", ShadowLog.getLogsForTag("GalleroSDKInitializer").get(0).msg);
        assertTrue(GalleroSDKInitializer.isInitialized());
    }

    @Test
    public void aSetLoggerWinsUntilLoggingIsSwitchedOff() {
        // A logger given to the initializer replaces DebugLog while logging is on, and it receives
        // the refusal through i.
        RecordingLogger logger = new RecordingLogger();
        new GalleroSDKInitializer().logger(logger).withLogging(true).initialize(app);
        assertSame(logger, LoggerProvider.getLogger());
        assertEquals(Arrays.asList("GalleroSDK license is not valid or expired."), logger.messages);

        // Switching logging off installs a StubLogger even though a logger is still given.
        new GalleroSDKInitializer().logger(logger).withLogging(false).initialize(app);
        assertTrue(LoggerProvider.getLogger() instanceof StubLogger);
    }

    @Test
    public void initializerSetsTheModuleChoices() {
        // These setters take effect at once, without initialize being called.
        DocumentDraftExtractor extractor = new CombinedDocumentDraftExtractor();
        UnreferencedSourcesProvider provider = new UnreferencedSourcesProvider() { };

        new GalleroSDKInitializer().documentDraftExtractor(extractor).unreferencedSourcesProvider(provider)
                .useBarcodeDetector(GalleroBarcodeDetector.BarcodeDetectorType.GoogleVision);

        assertSame(extractor, GalleroModule.draftExtractor);
        // Passing null shows that the provider comes from the static choice, not from the
        // argument.
        assertSame(provider, module.provideUnreferencedSourcesProvider(null));
        assertEquals(GalleroBarcodeDetector.BarcodeDetectorType.GoogleVision, GalleroModule.legacyBarcodeDetectorType);
        // Once an extractor is set, the factory returns it instead of building the composite from
        // the two suppliers.
        assertSame(extractor, DocumentDraftExtractorFactory.create(module, CombinedDocumentDraftExtractor::new,
                MultipleDocumentsDraftExtractor::new).get());
    }

    @Test
    public void factoriesGiveTheUnlicensedParts() {
        // Only the key is stored here. With this key, the scanner factories below return their
        // unlicensed implementations.
        new GalleroSDKInitializer().license(app, "ANY-KEY-1234");
        SapManager sap = new SapManagerBuilder(app).build();
        BlobManager blobManager = new BlobManager(app);

        assertTrue(MRZScannerFactory.create(module, () -> sap, () -> blobManager).get() instanceof EmptyMrzScanner);
        assertTrue(PayFormScannerFactory.create(module, () -> sap, () -> blobManager).get() instanceof DefaultPayFormScanner);
        assertTrue(DCScannerFactory.create(module, () -> sap, () -> blobManager).get() instanceof DefaultDcScanner);
        assertTrue(DocumentDraftExtractorFactory.create(module, CombinedDocumentDraftExtractor::new,
                MultipleDocumentsDraftExtractor::new).get() instanceof CompositeDraftExtractor);
        // The page file storage comes from the storage module's own factory and is then fed to the
        // page processor factory.
        PageStorageModule storageModule = new PageStorageModule(app);
        PageFileStorage storage = PageFileStorageFactory.create(storageModule, PageStorageProcessor::new,
                () -> new InternalPageStorage(app)).get();
        assertTrue(PageProcessorFactory.create(module, () -> app, () -> storage).get() instanceof PageProcessor);
        PageStorageSettings settings = new PageStorageSettings.Builder().build();
        // configure stores the settings statically, so an already built module returns that same
        // object afterwards.
        PageStorageModule.configure(settings);
        assertSame(settings, storageModule.providePageStorageSettings());
    }

    @Test
    public void barcodeProvidersFallBackToZXingWithoutPlayServices() {
        // GoogleVision is requested, but Robolectric has no Play Services, so both providers must
        // fall back to ZXing.
        GalleroModule.legacyBarcodeDetectorType = GalleroBarcodeDetector.BarcodeDetectorType.GoogleVision;
        GalleroModule.barcodeDetectorType = io.gallero.sdk.barcode.GalleroBarcodeDetector.BarcodeDetectorType.GoogleVision;

        assertTrue(module.provideLegacyBarcodeDetector(app) instanceof ZXingBarcodeDetector);
        assertTrue(module.provideBarcodeDetector(app) instanceof io.gallero.sdk.barcode.ZXingBarcodeDetector);
    }

    @Test
    public void factoriesRefuseANullFromTheModule() {
        // Providers that return null show that the Dagger factories reject a null with a
        // NullPointerException instead of passing it on.
        GalleroModule nullModule = new GalleroModule() {
            @Override
            public MRZScanner provideMrzScanner(SapManager sap, BlobManager blobManager) {
                return null;
            }

            @Override
            public PageProcessor providePageProcessor(Context context, PageFileStorage pageFileStorage) {
                return null;
            }
        };

        // One check serves both cases because each factory throws the same message.
        for (Runnable provision : new Runnable[] {
                () -> MRZScannerFactory.create(nullModule, () -> null, () -> null).get(),
                () -> PageProcessorFactory.create(nullModule, () -> app, () -> null).get()}) {
            try {
                provision.run();
                fail("provided null");
            } catch (NullPointerException e) {
                assertEquals("Cannot return null from a non-@Nullable @Provides method", e.getMessage());
            }
        }
    }

    @Test
    public void resultPointsOrderAndParcel() {
        // The three points form a right angle at b, so orderBestPatterns must put b in the middle
        // and a before c for all six input orders.
        ResultPoint a = new ResultPoint(0, 1);
        ResultPoint b = new ResultPoint(0, 0);
        ResultPoint c = new ResultPoint(1, 0);
        for (ResultPoint[] patterns : new ResultPoint[][] {{a, b, c}, {c, b, a}, {b, a, c}, {b, c, a}, {a, c, b}, {c, a, b}}) {
            ResultPoint.orderBestPatterns(patterns);
            assertEquals(Arrays.asList(a, b, c), Arrays.asList(patterns));
        }

        Parcel parcel = Parcel.obtain();
        new ResultPoint(3.5f, -2f).writeToParcel(parcel, 0);
        // The read position must go back to 0, or CREATOR would start reading after the written
        // floats.
        parcel.setDataPosition(0);
        ResultPoint copy = ResultPoint.CREATOR.createFromParcel(parcel);
        assertEquals(3.5f, copy.getX(), 0f);
        assertEquals(-2f, copy.getY(), 0f);
    }

    @Test
    public void eventFiltersAnswerForTheirEventOnly() {
        // Filters and events line up by index: each filter must accept its own event and refuse
        // both the next event and null.
        F<?, ?>[] filters = {BarcodeScannedFilter.INSTANCE, CloseSnappingFilter.INSTANCE, FinishEditFilter.INSTANCE,
                MRZCodeScannedFilter.INSTANCE};
        Object[] events = {BarcodeCameraPresenter.BarcodeScanned.INSTANCE, CameraPresenter.CloseSnapping.INSTANCE,
                EditPolygonPresenter.FinishEdit.INSTANCE, MRZCameraPresenter.MRZCodeScanned.INSTANCE};
        for (int n = 0; n < filters.length; n++) {
            @SuppressWarnings("unchecked")
            F<Object, Object> filter = (F<Object, Object>) filters[n];
            assertEquals(true, filter.f(events[n]));
            // (n + 1) % length wraps the last filter around to the first event.
            assertEquals(false, filter.f(events[(n + 1) % events.length]));
            assertEquals(false, filter.f(null));
        }
    }
}
