/*
 * A zero-argument function that builds a new MemberOwner.Accessor around the stored owner on each
 * call.
 */
package com.talrevia.mapsdk

internal class ProviderFactory(private val outer: MemberOwner) : LambdaBase(0), ProducerFunction<MemberOwner.Accessor<*>> {
    override fun invoke(): MemberOwner.Accessor<*> = MemberOwner.Accessor(outer)
}
