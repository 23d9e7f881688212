package com.talrevia.mapsdk

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Values are weak, so an entry can outlive its ModuleData and must be dropped and rebuilt on
 * lookup.
 */
private val moduleCache = ConcurrentHashMap<ClassLoaderKey, WeakReference<ModuleData>>()

/**
 * Clears the cache of module data kept per class loader.
 */
public fun clearCache() {
    moduleCache.clear()
}

/**
 * Returns the module data for the class loader with which this class was loaded.
 *
 * @receiver the class whose class loader is looked up.
 */
public fun Class<*>.getModuleOf(): ModuleData {
    val loader = ClassLoaderUtils.getLoader(this)
    val key = ClassLoaderKey(loader)

    moduleCache.get(key)?.let { weakRef ->
        weakRef.get()?.let { return it }
        // Removes only this exact cleared reference, so an entry another thread has just stored
        // stays.
        moduleCache.remove(key, weakRef)
    }

    val newModuleData = ModuleData.create(loader)
    try {
        while (true) {
            // If another thread stored a live value first, return it so every caller shares one
            // instance; a cleared one is removed and the insert retried.
            val existingWeakRef = moduleCache.putIfAbsent(key, WeakReference(newModuleData)) ?: break
            existingWeakRef.get()?.let { return it }
            moduleCache.remove(key, existingWeakRef)
        }
    } finally {
        key.setLoader(null)
    }
    return newModuleData
}
