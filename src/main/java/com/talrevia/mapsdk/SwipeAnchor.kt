package com.talrevia.mapsdk

/** The resting places of a swipeable row, under the name the swipe boxes use. */
typealias SwipeAnchor = AnchorValue
