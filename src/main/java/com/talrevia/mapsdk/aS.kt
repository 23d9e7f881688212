package com.talrevia.mapsdk

/** The firmware update helper under the name the blackbox activities use (aS.c.a() is its instance). */
typealias aS = FirmwareUpdateHelper
