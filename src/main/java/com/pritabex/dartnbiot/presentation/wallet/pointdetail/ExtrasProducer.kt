package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * producer 가 제공하는 CreationExtras 를 반환하고, 없으면 ComponentActivity 의 default creation extras 를 반환하는 람다
 */
class ExtrasProducer(
    private val producer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
): () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Extras are resolved on each invoke; the activity's default extras are used when no
        // producer was given.
        return producer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
