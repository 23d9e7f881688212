/*
 * Two results, SKIP_SUBTREE and TERMINATE, marked experimental stdlib API since Kotlin 1.8.
 */
package com.talrevia.mapsdk

@SinceKotlin("1.8")
@ExperimentalStdlibApi
enum class FileWalkResult {

    SKIP_SUBTREE,

    TERMINATE;
}
