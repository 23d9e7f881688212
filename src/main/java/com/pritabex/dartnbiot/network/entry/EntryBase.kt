/*
 * Keeps string key/value pairs in a private map for subclasses such as HeaderEntry. Reads never
 * fail: an absent key, or a null map, yields an empty string. Writes are logged before storing,
 * and removeKey lets only subclasses delete a key.
 */
package com.pritabex.dartnbiot.network.entry

import com.talrevia.mapsdk.DebugLogger
import java.io.Serializable

open class EntryBase : Serializable {
    private val fields: HashMap<String, String>? = HashMap()

    operator fun get(key: String): String {
        if (fields == null) {
            DebugLogger.error(
                TAG,
                "fields is null, class : " + this.javaClass + ", key : " + key
            )
            return ""
        }
        val field = fields[key]
        // A missing key and a stored empty value read back the same, so callers cannot tell them
        // apart.
        return field ?: ""
    }

    protected fun removeKey(key: String) {
        if (fields == null) {
            DebugLogger.error(
                TAG,
                "fields is null, class : " + this.javaClass + ", key : " + key
            )
            return
        }
        fields.remove(key)
    }

    operator fun set(key: String, value: String) {
        if (fields == null) {
            DebugLogger.error(
                TAG,
                "fields is null, class : " + this.javaClass + ", key : " + key
            )
            return
        }
        DebugLogger.info(TAG, key + " : " + value)
        fields[key] = value
    }

    companion object {
        private const val TAG = "EntryBase"
        private val EMPTY_ARRAY = arrayOf<String>()
    }
}
