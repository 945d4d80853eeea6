// Stand-in for the licence library, which cannot be had here. It verifies no key and refuses
// every licence and feature check.
package io.gallero.sap;

public class SapManager {

    public SapManager(String licenseKey) {
    }

    public boolean isLicenseActive() {
        return false;
    }

    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
