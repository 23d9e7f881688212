package com.talrevia.mapsdk

/** 전달된 화면을 무시하는 동작 */
object IgnoreScreenAction
{
    // Returns Unit for every screen, so no navigation or state change happens.
    fun onAction(screen: Screen) = Unit
}
