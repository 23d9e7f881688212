/*
 * Defines the app's text styles as @Composable extension properties on Material 3 Typography, all
 * built on one Pretendard family loaded from three font resources. Each getter returns a new
 * TextStyle combining that family, a weight, and a size and line height passed through dpToSpInt.
 * The receiver is never read, so the extensions only give the styles a place on a Typography
 * instance.
 */
package com.talrevia.mapsdk

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import com.pritabex.dartnbiot.R

/**
 * Pretendard font family in medium, semi-bold and bold weights.
 */
val fontFamily = FontFamily(
    Font(R.font.pretendard_m, FontWeight.Medium, FontStyle.Normal),
    Font(R.font.pretendard_sb, FontWeight.SemiBold, FontStyle.Normal),
    Font(R.font.pretendard_b, FontWeight.Bold, FontStyle.Normal),

)
/**
 * The base name is Bold. Within the body2 and title2 to title4 groups, the _1 suffix marks
 * SemiBold and _2 marks Medium at the same size. Every weight used here is one of the three the
 * family declares, so each style matches its own font file.
 */
val Typography.body2: TextStyle
    @Composable
    get() = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Bold,
        fontSize = dpToSpInt(14),
        lineHeight = dpToSpInt(24),
    )
val Typography.body2_1: TextStyle
    @Composable
    get() = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = dpToSpInt(14),
        lineHeight = dpToSpInt(24),
    )
/**
 * Same 14 size as body2 but a tighter 22 line height, unlike its Bold and SemiBold siblings at 24.
 */
val Typography.body2_2: TextStyle
    @Composable
    get() = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = dpToSpInt(14),
        lineHeight = dpToSpInt(22),
    )
/**
 * The bodyLong2 pair keeps size 14 and drops line height to 20, so three lines take 60 rather than
 * body2's 72 before dpToSpInt.
 */
val Typography.bodyLong2_1: TextStyle
    @Composable
    get() = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = dpToSpInt(14),
        lineHeight = dpToSpInt(20),
    )

val Typography.bodyLong2_2: TextStyle
    @Composable
    get() = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = dpToSpInt(14),
        lineHeight = dpToSpInt(20),
    )
val Typography.bottomTab: TextStyle
    @Composable
    get() = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = dpToSpInt(10),
        lineHeight = dpToSpInt(16),
    )
/**
 * Caption's base is SemiBold and its Medium variant is named caption1_2, unlike the Bold-based
 * groups.
 */
val Typography.caption: TextStyle
    @Composable
    get() = TextStyle(
    fontFamily = fontFamily,
    fontWeight = FontWeight.SemiBold,
    fontSize = dpToSpInt(12),
    lineHeight = dpToSpInt(18),
)
val Typography.caption1_2: TextStyle
    @Composable
    get() = TextStyle(
    fontFamily = fontFamily,
    fontWeight = FontWeight.Medium,
    fontSize = dpToSpInt(12),
    lineHeight = dpToSpInt(18),
)

/**
 * Titles step the size by 2 from 16 to 20, with line height always 8 above size; for example,
 * title3 is 18 on 26.
 */
val Typography.title2: TextStyle
    @Composable
    get() =TextStyle(
    fontFamily = fontFamily,
    fontWeight = FontWeight.Bold,
    fontSize = dpToSpInt(16),
    lineHeight = dpToSpInt(24),
)
val Typography.title2_1: TextStyle
    @Composable
    get() =TextStyle(
    fontFamily = fontFamily,
    fontWeight = FontWeight.SemiBold,
    fontSize = dpToSpInt(16),
    lineHeight = dpToSpInt(24),
)
val Typography.title2_2: TextStyle
    @Composable
    get() =TextStyle(
    fontFamily = fontFamily,
    fontWeight = FontWeight.Medium,
    fontSize = dpToSpInt(16),
    lineHeight = dpToSpInt(24),
)
val Typography.title3: TextStyle
    @Composable
    get() =TextStyle(
    fontFamily = fontFamily,
    fontWeight = FontWeight.Bold,
    fontSize = dpToSpInt(18),
    lineHeight = dpToSpInt(26),
)
val Typography.title3_1: TextStyle
    @Composable
    get() =TextStyle(
    fontFamily = fontFamily,
    fontWeight = FontWeight.SemiBold,
    fontSize = dpToSpInt(18),
    lineHeight = dpToSpInt(26),
)
val Typography.title3_2: TextStyle
    @Composable
    get() =TextStyle(
    fontFamily = fontFamily,
    fontWeight = FontWeight.Medium,
    fontSize = dpToSpInt(18),
    lineHeight = dpToSpInt(26),
)
val Typography.title4: TextStyle
    @Composable
    get() =TextStyle(
    fontFamily = fontFamily,
    fontWeight = FontWeight.Bold,
    fontSize = dpToSpInt(20),
    lineHeight = dpToSpInt(28),
)
val Typography.title4_1: TextStyle
    @Composable
    get() =TextStyle(
    fontFamily = fontFamily,
    fontWeight = FontWeight.SemiBold,
    fontSize = dpToSpInt(20),
    lineHeight = dpToSpInt(28),
)
val Typography.title4_2: TextStyle
    @Composable
    get() =TextStyle(
    fontFamily = fontFamily,
    fontWeight = FontWeight.Medium,
    fontSize = dpToSpInt(20),
    lineHeight = dpToSpInt(28),
)
/**
 * title5 jumps to 24 on 32 and has only SemiBold plus a Medium variant named _1, with no Bold
 * form.
 */
val Typography.title5: TextStyle
    @Composable
    get() =TextStyle(
    fontFamily = fontFamily,
    fontWeight = FontWeight.SemiBold,
    fontSize = dpToSpInt(24),
    lineHeight = dpToSpInt(32),
)
val Typography.title5_1: TextStyle
    @Composable
    get() =TextStyle(
    fontFamily = fontFamily,
    fontWeight = FontWeight.Medium,
    fontSize = dpToSpInt(24),
    lineHeight = dpToSpInt(32),
)
