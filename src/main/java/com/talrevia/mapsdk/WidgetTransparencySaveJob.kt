/*
 * Saves the setting under key through the view model. In the completion callback, it shows a
 * confirmation toast and then runs onDone.
 */
package com.talrevia.mapsdk

import android.content.Context
import com.pritabex.dartnbiot.R

class WidgetTransparencySaveJob(
    private val viewModel: SettingsViewModel,
    private val key: String,
    private val settingsStore: SettingsStore,
    private val context: Context,
    private val onDone: () -> Unit
)
{
    fun run()
    {
        viewModel.requestModifySettings(
            key,
            settingsStore
        ) {
            // The toast and onDone run only when requestModifySettings invokes this lambda.
            viewModel.showToast(
                context.getString(R.string.conre_settings_widget_transparency_complete)
            )
            onDone()
        }
    }
}
