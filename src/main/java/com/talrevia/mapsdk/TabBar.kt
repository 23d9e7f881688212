package com.talrevia.mapsdk

import androidx.compose.runtime.Composable

/** The tab row ([ConnectedTab]) under the name MyDriveScreen calls it by. */
@Composable
fun TabBar(titles: List<String>, selectedIndex: Int, onSelect: (Int) -> Unit) =
    ConnectedTab(tabTitles = titles, selectedTab = selectedIndex, onClickTab = onSelect)
