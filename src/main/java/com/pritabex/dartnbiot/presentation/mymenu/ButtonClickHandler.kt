/*
 * Sends a navigation button tap to the activity. Call dials telNumber, and Route passes name,
 * poiId, rpX and rpY to openAirQualityWeb.
 */
package com.pritabex.dartnbiot.presentation.mymenu

/**
 * 버튼 클릭 처리
 */
internal class ButtonClickHandler(
    private val activity: MyMenuDetailActivity
) : Function1<NavigationTarget, Unit> {
    override fun invoke(button: NavigationTarget) {
        when (button) {
            is NavigationTarget.Call -> activity.dialNumber(button.telNumber)
            is NavigationTarget.Route -> activity.openAirQualityWeb(
                button.name,
                button.poiId,
                button.rpX,
                button.rpY
            )
        }
    }
}
