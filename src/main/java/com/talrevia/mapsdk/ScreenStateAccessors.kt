/*
 * Each function only reads or assigns its holder's value, with no check or conversion. A write
 * through a setter is an ordinary Compose state write and recomposes whatever reads that holder,
 * and the holders themselves belong to the caller.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

// Reads and writes of the car registration and consumable screens' remembered fields, under the
// names of what each field holds.

internal fun getDateText(state: MutableState<String>): String = state.value
/**
 * The year stays a String here; nothing parses or checks it.
 */
internal fun getCarYear(state: MutableState<String>): String = state.value
internal fun setCarYear(state: MutableState<String>, value: String) { state.value = value }
internal fun getRegistrationText(state: MutableState<String>): String = state.value
internal fun setRegistrationText(state: MutableState<String>, value: String) { state.value = value }
internal fun getCarNumber(state: MutableState<String>): String = state.value
internal fun setCarNumber(state: MutableState<String>, value: String) { state.value = value }
internal fun getModelName(state: MutableState<String>): String = state.value
/**
 * Goes through longValue, so the distance is read without boxing a Long.
 */
internal fun getDrivingDistance(state: MutableLongState): Long = state.longValue
internal fun setDrivingDistance(state: MutableLongState, value: Long) { state.longValue = value }
internal fun setDistanceWarningShown(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun getOilType(state: MutableState<OilType>): OilType = state.value
internal fun setOilType(state: MutableState<OilType>, value: OilType) { state.value = value }
/**
 * Returns the whole TextFieldValue, selection and composition included, not only its text.
 */
internal fun inputValue(state: MutableState<TextFieldValue>): TextFieldValue = state.value
internal fun setInputValue(state: MutableState<TextFieldValue>, value: TextFieldValue) { state.value = value }
internal fun checkedValue(state: MutableState<Boolean>): Boolean = state.value
internal fun setCheckedValue(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun readStringValue(state: MutableState<String>): String = state.value
internal fun readLongValue(state: MutableLongState): Long = state.longValue
/**
 * A null value is passed through unchanged.
 */
internal fun readIntValue(state: MutableState<Int?>): Int? = state.value
