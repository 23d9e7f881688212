/*
 * Renders the settings entry screen for a navigation destination. It passes the captured settings,
 * push items and callbacks through, and it turns each screen selection into navigation by route.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * NavHost 구성 시 composable(route) { ... } 블록에 넣을 수 있는 형태로 분리한 holder.
 */
class SettingsNavEntryContent(private val viewModel: SettingsViewModel, private val isEnabled: Boolean,
                              private val pushItems: Map<SettingItemKey, Boolean>,
                              private val rewardInfo: MyMenuInfo.RewardInfo?,
                              private val onItemChanged: (SettingItemKey, Boolean) -> Unit,
                              private val onBack: () -> Unit,
                              private val navController: NavHostController)
{

    @Composable
    operator fun invoke(scope: AnimatedContentScope,
                      entry: NavBackStackEntry)
    {
        // A null rewardInfo gives false.
        val startRewardFlag=rewardInfo?.isStartReward?:false

        // The screen receives startRewardFlag as a plain Boolean in place of rewardInfo. The
        // trailing lambda navigates to the route of whatever destination the screen reports, which
        // pushes it onto the back stack.
        SettingsEntryScreen(viewModel,
            isEnabled,
            pushItems,
            startRewardFlag,
            onItemChanged,
            onBack)
        { p1 -> navController.navigate(p1.route) }
    }
}
