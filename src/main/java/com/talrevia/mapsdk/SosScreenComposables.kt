/*
 * Two lazy-list item lambdas, one drawing SosInfoHeader and the other SosInformationContent.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object SosScreenComposables {
	val sosItemLambda1: @Composable LazyItemScope.() -> Unit = {
		SosInfoHeader()
	}

	val sosItemLambda2: @Composable LazyItemScope.() -> Unit = {
		SosInformationContent()
	}
}
