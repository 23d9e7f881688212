package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to an empty string, so a reply missing any key still decodes; counts arrive
 * as text.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.UpdateDownloadCountResponse")
data class UpdateDownloadCountResponse(
    override val code: String = "",
    override val message: String = "",

    val maxDnCnt: String = "", // 총 최대 다운로드 횟수 string
    val frontCnt: String = "", // 전방 다운로드 횟수 string
    val backCnt: String = "", // 후방 다운로드 횟수 string
    val frontStatus: String = "", // 전면 영상 상태
    val backStatus: String = "", // 후면 영상 상태
) : ErrorDetails
