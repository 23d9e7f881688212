package com.talrevia.mapsdk

/** The wallet's name for an answer that carries only its result code and message. */
typealias ApiSuccess = SuccessResponse
