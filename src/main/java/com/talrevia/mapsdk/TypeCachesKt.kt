/*
 * Looks up Kotlin class wrappers, package containers and KTypes per Java class through five
 * holders, each made by Bj.a from one factory object. createType sends argument-free requests to
 * the nullable or non-null holder and sends the rest to a per-class map keyed by arguments and
 * nullability, building missing entries with Va0.b. clearCaches calls a() on every holder.
 */
package com.talrevia.mapsdk

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection

/**
 * Cache of the created [KClassImpl] instances, by Java class.
 */
private val kClassCache: Aj<KClassImpl<*>> =
    Bj.a(KClassFactory)

/**
 * Cache of the created package containers, by Java class.
 */
private val kPackageCache: Aj<qb0> =
    Bj.a(KPackageFactory)

private val nonNullTypeCache: Aj<KType> =
    Bj.a(NonNullTypeFactory)

private val nullableTypeCache: Aj<KType> =
    Bj.a(NullableTypeFactory)

private val parameterizedTypeCache: Aj<ConcurrentHashMap<Pair<List<KTypeProjection>, Boolean>, KType>> =
    Bj.a(ParameterizedCacheFactory)

fun clearCaches() {
    kClassCache.a()
    kPackageCache.a()
    nonNullTypeCache.a()
    nullableTypeCache.a()
    parameterizedTypeCache.a()
}

fun <T> createType(
    jClass: Class<T>,
    arguments: List<KTypeProjection>,
    isMarkedNullable: Boolean
): KType {
    return when {
        // With no arguments only the class and nullability matter, so a String marked nullable
        // comes from nullableTypeCache.
        arguments.isEmpty() -> if (isMarkedNullable) nullableTypeCache.b(jClass) else nonNullTypeCache.b(jClass)
        else -> getOrCreateParameterizedType(jClass, arguments, isMarkedNullable)
    }
}

private fun <T> getOrCreateParameterizedType(
    jClass: Class<T>,
    arguments: List<KTypeProjection>,
    isMarkedNullable: Boolean
): KType {
    val concurrentHashMap = parameterizedTypeCache.b(jClass)
    val key = arguments to isMarkedNullable
    var kType = concurrentHashMap[key]
    if (kType == null) {
        kType = Va0.b(
            getOrCreateKotlinClass(jClass),
            arguments,
            isMarkedNullable,
            emptyList()
        )

        // If another thread stored a type first, putIfAbsent returns that type, so every caller
        // gets one shared KType per key.
        kType = concurrentHashMap.putIfAbsent(key, kType) ?: kType
    }
    return kType
}

fun <T> getOrCreateKotlinClass(jClass: Class<T>): KClassImpl<T> = kClassCache.b(jClass) as KClassImpl<T>

/**
 * Returns the cached package container for [jClass].
 */
fun <T> getOrCreateKotlinPackage(jClass: Class<T>): Wa0 = kPackageCache.b(jClass)
