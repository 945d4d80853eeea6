/*
 * A second ComposerFactory implementation that declares no members of its own.
 */
package net.syvodor.snap.process.compose;

public class IntelligenceComposerFactory implements ComposerFactory {
}
