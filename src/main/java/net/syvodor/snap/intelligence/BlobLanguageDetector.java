/*
 * Detects the language of a text with a classifier read from the first language-detector blob, and
 * returns at most one Language. The loaded classifier data sits in a static soft reference shared
 * by every instance. The file is therefore read once and read again only after the garbage
 * collector has cleared that reference.
 */
package net.syvodor.snap.intelligence;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.syvodor.datamining.language.LanguageClassifier;
import net.syvodor.datamining.language.LanguageLearningResult;
import net.syvodor.snap.blob.BlobFactory;
import net.syvodor.snap.entity.Blob;
import net.syvodor.snap.entity.Language;

import org.jetbrains.annotations.NotNull;

public class BlobLanguageDetector implements IntelligenceEngine {

    /**
     * Starts empty, so the first detection loads from disk; once memory pressure clears it,
     * loadClassifiers reads the file again on the next call.
     */
    private static SoftReference<LanguageLearningResult> cachedClassifiers =
            new SoftReference<LanguageLearningResult>(null);

    private final BlobFactory blobFactory;

    @Inject
    public BlobLanguageDetector(BlobFactory blobFactory) {
        this.blobFactory = blobFactory;
    }

    @NotNull
    @Override
    public Collection<Language> detectLanguages(@NotNull String text) throws IOException {
        Collection<Blob> languageDetectorBlobs = blobFactory.languageDetectorBlobs();
        // With no blob there is nothing to classify, so the result is empty rather than an error.
        if (languageDetectorBlobs.isEmpty()) {
            return Collections.emptyList();
        }
        // Only the first blob the collection's iterator returns is used.
        LanguageLearningResult classifiers = loadClassifiers(languageDetectorBlobs.iterator().next());
        // When languageByIso yields null for the returned code, the result below is an empty list
        // rather than a list holding null.
        Language language = Language.languageByIso(LanguageClassifier.classify(classifiers, text));
        return language == null ?
                Collections.<Language>emptyList() :
                Collections.singletonList(language);
    }

    private LanguageLearningResult loadClassifiers(Blob languageClassifierBlob) throws IOException {
        LanguageLearningResult classifiers = cachedClassifiers.get();
        // The blob is read only when the cache is empty; otherwise the cached result is returned
        // whatever blob is passed.
        if (classifiers == null) {
            classifiers = LanguageClassifier.readClassifiers(new File(languageClassifierBlob.getLocalPath()));
            cachedClassifiers = new SoftReference<LanguageLearningResult>(classifiers);
        }
        return classifiers;
    }
}
