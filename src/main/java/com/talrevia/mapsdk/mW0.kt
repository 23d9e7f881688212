package com.talrevia.mapsdk

/** The name ApiResponseCallback gives the API-result callback type. */
typealias mW0 = ApiResultCallback
