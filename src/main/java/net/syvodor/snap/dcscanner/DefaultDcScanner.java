/*
 * A DCScanner with no fields or methods, built through the default constructor.
 */
package net.syvodor.snap.dcscanner;

public class DefaultDcScanner implements DCScanner {
}
