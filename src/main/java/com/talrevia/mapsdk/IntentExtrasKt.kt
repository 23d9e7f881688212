package com.talrevia.mapsdk

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import java.io.Serializable

/**
 * 지정된 키와 연결된 [Parcelable]값을 검색합니다.
 * 키와 관련된 값이 없거나 유형 T의 값이 아닌 경우 null을 반환합니다.
 */
inline fun <reified T : Parcelable> Intent.getParcelableExtraCompat(key: String): T? {
    val extras: T? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableExtra(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelableExtra<Parcelable>(key) as? T
    }
    return extras
}

/**
 * Returns the value associated with the given key, or `null` if
 * no mapping of the desired type exists for the given key.
 */
inline fun <reified T : Serializable> Intent.getSerializableExtraCompat(key: String): T? {
    val extras: T? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializableExtra(key, T::class.java)
    } else {
        @Suppress("DEPRECATION") getSerializableExtra(key) as? T
    }
    return extras
}
