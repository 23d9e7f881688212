/*
 * Lets a single coroutine context Element be looked up or removed by key. Polymorphic
 * AbstractCoroutineContextKey keys are matched through isSubKey and tryCast, and plain keys are
 * matched by identity. The file-level suppression gives access to those internal key members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talrevia.mapsdk

import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Returns this element if it matches the given [key], or `null` otherwise.
 */
@Suppress("UNCHECKED_CAST")
@SinceKotlin("1.3")
@ExperimentalStdlibApi
public fun <E : Element> Element.getElement(key: Key<E>): E? =
    if (key is AbstractCoroutineContextKey<*, *>) {
        // A polymorphic key matches when this element's key is one of its sub keys and tryCast
        // accepts the element.
        @Suppress("UNCHECKED_CAST")
        (if (key.isSubKey(this.key)) key.tryCast(this) as? E else null)
    } else {
        @Suppress("UNCHECKED_CAST")
        (if (this.key === key) this as E else null)
    }

/**
 * Returns context without an element with the specified key.
 */
@SinceKotlin("1.3")
@ExperimentalStdlibApi
public operator fun Element.minus(key: Key<*>): CoroutineContext = if (key is AbstractCoroutineContextKey<*, *>) {
    // A lone element minus its own key leaves nothing, so the result is EmptyCoroutineContext;
    // otherwise the element comes back unchanged.
    if (key.isSubKey(this.key) && key.tryCast(this) != null) EmptyCoroutineContext else this
} else {
    if (this.key === key) EmptyCoroutineContext else this
}
