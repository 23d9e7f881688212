/*
 * Empty subclass of ReservedHolderBase; the private constructor blocks creation from outside.
 */
package com.talrevia.mapsdk

class ReservedHolder private constructor() : ReservedHolderBase()
