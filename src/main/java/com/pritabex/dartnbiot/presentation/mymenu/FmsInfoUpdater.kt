/*
 * Writes FMS info handed to a callback into a Compose state. Calling invoke only delegates to
 * updateFmsInfo, which replaces the whole value.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.runtime.MutableState
import com.talrevia.mapsdk.MyMenuInfo

/**
 * FMS 정보 갱신
 */
internal class FmsInfoUpdater(
    private val state: MutableState<MyMenuInfo.FmsInfo?>
) : (MyMenuInfo.FmsInfo) -> Unit {
    fun updateFmsInfo(newFmsInfo: MyMenuInfo.FmsInfo) {
        this.state.value = newFmsInfo
    }
    override fun invoke(newFmsInfo: MyMenuInfo.FmsInfo) {
        updateFmsInfo(newFmsInfo)
    }
}
