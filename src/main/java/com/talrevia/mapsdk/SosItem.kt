package com.talrevia.mapsdk

/**
 * The mappers' name for one SOS contact: its line number and nickname, as [SosInfo] holds them.
 */
typealias SosItem = SosInfo
