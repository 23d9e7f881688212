/*
 * Computes the min and max intrinsic widths and heights of a layout whose
 * MultiContentMeasurePolicy takes several slots of children, by running that policy's normal
 * measure code over wrapped children. Each of the four methods wraps every child of every slot in
 * a DefaultIntrinsicMeasurable that answers measure with one intrinsic dimension, and keeps the
 * slot grouping. It then measures the wrapped lists through the policy inside an
 * IntrinsicsMeasureScope built from the caller's scope. The size read back from the MeasureResult
 * is the answer. Heights are found with the width capped at measurableIndex, and widths with the
 * height capped at it. Nothing is cached, so each call runs the policy again.
 */
package com.talrevia.mapsdk

import androidx.compose.ui.layout.DefaultIntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.IntrinsicMinMax
import androidx.compose.ui.layout.IntrinsicWidthHeight
import androidx.compose.ui.layout.IntrinsicsMeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints

object MultiContentIntrinsics {

    /**
     * Returns the height the policy chooses when every child reports its max intrinsic height;
     * e.g. measurableIndex = 200 yields Constraints with width 0..200 and height 0..Infinity,
     * since the other bounds keep their defaults.
     */
    @JvmStatic
    fun maxIntrinsicHeight(
        layoutPolicy: MultiContentMeasurePolicy,
        measureScope: IntrinsicMeasureScope,
        intrinsicMeasurables: List<List<IntrinsicMeasurable>>,
        measurableIndex: Int
    ): Int {
        // One inner list per slot, in the incoming order, so the policy sees slot i at index i;
        // sized up front to the slot count.
        val intrinsicMeasurablesOfSlot = ArrayList<List<Measurable>>(intrinsicMeasurables.size)
        var i = 0
        val len = intrinsicMeasurables.size
        // Indexed while loops walk both lists without allocating iterators.
        while (i < len) {
            val intrinsicMeasurable = intrinsicMeasurables[i]
            val intrinsicMeasurablesInSlot = ArrayList<Measurable>(intrinsicMeasurable.size)
            var j = 0
            val len1 = intrinsicMeasurable.size
            while (j < len1) {
                val measurable = intrinsicMeasurable[j]
                // When measured, this wrapper returns a placeable whose height is the wrapped
                // child's max intrinsic height at the width the policy offers, so no real
                // measurement of the child takes place.
                val altMeasurable = DefaultIntrinsicMeasurable(
                    measurable,
                    IntrinsicMinMax.Max,
                    IntrinsicWidthHeight.Height
                )
                intrinsicMeasurablesInSlot.add(altMeasurable)
                j += 1
            }
            // An empty slot still adds an empty list, so later slots never shift position.
            intrinsicMeasurablesOfSlot.add(intrinsicMeasurablesInSlot)
            i += 1
        }

        // Reuses the caller's density and layout direction, so dp conversions and
        // direction-dependent logic in the policy match the real layout.
        val intrinsicsMeasureScope = IntrinsicsMeasureScope(measureScope, measureScope.layoutDirection)
        // with(layoutPolicy) brings the policy's MeasureScope.measure extension into scope, so the
        // policy's own measure code runs unchanged.
        val result = with(layoutPolicy) {
            intrinsicsMeasureScope.measure(
                intrinsicMeasurablesOfSlot,
                constraints = Constraints(maxWidth = measurableIndex)
            )
        }

        // Only the height of the result is used; the width the policy picked is discarded.
        return result.height
    }

    /**
     * Mirrors maxIntrinsicHeight on the other axis: each child reports its min intrinsic width,
     * and the height, not the width, is capped at measurableIndex.
     */
    @JvmStatic
    fun minIntrinsicWidth(
        layoutPolicy: MultiContentMeasurePolicy,
        measureScope: IntrinsicMeasureScope,
        intrinsicMeasurables: List<List<IntrinsicMeasurable>>,
        measurableIndex: Int
    ): Int {
        val intrinsicMeasurablesOfSlot = ArrayList<List<Measurable>>(intrinsicMeasurables.size)
        var i = 0
        val len = intrinsicMeasurables.size
        while (i < len) {
            val intrinsicMeasurable = intrinsicMeasurables[i]
            val intrinsicMeasurablesInSlot = ArrayList<Measurable>(intrinsicMeasurable.size)
            var j = 0
            val len1 = intrinsicMeasurable.size
            while (j < len1) {
                val measurable = intrinsicMeasurable[j]
                // The Min/Width pair gives each placeable the child's min intrinsic width for the
                // height the policy offers.
                val altMeasurable = DefaultIntrinsicMeasurable(
                    measurable,
                    IntrinsicMinMax.Min,
                    IntrinsicWidthHeight.Width
                )
                intrinsicMeasurablesInSlot.add(altMeasurable)
                j += 1
            }
            intrinsicMeasurablesOfSlot.add(intrinsicMeasurablesInSlot)
            i += 1
        }

        val intrinsicsMeasureScope = IntrinsicsMeasureScope(measureScope, measureScope.layoutDirection)
        // Here maxHeight bounds the axis; e.g. measurableIndex = 80 gives height 0..80 and width
        // 0..Infinity, and the width of the result is returned.
        val result = with(layoutPolicy) {
            intrinsicsMeasureScope.measure(
                intrinsicMeasurablesOfSlot,
                constraints = Constraints(maxHeight = measurableIndex)
            )
        }

        return result.width
    }

    /**
     * Same steps as maxIntrinsicHeight except that the wrappers report min intrinsic heights; the
     * width is again capped at measurableIndex.
     */
    @JvmStatic
    fun minIntrinsicHeight(
        layoutPolicy: MultiContentMeasurePolicy,
        measureScope: IntrinsicMeasureScope,
        intrinsicMeasurables: List<List<IntrinsicMeasurable>>,
        measurableIndex: Int
    ): Int {
        val intrinsicMeasurablesOfSlot = ArrayList<List<Measurable>>(intrinsicMeasurables.size)
        var i = 0
        val len = intrinsicMeasurables.size
        while (i < len) {
            val intrinsicMeasurable = intrinsicMeasurables[i]
            val intrinsicMeasurablesInSlot = ArrayList<Measurable>(intrinsicMeasurable.size)
            var j = 0
            val len1 = intrinsicMeasurable.size
            while (j < len1) {
                val measurable = intrinsicMeasurable[j]
                val altMeasurable = DefaultIntrinsicMeasurable(
                    measurable,
                    IntrinsicMinMax.Min,
                    IntrinsicWidthHeight.Height
                )
                intrinsicMeasurablesInSlot.add(altMeasurable)
                j += 1
            }
            intrinsicMeasurablesOfSlot.add(intrinsicMeasurablesInSlot)
            i += 1
        }

        val intrinsicsMeasureScope = IntrinsicsMeasureScope(measureScope, measureScope.layoutDirection)
        val result = with(layoutPolicy) {
            intrinsicsMeasureScope.measure(
                intrinsicMeasurablesOfSlot,
                constraints = Constraints(maxWidth = measurableIndex)
            )
        }

        return result.height
    }

    /**
     * Counterpart of minIntrinsicWidth using each child's max intrinsic width; the height is
     * capped at measurableIndex and the chosen width returned.
     */
    @JvmStatic
    fun maxIntrinsicWidth(
        layoutPolicy: MultiContentMeasurePolicy,
        measureScope: IntrinsicMeasureScope,
        intrinsicMeasurables: List<List<IntrinsicMeasurable>>,
        measurableIndex: Int
    ): Int {
        val intrinsicMeasurablesOfSlot = ArrayList<List<Measurable>>(intrinsicMeasurables.size)
        var i = 0
        val len = intrinsicMeasurables.size
        while (i < len) {
            val intrinsicMeasurable = intrinsicMeasurables[i]
            val intrinsicMeasurablesInSlot = ArrayList<Measurable>(intrinsicMeasurable.size)
            var j = 0
            val len1 = intrinsicMeasurable.size
            while (j < len1) {
                val measurable = intrinsicMeasurable[j]
                val altMeasurable = DefaultIntrinsicMeasurable(
                    measurable,
                    IntrinsicMinMax.Max,
                    IntrinsicWidthHeight.Width
                )
                intrinsicMeasurablesInSlot.add(altMeasurable)
                j += 1
            }
            intrinsicMeasurablesOfSlot.add(intrinsicMeasurablesInSlot)
            i += 1
        }

        // A new scope for each call; the four methods share nothing.
        val intrinsicsMeasureScope = IntrinsicsMeasureScope(measureScope, measureScope.layoutDirection)
        val result = with(layoutPolicy) {
            intrinsicsMeasureScope.measure(
                intrinsicMeasurablesOfSlot,
                constraints = Constraints(maxHeight = measurableIndex)
            )
        }

        return result.width
    }
}
