/*
 * Builds an image cache key from a file's path, adding its last-modified time when enabled so
 * edits change the key.
 */
package com.talrevia.mapsdk

import java.io.File
import coil.key.Keyer
import coil.request.Options

class FileKeyer(private val addLastModifiedToFileCacheKey: Boolean) : Keyer<File> {
    override fun key(data: File, options: Options): String {
        return if (addLastModifiedToFileCacheKey) data.path + ':' + data.lastModified() else data.path
    }
}
