package com.talrevia.mapsdk

/**
 * What MainActivity queues after a member login (sent by the ACTION_LOGIN broadcast, read when the login
 * screen returns): the push-agree dialog, the tutorial, car info registration and certification.
 */
data class LoginState(
    val showPushAgree: Boolean,
    val showTutorial: Boolean,
    val needCarInfo: Boolean,
    val needCertification: Boolean,
)
