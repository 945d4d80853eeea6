/*
 * Generic interface with no methods; PageSink implements it for Page.
 */
package net.syvodor.snap.process;

public interface Sink<T> {
}
