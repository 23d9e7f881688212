/*
 * Function object that builds a new qb0 from each given Java class.
 */
package com.talrevia.mapsdk

internal object KPackageFactory : (Class<*>) -> qb0 by { qb0(it) }
