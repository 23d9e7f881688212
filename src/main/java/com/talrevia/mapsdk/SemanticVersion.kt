/*
 * Stores a major.minor.patch version whose parts each lie in 0..255, and packs them into one Int
 * that drives ordering, equality and hashing.
 */
package com.talrevia.mapsdk

@SinceKotlin("1.1")
public class SemanticVersion(
        public val major: Int,
        public val minor: Int,
        public val patch: Int
) : Comparable<SemanticVersion> {
    /**
     * Patch defaults to 0.
     */
    public constructor(major: Int, minor: Int) : this(major, minor, 0)

    /**
     * Cannot overflow, because packed values range from 0 to 16777215.
     */
    override fun compareTo(other: SemanticVersion): Int =
            this.packedValue - other.packedValue

    /**
     * Patch is ignored here, so 1.2.7 passes isAtLeast(1, 2).
     */
    public fun isAtLeast(major: Int, minor: Int): Boolean =
            this.major > major || (this.major == major && this.minor >= minor)

    public fun isAtLeast(major: Int, minor: Int, patch: Int): Boolean =
            this.major > major || (this.major == major && (this.minor > minor || (this.minor == minor && this.patch >= patch)))

    public override fun equals(other: Any?): Boolean =
            other is SemanticVersion && this.packedValue == other.packedValue

    public override fun hashCode(): Int =
            packedValue

    public override fun toString(): String =
            "$major.$minor.$patch"

    /**
     * Any part outside 0..255 throws on construction; 1.2.3 packs to 65536 + 512 + 3 = 66051.
     */
    private val packedValue: Int = run {
        if (major !in 0..MAX_COMPONENT || minor !in 0..MAX_COMPONENT || patch !in 0..MAX_COMPONENT) {
            throw IllegalArgumentException("Version components are out of range: $major.$minor.$patch")
        }

        (major shl 16) + (minor shl 8) + patch
    }

    public companion object {
        public const val MAX_COMPONENT: Int = 255

        @JvmField
        public val DEFAULT_VERSION: SemanticVersion = CurrentSemanticVersion.get()
    }
}
