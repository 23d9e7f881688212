/*
 * Function object that wraps each given Java class in a new KClassImpl.
 */
package com.talrevia.mapsdk

internal object KClassFactory : (Class<*>) -> KClassImpl<*> by { KClassImpl(it) }
