/*
 * Constraint block that centres an element both vertically and horizontally within its parent.
 */
package com.talrevia.mapsdk

import androidx.constraintlayout.compose.ConstrainScope

internal object ParentLinkConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.linkTo(scope.parent.top, scope.parent.bottom)
        scope.linkTo(scope.parent.start, scope.parent.end)
    }
}
