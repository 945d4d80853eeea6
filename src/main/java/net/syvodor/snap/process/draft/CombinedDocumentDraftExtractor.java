/*
 * A DocumentDraftExtractor that declares no members of its own.
 */
package net.syvodor.snap.process.draft;

public class CombinedDocumentDraftExtractor implements DocumentDraftExtractor {
}
