/*
 * Holds three shared escapers, built once at class load and returned by the accessors. The
 * path-segment one keeps the path-safe characters plus '+', and the query one also keeps '/' and
 * '?'. Only the unreserved one is built with true.
 */
package com.talrevia.mapsdk;

@GwtCompatible
@ElementTypesAreNonnullByDefault
public final class UrlEscapers {
  static final String UNRESERVED_CHARS = "-_.*";
  static final String PATH_SAFE_CHARS = "-._~!$'()*,;&=@:";

  private static final Escaper UNRESERVED_ESCAPER = new PercentEscaper(UNRESERVED_CHARS, true);
  private static final Escaper PATH_SEGMENT_ESCAPER = new PercentEscaper(PATH_SAFE_CHARS + "+", false);
  private static final Escaper QUERY_ESCAPER = new PercentEscaper(PATH_SAFE_CHARS + "+/?", false);

  private UrlEscapers() {}

  /**
   * Returns the escaper that leaves letters, digits and {@code "-_.*"} unescaped.
   */
  public static Escaper unreservedEscaper() {
    return UNRESERVED_ESCAPER;
  }

  public static Escaper pathSegmentEscaper() {
    return PATH_SEGMENT_ESCAPER;
  }

  public static Escaper queryEscaper() {
    return QUERY_ESCAPER;
  }
}
