package com.talrevia.mapsdk

import android.os.Environment
import java.io.File

/** Where downloaded videos are kept (public Downloads folder, with a trailing separator). */
object Mt0 {
    val downloadDirectory: String
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + File.separator
}
