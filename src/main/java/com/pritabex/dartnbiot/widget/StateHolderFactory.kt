/*
 * Builds and returns a fresh XP0 on every invocation.
 */
package com.pritabex.dartnbiot.widget

import com.talrevia.mapsdk.XP0

internal object StateHolderFactory : () -> XP0 {
    override fun invoke(): XP0 {
        return XP0()
    }
}
