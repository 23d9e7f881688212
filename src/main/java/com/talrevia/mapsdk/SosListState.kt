package com.talrevia.mapsdk

/**
 * The SOS screen's data: the plain sender number and the decrypted contact list.
 */
data class SosListState(
    val senderNumber: String,
    val sosList: List<SosInfo>,
)

fun SosInfo.toRequestMember() = SosMemberModifyRequest.Member(ctn, nickname)

fun SosMemberModifyRequest.Member.toSosInfo() = SosInfo(ctn, nickname)

/** Numbers and nicknames arrive encrypted with the client key. */
fun SosMemberResponse.Member.decryptToSosInfo(clientKey: String) =
    SosInfo(AesCipher2.decrypt(clientKey, ctn), AesCipher2.decrypt(clientKey, nickname))
