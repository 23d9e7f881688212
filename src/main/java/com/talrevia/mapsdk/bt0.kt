package com.talrevia.mapsdk

/** The name the notice web page gives the app's settings and my-menu client. */
typealias bt0 = ApiService
