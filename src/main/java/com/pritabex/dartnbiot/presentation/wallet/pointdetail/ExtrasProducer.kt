package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.talrevia.mapsdk.Kz0
import com.talrevia.mapsdk.ld0
import com.talrevia.mapsdk.uV

/**
 * producer 가 제공하는 CreationExtras 를 반환하고, 없으면 ComponentActivity 의 default creation extras 를 반환하는 람다
 */
class ExtrasProducer(
    private val producer: uV<CreationExtras>?,
    private val activity: ComponentActivity
): ld0<CreationExtras>(0), uV<CreationExtras> {
    @Kz0
    override fun invoke(): CreationExtras {
        // Extras are resolved on each invoke; the activity's default extras are used when no
        // producer was given.
        return producer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
