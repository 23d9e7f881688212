/*
 * A no-op taking a nullable MyMenuInfo; the argument, even null, is ignored.
 */
package com.talrevia.mapsdk

internal object EmptyMyMenuInfoCallback : Function1<MyMenuInfo?, Unit> {
    override fun invoke(menuInfo: MyMenuInfo?) = Unit
}
