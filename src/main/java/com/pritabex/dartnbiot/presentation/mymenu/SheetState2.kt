/*
 * Sealed state type whose single case, Fms, carries a MyMenuInfo.FmsInfo.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import com.talrevia.mapsdk.MyMenuInfo

sealed class SheetState2 {
    data class Fms(val info: MyMenuInfo.FmsInfo) : SheetState2()
}
