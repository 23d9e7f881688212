package com.talrevia.mapsdk

/**
 * Holder that disallows instantiation.
 */
class UtilityHolder2 private constructor() : BaseHolder()
