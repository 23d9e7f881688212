package com.talrevia.mapsdk

/**
 * Builds stack frames from a new exception, named after marker classes.
 */
class StackTraceHelper {

    fun getPrimaryFrame(): StackTraceElement{
        // The trace is captured where this Exception is created, so this method's callers appear
        // in it.
        val exception = Exception()
        return extractFrameStackTrace(exception, PrimaryFrameMarker::class.java.simpleName)
    }

    fun getSecondaryFrame(): StackTraceElement{
        val exception2 = Exception()
        return extractFrameStackTrace(exception2, SecondaryFrameMarker::class.java.simpleName)
    }

}
