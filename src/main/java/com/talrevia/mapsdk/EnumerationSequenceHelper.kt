package com.talrevia.mapsdk

import java.util.Enumeration

internal open class EnumerationSequenceHelper : SequenceBuilderKt() {
    // Wraps the enumeration in an iterator and exposes it as a sequence.
    @InlineOnlyAnnotation
    private inline fun <T> Enumeration<T>.asSequence(): Sequence2<T> = iterator().asSequence()
}
