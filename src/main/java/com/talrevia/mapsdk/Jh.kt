package com.talrevia.mapsdk

/** One bottom-sheet entry: its title, and what a tap on it does. */
fun Jh(title: String, onClick: () -> Unit): WheelItem = WheelItem(title, onClick)
