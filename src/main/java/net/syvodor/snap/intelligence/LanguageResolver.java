/*
 * Picks the default language and holds an ordered list of language sources. The default comes from
 * the device locale's three-letter ISO code. It falls back to English when that code can't be read
 * or maps to no known language. The injected constructor registers the keyboard source before the
 * locale source; the array constructor keeps the caller's sources in array order.
 */
package net.syvodor.snap.intelligence;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.inject.Inject;

import net.syvodor.snap.entity.Language;
import net.syvodor.snap.intelligence.keyboard.KeyboardLanguageSource;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

import org.jetbrains.annotations.NotNull;

public class LanguageResolver implements DefaultLanguageProvider {

    private final ArrayList<LanguageSource> sources = new ArrayList<>();

    @Inject
    public LanguageResolver(Context context) {
        sources.add(new KeyboardLanguageSource(context));
        sources.add(new LocaleLanguageSource());
    }

    public LanguageResolver(LanguageSource[] sources) {
        this.sources.addAll(Arrays.asList(sources));
    }

    /**
     * Locale.getISO3Language throws MissingResourceException when the locale has no three-letter
     * code; that is logged, and the resulting null yields ENG, so callers never get null.
     */
    @NotNull
    @Override
    public Language getLanguage() {
        Language language = null;
        try {
            language = Language.languageByIso(Locale.getDefault().getISO3Language());
        } catch (MissingResourceException e) {
            logger.logException(e);
        }
        return language == null ? Language.ENG : language;
    }

    public interface LanguageSource {
        Collection<Language> getSupportedLanguages();
    }

    private class LocaleLanguageSource implements LanguageSource {
        @Override
        public Collection<Language> getSupportedLanguages() {
            // A set, so English, the default and the locale language collapse into one entry when
            // they match.
            HashSet<Language> languages = new HashSet<>();
            languages.add(Language.ENG);
            languages.add(getLanguage());
            try {
                Language language = Language.languageByIso(Locale.getDefault().getISO3Language());
                if (language != null) {
                    languages.add(language);
                }
            } catch (MissingResourceException e) {
                logger.logException(e);
            }
            return languages;
        }
    }

    /**
     * Instance initializers run before the constructor body, so the logger is set before any
     * method or inner source uses it, even though it is declared last.
     */
    private final Logger logger = LoggerProvider.getLogger();

}
