/*
 * An IOException that keeps the file, an optional second file and a reason, and builds its message
 * from them.
 */
package com.talrevia.mapsdk

import java.io.File
import java.io.IOException

open class FileOperationException(
    val file: File,
    val other: File? = null,
    val reason: String? = null
) : IOException(ExceptionMessages.create(file, other, reason))
