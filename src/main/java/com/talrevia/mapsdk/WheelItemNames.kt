package com.talrevia.mapsdk

// The form the SOS contact sheet (SosActivity) builds its choices in: the title, then the click as a
// trailing lambda.

/** A bottom-sheet choice titled [title] that runs [onClick] when picked. */
fun WheelItem(title: String, onClick: () -> Unit): WheelItem = WheelItem(title = title, onClick = onClick, isSelected = false)
