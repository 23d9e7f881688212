/*
 * Groups the app's fixed Compose colors in one singleton. Each literal is ARGB with alpha in the
 * top byte: 0xFF entries are opaque, while color02 to color04, color06, color21 and color23 reuse
 * the RGB of color01, color05, color15 and color22 at lower alpha.
 */
package com.talrevia.mapsdk

import androidx.compose.ui.graphics.Color

object BlackBoxColors {

val color01 = Color(0xFF000000)
val color02 = Color(0xB3000000)
val color03 = Color(0x99000000)
val color04 = Color(0x4D000000)
val color05 = Color(0xFFFFFFFF)
val color06 = Color(0xB3FFFFFF)
val color07 = Color(0xFF1B1D1F)
val color08 = Color(0xFF26282B)
val color09 = Color(0xFF454C53)
val color10 = Color(0xFF72787F)
val color11 = Color(0xFF9EA4AA)
val color12 = Color(0xFFC9CDD2)
val color13 = Color(0xFFE8EBED)
val color14 = Color(0xFFF3F5F7)
val color15 = Color(0xFF3870FF)
val color16 = Color(0xFF3B4767)
val color17 = Color(0xFF253561)
val color18 = Color(0xFF23459E)
val color19 = Color(0xFF2B5BD3)
val color20 = Color(0xFF3D63C7)
val color21 = Color(0x1A3870FF)
val color22 = Color(0xFFFF6464)
val color23 = Color(0x1AFF6464)
val color24 = Color(0xFFDE5353)
val color25 = Color(0xFFFA8C37)
val color26 = Color(0xFFEE8332)
}
