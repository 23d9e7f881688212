/*
 * Loads images from a MediaDataSource. Factory builds a fetcher for each data source. fetch wraps
 * the source in a sequential reader, buffers it, and builds an image source keyed by the disk
 * cache key. A holder keeps the data source alongside it, and the result is reported as coming
 * from DISK.
 */
package com.talrevia.mapsdk

import android.media.MediaDataSource
import android.os.Build
import androidx.annotation.RequiresApi

/** A [Fetcher] that uses a [MediaDataSource] to load data. */
@RequiresApi(Build.VERSION_CODES.M)
class MediaDataSourceFetcher(
    private val dataSource: MediaDataSource,
    private val options: Options
) : Fetcher {

    override suspend fun fetch(): FetchResult {
        val source = ImageSources.create(SourceBuffering.buffer(MediaDataSourceSource(dataSource)), options.diskCacheKey, MediaDataSourceHolder(dataSource))
        return SourceResult(source, null, DataSource.DISK)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    class MediaDataSourceHolder(
        val dataSource: MediaDataSource
    ) : ImageSource.Holder()

    /** [ReadableSource] for a [MediaDataSource]. */
    class MediaDataSourceSource(private val dataSource: MediaDataSource) : ReadableSource {
        /**
         * The size is read once when the reader is built, and later reads are bounded by it.
         */
        private val size = dataSource.size
        private var position = 0L

        override fun timeout(): Timeout = Timeout.NONE

        override fun read(sink: Buffer, byteCount: Long): Long {
            // Returns -1 once every byte up to the recorded size has been consumed.
            if (position >= size) return -1L

            // The chunk is capped by the bytes left: with size 100, position 90 and byteCount
            // 8192, ten bytes are requested.
            val buffer = ByteArray(minOf(byteCount, size - position).toInt())
            val actualCount = dataSource.readAt(position, buffer, 0, buffer.size)
            // Advances by the count readAt actually returned, which can be less than the buffer
            // size.
            position += actualCount
            sink.write(buffer, 0, actualCount)

            return actualCount.toLong()
        }

        override fun close() = dataSource.close()
    }

    class Factory : Fetcher.Factory<MediaDataSource> {

        override fun create(
            data: MediaDataSource,
            options: Options,
            imageLoader: ImageLoader
        ): Fetcher {
            return MediaDataSourceFetcher(data, options)
        }
    }
}
