package com.talrevia.mapsdk

/**
 * Returns null when select reports no match (-1); in that case no bytes are consumed.
 */
fun <T : Any> BufferedSource.selectOption(options: Options<T>): T? {
    val index = select(options.options)
    return if (index == -1) null else options[index]
}
