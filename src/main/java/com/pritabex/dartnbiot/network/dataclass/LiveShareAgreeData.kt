/*
 * Response holder pairing a code and message with a nested user result; every field defaults to
 * empty, so a no-argument instance is possible.
 */
package com.pritabex.dartnbiot.network.dataclass

import java.io.Serializable

data class LiveShareAgreeData(
    val code: String = "",
    val message: String = "",
    val result: Result = Result()
) {
    data class Result(
        val userCtn: String = "",
        val userEmail: String = "",
        val shareURL: String = ""
    ) : Serializable
}
