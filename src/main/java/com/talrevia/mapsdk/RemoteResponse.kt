/*
 * Decodes a response with code and message, which satisfy ErrorDetails, plus a nested Result of
 * status fields; every property has a default, so absent keys decode to empty strings, zero or
 * false.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps this descriptor's name unchanged if the class is moved or renamed.
 */
@Serializable
@SerialName("com.example.dartnbiot.network.model.response.RemoteResponse")
data class RemoteResponse(
  override val code: String = "",
  override val message: String = "",
  val result: Result = Result(),
): ErrorDetails {

  /**
   * Only serviceRemainDays and usingLinkApp are typed; callers must parse the other values from
   * strings themselves.
   */
  @Serializable
  @SerialName("com.example.dartnbiot.network.model.response.RemoteResponse.Result")
  data class Result(
    val nickname: String = "",
    val carNumber: String = "",
    val chargeCode: String = "",
    val lastParkingDt: String = "",
    val driveStatus: String = "",
    val extStatus: String = "",
    val moveHistory: String = "",
    val unChkShockCnt: String = "",
    val record: String = "",
    val volume: String = "",
    val bright: String = "",
    val voice: String = "",
    val adas: String = "",
    val onOff: String = "",
    val connectYn: String = "",
    val serviceEndDt: String = "",
    val serviceRemainDays: Int = 0,
    val usingLinkApp: Boolean = false,
  )

}
