/*
 * A DCScanner that keeps the BlobManager passed to its constructor and declares no methods.
 */
package net.syvodor.snap.dcscanner;

import net.syvodor.snap.blob.BlobManager;

public class BlobDcScanner implements DCScanner {

    private final BlobManager blobManager;

    public BlobDcScanner(BlobManager blobManager) {
        this.blobManager = blobManager;
    }
}
