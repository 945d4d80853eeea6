/*
 * Detects no language: every call returns an empty list whatever the text, so the OCR performers
 * fall back on the available or requested languages.
 */
package net.syvodor.snap.intelligence;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

import net.syvodor.snap.entity.Language;

import org.jetbrains.annotations.NotNull;

public class NoOpLanguageDetector implements IntelligenceEngine {

    @NotNull
    @Override
    public Collection<Language> detectLanguages(@NotNull String text) throws IOException {
        return Collections.emptyList();
    }
}
