/*
 * Holds twelve composable row-slot lambdas, each drawing a single EventIconImage, and hands them
 * out through getters. Each lambda is created once when the object is initialized, so a getter
 * returns the same instance on every call rather than a fresh closure. The lambdas form four
 * groups of three: the two primary groups use the white arrow drawable, and the two line groups
 * use the plain one. Within a group the three bodies are identical; only the instance differs.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.pritabex.dartnbiot.R

// Shared arrow icon contents for the row slots of the button composables.
object ButtonsLambdas {
    /**
     * The RowScope receiver lets this be passed wherever a Row slot of type RowScope.() -> Unit is
     * expected; the body draws only the icon and adds no modifier or spacing.
     */
    private val primaryButtonArrowLambda1: @Composable RowScope.() -> Unit = {
        EventIconImage(
            icon = R.drawable.conre_ic_arrow_small_right_white_nor
        )
    }

    private val primaryButtonArrowLambda2: @Composable RowScope.() -> Unit = {
        EventIconImage(
            icon = R.drawable.conre_ic_arrow_small_right_white_nor
        )
    }

    private val primaryButtonArrowLambda3: @Composable RowScope.() -> Unit = {
        EventIconImage(
            icon = R.drawable.conre_ic_arrow_small_right_white_nor
        )
    }

    private val primaryRoundButtonArrowLambda4: @Composable RowScope.() -> Unit = {
        EventIconImage(
            icon = R.drawable.conre_ic_arrow_small_right_white_nor
        )
    }

    private val primaryRoundButtonArrowLambda5: @Composable RowScope.() -> Unit = {
        EventIconImage(
            icon = R.drawable.conre_ic_arrow_small_right_white_nor
        )
    }

    private val primaryRoundButtonArrowLambda6: @Composable RowScope.() -> Unit = {
        EventIconImage(
            icon = R.drawable.conre_ic_arrow_small_right_white_nor
        )
    }

    /**
     * From here on the icon switches to conre_ic_arrow_small_right_nor, shared by the line and
     * lineRound groups.
     */
    private val lineButtonArrowLambda7: @Composable RowScope.() -> Unit = {
        EventIconImage(
            icon = R.drawable.conre_ic_arrow_small_right_nor
        )
    }

    private val lineButtonArrowLambda8: @Composable RowScope.() -> Unit = {
        EventIconImage(
            icon = R.drawable.conre_ic_arrow_small_right_nor
        )
    }

    private val lineButtonArrowLambda9: @Composable RowScope.() -> Unit = {
        EventIconImage(
            icon = R.drawable.conre_ic_arrow_small_right_nor
        )
    }

    private val lineRoundButtonArrowLambda10: @Composable RowScope.() -> Unit = {
        EventIconImage(
            icon = R.drawable.conre_ic_arrow_small_right_nor
        )
    }

    private val lineRoundButtonArrowLambda11: @Composable RowScope.() -> Unit = {
        EventIconImage(
            icon = R.drawable.conre_ic_arrow_small_right_nor
        )
    }

    private val lineRoundButtonArrowLambda12: @Composable RowScope.() -> Unit = {
        EventIconImage(
            icon = R.drawable.conre_ic_arrow_small_right_nor
        )
    }

    /**
     * Getters return the stored field, so repeated calls give an equal lambda and a composable
     * receiving it sees an unchanged parameter.
     */
    fun getPrimaryButtonArrowLambda1() = primaryButtonArrowLambda1
    fun getPrimaryButtonArrowLambda2() = primaryButtonArrowLambda2
    fun getPrimaryButtonArrowLambda3() = primaryButtonArrowLambda3

    fun getPrimaryRoundButtonArrowLambda4() = primaryRoundButtonArrowLambda4
    fun getPrimaryRoundButtonArrowLambda5() = primaryRoundButtonArrowLambda5
    fun getPrimaryRoundButtonArrowLambda6() = primaryRoundButtonArrowLambda6

    fun getLineButtonArrowLambda7() = lineButtonArrowLambda7
    fun getLineButtonArrowLambda8() = lineButtonArrowLambda8
    fun getLineButtonArrowLambda9() = lineButtonArrowLambda9

    /**
     * Numbering continues across groups, so the twelve getters map one-to-one to the twelve
     * fields, ending with lambda 12.
     */
    fun getLineRoundButtonArrowLambda10() = lineRoundButtonArrowLambda10
    fun getLineRoundButtonArrowLambda11() = lineRoundButtonArrowLambda11
    fun getLineRoundButtonArrowLambda12() = lineRoundButtonArrowLambda12
}
