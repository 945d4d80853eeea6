package net.syvodor.snap.entity;

import java.util.Collection;

/**
 * Languages that OCR and language detection know. Each has its ISO 639-2 code, as
 * {@link java.util.Locale#getISO3Language()} gives it, and the code of its Tesseract model.
 * Simplified and traditional Chinese share one ISO code; a lookup by it gives CHS.
 */
public enum Language {
    ENG("eng", "eng"),
    DEU("deu", "deu"),
    FRA("fra", "fra"),
    SPA("spa", "spa"),
    ITA("ita", "ita"),
    CHS("zho", "chi_sim"),
    CHT("zho", "chi_tra");

    private final String isoCode;
    private final String ocrCode;

    Language(String isoCode, String ocrCode) {
        this.isoCode = isoCode;
        this.ocrCode = ocrCode;
    }

    public String getIsoCode() {
        return isoCode;
    }

    /**
     * @return the first language with this ISO 639-2 code, or null for an unknown or null code
     */
    public static Language languageByIso(String iso639_2) {
        for (Language language : values()) {
            if (language.isoCode.equals(iso639_2)) {
                return language;
            }
        }
        return null;
    }

    /**
     * The Tesseract model codes of the languages, in their order, e.g. "eng", "chi_sim".
     */
    public static String[] languageCodes(Collection<Language> languages) {
        String[] codes = new String[languages.size()];
        int n = 0;
        for (Language language : languages) {
            codes[n++] = language.ocrCode;
        }
        return codes;
    }
}
