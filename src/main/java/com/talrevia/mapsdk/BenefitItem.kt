package com.talrevia.mapsdk

/**
 * One reward in the benefits-received history.
 */
class BenefitItem {
    var campId: Int = -1
    var name: String = ""
    var rewardPrice: Double = 0.0
    var rewardMark: String = ""
    var rewardDate: String = ""
    var bm: Int = -1
}
