/*
 * Another DriveDailyInfo callback whose invoke body is empty.
 */
package com.talrevia.mapsdk

private object NoOpItemCallbackB : (DriveDailyInfo) -> Unit {

    override fun invoke(it: DriveDailyInfo) {
    }
}
