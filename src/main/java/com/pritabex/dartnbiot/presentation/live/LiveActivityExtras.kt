package com.pritabex.dartnbiot.presentation.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.talrevia.mapsdk.ld0
import com.talrevia.mapsdk.uV

/**
 * Nothing is cached here; every invoke call asks the producer or the activity again.
 */
class LiveActivityExtras(
    private val extrasProducer: uV<CreationExtras>?,
    private val activity: ComponentActivity
) : ld0<CreationExtras>(0), uV<CreationExtras> {

    // Uses the producer's extras if present, otherwise the activity's default extras.
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
