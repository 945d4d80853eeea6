/*
 * An interface with no methods; BaseUnreferencedSourcesProvider implements it.
 */
package net.syvodor.snap.persistence.cleanup;

public interface UnreferencedSourcesProvider {
}
