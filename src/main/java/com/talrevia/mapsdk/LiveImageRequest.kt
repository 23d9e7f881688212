/*
 * Declares a kotlinx-serializable request that carries a uuid and a log id under a fixed serial
 * name.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.LiveImageRequest")
data class LiveImageRequest(val uuid:String,
                            val logId:String)
{
}
