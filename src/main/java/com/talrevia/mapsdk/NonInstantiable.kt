/*
 * The private constructor means nothing outside this class's body can instantiate or extend it.
 */
package com.talrevia.mapsdk

abstract class NonInstantiable private constructor()
