package com.talrevia.mapsdk

/** The tooltip state under the name the point-detail screen uses. */
typealias be1 = TooltipUiState
