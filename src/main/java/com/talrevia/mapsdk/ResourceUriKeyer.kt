/*
 * Keys a Uri: android.resource Uris get the current configuration's key appended, as one resource
 * can differ per configuration; others use toString.
 */
package com.talrevia.mapsdk

import android.content.ContentResolver
import android.net.Uri

class ResourceUriKeyer : Keyer<Uri> {
    override fun computeKey(data: Uri, options: Options): String {
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
                "$data-${Utils.configurationKey(options.context.resources.configuration)}"
        } else {
            data.toString()
        }
    }
}
