package net.syvodor.snap.entity;

/**
 * A data file the SDK reads from local storage.
 */
public class Blob {

    private final String localPath;

    public Blob(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }
}
