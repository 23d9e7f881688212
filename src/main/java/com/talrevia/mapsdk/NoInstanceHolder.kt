/*
 * A Holder subtype that nothing can instantiate, because its only constructor is private.
 */
package com.talrevia.mapsdk

internal class NoInstanceHolder private constructor () : Holder()
