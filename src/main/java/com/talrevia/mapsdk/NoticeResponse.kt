package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A notice shown on the my-menu page: whether it is shown, its title, text and page.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.NoticeResponse")
data class NoticeResponse(
    val visibleYn: String = "",
    val title: String = "",
    val content: String = "",
    val url: String = "",
)
