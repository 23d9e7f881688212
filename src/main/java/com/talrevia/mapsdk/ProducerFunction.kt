/*
 * Functional interface for a no-argument producer of R, so lambdas convert.
 */
package com.talrevia.mapsdk

internal fun interface ProducerFunction<out R> : FunctionBase<R> {
    operator fun invoke(): R
}
