package net.syvodor.snap;

/**
 * Marks that the MRZ and pay form scanners are in this build; GalleroModule probes it by name.
 */
public final class P3Module {
}
