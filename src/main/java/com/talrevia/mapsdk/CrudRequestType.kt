/*
 * Lists the create, read, update and delete request kinds, which kotlinx.serialization writes as
 * C, R, U and D.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.enums.CrudRequestType")
enum class CrudRequestType {
    @SerialName("C") CREATE,
    @SerialName("R") READ,
    @SerialName("U") UPDATE,
    @SerialName("D") DELETE,
}
