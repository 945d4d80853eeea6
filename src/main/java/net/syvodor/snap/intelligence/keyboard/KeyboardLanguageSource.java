/*
 * Reports the languages of the keyboards the user has enabled, as a set of Language values. It
 * walks every enabled input method and each of its enabled subtypes, keeps only keyboard-mode
 * subtypes, and maps each subtype's locale to a Language through its three-letter ISO code.
 */
package net.syvodor.snap.intelligence.keyboard;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;

import net.syvodor.snap.entity.Language;
import net.syvodor.snap.intelligence.LanguageResolver;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

public class KeyboardLanguageSource implements LanguageResolver.LanguageSource {

    private final static String ZH_CN_LOCALE = "zh_cn";
    private final static String ZH_TW_LOCALE = "zh_tw";
    private final static String KEYBOARD_MODE = "keyboard";

    private final Context context;

    public KeyboardLanguageSource(Context context) {
        this.context = context;
    }

    private Set<Language> getKeyboardLanguages() {
        Set<Language> languages = new HashSet<>();
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passing true also returns subtypes the system selects implicitly, so an input method
        // with no explicit subtype choice still contributes its languages.
        for (InputMethodInfo inputMethod : inputMethodManager.getEnabledInputMethodList()) {
            for (InputMethodSubtype inputMethodSubtype :
                    inputMethodManager.getEnabledInputMethodSubtypeList(inputMethod, true)) {
                // Skips subtypes in other modes, such as voice input, so their locales are not
                // counted as keyboard languages.
                if (inputMethodSubtype.getMode().equals(KEYBOARD_MODE)) {
                    try {
                        String locale = inputMethodSubtype.getLocale();
                        // Only the part before the first underscore is used: a subtype locale of
                        // en_US becomes Locale("en"), whose ISO3 code is eng.
                        Language language = Language.languageByIso(new Locale(locale.split("_")[0]).getISO3Language());
                        if (language != null) {
                            languages.add(language);
                        }
                        // Any Chinese keyboard enables both simplified and traditional Chinese
                        if (locale.equalsIgnoreCase(ZH_CN_LOCALE) || locale.equalsIgnoreCase(ZH_TW_LOCALE)) {
                            languages.add(Language.CHS);
                            languages.add(Language.CHT);
                        }
                    } catch (MissingResourceException exception) {
                        logger.logException(exception);
                    }
                }
            }
        }
        // Empty when no enabled keyboard subtype maps to a known language; duplicates across input
        // methods collapse in the set.
        return languages;
    }

    @Override
    public Collection<Language> getSupportedLanguages() {
        return getKeyboardLanguages();
    }

    private final Logger logger = LoggerProvider.getLogger();

}
