/*
 * Abstract lookup returning a non-null value for each class key, with bulk clearing.
 */
package com.talrevia.mapsdk

abstract class ServiceRegistry<V: Any> {
    abstract fun get(key: Class<*>): V

    abstract fun clear()
}
