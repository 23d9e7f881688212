package com.talrevia.mapsdk

import java.io.File

/**
 * An exception to indicate a failure to perform a file I/O operation.
 *
 * @param file A file on which the I/O operation was performed.
 * @param other An optional second file to be involved in an I/O operation.
 * @param reason An optional string to explain the detailed reason of the I/O failure.
 */
internal class FileOperationException2(
    file: File,
    other: File? = null,
    reason: String? = null
) : FileOperationException(
    file = file,
    other = other,
    reason = reason
)
