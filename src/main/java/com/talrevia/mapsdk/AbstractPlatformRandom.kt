package com.talrevia.mapsdk

import java.util.Random

public abstract class AbstractPlatformRandom : sN0() {

    /**
     * Every draw calls this again, so the implementation decides whether state is shared.
     */
    public abstract fun y(): Random
    /**  제공된 무작위 비트 수를 사용하여 올바른 구성을 가진 다음 [bitCount] 비트를 반환합니다. */
    override fun b(bitCount: Int): Int = tN0.j(y().nextInt(), bitCount)

    /** 다음 부울 값을 반환합니다. */
    override fun c(): Boolean = y().nextBoolean()

    /** 지정된 배열에 제공된 임의의 바이트를 채웁니다. */
    override fun f(array: ByteArray): ByteArray {
        // Fills the caller's array in place and returns that same array, not a copy.
        y().nextBytes(array)
        return array
    }

    /** 이 생성기에서 다음 의사 난수 [Double] 번호를 반환합니다. */
    override fun j(): Double = y().nextDouble()

    /** 이 생성기에서 다음 의사 난수 [Float] 번호를 반환합니다. */
    override fun m(): Float = y().nextFloat()

    /** 이 생성기에서 다음 의사 난수 [Int]을 반환합니다. */
    override fun n(): Int = y().nextInt()

    /** 이 생성기에서 [0, [until]) 범위에 균일하게 분포되어 있는 다음 의사 난수 [Int]을 반환합니다. */
    override fun p(until: Int): Int = y().nextInt(until)

    /** 이 생성기에서 다음 의사 난수 [Long]을 반환합니다. */
    override fun s(): Long = y().nextLong()
}
