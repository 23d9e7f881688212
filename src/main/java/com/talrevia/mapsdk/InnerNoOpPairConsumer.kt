/*
 * Supplies a two-argument callback, taking a MonthlyReportInfo and a String, that ignores both.
 */
package com.talrevia.mapsdk

internal object InnerNoOpPairConsumer : (MonthlyReportInfo, String) -> Unit {
    override operator fun invoke(a: MonthlyReportInfo, b: String) {
    }
}
