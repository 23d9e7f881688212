package com.talrevia.mapsdk

import android.view.View

/**
 * Shows the carousel once the privacy agreement is given.
 */
class PrivacyPopupListener(private val fragment: AdCarouselFragment, private val view: View) : () -> Unit {
    override fun invoke() {
        fragment.bindViews(view)
    }
}
