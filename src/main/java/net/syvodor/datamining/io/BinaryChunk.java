package net.syvodor.datamining.io;

/**
 * A chunk of a binary file: its four-letter id and its content.
 */
public class BinaryChunk {
  public final String id;
  public final byte[] content;

  public BinaryChunk(String id, byte[] content) {
    this.id = id;
    this.content = content;
  }
}
