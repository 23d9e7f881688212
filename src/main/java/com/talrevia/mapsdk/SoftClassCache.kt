package com.talrevia.mapsdk

import java.lang.ref.SoftReference

/**
 * 클래스별로 계산한 값을 SoftReference로 캐싱
 */
internal class SoftClassCache<V>(
    @JvmField val compute: (Class<*>) -> V,
) : ClassValue<SoftReference<V>>() {

    /**
     * Computed once per class. Under memory pressure the referent can be cleared, and ClassValue
     * will not recompute it, so the reference may then yield null.
     */
    override fun computeValue(type: Class<*>): SoftReference<V> =
        SoftReference(compute(type))

    /**
     * 같은 계산 함수로 새 캐시 생성
     */
    fun copy(): SoftClassCache<V> = SoftClassCache(compute)
}
