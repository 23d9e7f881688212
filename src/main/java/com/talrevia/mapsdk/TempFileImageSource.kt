/*
 * Serves an image's bytes from the source it was built with until snapshot() is called. snapshot()
 * writes that source into a temp file in the directory the factory returns, then drops both the
 * source and the factory. Later source() calls build a new source from the snapshot path and keep
 * it. All public members except fileSystem are synchronized on the instance and throw
 * IllegalStateException after close().
 */
package com.talrevia.mapsdk

import com.talrevia.mapsdk.FilePath.Companion.toFilePath
import java.io.File

/** A ImageSource that writes data to a temp file in order to support `snapshot()`. */
internal class TempFileImageSource(
  source: BufferedSource,
  // Only called on snapshot, so it could be blocking.
  private var cacheDirectoryFactory: (() -> File)?,
  private val metadata: ImageSource.Metadata?
) : ImageSource() {
  private var closed = false
  private var source: BufferedSource? = source
  private var snapshot: FilePath? = null

  override val fileSystem: FileSystem get() = FileSystem.b

  override fun metadata(): ImageSource.Metadata? = metadata

  @Synchronized
  override fun source(): BufferedSource {
    checkOpen()

    val source = source
    // Before a snapshot this is the original source; after one, snapshot is set, so the !! below
    // holds.
    if (source != null) return source

    return sB0.e(fileSystem.M(snapshot!!))
      .also { this.source = it }
  }

  override fun m(): BufferedSource = source()

  @Synchronized
  override fun snapshot(): FilePath {
    checkOpen()

    // Repeat calls return the same file without writing it again.
    snapshot?.let { return it }

    val tmp = createTempSnapshot()

    sB0.d(fileSystem.K(tmp, false)).use {
      it.writeAll(source!!)
    }

    // The original source has been read to the end by writeAll, so it is cleared and the next
    // source() reads back from the file.
    source = null
    snapshot = tmp
    cacheDirectoryFactory = null // Don't leak the factory lambda.
    return tmp
  }

  private fun createTempSnapshot(): FilePath {
    val cacheDirectory = cacheDirectoryFactory!!.invoke()
    // Throws IllegalStateException if the factory's result is not an existing directory.
    check(cacheDirectory.isDirectory) { "cacheDirectory must be a directory." }

    val tempFile = File.createTempFile("tmp", null, cacheDirectory)
    return tempFile.toFilePath()
  }

  @Synchronized
  override fun snapshotOrNull(): FilePath? {
    checkOpen()
    return snapshot
  }

  @Synchronized
  override fun close() {
    closed = true
    source?.let(B0::f)
    snapshot?.let(fileSystem::q)
  }

  private fun checkOpen() {
    check(!closed) { "closed" }
  }
}
