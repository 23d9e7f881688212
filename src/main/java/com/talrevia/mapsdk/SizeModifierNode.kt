/*
 * Measures its child at the stored width and height, clamped to the incoming constraints. When
 * exactly one axis is unbounded, it derives that axis from the other to keep the width/height
 * ratio. The child is laid out at its measured size and placed at the origin.
 */
package com.talrevia.mapsdk

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrain

class SizeModifierNode(
    var width: Int,
    var height: Int,
) : Modifier.Node(), LayoutModifierNode {

  override fun MeasureScope.measure(
      measurable: Measurable,
      constraints: Constraints,
  ): MeasureResult {
    // Each dimension is clamped separately. Width 200 and height 100 under maxWidth 150 with
    // unbounded height become (150, 100).
    val constrainedSize = constraints.constrain(IntSize(width, height))
    // Keeps the width/height ratio along an unbounded axis.
    val placeable =
        measurable.measure(
            when {
              // Only height is unbounded. Continuing the example, the height is 150 * 100 / 200 =
              // 75, so the child is fixed at 150×75. Integer division truncates.
              constraints.maxHeight == Constraints.Infinity &&
                  constraints.maxWidth != Constraints.Infinity ->
                  Constraints.fixed(constrainedSize.width, constrainedSize.width * height / width)

              // Only width is unbounded. With width 200, height 100 and maxHeight 50, the width is
              // 50 * 200 / 100 = 100, giving 100×50.
              constraints.maxWidth == Constraints.Infinity &&
                  constraints.maxHeight != Constraints.Infinity ->
                  Constraints.fixed(constrainedSize.height * width / height, constrainedSize.height)

              else ->
                  Constraints.fixed(
                      constrainedSize.width,
                      constrainedSize.height,
                  )
            }
        )
    // The reported size comes from the placeable, so it equals the fixed size chosen above.
    return layout(placeable.width, placeable.height) {
      placeable.placeRelative(0, 0)
    }
  }
}
