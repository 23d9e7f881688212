/*
 * Login states: server error with label text, waiting progress message, or duplicated login.
 */
package com.talrevia.mapsdk

sealed class LoginState2 {

    data class ServerError(val message: LabelText) : LoginState2()

    data class WaitingProgress(val message: String) : LoginState2()

    data object DuplicatedLogin : LoginState2()
}
