/*
 * An interface with no methods; BlobDcScanner and DefaultDcScanner implement it.
 */
package net.syvodor.snap.dcscanner;

public interface DCScanner {
}
