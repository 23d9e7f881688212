package com.talrevia.mapsdk

import android.os.Build
import android.os.Bundle
import java.io.Serializable

/**
 * 기존 Bundle에서 Serializable 객체를 가져오는 API를 호환성에 맞게 사용할 수 있도록 변경합니다.
 *
 */
inline fun <reified T : Serializable> Bundle.getSerializableCompat(key: String): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(key, T::class.java)
    } else {
        // Before API 33, as? returns null instead of throwing when the stored value isn't T.
        @Suppress("DEPRECATION")
        getSerializable(key) as? T
    }
