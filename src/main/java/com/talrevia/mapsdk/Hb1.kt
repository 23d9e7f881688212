package com.talrevia.mapsdk

/** The terms group under the name blackbox management imports (its terms are TermsInfo.Terms). */
typealias Hb1 = TermsInfo
