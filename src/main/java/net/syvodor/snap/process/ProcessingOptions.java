/*
 * Declares a class with no fields or methods, so its instances carry no state.
 */
package net.syvodor.snap.process;

public class ProcessingOptions {
}
