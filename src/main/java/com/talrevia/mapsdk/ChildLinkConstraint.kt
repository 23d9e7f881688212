/*
 * Constraint block that places an element 8 dp above a reference, spanning the width between the
 * reference's start and end edges.
 */
package com.talrevia.mapsdk

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ChildLinkConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.width = Dimension.fillToConstraints
        scope.start.linkTo(reference.start)
        scope.bottom.linkTo(reference.top, margin = 8.dp)
        scope.end.linkTo(reference.end)
    }
}
