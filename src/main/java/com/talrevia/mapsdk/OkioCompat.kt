/*
 * Gives Java code static-style entry points to Okio's Kotlin extension functions: each method
 * forwards its arguments unchanged to the matching extension, such as fileSink(file) to
 * file.sink(). Every method is deprecated at ERROR level with a ReplaceWith naming that extension,
 * so Kotlin callers get a compile error with a ready replacement, while the object itself carries
 * a warning-level deprecation. The @Throws annotations declare the checked exceptions the
 * extensions can raise, so Java callers must handle them.
 */
package com.talrevia.mapsdk

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.nio.file.OpenOption
import java.nio.file.Path
import okio.BufferedSink
import okio.BufferedSource
import okio.Sink
import okio.Source
import okio.appendingSink
import okio.buffer
import okio.sink
import okio.source

@Deprecated("changed in Okio 2.x")
object OkioCompat {
  /**
   * Opens the file for appending, so written bytes go after its existing contents; fails with
   * FileNotFoundException when the file cannot be opened.
   */
  @Deprecated("moved to extension function",
      ReplaceWith("file.appendingSink()", "okio.appendingSink"), level = DeprecationLevel.ERROR)
  @Throws(FileNotFoundException::class)
  fun appendingSink(file: File): Sink = file.appendingSink()

  @Deprecated("moved to extension function",
      ReplaceWith("blackholeSink()", "okio.blackholeSink"), level = DeprecationLevel.ERROR)
  /**
   * The returned sink accepts every byte written to it and discards it.
   */
  fun blackholeSink(): Sink = okio.blackholeSink()

  @Deprecated("moved to extension function",
      ReplaceWith("sink.buffer()", "okio.buffer"), level = DeprecationLevel.ERROR)
  fun bufferSink(sink: Sink): BufferedSink = sink.buffer()

  @Deprecated("moved to extension function",
      ReplaceWith("source.buffer()", "okio.buffer"), level = DeprecationLevel.ERROR)
  fun bufferSource(source: Source): BufferedSource = source.buffer()

  @Deprecated("moved to extension function",
      ReplaceWith("file.sink()", "okio.sink"), level = DeprecationLevel.ERROR)
  @Throws(FileNotFoundException::class)
  fun fileSink(file: File): Sink = file.sink()

  @Deprecated("moved to extension function",
      ReplaceWith("outputStream.sink()", "okio.sink"), level = DeprecationLevel.ERROR)
  fun outputStreamSink(outputStream: OutputStream): Sink = outputStream.sink()

  @Deprecated("moved to extension function",
      ReplaceWith("socket.sink()", "okio.sink"), level = DeprecationLevel.ERROR)
  @Throws(IOException::class)
  fun socketSink(socket: Socket): Sink = socket.sink()

  @Deprecated("moved to extension function",
      ReplaceWith("path.sink(*options)", "okio.sink"), level = DeprecationLevel.ERROR)
  /**
   * The spread operator passes each OpenOption through individually; with no options the file is
   * opened with java.nio's defaults.
   */
  @Throws(IOException::class)
  fun pathSink(path: Path, vararg options: OpenOption): Sink = path.sink(*options)

  @Deprecated("moved to extension function",
      ReplaceWith("file.source()", "okio.source"), level = DeprecationLevel.ERROR)
  @Throws(FileNotFoundException::class)
  fun fileSource(file: File): Source = file.source()

  @Deprecated("moved to extension function",
      ReplaceWith("inputStream.source()", "okio.source"), level = DeprecationLevel.ERROR)
  fun inputStreamSource(inputStream: InputStream): Source = inputStream.source()

  @Deprecated("moved to extension function",
      ReplaceWith("socket.source()", "okio.source"), level = DeprecationLevel.ERROR)
  @Throws(IOException::class)
  fun socketSource(socket: Socket): Source = socket.source()

  @Deprecated("moved to extension function",
      ReplaceWith("path.source(*options)", "okio.source"), level = DeprecationLevel.ERROR)
  @Throws(IOException::class)
  fun pathSource(path: Path, vararg options: OpenOption): Source = path.source(*options)
}
