/*
 * Keeps old object-style entry points that only delegate to Okio's String.utf8Size extensions. The
 * ERROR level makes any call fail to compile, and ReplaceWith points to the extension.
 */
package com.talrevia.mapsdk

import okio.utf8Size

@Deprecated(message = "changed in Okio 2.x")
object Utf8Sizer {
  @Deprecated(
      message = "moved to extension function",
      replaceWith = ReplaceWith("string.utf8Size()", "okio.utf8Size"),
      level = DeprecationLevel.ERROR)
  fun utf8Size(string: String): Long {
    return string.utf8Size()
  }

  @Deprecated(
      message = "moved to extension function",
      replaceWith = ReplaceWith("string.utf8Size(beginIndex, endIndex)", "okio.utf8Size"),
      level = DeprecationLevel.ERROR)
  fun utf8SizeRange(string: String, beginIndex: Int, endIndex: Int): Long {
    return string.utf8Size(beginIndex, endIndex)
  }
}
