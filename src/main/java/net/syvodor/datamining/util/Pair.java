package net.syvodor.datamining.util;

/**
 * Two values; pairs compare by their first value, then by their second.
 */
public class Pair<A, B> implements Comparable<Pair<A, B>> {
  public final A first;
  public final B second;

  private Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  public static <A, B> Pair<A, B> of(A first, B second) {
    return new Pair<A, B>(first, second);
  }

  @SuppressWarnings("unchecked")
  @Override
  public int compareTo(Pair<A, B> that) {
    final int c = ((Comparable<A>) this.first).compareTo(that.first);
    return c != 0 ? c : ((Comparable<B>) this.second).compareTo(that.second);
  }
}
