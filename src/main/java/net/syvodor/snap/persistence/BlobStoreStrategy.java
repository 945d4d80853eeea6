package net.syvodor.snap.persistence;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

/**
 * Finds the OCR data under the OCR blobs path that GalleroSDKInitializer stored.
 */
public class BlobStoreStrategy {

    private final Context context;

    @Inject
    public BlobStoreStrategy(Context context) {
        this.context = context;
    }

    /**
     * The tessdata folder in the OCR blobs path.
     */
    public File getOCRDataDirectory() throws IOException {
        String path = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("GALLERO_SDK_OCR_BLOBS_PATH", null);
        if (path == null) {
            throw new IOException("OCR blobs path is not set");
        }
        return new File(path, "tessdata");
    }
}
