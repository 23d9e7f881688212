/*
 * Lets Coil load local files: Factory wraps each File in a FileFetcher, whose fetch opens the file
 * as an Okio image source marked as read from disk.
 */
package com.talrevia.mapsdk

import android.webkit.MimeTypeMap
import coil.ImageLoader
import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.request.Options
import java.io.File
import okio.Path.Companion.toOkioPath

internal class FileFetcher(
    private val file: File,
) : Fetcher {

    override suspend fun fetch(): FetchResult? {
        // The MIME type comes from the file extension alone, so an unknown or empty extension
        // yields null.
        return SourceResult(
            source = ImageSource(file.toOkioPath()),
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension),
            dataSource = DataSource.DISK,
        )
    }

    class Factory : Fetcher.Factory<File> {
        override fun create(data: File, options: Options, imageLoader: ImageLoader): Fetcher {
            return FileFetcher(data)
        }
    }
}
