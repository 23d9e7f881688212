/*
 * Defines flow events as data objects nested by area; each implements FlowEvent directly, not its
 * enclosing sealed interface.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.Immutable

interface FlowEvent {
    /**
     * None stands for the absence of an event.
     */
    @Immutable
    data object None : FlowEvent

    sealed interface Terms {
        data object RequestUpdateTerms : FlowEvent
    }

    sealed interface Permission {
        data object RequestPermissions : FlowEvent
    }

    sealed interface Navigation {
        data object Finish : FlowEvent
        data object OpenGoogleStore : FlowEvent
    }

    sealed interface StepChange {
        data object StepSwitcher : FlowEvent
    }
}
