/*
 * Base for function objects that carry a fixed arity and render themselves with Kotlin's lambda
 * formatting.
 */
package com.talrevia.mapsdk

import java.io.Serializable
import kotlin.jvm.internal.Reflection

abstract class LambdaBase<out R : Any?>(arity: Int) : ArityFunction<R>, Serializable {
    override val arity: Int = arity

    override fun toString(): String = Reflection.renderLambdaToString(this)
}
