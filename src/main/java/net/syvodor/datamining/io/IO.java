package net.syvodor.datamining.io;

import com.beust.jcommander.JCommander;
import com.google.common.collect.Lists;
import com.google.common.io.ByteStreams;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.syvodor.datamining.util.LogUtils;
import net.syvodor.datamining.util.Pair;

public class IO {
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  public static int DEFAULT_BUFFER_SIZE = 0x40000;

  /**
   * Reads an 8-byte big endian encoded integer from a stream.
   *
   * @param in the input stream to read from
   * @return a long
   * @throws IOException if an I/O error occurs or the stream ends early
   */
  public static long readI64(InputStream in) throws IOException {
    // readUnsigned yields values 0..255, and each one is cast to long before shifting so that the
    // top bytes are kept. Bytes 00 .. 00 01 give 1, and a first byte of 0x80 or more gives a
    // negative long.
    final int[] bytes = readUnsigned(in, 8);
    long ret = (long)bytes[0] << 56L;
    ret |= (long)bytes[1] << 48L;
    ret |= (long)bytes[2] << 40L;
    ret |= (long)bytes[3] << 32L;
    ret |= (long)bytes[4] << 24L;
    ret |= (long)bytes[5] << 16L;
    ret |= (long)bytes[6] << 8L;
    ret |= bytes[7];
    return ret;
  }

  /**
   * Returns each set bit as its own mask value. A stored 5 yields {1, 4}, and 0 yields an empty
   * set.
   */
  public final static Set<Long> readFlags64(InputStream in) throws IOException {
    long flags = readI64(in);
    HashSet<Long> result = new HashSet<Long>();
    for (int n=0; n<64; n++) {
      // The long literal makes bits 32 to 63 reachable.
      final long flag = 1l << n;
      if ((flags & flag) != 0) {
        result.add(flag);
      }
    }
    return result;
  }

  /**
   * Reads a 4-byte big endian encoded integer from a stream.
   *
   * @param in the input stream to read from
   * @return an integer
   * @throws IOException if an I/O error occurs or the stream ends early
   */
  public static int readI32(InputStream in) throws IOException {
    final int[] bytes = readUnsigned(in, 4);
    // The result is signed: a first byte of 0x80 or more makes it negative.
    int ret = bytes[0] << 24;
    ret |= bytes[1] << 16;
    ret |= bytes[2] << 8;
    ret |= bytes[3];
    return ret;
  }

  /**
   * Reads an unsigned 2-byte big endian encoded integer from a stream.
   *
   * @param in the input stream to read from
   * @return an integer
   * @throws IOException if an I/O error occurs or the stream ends early
   */
  public static int readI16(InputStream in) throws IOException {
    int ret;
    // readChar reads the same two big-endian bytes as an unsigned char, so both branches return
    // 0..65535.
    if (in instanceof DataInputStream) {
      DataInputStream din = (DataInputStream)in;
      ret = din.readChar();
    }
    else {
      final int[] bytes = readUnsigned(in, 2);
      ret = bytes[0] << 8;
      ret |= bytes[1];
    }
    return ret;
  }

  /**
   * Reads a size-prefixed string from a stream.
   *
   * @param in the input stream to read from
   *
   * @return a string
   * @throws IOException if an I/O error occurs or the stream ends early
   */
  public static String readString(InputStream in) throws IOException {
    // The prefix counts UTF-8 bytes, not characters, and is unsigned 16-bit, so a string holds at
    // most 65535 bytes. A prefix of 0 gives an empty string.
    int size = readI16(in);
    byte[] bytes = new byte[size];
    ByteStreams.readFully(in, bytes);
    return new String(bytes, UTF_8);
  }

  /**
   * Reads an ASCII-encoded string with fixed length from a stream.
   *
   * @param in the input stream to read from
   * @param length size of the String
   * @return a string
   * @throws IOException if an I/O error occurs or the stream ends early
   */
  public final static String readASCIIString(InputStream in, int length) throws IOException {
    byte[] bytes = new byte[length];
    ByteStreams.readFully(in, bytes);
    return new String(bytes, "US-ASCII");
  }

  /**
   * Reads an integer encoded enum value from a stream.
   *
   * @param in the input stream to read from
   * @param enums an array of all defined enum members
   *
   * @return an enum value
   * @throws IOException if an I/O error occurs or the index is out of range
   */
  public final static <T> T readEnum(InputStream in, T[] enums) throws IOException {
    int idx = readI32(in);
    // readI32 is signed, so negative indexes are rejected as well as indexes that are too large.
    if (idx >= enums.length || idx < 0) {
      throw new IOException("Enum index out of range: " + idx + ", [0, " + enums.length + "]");
    }
    return enums[idx];
  }

  /**
   * Returns the next binary chunk in the stream
   *
   * @throws IOException if an I/O error occurs or the stream ends within the chunk's content
   */
  public final static BinaryChunk readBinaryChunk(InputStream in) throws IOException {
    // Chunk layout: a 4-byte ASCII id, a signed 32-bit big-endian size, then that many content
    // bytes.
    String id = readASCIIString(in, 4);
    int size = readI32(in);
    // The size is reported in decimal and hex; -1 is shown as 0xFFFFFFFF.
    if (size < 0) {
      throw new IllegalArgumentException(
          "Invalid chunk size: " + size + ", (" + toHex(size) + ")");
    }
    byte[] content = new byte[size];
    // Not an EOFException, so that a reader taking that for the end of its chunks sees the loss.
    if (ByteStreams.read(in, content, 0, content.length) < size) {
      throw new IOException("Truncated chunk " + id + ": fewer than " + size + " bytes");
    }
    return new BinaryChunk(id, content);
  }

  /**
   * Returns the next binary chunk with the given name in the stream
   */
  public final static BinaryChunk readBinaryChunk(InputStream in, String id) throws IOException {
    BinaryChunk chunk;
    // Every chunk before the first matching id is read and discarded. At end of stream, the id
    // read throws EOFException.
    do {
      chunk = readBinaryChunk(in);
    } while (!id.equals(chunk.id));
    return chunk;
  }

  /**
   * relativePath gathers directory names, each preceded by the separator. For a/b/c.txt under root
   * a, c.txt is paired with "/a/b". A root that is itself a file gets "". Entries that are neither
   * files nor directories are skipped.
   */
  private static void listFiles(File f, ArrayList<Pair<File, String>> result, String relativePath) {
    if (f.isFile()) {
      result.add(Pair.of(f, relativePath));
    }
    else if (f.isDirectory()) {
      for (File child: f.listFiles()) {
        listFiles(child, result, relativePath + File.separator + f.getName());
      }
    }
  }

  public static Collection<Pair <File, String>> listFilesRecursive(File f) {
    ArrayList<Pair <File, String>> result = Lists.newArrayList();
    listFiles(f, result, "");
    // The list is sorted by Pair's natural ordering.
    Collections.sort(result);
    return result;
  }

  private static int[] readUnsigned(InputStream in, int length) throws IOException {
    final int[] result = new int[length];
    for (int n = 0; n < length; n++) {
      // read() returns -1 at end of stream and 0..255 otherwise, so any negative value means the
      // stream ended early.
      result[n] = in.read();
      if (result[n] < 0) {
        throw new EOFException();
      }
    }
    return result;
  }

  /**
   * Heuristic to decide whether a file is likely text.
   *
   * @param f the file to be checked
   * @return true if the file is likely to be text
   */
  public static boolean mightBeText(File f) {
    // Only the name is checked, case-insensitively. A name without a dot, or ending in .txt or
    // .tex, counts as text.
    return
        f.getName().indexOf('.') == -1 ||
            f.getName().toLowerCase().endsWith(".txt") || f.getName().toLowerCase().endsWith(".tex");
  }

  public static String toHex(int i) {
    // Always eight uppercase hex digits: 255 gives 0x000000FF and -1 gives 0xFFFFFFFF.
    return String.format("0x%08X", i);
  }

  public static void performJCommanderInitialization(String[] args, Collection<Object> os) {
    final Object[] objects = new Object[os.size()];
    os.toArray(objects);

    /* Parse command line arguments */
    if (args.length < 1 || "-help".equals(args[0])) {
      new JCommander(objects).usage();
      System.exit(0);
    } else {
      new JCommander(objects, args);
    }

    /* Set up console logging for any logging parameters */
    for (Object o : os) {
      if (o instanceof LoggingParams) {
        LogUtils.initConsoleLogging(((LoggingParams) o).getLogLevel());
      }
    }
  }

  public static String mapCategoryNameIncoming(String input) {
    // Precondition: input starts with "document.type/". The prefix is cut by length without being
    // checked. "document.type/unknown" maps to "0".
    String name = input.substring("document.type/".length());
    if ("unknown".equals(name)) {
      name = "0";
    }
    return name;
  }
}
