/*
 * Shows the app version screen with the running version name and the stored version. The badge
 * appears when comparing the stored version returns "major" or "minor".
 */
package com.talrevia.mapsdk

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class VersionInfoNavEntryContent(private val context: Context, private val onBack: () -> Unit)
{

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry)
    {
        val currentVerName=AppUtils.getVersionName(context)
        val appVer=AppPrefs.getString2(context, AppPrefs.appVersionKey)
        val isShowBadge=listOf("major","minor").contains(AppUtils.compareAppVersion(appVer))

        // The !! asserts throw if either value is null.
        showAppVersionScreen(currentVerName!!, appVer!!, isShowBadge, onBack)
    }
}
