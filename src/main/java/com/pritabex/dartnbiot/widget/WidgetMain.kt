/*
 * Pushes updates to every placed instance of ConnectedAppWidget, using coroutines launched on one
 * IO scope that the receiver owns. refresh, update and updateShockCount each look up all current
 * Glance ids, change each widget's stored data, then redraw it. onReceive hands the broadcast to
 * the Glance base receiver first. For one custom result action carrying one of four codes, it then
 * asks every widget instance to make a remote request with a uuid read from AppPrefs.
 */
package com.pritabex.dartnbiot.widget

import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.AppUtils
import com.pritabex.dartnbiot.DartNBIOTApplication
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class WidgetMain : GlanceAppWidgetReceiver() {

    override val glanceAppWidget: ConnectedAppWidget
        get() = ConnectedAppWidget

    private val supervisorJob = SupervisorJob()

    /**
     * SupervisorJob keeps one failed launch from cancelling the shared scope. The handler prints
     * uncaught exceptions rather than letting them crash the process.
     */
    private val scope = CoroutineScope(Dispatchers.IO + supervisorJob + CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() })

    fun refresh(context: Context) : Job {
        // A shock count of zero is stored for each widget, so every instance is redrawn showing 0.
        return updateShockCount(context, 0)
    }

    fun update(context: Context) : Job {
        return scope.launch {
            val appWidgetManager = GlanceAppWidgetManager(context)
            val widget = ConnectedAppWidget
            val glanceIds = appWidgetManager.getGlanceIds(widget.javaClass)

            glanceIds.forEach { glanceId ->
                widget.resetWidgetData(context, glanceId)
                widget.update(context, glanceId)
            }
        }
    }

    fun updateShockCount(context: Context, shockCount: Int) : Job {
        return scope.launch {
            val appWidgetManager = GlanceAppWidgetManager(context)
            val widget = ConnectedAppWidget
            val glanceIds = appWidgetManager.getGlanceIds(widget.javaClass)

            glanceIds.forEach { glanceId ->
                widget.setShockCount(context, glanceId, shockCount)
                widget.update(context, glanceId)
            }
        }
    }

    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        // The base call runs first so standard widget broadcasts still reach the Glance update
        // machinery.
        super.onReceive(context, intent)

        when (intent.action) {
            "com.pritabex.dartnbiot.SEND_BROADCAST_RESULT" -> {
                val code = intent.getStringExtra("code")
                // Codes other than these four, and a missing code, fall through and do nothing.
                when (code) {
                    "10501",
                    "10502",
                    "10503",
                    "10504"
                    -> {
                        if (DartNBIOTApplication.isDebugMode()) {
                            AppUtils.showShortMessage(context, intent.getStringExtra("message") ?: "")
                        }
                        // The uuid is read on the broadcast thread before the coroutine starts,
                        // and the same value is sent for every widget id.
                        val uuid = AppPrefs.getString2(context, AppPrefs.widgetUuidKey)
                        scope.launch {
                            val appWidgetManager = GlanceAppWidgetManager(context)
                            val widget = ConnectedAppWidget
                            val glanceIds = appWidgetManager.getGlanceIds(widget.javaClass)
                            glanceIds.forEach { glanceId ->
                                widget.requestRemote(context, glanceId, uuid!!, "")
                            }
                        }
                    }
                }
            }
        }
    }

}
