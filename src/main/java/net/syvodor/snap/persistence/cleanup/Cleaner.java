/*
 * An empty class with no fields or methods.
 */
package net.syvodor.snap.persistence.cleanup;

public class Cleaner {
}
