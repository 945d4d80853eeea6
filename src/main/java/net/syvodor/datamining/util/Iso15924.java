/*
 * Loads the ISO 15924 script table once, in the static initializer, from the classpath resource
 * iso15924.csv, and adds fifty generated private-use codes. Lookups go through codeToIso15924, an
 * immutable map from a four-letter code or alias to a shared instance. The constructor is private
 * and only the initializer calls it, so instances are compared by identity and ordered by numeric
 * code.
 */
package net.syvodor.datamining.util;

import com.google.common.base.Charsets;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.CharStreams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An encoding of the ISO 15924 standard for script encoding.
 */
public class Iso15924 implements Comparable<Iso15924> {
  /**
   * Each entry can be found under its alpha code and, when one is set, its alias; a later key
   * overwrites an earlier one.
   */
  public static final ImmutableMap<String, Iso15924> codeToIso15924;

  /** The numeric code, as defined by the ISO 15924 standard */
  public final int numericCode;

  /** The four-letter ISO 15924 code */
  public final String alphaCode;

  /** An English language description of the script */
  public final String englishDescription;

  /** A description of the script in French */
  public final String frenchDescription;

  /** An alias for the script */
  public final String alias;

  static {
    final HashMap<String, Iso15924> builder = new HashMap<String, Iso15924>();
    final Reader r = new BufferedReader(new InputStreamReader(Iso15924.class.getClassLoader().getResourceAsStream("iso15924.csv"), Charsets.UTF_8));
    try {

      final Splitter csvSplitter = Splitter.on(';');
      for (String line : CharStreams.readLines(r)) {
        line = line.trim();
        if ("".equals(line)) {
          continue;
        }

        // Fields must come in this order: alpha code, numeric code, English description, French
        // description, alias. A missing field or a non-integer number throws, and the catch below
        // turns that into a failed class initialization.
        final Iterator<String> fields = csvSplitter.split(line).iterator();
        final Iso15924 iso = new Iso15924(
            fields.next().trim(),
            Integer.parseInt(fields.next().trim()),
            fields.next().trim(),
            fields.next().trim(),
            fields.next().trim());

        builder.put(iso.alphaCode, iso);
        if (!"".equals(iso.alias)) {
          builder.put(iso.alias, iso);
        }
      }

      // Now add codes for the script range reserved for private use.
      for (int n = 0; n < 50; n++) {
        // n / 26 and n % 26 pick the last two letters: n = 0 gives Qaaa with code 900, n = 27
        // gives Qabb with 927, and n = 49 gives Qabx with 949.
        final String code = "Qa" + Character.toString((char)(n / 26 + 'a')) + Character.toString((char)(n % 26 + 'a'));
        builder.put(code, new Iso15924(code, 900 + n, "reserved for private use", "réservé à l’usage privé", ""));
      }
    }
    catch (Exception e) {
      throw new RuntimeException("Cannot initialize ISO 15924 data.", e);
    }
    finally {
      try {
        r.close();
      }
      catch (IOException e) {
        System.err.println("Warning: error closing resource stream for ISO 15924 data.");
        e.printStackTrace();
      }
    }

    codeToIso15924 = ImmutableMap.copyOf(builder);
  }

  /** No instances outside this class */
  private Iso15924(String alphaCode, int numericCode, String englishDescription, String frenchDescription, String alias) {
    this.alphaCode = alphaCode;
    this.numericCode = numericCode;
    this.englishDescription = englishDescription;
    this.frenchDescription = frenchDescription;
    this.alias = alias;
  }

  @Override
  public int compareTo(Iso15924 that) {
    // A null argument sorts this instance after it; otherwise the sign follows the difference of
    // the numeric codes.
    return that == null ? Integer.MAX_VALUE : this.numericCode - that.numericCode;
  }

  @Override
  public int hashCode() {
    return this.alphaCode.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    return this == o;
  }

  @Override
  public String toString() {
    return this.alphaCode + ("".equals(this.alias) ? "" : "/" + this.alias) + " (" + this.englishDescription + ")";
  }
}
