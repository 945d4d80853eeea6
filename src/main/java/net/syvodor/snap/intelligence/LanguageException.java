/*
 * Checked exception that carries a collection of languages, kept as passed and handed back
 * unchanged to the catcher.
 */
package net.syvodor.snap.intelligence;

import java.util.Collection;

import net.syvodor.snap.entity.Language;

class LanguageException extends Exception {

    private final Collection<Language> languages;

    public LanguageException(Collection<Language> languages) {
        this.languages = languages;
    }

    public Collection<Language> getLanguages() {
        return languages;
    }

}
