package net.syvodor.snap;

import android.app.Application;
import android.preference.PreferenceManager;
import android.util.Log;

import net.syvodor.snap.licensing.LicenseManager;
import net.syvodor.snap.camera.barcode.GalleroBarcodeDetector;
import net.syvodor.snap.injection.GalleroModule;
import net.syvodor.snap.persistence.cleanup.UnreferencedSourcesProvider;
import net.syvodor.snap.process.draft.DocumentDraftExtractor;
import net.syvodor.snap.util.log.DebugLog;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;
import net.syvodor.snap.util.log.StubLogger;

/**
 * Initializes/configures Gallero SDK.
 *
 * Set the license and additional assets in your Application.onCreate() method as follows:
 *
 * ...
 * GalleroSDKInitializer galleroSDKInitializer = new GalleroSDKInitializer()
 *    .license(application, "Your GalleroSDK license key")
 *    .ocrBlobsPath(application, "Path to your OCR blobs on disk/internal storage.")
 *    .languageClassifierBlobPath(application, "Path to your Language Detection blob on disk/internal storage.");
 *
 * galleroSDKInitializer.initialize(application);
 * ...
 *
 * Following logging levels are available:
 *
 * 1.  Disabled logging: no logging output at all. Should be used in production mode.
 *     This mode is used by default when not specified explicitly.
 *
 * galleroSDKInitializer.withLogging(false);
 *
 * 2.  Enabled logging: logging output will be sent to the debug logger, make sure to turn it off in production mode.
 *
 * galleroSDKInitializer.withLogging(true);
 */
@Deprecated
public class GalleroSDKInitializer {

    /**
     * When set, this overrides the loggingEnabled choice in initialize().
     */
    protected Logger customLogger;
    protected boolean loggingEnabled = false;
    /**
     * Static, so it is shared by all initializer instances. It is set only at the end of
     * initialize() and never reset.
     */
    protected static boolean initialized = false;

    public GalleroSDKInitializer withLogging(boolean useLog) {
        if (useLog) {
            // The warning is logged on every enable; no build type is checked.
            Log.w("Gallero SDK", "Logging enabled in non-debug build, consider switching it off");
        }
        loggingEnabled = useLog;
        // Disabling drops any logger set earlier, so initialize() picks StubLogger, or DebugLog
        // after a later withLogging(true). A later logger(...) call sets one again, and
        // withLogging(true) then keeps that logger.
        if (!loggingEnabled) {
            // No logger means no logging, independent of what was set before.
            customLogger = null;
        }
        return this;
    }

    /**
     * Stores the license key.
     * @param application
     * @param license GalleroSDK license key
     * @return GalleroSDKInitializer to chain other configurations
     */
    public GalleroSDKInitializer license(Application application, final String license) {
        // Stored in the default SharedPreferences via apply(), which writes asynchronously. The
        // value outlives this object and the process.
        PreferenceManager.getDefaultSharedPreferences(application)
                .edit()
                .putString("GALLERO_SDK_LICENSE_KEY", license)
                .apply();
        return this;
    }

    /**
     *  Filesystem path to the OCR blobs deployed for your application.
     * @param application
     * @param ocrBlobsPath
     * @return GalleroSDKInitializer to chain other configurations
     */
    public GalleroSDKInitializer ocrBlobsPath(Application application, final String ocrBlobsPath) {
        PreferenceManager.getDefaultSharedPreferences(application)
                .edit()
                .putString("GALLERO_SDK_OCR_BLOBS_PATH", ocrBlobsPath)
                .apply();
        return this;
    }

    /**
     * Filesystem path to the Language Detection blob deployed for your application.
     * @param application
     * @param languageClassifierBlobPath
     * @return GalleroSDKInitializer to chain other configurations
     */
    public GalleroSDKInitializer languageClassifierBlobPath(Application application, final String languageClassifierBlobPath) {
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putString("GALLERO_SDK_LANGUAGE_CLASSIFIER_BLOB_PATH", languageClassifierBlobPath)
                .apply();
        return this;
    }

    /**
     * Actual initialization method. Must call at the very beginning, e.g. in Application.onCreate().
     *
     * @param application Application being used.
     */
    public void initialize(final Application application) {
        // Precedence: custom logger, then DebugLog if logging is enabled, otherwise StubLogger.
        // The logger is set before license setup so the status line below is logged through it.
        LoggerProvider.setLogger(customLogger != null
                ? customLogger
                : (loggingEnabled ? new DebugLog(application) : new StubLogger()));
        LicenseManager.setup(application);
        final String logMessage = "GalleroSDK license is " + (LicenseManager.getInstance().isLicenseActive()
            ? "valid."
            : "not valid or expired.");
        LoggerProvider.getLogger().i("GalleroSDKInitializer", logMessage);
        // Set last, so if an earlier step throws, isInitialized() stays false.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public GalleroSDKInitializer documentDraftExtractor(DocumentDraftExtractor extractor) {
        // Writes a static GalleroModule field immediately, not in initialize(), so it affects
        // every instance.
        GalleroModule.draftExtractor = extractor;
        return this;
    }

    public GalleroSDKInitializer unreferencedSourcesProvider(UnreferencedSourcesProvider provider) {
        GalleroModule.unreferencedSourcesProvider = provider;
        return this;
    }

    public GalleroSDKInitializer logger(Logger logger) {
        customLogger = logger;
        return this;
    }

    /**
     * Selects the barcode detector type used by the legacy barcode scanner.
     *
     * @param barcodeDetector
     * @return GalleroSDKInitializer to chain other configurations
     */
    public GalleroSDKInitializer useBarcodeDetector(GalleroBarcodeDetector.BarcodeDetectorType barcodeDetector) {
        GalleroModule.legacyBarcodeDetectorType = barcodeDetector;
        return this;
    }
}
