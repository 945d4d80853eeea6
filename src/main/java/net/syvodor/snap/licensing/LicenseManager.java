package net.syvodor.snap.licensing;

import android.app.Application;

import io.gallero.sap.SapManager;

import net.syvodor.snap.sap.SapManagerBuilder;

/**
 * The licence state of the SDK, as the licence library answers it for the stored key.
 */
public class LicenseManager {

    private static LicenseManager instance;

    private final SapManager sapManager;

    private LicenseManager(SapManager sapManager) {
        this.sapManager = sapManager;
    }

    public static void setup(Application application) {
        instance = new LicenseManager(new SapManagerBuilder(application).build());
    }

    public static LicenseManager getInstance() {
        return instance;
    }

    public boolean isLicenseActive() {
        return sapManager.isLicenseActive();
    }
}
