/*
 * Declares an interface that has no methods for implementers to supply.
 */
package net.syvodor.snap.process;

public interface TextRecognition {
}
