/*
 * A subclass of UtilityHolderBase whose private constructor stops creation from outside the class.
 */
package com.talrevia.mapsdk

class UtilityHolder private constructor() : UtilityHolderBase()
