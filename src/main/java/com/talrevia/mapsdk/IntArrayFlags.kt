package com.talrevia.mapsdk

/**
 * id별 정수 값과 설정 여부(비트 마스크)를 함께 저장하는 객체
 */
internal class IntArrayFlags {
    private var mask = 0 // Bitmask to indicate which values are set. (비트 마스크)

    // 순번과 값을 매핑함 => [순번] 인덱스, [값]
    private val values = IntArray(10) // Sequential reusable array for values.

    fun clear() {
        // Zeroing the array makes getValue return 0 for every key after clear.
        mask = 0
        values.fill(0)
    }

    // -------------------------------------------------------------------------------
    // Getter

    fun getValue(id: Int): Int { return values[id] }

    /**
     * True only if the stored value is exactly 1.
     */
    fun getFlagOr(defaultValue: Boolean): Boolean { return if (has(KEY_2)) values[KEY_2] == 1 else defaultValue }

    /**
     * A stored -1 looks the same as unset.
     */
    fun getFirstValue(): Int { return  if (has(KEY_1)) values[KEY_1] else -1 }

    /**
     * A stored 65535 (0xFFFF) looks the same as unset.
     */
    fun getSeventhValue(): Int { return  if (has(KEY_7)) values[KEY_7] else UNSET_VALUE }

    fun getFourthValue(): Int { return  if (has(KEY_4)) values[KEY_4] else Int.MAX_VALUE }

    fun getFifthValue(default: Int): Int { return if (has(KEY_5)) values[KEY_5] else default }

    fun getSixthValue(default: Int): Int { return if (has(KEY_6)) values[KEY_6] else default }

    // -------------------------------------------------------------------------------

    /**
     * bit 체크 (해당 자리수가 켜져 있는지 체크)
     *
     * 예를 들어.....
     * mask = 25 (계산용) -> 2진수로 치환시 "11001"
     * key = 4
     * bit = 1 << 4
     * bit = 16 (계산용) -> 2진수로 치환시 "10000" (4의 자리수에 비트가 켜져 있는 상태)
     * 25 & 16 => 최종계산 "11001" & "10000" 모두 만족된 값 "10000"(16) -> return true
     */
    fun has(key: Int): Boolean { return mask and (1 shl key) != 0 }

    fun copyFrom(other: IntArrayFlags) {
        // Only keys set in other are copied. Keys unset there keep their current value here.
        for (key in 0 until values.size) {
            if (other.has(key)) this.put(key, other.getValue(key))
        }
    }

    fun put(key: Int, value: Int): IntArrayFlags {
        // Keys outside 0..9 are dropped silently, so put(KEY_10, …) changes nothing.
        if (key < 0 || key >= values.size) return this

        mask = mask or (1 shl key)
        values[key] = value

        return this
    }

    /**
     * This counts set keys, not nonzero values. For example, mask 0b11001 gives 3.
     */
    fun size(): Int { return mask.countOneBits() }

    companion object {
        const val UNSET_VALUE = 0xFFFF

        const val KEY_1 = 1
        const val KEY_2 = 2
        const val KEY_4 = 4
        const val KEY_5 = 5
        const val KEY_6 = 6
        const val KEY_7 = 7
        const val KEY_10 = 10
    }
}
