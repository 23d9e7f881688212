package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.runtime.MutableState
import com.talrevia.mapsdk.Zw
import com.talrevia.mapsdk.MyMenuInfo

/**
 * 상태 필터 적용
 */
internal class StatusFilterHandler(
    private val list: List<MyMenuInfo.b>,
    private val state: MutableState<List<MyMenuInfo.b>?>
) : Function1<Zw?, Unit> {
    /**
     * With l() values [AVAILABLE, UNAVAILABLE, null], UNAVAILABLE keeps the last two and null
     * keeps all three.
     */
    override fun invoke(status: Zw?) {
        setFilteredList(
            this.state,
            list.filter {
                when (status) {
                    null -> true
                    Zw.AVAILABLE -> it.l() == Zw.AVAILABLE
                    else -> it.l() != Zw.AVAILABLE
                }
            }
        )
    }
}
