package com.talrevia.mapsdk

import kotlin.text.HexFormat

/**
 * Bits are reinterpreted, not range-checked. "ff" parses to the byte -1, and toUByte turns that
 * into 255.
 */
@SinceKotlin("1.9")
@kotlin.ExperimentalStdlibApi
private fun String.parseHexByte(format: HexFormat = HexFormat.Default): UByte = hexToByte(format).toUByte()

/**
 * asUByteArray wraps the parsed ByteArray without copying, so the result shares storage with that
 * array.
 */
@SinceKotlin("1.9")
@kotlin.ExperimentalStdlibApi
@kotlin.ExperimentalUnsignedTypes
private fun String.parseHexByteArray(format: HexFormat = HexFormat.Default): UByteArray = hexToByteArray(format).asUByteArray()

@SinceKotlin("1.9")
@kotlin.ExperimentalStdlibApi
private fun String.parseHexInt(format: HexFormat = HexFormat.Default): UInt = hexToInt(format).toUInt()

@SinceKotlin("1.9")
@kotlin.ExperimentalStdlibApi
private fun String.parseHexLong(format: HexFormat = HexFormat.Default): ULong = hexToLong(format).toULong()

@SinceKotlin("1.9")
@kotlin.ExperimentalStdlibApi
private fun String.parseHexShort(format: HexFormat = HexFormat.Default): UShort = hexToShort(format).toUShort()

/**
 * Signed formatting of the same bits gives the unsigned text. 0xFFFFFFFFu becomes -1 and prints as
 * "ffffffff".
 */
@SinceKotlin("1.9")
@kotlin.ExperimentalStdlibApi
private fun UInt.intToHexString(format: HexFormat = HexFormat.Default): String = toInt().toHexString(format)

@SinceKotlin("1.9")
@kotlin.ExperimentalStdlibApi
private fun ULong.longToHexString(format: HexFormat = HexFormat.Default): String = toLong().toHexString(format)

@SinceKotlin("1.9")
@kotlin.ExperimentalStdlibApi
private fun UByte.byteToHexString(format: HexFormat = HexFormat.Default): String = toByte().toHexString(format)

/**
 * The start and end indices are passed through to the signed array overload, so that overload's
 * bounds checks apply.
 */
@SinceKotlin("1.9")
@kotlin.ExperimentalStdlibApi
@kotlin.ExperimentalUnsignedTypes
private fun UByteArray.toHexString(
    startIndex: Int = 0,
    endIndex: Int = this.size,
    format: HexFormat = HexFormat.Default
): String = asByteArray().toHexString(startIndex, endIndex, format)

@SinceKotlin("1.9")
@kotlin.ExperimentalStdlibApi
private fun UShort.shortToHexString(format: HexFormat = HexFormat.Default): String = toShort().toHexString(format)

@SinceKotlin("1.9")
@kotlin.ExperimentalStdlibApi
@kotlin.ExperimentalUnsignedTypes
private fun UByteArray.bytesToHexString(format: HexFormat = HexFormat.Default): String = asByteArray().toHexString(format)
