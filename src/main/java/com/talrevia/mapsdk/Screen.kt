/*
 * Lists each navigation destination as a singleton that holds its route string and the string
 * resource for its title. Most routes are plain names, and the settings pages are nested under a
 * "settings/" prefix. Only the terms detail destination declares arguments. Its pattern and its
 * argument list go together, so that the title and the web view address can be read back as
 * strings.
 */
package com.talrevia.mapsdk

import androidx.annotation.StringRes
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.pritabex.dartnbiot.R

/**
 * As a sealed hierarchy, a when expression can cover every screen. Each route string has to stay
 * distinct so that navigation can tell the destinations apart.
 */
@Stable
sealed class Screen(val route: String, @StringRes val titleResId: Int) {
    @Immutable
    data object Login : Screen("login", R.string.login)

    @Immutable
    data object Home : Screen("home", R.string.title_home)
    @Immutable
    data object CarInfo : Screen("car_info", R.string.car_info)
    @Immutable
    data object Sos : Screen("sos", R.string.setting_sos)
    @Immutable
    data object SosRegister : Screen("sos_register", R.string.new_regi_sos)
    @Immutable
    data object StoreList : Screen("store_list", R.string.conre_available_store)

    @Immutable
    data object CarReg : Screen("car_reg", R.string.car_manage)
    @Immutable
    data object ServiceInfo : Screen("service_info", R.string.service_infomation)
    @Immutable
    data object RewardStoreList : Screen("reward_store_list", R.string.store_info)
    @Immutable
    data object MyBlackbox : Screen("my_blackbox", R.string.conre_title_my_blackbox)
    @Immutable
    data object MemberJoin : Screen("member_join", R.string.pritabex_join)
    @Immutable
    data object MemberInfoEntry : Screen("member_info_entry", R.string.conre_member_info)
    @Immutable
    data object MembershipService : Screen("membership_service", R.string.conre_membership_service)

    @Immutable
    data object SettingsEntry : Screen("settings", R.string.conre_settings)
    @Immutable
    data object SettingsTerms : Screen("settings/terms", R.string.conre_settings_terms)
    /**
     * Shares its title resource with SettingsTerms. Its bare route has no placeholders, so a
     * navigation graph registers routePattern, and callers fill in both values.
     */
    @Immutable
    data object SettingsTermsDetail : Screen("settings/terms/detail", R.string.conre_settings_terms) {
        const val TITLE_ARG = "title"
        const val WEB_VIEW_URL_ARG = "webViewUrl"
        /**
         * Expands to "settings/terms/detail/{title}/{webViewUrl}". Each value fills one path
         * segment, so a URL that contains slashes needs encoding before it is inserted.
         */
        val routePattern = "$route/{$TITLE_ARG}/{$WEB_VIEW_URL_ARG}"
        /**
         * The argument names match the placeholders in routePattern, and both arguments are read
         * as strings.
         */
        val navArguments: List<NamedNavArgument> = listOf(
            navArgument(TITLE_ARG) { type = NavType.StringType },
            navArgument(WEB_VIEW_URL_ARG) { type = NavType.StringType }
        )
    }
    @Immutable
    data object SettingsOpenSource : Screen("settings/open_source", R.string.conre_settings_open_source_license)
    @Immutable
    data object SettingsInfoProvider : Screen("settings/info_provider", R.string.conre_settings_info_provider)
    @Immutable
    data object SettingsWidget : Screen("settings/widget", R.string.conre_settings_widget)
    @Immutable
    data object SettingsWidgetFade : Screen("settings/widget/fade", R.string.conre_settings_widget_transparency)
    @Immutable
    data object SettingsWidgetButtons : Screen("settings/widget/buttons", R.string.conre_settings_widget_buttons)
    @Immutable
    data object SettingsAppVersion : Screen("settings/app_version", R.string.conre_settings_app_version)

    @Immutable
    data object ConsumableAdd : Screen("consumable_add", R.string.add_consumable)
    @Immutable
    data object ConsumableEdit : Screen("consumable_edit", R.string.edit_consumable)
    @Immutable
    data object Withdrawal : Screen("withdrawal", R.string.conre_withdrawal)
}
