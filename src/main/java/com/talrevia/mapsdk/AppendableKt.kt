// InlineOnly is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talrevia.mapsdk

/**
 * [value]로 지정된 각 CharSequence 인수를 이 [Appendable]에 추가합니다.
 */
public fun <T: Appendable> T.appendAll(vararg value: CharSequence): T {
    for (item in value) append(item);
    return this;
}


/**
 * [element]를 지정된 [Appendable] 객체에 추가하고 [transform]이 제공되는 경우 지정된 변환을 적용합니다. 변환이 제공되지 않고 [element]가 CharSequence인 경우 지정된 [Appendable]에 직접 추가됩니다.
 * Char는 그대로 추가되고, 그 밖의 값은 toString()의 결과가 [Appendable]에 추가됩니다.
 */
public fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?) {
    when {
        transform != null -> append(transform(element))
        element is CharSequence? -> append(element)
        element is Char -> append(element)
        else -> append(element.toString())
    }
}




/**
 * [value]와 줄 바꿈 문자(`\n`)를 지정된 [Appendable]에 추가합니다.
 */
@kotlin.internal.InlineOnly
@SinceKotlin("1.4")
public inline fun Appendable.appendLine(value: CharSequence?): Appendable = append(value).append('\n')

/**
 * 줄 바꿈 문자(`\n`)를 지정된 [Appendable]에 추가합니다.
 */
@kotlin.internal.InlineOnly
@SinceKotlin("1.4")
public inline fun Appendable.appendLine(): Appendable = append('\n')

/**
 * [value]와 줄 바꿈 문자(`\n`)를 지정된 [Appendable]에 추가합니다.
 */
@kotlin.internal.InlineOnly
@SinceKotlin("1.4")
public inline fun Appendable.appendLine(value: Char): Appendable = append(value).append('\n')



/**
 * [value]의 [startIndex]부터 [endIndex]까지의 하위 시퀀스를 이 [Appendable]에 추가하고 append의 결과를 반환합니다.
 * 인덱스 규칙은 CharSequence#subSequence(int, int)와 같습니다.
 */
@SinceKotlin("1.4")
@Suppress("UNCHECKED_CAST")
public fun <T : Appendable> T.appendRange(value: CharSequence, startIndex: Int, endIndex: Int): T =
    append(value, startIndex, endIndex) as T
