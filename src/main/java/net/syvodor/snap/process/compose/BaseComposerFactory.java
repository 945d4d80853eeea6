/*
 * A ComposerFactory implementation that adds no fields or methods of its own.
 */
package net.syvodor.snap.process.compose;

public class BaseComposerFactory implements ComposerFactory {
}
