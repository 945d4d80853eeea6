package net.syvodor.snap.intelligence;

import java.io.IOException;
import java.util.Collection;

import net.syvodor.snap.entity.Language;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the languages a text is written in.
 */
public interface IntelligenceEngine {

    @NotNull
    Collection<Language> detectLanguages(@NotNull String text) throws IOException;
}
