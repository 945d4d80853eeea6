/*
 * The common type of the draft extractors; it declares no methods.
 */
package net.syvodor.snap.process.draft;

public interface DocumentDraftExtractor {
}
