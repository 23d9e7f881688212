/*
 * Bundles two auth tokens, a uuid, car number, client key, pass info, terms list and two
 * requirement flags. Java serialization needs every property type to be serializable.
 */
package com.talrevia.mapsdk

import java.io.Serializable

data class MemberLoginInfo(
    val authTokenCatM1: String,
    val authTokenNbiot: String,
    val uuid: String,
    val isRequiredNewTerms: Boolean,
    val carNumber: String,
    val termList: List<TermsInfo.Terms>,
    val isRequiredCarInfo: Boolean,
    val clientKey: String,
    val passInfo: PassInfo,
) : Serializable
