/*
 * Reads the licence key from the app's default shared preferences and wraps it in a new SapManager
 * on each build call.
 */
package net.syvodor.snap.sap;

import android.app.Application;
import android.preference.PreferenceManager;

import io.gallero.sap.SapManager;

/**
 * Builds the licence library's manager from the key that GalleroSDKInitializer stored.
 */
public class SapManagerBuilder {

    private final Application application;

    public SapManagerBuilder(Application application) {
        this.application = application;
    }

    public SapManager build() {
        String licenseKey = PreferenceManager.getDefaultSharedPreferences(application)
                .getString("GALLERO_SDK_LICENSE_KEY", null);
        return new SapManager(licenseKey);
    }
}
