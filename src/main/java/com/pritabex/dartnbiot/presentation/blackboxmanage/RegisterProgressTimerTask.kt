package com.pritabex.dartnbiot.presentation.blackboxmanage

import kotlinx.coroutines.delay

class RegisterProgressTimerTask(
    private val delayMillis: Long,
    private val activity: BlackboxRegActivity,
    private val message: String,
    private val onFinished: () -> Unit
) {

    /** Waits for the delay, shows the message, flags the timer as expired and notifies the caller. */
    suspend fun run() {
        // Cancelling the coroutine during this delay throws, so none of the steps below run.
        delay(delayMillis)
        activity.callGetRegistrationViewModel().M(message)
        activity.setRegisterTimerExpired(true)
        // Called only after the expired flag is set.
        onFinished()
    }

}
