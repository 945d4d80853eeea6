package net.syvodor.datamining.language;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.syvodor.datamining.io.BinaryChunk;
import net.syvodor.datamining.io.IO;

/**
 * Tells a text's language by weighted character n-grams.
 *
 * <p>The classifier blob is a sequence of binary chunks (see {@link IO#readBinaryChunk}). Each
 * chunk with id {@code LANG} holds one language's profile:
 * <pre>
 *   string  ISO 639-2 code of the language, e.g. "eng"
 *   i32     number of n-grams
 *   then that many times:
 *     string  n-gram, lower case, e.g. "the"
 *     i32     its weight
 * </pre>
 * Strings are read with {@link IO#readString}, integers with {@link IO#readI32}. Chunks with
 * other ids are skipped.
 *
 * <p>A text scores, for each language, the sum of the weights of its lower-cased n-grams, each
 * occurrence counted; the best positive score wins.
 */
public class LanguageClassifier {

  public static LanguageLearningResult readClassifiers(File file) throws IOException {
    final LanguageLearningResult result = new LanguageLearningResult();
    final InputStream in = new BufferedInputStream(new FileInputStream(file));
    try {
      while (true) {
        final BinaryChunk chunk;
        try {
          chunk = IO.readBinaryChunk(in, "LANG");
        } catch (EOFException e) {
          break;
        }
        final InputStream content = new ByteArrayInputStream(chunk.content);
        final String iso = IO.readString(content);
        final int count = IO.readI32(content);
        final Map<String, Integer> profile = new HashMap<String, Integer>();
        for (int n = 0; n < count; n++) {
          final String ngram = IO.readString(content);
          profile.put(ngram, IO.readI32(content));
          result.longestNgram = Math.max(result.longestNgram, ngram.length());
        }
        result.profiles.put(iso, profile);
      }
    } finally {
      in.close();
    }
    return result;
  }

  /**
   * @return the ISO 639-2 code of the best scoring language, or null when no language scores
   */
  public static String classify(LanguageLearningResult classifiers, String text) {
    final String lowerText = text.toLowerCase(Locale.ROOT);
    String best = null;
    long bestScore = 0;
    for (Map.Entry<String, Map<String, Integer>> language : classifiers.profiles.entrySet()) {
      final Map<String, Integer> profile = language.getValue();
      long score = 0;
      for (int length = 1; length <= classifiers.longestNgram; length++) {
        for (int start = 0; start + length <= lowerText.length(); start++) {
          final Integer weight = profile.get(lowerText.substring(start, start + length));
          if (weight != null) {
            score += weight;
          }
        }
      }
      if (score > bestScore) {
        best = language.getKey();
        bestScore = score;
      }
    }
    return best;
  }
}
