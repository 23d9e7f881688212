package com.talrevia.mapsdk

/** The name the notice web page gives the my-menu page's result (the signed-in member is in it). */
typealias Ts0 = MyMenuResponse.Result
