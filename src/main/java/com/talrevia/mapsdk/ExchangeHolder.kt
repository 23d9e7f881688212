package com.talrevia.mapsdk

/**
 * Lets the list adapter reach the offerwall that shows it, to update the category chips.
 */
class ExchangeHolder internal constructor(internal val exchange: OfferwallFragment)
