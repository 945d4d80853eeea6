package net.syvodor.snap;

/**
 * Marks that the DC scanner is in this build; GalleroModule probes it by name.
 */
public final class P4Module {
}
