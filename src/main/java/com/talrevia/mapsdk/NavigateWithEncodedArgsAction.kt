/*
 * Builds a terms-detail route from a title and URL, each encoded as its own path segment, and
 * navigates to it.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.AnimatedContentScope
import androidx.navigation.NavHostController
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/** title/url을 URL 인코딩해 경로 세그먼트로 붙인 뒤 navigate */
class NavigateWithEncodedArgsAction(private val scope: AnimatedContentScope,
                                    private val navController: NavHostController)
{
    fun navigateWithEncodedArgs(title: String, url: String)
    {
        if (title.isBlank() || url.isBlank()) return

        // Any exception from encoding or navigate, such as an unknown route, is caught and
        // dropped.
        runCatching { val enc = StandardCharsets.UTF_8
            // Encoding keeps slashes and spaces inside one segment, for example "a/b c" becomes
            // "a%2Fb+c".
            val t = URLEncoder.encode(title, enc.toString())
            val u = URLEncoder.encode(url, enc.toString())
            val route="${Screen.SettingsTermsDetail.route}/$t/$u"
            navController.navigate(route) }
    }
}
