package net.syvodor.snap.blob;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import net.syvodor.snap.entity.Blob;

/**
 * Gives the blobs whose paths GalleroSDKInitializer stored.
 */
public class BlobFactory {

    private final Context context;

    @Inject
    public BlobFactory(Context context) {
        this.context = context;
    }

    /**
     * The language classifier blob, or none when its path is unset or names no file.
     */
    public Collection<Blob> languageDetectorBlobs() {
        String path = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("GALLERO_SDK_LANGUAGE_CLASSIFIER_BLOB_PATH", null);
        if (path == null || !new File(path).isFile()) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new Blob(path));
    }
}
