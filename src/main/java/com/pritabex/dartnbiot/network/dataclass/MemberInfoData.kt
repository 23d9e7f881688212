/*
 * Response holder of code, message and a nested member result; only Result is Serializable, and
 * every field defaults to empty.
 */
package com.pritabex.dartnbiot.network.dataclass

import java.io.Serializable

data class MemberInfoData(
    val code: String = "",
    val message: String = "",
    val result: Result = Result()
) {
    data class Result(
        val email: String = "",
        val memberCd: String = "",
        val memberType: String = "",
        val nickname: String = "",
    ) : Serializable
}
