/*
 * Wraps a MemberOwner as a zero-argument function that returns its targetInsertProducer result.
 */
package com.talrevia.mapsdk

import java.lang.reflect.Member

internal class MemberProvider(private val outer: MemberOwner) : LambdaBase(0), ProducerFunction<Member?> {
    override fun invoke(): Member? = outer.targetInsertProducer()
}
