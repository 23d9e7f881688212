/*
 * Carries one snapshot record decoded with kotlinx.serialization: location, time, image and data
 * URLs, forward and backward states and counters, all kept as strings that callers must parse
 * themselves, plus a remote-play flag.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name below replaces the class name wherever kotlinx.serialization records this type,
 * such as a polymorphic type discriminator.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.SnapshotResponse")
data class SnapshotResponse(
    // 응답에 필드가 없을 경우 기본값을 사용합니다.
    val logId: String = "",
    val addr: String = "",
    val lat: String = "",
    val lng: String = "",
    val time: String = "",
    val imageType: String = "",
    val imageUrl1: String = "",
    val imageUrl2: String = "",
    val thumbStateForward: String = "",
    val thumbStateBackward: String = "",

    val reliable: String = "",
    val iconType: String = "",
    val objectDetectionResults: String = "",
    val dataUrlForward: String = "",
    val dataUrlBackward: String = "",
    val stateForward: String = "",
    val stateBackward: String = "",
    val downCntForward: String = "",
    val downCntForwardMax: String = "",
    val downCntBackward: String = "",
    val downCntBackwardMax: String = "",
    val channelNum: String = "",
    val upReqCntFree: String = "",
    val upReqCntMax: String = "",
    val sosCntLimit: String = "",
    val chargeCode: String = "",
    val isRemotePlayable: Boolean = false
)
