/*
 * Holds a response that has only a code and a message, both empty by default.
 */
package com.pritabex.dartnbiot.network.dataclass

import java.io.Serializable

data class CommonData(
    val code: String = "",
    val message: String = ""
) : Serializable
