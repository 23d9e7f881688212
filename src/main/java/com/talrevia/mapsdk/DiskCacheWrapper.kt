/*
 * Adapts a DiskLruCache to the DiskCache interface. Each caller key is hashed to an entry name,
 * and each entry holds two files: metadata at index 0 and data at index 1. Snapshot and editor
 * wrappers expose those two files and pass close, commit and abort straight to the underlying
 * cache objects. Null results from lookups and edits are returned unchanged.
 */
package com.talrevia.mapsdk

import kotlinx.coroutines.CoroutineDispatcher

internal class DiskCacheWrapper(
    override val maxSize: Long,
    override val directory: FilePath,
    override val fileSystem: FileSystem,
    cleanupDispatcher: CoroutineDispatcher,
) : DiskCache {
    companion object {
        private const val METADATA_INDEX = 0
        private const val DATA_INDEX = 1
    }

    /**
     * valueCount = 2 gives each entry exactly the two slots named by METADATA_INDEX and
     * DATA_INDEX, so the count and those constants must change together.
     */
    private val diskLruCache =
        DiskLruCache(
            fileSystem = fileSystem,
            directory = directory,
            cleanupDispatcher = cleanupDispatcher,
            maxSize = maxSize,
            appVersion = 1,
            valueCount = 2,
        )

    /** Maps a cache key to the hex SHA-256 string used as the entry name in [diskLruCache]. */
    private fun hashKey(key: String): String = ImmutableBytes.fromUtf8(key).sha256().hex()

    private class CacheSnapshot(
        private val snapshot: DiskLruCache.Snapshot,
    ) : DiskCache.Snapshot {
        override fun close() {
            snapshot.close()
        }

        // Starts an edit on the entry this snapshot reads and wraps it. edit is an alias for this
        // method.
        override fun openEditor(): CacheEditor? = snapshot.edit()?.let(::CacheEditor)

        override fun edit(): CacheEditor? = openEditor()

        override val metadata: FilePath
            get() = snapshot.file(METADATA_INDEX)

        override val data: FilePath
            get() = snapshot.file(DATA_INDEX)
    }

    private class CacheEditor(
        private val editor: DiskLruCache.Editor,
    ) : DiskCache.Editor {
        override fun abort() {
            editor.abort()
        }

        override fun commit() {
            editor.commit()
        }

        /**
         * Commits and wraps the resulting snapshot. commitAndOpen delegates here, so both behave
         * identically.
         */
        override fun commitAndGet(): CacheSnapshot? = editor.commitAndGet()?.let(::CacheSnapshot)

        override fun commitAndOpen(): CacheSnapshot? = commitAndGet()

        override val metadata: FilePath
            get() = editor.file(METADATA_INDEX)

        override val data: FilePath
            get() = editor.file(DATA_INDEX)
    }

    /**
     * get, contains, edit and openSnapshot all hash the key before use, so callers pass raw keys
     * and never the stored entry names.
     */
    override fun get(key: String): CacheSnapshot? = openSnapshot(key)

    override fun contains(key: String): Boolean = diskLruCache.contains(hashKey(key))

    override fun edit(key: String): CacheEditor? = diskLruCache.edit(hashKey(key))?.let(::CacheEditor)

    override fun openEditor(key: String): CacheEditor? = edit(key)

    override fun openSnapshot(key: String): CacheSnapshot? = diskLruCache[hashKey(key)]?.let(::CacheSnapshot)

    override fun clear() {
        diskLruCache.evictAll()
    }

    override val size: Long
        get() = diskLruCache.size()
}
