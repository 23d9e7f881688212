/*
 * Gives each Java class a fresh, empty concurrent map keyed by argument list and nullability.
 */
package com.talrevia.mapsdk

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection

internal object ParameterizedCacheFactory :
    (Class<*>) -> ConcurrentHashMap<Pair<List<KTypeProjection>, Boolean>, KType> by { ConcurrentHashMap() }
