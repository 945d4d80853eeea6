/*
 * Exercises language handling: a detector reading a classifier blob the test writes itself, a
 * resolver that maps the JVM default locale to a Language, and a source that collects languages
 * from enabled keyboard subtypes. Two pieces of state outlive a single test, the JVM default
 * locale and the shadow's static subtype list, so `restore` puts both back after every test.
 * Blob-based tests must store the blob path through the SDK initializer before building the
 * detector.
 */
package net.syvodor.snap.intelligence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.syvodor.snap.GalleroSDKInitializer;
import net.syvodor.snap.blob.BlobFactory;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.intelligence.keyboard.KeyboardLanguageSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/**
 * The config installs the shadow below in place of the input method manager, so enabled subtypes
 * come from the static list the test fills.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LanguageTest.ShadowEnabledSubtypes.class)
public class LanguageTest {

    /**
     * It carries several of the English profile's n-grams, such as "and", "th" and "ing" (walking,
     * singing, morning).
     */
    private static final String ENGLISH = "The children and their teacher are walking in the garden, singing the song of the morning.";
    /**
     * It carries German profile n-grams such as "und", "ein" and "sch" (schönes).
     */
    private static final String GERMAN = "Die Kinder und ihre Lehrerin gehen durch den Garten und singen ein schönes Lied.";

    /** Answers the enabled subtypes, which Robolectric's input method shadow leaves to the system service. */
    @Implements(InputMethodManager.class)
    public static class ShadowEnabledSubtypes extends ShadowInputMethodManager {
        /**
         * Static so the test and the shadow instance Robolectric creates see the same list;
         * cleared in `restore` so subtypes never carry over to another test.
         */
        static final List<InputMethodSubtype> subtypes = new ArrayList<>();

        /**
         * Both arguments are ignored, so every input method reports the same subtypes.
         */
        @Implementation
        protected List<InputMethodSubtype> getEnabledInputMethodSubtypeList(InputMethodInfo imi, boolean allowsImplicitlyEnabledSubtypes) {
            return subtypes;
        }
    }

    /**
     * Taken when the test instance is built, before any test changes the default, so `restore` can
     * put the original back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restore() {
        // Without this a changed default would reach later tests running in the same JVM.
        Locale.setDefault(defaultLocale);
        ShadowEnabledSubtypes.subtypes.clear();
    }

    /** A classifier blob with English and German profiles, after a chunk of another kind. */
    private File classifierBlob() throws IOException {
        // A new temp file per call, so tests do not share blob contents.
        File blob = File.createTempFile("classifier", ".bin");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(blob))) {
            // The leading chunk with another id means the reader has to skip unknown chunks by
            // their length prefix before it reaches the language profiles.
            chunk(out, "META", new byte[] {1, 2, 3});
            chunk(out, "LANG", profile("eng", "the", 5, "and", 4, "ing", 4, "th", 2));
            chunk(out, "LANG", profile("deu", "der", 5, "die", 5, "und", 4, "ein", 3, "sch", 3));
        }
        return blob;
    }

    /**
     * Chunk layout: the id as ASCII bytes (four here), a big-endian int length, then the content;
     * the META chunk, for example, takes 4 + 4 + 3 = 11 bytes.
     */
    private static void chunk(DataOutputStream out, String id, byte[] content) throws IOException {
        out.write(id.getBytes(StandardCharsets.US_ASCII));
        out.writeInt(content.length);
        out.write(content);
    }

    /**
     * Arguments alternate n-gram String and Integer weight; writes the code in modified UTF-8 with
     * a two-byte length, the pair count, then each n-gram and weight. For "eng" with 8 arguments
     * the count written is 8 / 2 = 4.
     */
    private static byte[] profile(String iso, Object... ngramsAndWeights) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(iso);
        out.writeInt(ngramsAndWeights.length / 2);
        for (int n = 0; n < ngramsAndWeights.length; n += 2) {
            out.writeUTF((String) ngramsAndWeights[n]);
            out.writeInt((Integer) ngramsAndWeights[n + 1]);
        }
        return bytes.toByteArray();
    }

    /**
     * The path is stored through the SDK initializer first, the way the app configures it, and
     * only then is the detector built over a fresh BlobFactory.
     */
    private BlobLanguageDetector detectorWithBlob(String path) {
        new GalleroSDKInitializer().languageClassifierBlobPath(app, path);
        return new BlobLanguageDetector(new BlobFactory(app));
    }

    @Test
    public void detectorFindsTheLanguageWithTheStoredClassifierBlob() throws Exception {
        BlobLanguageDetector detector = detectorWithBlob(classifierBlob().getPath());

        // Exactly one language is expected for each sentence, not a ranked list of candidates.
        assertEquals(Collections.singletonList(Language.ENG), detector.detectLanguages(ENGLISH));
        assertEquals(Collections.singletonList(Language.DEU), detector.detectLanguages(GERMAN));
    }

    @Test
    public void detectorFindsNoLanguageWithoutBlobOrMatch() throws Exception {
        // Three empty cases in turn: no blob path stored, a path to a file that does not exist,
        // and text containing none of the profile n-grams.
        assertTrue(new BlobLanguageDetector(new BlobFactory(app)).detectLanguages(ENGLISH).isEmpty());
        assertTrue(detectorWithBlob("/no/such/classifier.bin").detectLanguages(ENGLISH).isEmpty());
        assertTrue(detectorWithBlob(classifierBlob().getPath()).detectLanguages("1234 5678 ?!").isEmpty());
        // The detector chosen without a licence is iterated by the same callers.
        assertTrue(new NoOpLanguageDetector().detectLanguages(ENGLISH).isEmpty());
    }

    @Test
    public void resolverTakesTheLocaleLanguageOrEnglish() {
        // Germany's language maps to DEU.
        Locale.setDefault(Locale.GERMANY);
        assertEquals(Language.DEU, new LanguageResolver(app).getLanguage());
        // Japanese has no Language here; "xx" has no three-letter code at all.
        for (Locale locale : new Locale[] {Locale.JAPAN, new Locale("xx")}) {
            Locale.setDefault(locale);
            // The locale's string is the assertion message, so a failure names the locale that
            // fell through.
            assertEquals(locale.toString(), Language.ENG, new LanguageResolver(app).getLanguage());
        }
    }

    @Test
    public void keyboardsOfferTheirLanguagesAndAChineseOneBothScripts() {
        // One enabled input method is registered so the source has something to ask for subtypes.
        InputMethodManager inputMethodManager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        Shadows.shadowOf(inputMethodManager).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo("com.example.ime", "com.example.ime.Keyboard", "Keyboard", null)));
        // The French subtype uses voice mode and is expected to be left out; zh_CN is expected to
        // yield both CHS and CHT.
        for (String[] localeAndMode : new String[][] {{"en_US", "keyboard"}, {"de_DE", "keyboard"},
                {"zh_CN", "keyboard"}, {"fr_FR", "voice"}}) {
            ShadowEnabledSubtypes.subtypes.add(new InputMethodSubtype.InputMethodSubtypeBuilder()
                    .setSubtypeLocale(localeAndMode[0]).setSubtypeMode(localeAndMode[1]).build());
        }

        // Comparing as EnumSets ignores order and duplicates in the returned collection; `copyOf`
        // of an empty non-EnumSet collection throws IllegalArgumentException instead of failing
        // the assertion.
        assertEquals(EnumSet.of(Language.ENG, Language.DEU, Language.CHS, Language.CHT),
                EnumSet.copyOf(new KeyboardLanguageSource(app).getSupportedLanguages()));
    }
}
