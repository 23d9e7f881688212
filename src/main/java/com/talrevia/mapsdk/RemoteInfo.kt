/*
 * Holds a serializable snapshot of a remote device's state and settings. ConsistentCopyVisibility
 * makes copy() internal, like the constructor, so code outside the module can read instances but
 * not create them.
 */
package com.talrevia.mapsdk

import java.io.Serializable

@kotlin.ConsistentCopyVisibility
data class RemoteInfo internal constructor(
    val nickname: String,
    val driveStatus: DriveStatus,
    val uncheckedShockCount: Int,
    val isOnManualRecord: Boolean,
    val lcdBrightLevel: String,
    val isEnabledVoiceRecord: Boolean,
    val isEnableDeviceVolume: Boolean,
    val isEnabledAdas: Boolean,
    val isConnected: Boolean,
    val serviceRemainDays: Int,
    val isUsingLinkApp: Boolean,
) : Serializable {
    /**
     * Zero or negative remaining days count as expired: 0 gives true and 1 gives false.
     */
    val isServiceExpired: Boolean
        get() = serviceRemainDays <= 0

    /**
     * Only the unset constant counts as absent. Any other string returns true, including values
     * outside the listed levels.
     */
    internal fun hasLcdBrightLevel(): Boolean = lcdBrightLevel != LCD_LEVEL_UNSET

    companion object {
        const val LCD_LEVEL_0: String = "0"
        const val LCD_LEVEL_1: String = "1"
        const val LCD_LEVEL_2: String = "2"
        const val LCD_LEVEL_UNSET: String = "255"
    }
}
