package net.syvodor.snap.intelligence;

import net.syvodor.snap.entity.Language;

import org.jetbrains.annotations.NotNull;

/**
 * The language OCR starts with when none is requested.
 */
public interface DefaultLanguageProvider {

    @NotNull
    Language getLanguage();
}
