/*
 * Forwards a stored result to its target: Q81 results go through target.a and gM results through
 * target.d.
 */
package com.talrevia.mapsdk

class ResultDispatchAction(
    private val target: nf1, private val result: W20
) : df1 {
    class Factory : df1.a {
        override fun a(target: nf1, result: W20): df1 {
            return ResultDispatchAction(target, result)
        }

        override fun equals(other: Any?) = other is Factory
        override fun hashCode() = Factory::class.java.hashCode()
    }

    override fun a() {
        // Because apply makes this when an expression, it must be exhaustive over W20's subtypes.
        when (val r = result) {
            is Q81 -> {
                target.a(r.a())
            }
            is gM -> {
                target.d(r.a())
            }
        }.apply { }
    }


}
