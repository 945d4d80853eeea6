package net.syvodor.snap;

/**
 * Marks that the document intelligence feature is in this build; GalleroModule probes it by name.
 */
public final class P2Module {
}
