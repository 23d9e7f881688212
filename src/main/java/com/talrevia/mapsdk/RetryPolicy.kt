/*
 * Decides, per attempt and optional message, whether to retry and after what delay.
 */
package com.talrevia.mapsdk

interface RetryPolicy {
    fun shouldRetry(attempt: Int, message: String?): Boolean
    fun nextDelay(attempt: Int, message: String?): Int
}
