package com.talrevia.mapsdk

object AppFlags {
    const val enabled: Boolean = false

    @JvmStatic
    fun initialize() {
        // 아무 동작도 하지 않는다.
    }
}
