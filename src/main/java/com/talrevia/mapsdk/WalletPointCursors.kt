package com.talrevia.mapsdk

// The values the point-detail paging sends as the cursor of the next page, read from the last row shown.

val WalletInfo.EarnedPointHistory.moveStartDtValue: String get() = moveStartDt

val WalletInfo.EarnedPointHistory.expireDtText: String get() = expireDt

val WalletInfo.EarnedPointHistory.pointValue: Int? get() = point

val WalletInfo.UsedPointHistory.usedDtValue: String get() = usedDt

val WalletInfo.UsedPointHistory.pointValue: Int? get() = point

val WalletInfo.UsedPointHistory.usedIdValue: Int get() = usedId
