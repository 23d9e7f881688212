/*
 * A Glance home-screen widget whose state is one Preferences store per widget id. Both drawing and
 * click handling read from that store. WidgetContent reads the title, login, availability, shock
 * count, recording and opacity keys, using a default for each missing key. Clicks become
 * ButtonClickAction callbacks that carry a widget action string. requestRemote either launches the
 * app on a screen, or fetches the blackbox status, writes it, clears the refreshing flag and
 * redraws. The state writers only edit the store, so a change appears once update is called.
 */
package com.pritabex.dartnbiot.widget

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.Action
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.background
import androidx.glance.currentState
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.state.GlanceStateDefinition
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.glance.text.FontWeight
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.talrevia.mapsdk.ApiResponse
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.ConnectedClient
import com.talrevia.mapsdk.GlanceText
import com.talrevia.mapsdk.WidgetType

/**
 * The home-screen widget of the app's widget blackbox. Its state is a Preferences store per widget,
 * written by the Update* state writers; clicks run [ButtonClickAction] with the widget action.
 */
object ConnectedAppWidget : GlanceAppWidget() {

    /**
     * Returns the object itself, since the widget is a single object.
     */
    val instance: ConnectedAppWidget
        get() = this

    /**
     * The Preferences state definition gives each widget id its own store, which currentState and
     * updateAppWidgetState both use.
     */
    override val stateDefinition: GlanceStateDefinition<*> = PreferencesGlanceStateDefinition

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The content is obtained before composition starts, and provideContent then only invokes
        // it.
        val content = ProvideGlanceContent(context, id)
        provideContent { content() }
    }

    /** A click that runs [ButtonClickAction] with [action] as its widget action. */
    fun actionFor(widget: ConnectedAppWidget, action: String): Action =
        actionRunCallback<ButtonClickAction>(actionParametersOf(ButtonClickAction.getWidgetActionKey() to action))

    fun invokeActionBy(action: String): Action = actionFor(this, action)

    /** Opens the app at its launcher screen; a non-empty [action] goes along as the "action" extra. */
    fun launchApp(context: Context, action: String) {
        // Without a launch intent for the package, nothing is started.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        // NEW_TASK is needed to start an activity from a non-activity context such as a widget
        // callback. CLEAR_TOP together with SINGLE_TOP reuses a running launcher activity instead
        // of stacking a new one.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // An empty action opens the app with no "action" extra at all.
        if (action.isNotEmpty()) {
            intent.putExtra("action", action)
        }
        context.startActivity(intent)
    }

    /**
     * The live view, power-off and shock actions open the app on their screen; any other action
     * fetches the blackbox's status into the widget state, then ends the refresh and redraws.
     */
    suspend fun requestRemote(context: Context, glanceId: GlanceId, uuid: String, action: String) {
        // Shock is matched by a literal string, while live and on/off go through widgetActionOf;
        // for example, LIVE gives "android.appwidget.action.ACTION_LIVE". Each match returns right
        // after launching, so no fetch runs and the refreshing flag is left as it was.
        when (action) {
            "android.appwidget.action.ACTION_SHOCK" -> return launchApp(context, "com.pritabex.dartbhiot.ACTION_WIDGET_SHOCK")
            widgetActionOf(WidgetType.LIVE) -> return launchApp(context, "com.pritabex.dartbhiot.ACTION_WIDGET_LIVE")
            widgetActionOf(WidgetType.ONOFF) -> return launchApp(context, "com.pritabex.dartbhiot.ACTION_WIDGET_BLACKBOX_OFF")
        }
        // A new ConnectedClient is created for each call and fetches the blackbox by uuid.
        val response = ConnectedClient().fetchItem(uuid)
        // State is written only for a successful response with code "0000". Any other response
        // leaves the stored title and count unchanged, but the refresh is still ended below.
        if (response is ApiResponse.ApiResultSuccess && response.data.code == "0000") {
            val result = response.data.result
            updateAppWidgetState(context, glanceId) { prefs ->
                prefs[stringPreferencesKey("app_widget_title")] = result.nickname
                // The unchecked shock count is clamped to 0..99, so 140 is stored as 99 and -3 as
                // 0. The refresh time is stamped in the same edit.
                UpdateShockCountState(result.unChkShockCnt.coerceIn(0, 99))(prefs)
                UpdateRefreshTimeState()(prefs)
            }
        }
        // Runs on every path that does not launch the app, whether the fetch succeeded or not, so
        // the refresh indicator is always cleared. update then redraws from the new state.
        setRefreshing(context, glanceId, false)
        update(context, glanceId)
    }

    /**
     * Writes only the refreshing flag; no redraw follows from this call.
     */
    suspend fun setRefreshing(context: Context, glanceId: GlanceId, refreshing: Boolean) =
        updateAppWidgetState(context, glanceId, UpdateRefreshingState(refreshing))

    suspend fun setShockCount(context: Context, glanceId: GlanceId, shockCount: Int) =
        updateAppWidgetState(context, glanceId, UpdateShockCountState(shockCount))

    /** Writes the login, blackbox, transparency and button settings from the app's preferences. */
    suspend fun resetWidgetData(context: Context, glanceId: GlanceId) =
        updateAppWidgetState(context, glanceId, UpdateStateBySharedPrefs(context))

    suspend fun clearStateFor(context: Context, glanceId: GlanceId) =
        updateAppWidgetState(context, glanceId) { prefs -> clearWidgetStatePreferences(prefs) }

    /**
     * Builds the action string from the enum name, so WidgetType.RECORD gives
     * "android.appwidget.action.ACTION_RECORD". Renaming an enum entry therefore changes the
     * action that requestRemote and the buttons compare against.
     */
    private fun widgetActionOf(type: WidgetType) = "android.appwidget.action.ACTION_${type.name}"

    /**
     * The widget body from [prefs]. When [onMatching] is given, it is called once with the widget's
     * blackbox uuid if it is the app's current one, else with null.
     */
    @Composable
    fun WidgetContent(context: Context, prefs: Preferences, onMatching: (suspend (String?) -> Unit)? = null) {
        // A widget with no stored uuid uses an empty string, which still serves as the effect key
        // below.
        val widgetUuid = prefs[stringPreferencesKey("app_widget_blackbox_uuid")] ?: ""
        // Keyed on widgetUuid, so the matching check runs on the first composition and again only
        // when the stored uuid changes.
        LaunchedEffect(widgetUuid) {
            // Compares the widget uuid and the current uuid, both read from AppPrefs rather than
            // from the widget store. The function it returns is applied to this coroutine scope.
            matchingUuidCallback(
                AppPrefs.getString2(context, AppPrefs.widgetUuidKey),
                AppPrefs.getString2(context, AppPrefs.uuidKey),
                onMatching
            )(this)
        }
        // Opacity defaults to 0.7 when unset. The same level tints the background and is passed to
        // the row content.
        val alphaLevel = prefs[floatPreferencesKey("app_widget_background_alpha")] ?: 0.7F
        Row(
            modifier = GlanceModifier.fillMaxSize().background(invokeAlphaColor(BlackBoxColors.color01, alphaLevel)),
            verticalAlignment = Alignment.CenterVertically,
            content = widgetContentRow(
                alphaLevel = alphaLevel,
                loggedIn = prefs[booleanPreferencesKey("app_widget_logged_in")] ?: false,
                onOffEnabled = prefs[booleanPreferencesKey("app_widget_available")] ?: false,
                shockCount = prefs[intPreferencesKey("app_widget_shock_count")] ?: 0,
                isRecording = prefs[booleanPreferencesKey("app_widget_on_manual_record")] ?: false,
                widgetUuid = widgetUuid,
                context = context,
                widgetName = prefs[stringPreferencesKey("app_widget_title")] ?: "",
                buttonPrefs = prefs,
            )
        )
    }

    /**
     * One button: the type stored under [key], or [defaultType]. It works only for the available
     * blackbox; a recording blackbox answers the record button with a message.
     */
    @Composable
    internal fun RowScope.invokeWidgetButtonItem(buttonPrefs: Preferences, key: String, defaultType: WidgetType) {
        // The stored string is matched against enum names, and a missing or unknown name falls
        // back to defaultType.
        val type = WidgetType.entries.firstOrNull { it.name == buttonPrefs[stringPreferencesKey(key)] } ?: defaultType
        val loggedIn = buttonPrefs[booleanPreferencesKey("app_widget_logged_in")] ?: false
        val available = buttonPrefs[booleanPreferencesKey("app_widget_available")] ?: false
        val recording = buttonPrefs[booleanPreferencesKey("app_widget_on_manual_record")] ?: false
        // Order matters: logged out wins over unavailable, which wins over recording. A logged-out
        // user's record button therefore yields ACTION_GO_APP even while recording, and only a
        // logged-in, available blackbox gets the type's own action.
        val action = when {
            !loggedIn -> "android.appwidget.action.ACTION_GO_APP"
            !available -> "android.appwidget.action.ACTION_NOT_PRO_PLUS"
            type == WidgetType.RECORD && recording -> "android.appwidget.action.ACTION_MANUAL_RECORD_OFF"
            else -> widgetActionOf(type)
        }
        Column(
            modifier = GlanceModifier.clickable(actionFor(this@ConnectedAppWidget, action)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The label uses color16 when the blackbox is available and color13 otherwise. The
            // button stays clickable in both cases.
            GlanceText(
                text = androidx.glance.LocalContext.current.getString(type.stringResId),
                style = TextStyle(
                    color = ColorProvider(if (available) BlackBoxColors.color16 else BlackBoxColors.color13),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium
                )
            )
        }
    }

    @Composable
    fun ColumnScope.invokeWidgetTitle(
        context: Context,
        widgetName: String,
        loggedIn: Boolean,
        onOffEnabled: Boolean,
        modifier: GlanceModifier
    ) {
        Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
            // isNotProPlus is the negation of onOffEnabled, which WidgetContent reads from the
            // stored available flag.
            WidgetTitleContent(title = widgetName, isProPlus = loggedIn, isNotProPlus = !onOffEnabled, context = context)
        }
    }

    @Composable
    fun ColumnScope.invokeWidgetButtons(buttonPrefs: Preferences, modifier: GlanceModifier) {
        // The buttons come from widgetButtonsContent and read the same Preferences that drew the
        // rest of the widget.
        Row(modifier = modifier, content = widgetButtonsContent(buttonPrefs))
    }

    @Composable
    fun RowScope.invokeWidgetVerticalDivider(width: Dp, color: Color, modifier: GlanceModifier) {
        // fillMaxHeight makes the divider span the full height of the row.
        Column(modifier = modifier.fillMaxHeight()) {
            VerticalDividerContent(width, color)
        }
    }

    /**
     * Scales the existing alpha rather than replacing it. A color at alpha 1.0 with level 0.7
     * gives 0.7, and one already at 0.5 gives 0.35.
     */
    fun invokeAlphaColor(color: Color, alphaLevel: Float): Color = color.copy(alpha = color.alpha * alphaLevel)

    /** The shock and refresh column; its refresh state comes from the widget's own state. */
    @Composable
    fun RowScope.invokeWidgetRightMenu(
        loggedIn: Boolean,
        onOffEnabled: Boolean,
        shockCount: Int,
        isRecording: Boolean,
        widgetUuid: String
    ) {
        Column(modifier = GlanceModifier.fillMaxHeight(), horizontalAlignment = Alignment.CenterHorizontally) {
            // The refreshing flag and refresh time are read with currentState from the widget's
            // own state instead of being passed in. That only works inside the composition that
            // provideContent sets up.
            WidgetRightMenuContent(
                showMenu = loggedIn,
                isEnabled = onOffEnabled,
                isRefreshing = currentState(booleanPreferencesKey("app_widget_refreshing")) ?: false,
                shockCount = shockCount,
                refreshTime = currentState(stringPreferencesKey("app_widget_refresh_time")) ?: "",
                refreshCount = 0
            )
        }
    }

    // The name the widget's instance factory (StateHolderFactory) makes it by: the widget is one
    // object, so every call gives that object.
    operator fun invoke(): ConnectedAppWidget = this
}
