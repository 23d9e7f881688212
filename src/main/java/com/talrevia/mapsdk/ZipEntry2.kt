package com.talrevia.mapsdk

/**
 * Numeric fields use -1 for "unknown", and the optional timestamp fields use null.
 */
class ZipEntry2(
    val canonicalPath: FilePath,
    val isDirectory: Boolean = false,
    val comment: String = "",
    val crc: Long = -1L,
    val compressedSize: Long = -1,
    val size: Long = -1,
    val compressionMethod: Int = -1,
    val offset: Long = -1,
    val dosLastModifiedAtDate: Int = -1,
    val dosLastModifiedAtTime: Int = -1,
    val ntfsLastModifiedAtFiletime: Long? = null,
    val ntfsLastAccessedAtFiletime: Long? = null,
    val ntfsCreatedAtFiletime: Long? = null,
    val extendedLastModifiedAtSeconds: Int? = null,
    val extendedLastAccessedAtSeconds: Int? = null,
    val extendedCreatedAtSeconds: Int? = null
) {

    /**
     * children is mutable and is not passed to copies, so every new instance starts with an empty
     * list.
     */
    val children = mutableListOf<FilePath>()

    /**
     * Returns a copy of this entry with the specified Extended Timestamp values.
     */
    fun copyWithExtendedTimes(
        extendedLastModifiedAtSeconds: Int?,
        extendedLastAccessedAtSeconds: Int?,
        extendedCreatedAtSeconds: Int?
    ): ZipEntry2 {
        // The copy gets a fresh, empty children list, not this entry's children.
        return ZipEntry2(
            canonicalPath = this.canonicalPath,
            isDirectory = this.isDirectory,
            comment = this.comment,
            crc = this.crc,
            compressedSize = this.compressedSize,
            size = this.size,
            compressionMethod = this.compressionMethod,
            offset = this.offset,
            dosLastModifiedAtDate = this.dosLastModifiedAtDate,
            dosLastModifiedAtTime = this.dosLastModifiedAtTime,
            ntfsLastModifiedAtFiletime = this.ntfsLastModifiedAtFiletime,
            ntfsLastAccessedAtFiletime = this.ntfsLastAccessedAtFiletime,
            ntfsCreatedAtFiletime = this.ntfsCreatedAtFiletime,
            extendedLastModifiedAtSeconds = extendedLastModifiedAtSeconds,
            extendedLastAccessedAtSeconds = extendedLastAccessedAtSeconds,
            extendedCreatedAtSeconds = extendedCreatedAtSeconds
        )
    }

    /**
     * Returns the Last Modified time as UTC milliseconds since the Unix epoch.
     * Returns null if the time cannot be determined.
     */
    fun getLastModifiedAtMillis(): Long? {
        // The order sets the priority: NTFS first, then Extended Timestamp, then DOS time.
        return when {
            ntfsLastModifiedAtFiletime != null -> ZipTimeConverter.ntfsToMillis(ntfsLastModifiedAtFiletime)
            // Multiplying by 1000L widens to Long first. 1,700,000,000 s becomes 1,700,000,000,000
            // ms, which would overflow Int.
            extendedLastModifiedAtSeconds != null -> extendedLastModifiedAtSeconds * 1000L
            // Only the time field is checked against -1; the date is passed on as it stands.
            dosLastModifiedAtTime != -1 -> ZipTimeConverter.dosToMillis(dosLastModifiedAtDate, dosLastModifiedAtTime)
            else -> null
        }
    }

    /**
     * Returns the Last Accessed time as UTC milliseconds since the Unix epoch.
     * Only available if NTFS or Extended Timestamp extra fields are present.
     */
    fun getLastAccessedAtMillis(): Long? {
        // There is no DOS fallback here, so the result is null unless an NTFS or extended value is
        // set.
        return ntfsLastAccessedAtFiletime?.let { ZipTimeConverter.ntfsToMillis(it) }
            ?: extendedLastAccessedAtSeconds?.let { it * 1000L }
    }

    /**
     * Returns the Creation time as UTC milliseconds since the Unix epoch.
     * Only available if NTFS or Extended Timestamp extra fields are present.
     */
    fun getCreatedAtMillis(): Long? {
        return ntfsCreatedAtFiletime?.let { ZipTimeConverter.ntfsToMillis(it) }
            ?: extendedCreatedAtSeconds?.let { it * 1000L }
    }

}
