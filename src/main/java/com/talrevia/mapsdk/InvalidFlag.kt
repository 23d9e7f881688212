package com.talrevia.mapsdk

/** Whether the car number typed on the car registration screen matches no plate form. */
internal class InvalidFlag(var isInvalid: Boolean = false)
