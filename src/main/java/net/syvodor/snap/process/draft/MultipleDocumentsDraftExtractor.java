/*
 * A DocumentDraftExtractor that declares no fields or methods of its own.
 */
package net.syvodor.snap.process.draft;

public class MultipleDocumentsDraftExtractor implements DocumentDraftExtractor {
}
