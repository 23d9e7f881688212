/*
 * Response holder of code, message and a nested result; its share counts arrive as strings that
 * callers must parse.
 */
package com.pritabex.dartnbiot.network.dataclass

import java.io.Serializable

data class LiveShareCountData(
    val code: String = "",
    val message: String = "",
    val result: Result = Result()
) {
    data class Result(
        val shareCnt: String = "",
        val shareCntMax: String = ""
    ) : Serializable
}
