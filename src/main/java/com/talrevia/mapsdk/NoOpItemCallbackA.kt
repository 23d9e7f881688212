/*
 * Callback for a DriveDailyInfo that ignores its argument entirely.
 */
package com.talrevia.mapsdk

private object NoOpItemCallbackA : (DriveDailyInfo) -> Unit {

    override fun invoke(it: DriveDailyInfo) {
    }
}
