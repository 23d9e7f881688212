package com.talrevia.mapsdk

/**
 * 지연 초기화되는 값을 나타내는 인터페이스입니다.
 */
public interface Ad0<out T> {
    /**
     * Because T is out, an Ad0<Sub> can be used where Ad0<Super> is expected.
     */
    public val value: T

    /**
     * `value`가 초기화되었는지 여부를 반환합니다.
     */
    public fun isInitialized(): Boolean

}
