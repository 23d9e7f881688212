/*
 * Turns an optional extras producer, which may itself return null, into a function that always
 * yields CreationExtras for view model creation, with the activity supplying the fallback.
 */
package com.pritabex.dartnbiot.presentation.shockhistory

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    // Uses the producer's extras when present, else the activity's default creation extras.
    override fun invoke(): CreationExtras {
        val producer = extrasProducer
        if (producer != null) {
            val extras = producer.invoke()
            if (extras != null) {
                return extras
            }
        }

        // A producer that exists but returns null also ends up here, not only a missing producer.
        return activity.defaultViewModelCreationExtras
    }
}
