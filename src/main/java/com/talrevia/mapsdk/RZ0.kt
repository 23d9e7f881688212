package com.talrevia.mapsdk

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Share and map-app intents. */
object RZ0 {

    /** Opens a map app on the position (geo: URI with a marker); nothing happens without one. */
    fun openMapNavigation(context: Context, latitude: Double, longitude: Double) {
        val uri = Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude")
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /** Offers the files to other apps through the system chooser; null entries are left out. */
    fun shareFiles(context: Context, uris: ArrayList<Uri?>) {
        val files = ArrayList<Uri>(uris.filterNotNull())
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            type = "*/*"
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, files)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, null))
    }
}
