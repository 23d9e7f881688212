/*
 * A two-argument no-op: takes a RewardType and an optional MyMenuInfo, and does nothing.
 */
package com.talrevia.mapsdk

internal object EmptyRewardMenuCallback : Function2<RewardType, MyMenuInfo?, Unit> {
    override fun invoke(rewardType: RewardType, menuInfo: MyMenuInfo?) = Unit
}
