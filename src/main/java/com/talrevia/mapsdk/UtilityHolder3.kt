/*
 * The private constructor blocks instances from outside; it only extends StaticBase.
 */
package com.talrevia.mapsdk

internal class UtilityHolder3 private constructor() : StaticBase()
