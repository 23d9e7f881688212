/*
 * Holds a name and help text, with the subtitle hidden by default.
 */
package com.talrevia.mapsdk

import java.io.Serializable

data class ConsumableHelpItem(
    val name: String = "",
    val help: String = "",
    val isSubTitleVisible: Boolean = false
) : Serializable
