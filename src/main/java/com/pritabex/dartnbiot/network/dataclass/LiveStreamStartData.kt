/*
 * Flat response holder that is Serializable as a whole; its delay, retry and coordinate fields are
 * all strings defaulting to empty, so callers parse them.
 */
package com.pritabex.dartnbiot.network.dataclass

import java.io.Serializable

data class LiveStreamStartData(
    val code: String = "",
    val message: String = "",
    val delayLiveSec: String = "",
    val dataUrl: String = "",
    val addr: String = "",
    val lat: String = "",
    val lng: String = "",
    val delaySecCont: String = "",
    val retrySecCont: String = ""
) : Serializable
