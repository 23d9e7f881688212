package com.talrevia.mapsdk

/**
 * A progression of values of type `UInt`, stored as `Int`.
 */
public open class IntProgression
/**
 * Values are UInt bit patterns held in Int, so order checks go through toUInt(); for example, -1
 * stands for 4294967295.
 */
internal constructor(rangeStart: Int, rangeEnd: Int, step: Int) : Iterable<UInt> {


    /**
     * The first element in the progression.
     */
    public val first: Int

    /**
     * The last element in the progression.
     */
    public val last: Int

    /**
     * The step of the progression.
     */
    public val step: Int

    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        // Int.MIN_VALUE has no positive Int, so -step in toString would overflow.
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")

        first = rangeStart
        // last comes from progressionLastElement and may differ from rangeEnd.
        last = progressionLastElement(rangeStart, rangeEnd, step)
        this.step = step
    }

    /**
     * Checks if the progression is empty.
     *
     * Progression with a positive step is empty if its first element is greater than the last element.
     * Progression with a negative step is empty if its first element is less than the last element.
     */
    public open fun isEmpty(): Boolean = if (step > 0) first.toUInt() > last.toUInt() else first.toUInt() < last.toUInt()


    // All empty progressions are equal whatever their bounds, matching hashCode's shared -1.
    override fun equals(other: Any?): Boolean {
        return other is IntProgression &&
          (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last && step == other.step)
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else (31 * (31 * first + last) + step)
    }

    final override fun iterator(): Iterator<UInt> = UIntProgressionIterator(first, last, step)

    // A negative step prints as downTo with its magnitude: first 5, last 1, step -2 prints "5
    // downTo 1 step 2".
    public override fun toString(): String = if (step > 0) "${first.toUInt()}..${last.toUInt()} step $step" else "${first.toUInt()} downTo ${last.toUInt()} step ${-step}"

    public companion object {
        /**
         * Creates IntProgression within the specified bounds of a closed range.
         *
         * The progression starts with the [rangeStart] value and goes toward the [rangeEnd] value not excluding it, with the specified [step].
         * In order to go backwards the [step] must be negative.
         *
         * [step] must be greater than `Int.MIN_VALUE` to avoid overflow on negation.
         */
        public fun of(rangeStart: Int, rangeEnd: Int, step: Int): IntProgression =
            IntProgression(rangeStart, rangeEnd, step)
    }
}
