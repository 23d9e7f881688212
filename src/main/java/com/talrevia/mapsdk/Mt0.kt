package com.talrevia.mapsdk

import android.os.Environment
import java.io.File

/**
 * Where downloaded videos are kept (the public Downloads folder's Carvio folder, the folder the video viewer writes
 * them to through MediaStore, with a trailing separator).
 */
object Mt0 {
    val downloadDirectory: String
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + File.separator +
            "Carvio" + File.separator
}
