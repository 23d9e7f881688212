package com.talrevia.mapsdk

/** The driving score grade of an earned-point drive (BEST ... WORST) under the name the point-detail screen uses. */
typealias jp1 = QualityRating
