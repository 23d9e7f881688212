package com.talrevia.mapsdk

/** The blackbox management view model under the name the blackbox activities use. */
typealias Lg = BlackboxManageViewModel
