/*
 * Declares an interface with no methods; both composer factory classes implement it.
 */
package net.syvodor.snap.process.compose;

public interface ComposerFactory {
}
