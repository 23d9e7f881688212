/*
 * Supplies a MonthlyReportInfo-and-String callback whose invoke body is empty.
 */
package com.talrevia.mapsdk

internal object NoOpPairConsumer : (MonthlyReportInfo, String) -> Unit {
    override operator fun invoke(a: MonthlyReportInfo, b: String) {
    }
}
