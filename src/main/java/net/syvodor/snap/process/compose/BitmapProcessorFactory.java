/*
 * Supplies a BitmapProcessor through its single method, createProcessor.
 */
package net.syvodor.snap.process.compose;

public interface BitmapProcessorFactory {

    BitmapProcessor createProcessor();
}
