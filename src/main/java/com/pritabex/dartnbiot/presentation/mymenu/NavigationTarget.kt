/*
 * A navigation target is either a route to a named point, with coordinates kept as strings, or a
 * phone call.
 */
package com.pritabex.dartnbiot.presentation.mymenu

sealed class NavigationTarget {
    data class Route(val name: String, val poiId: String, val rpX: String, val rpY: String) : NavigationTarget()
    data class Call(val telNumber: String) : NavigationTarget()
}
