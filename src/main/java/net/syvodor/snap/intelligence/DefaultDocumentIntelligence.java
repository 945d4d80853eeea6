/*
 * getLanguage returns Language.ENG on every call, with no state or lookup, so it meets the
 * @NotNull contract.
 */
package net.syvodor.snap.intelligence;

import net.syvodor.snap.entity.Language;

import org.jetbrains.annotations.NotNull;

/**
 * The fallback language provider: always English.
 */
public class DefaultDocumentIntelligence implements DefaultLanguageProvider {

    @NotNull
    @Override
    public Language getLanguage() {
        return Language.ENG;
    }
}
