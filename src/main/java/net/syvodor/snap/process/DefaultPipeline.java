/*
 * A Pipeline implementation with no fields or methods of its own.
 */
package net.syvodor.snap.process;

public class DefaultPipeline implements Pipeline {
}
