/*
 * Renders a bottom navigation bar of five tabs over a drawable background, where each tab shows an
 * icon, a label and an optional badge. BottomNavBar walks a fixed tab order and gives each tab its
 * own interaction source and long-press flag, which together decide whether a press ends as a
 * click or a long click. BottomNavBarIcon draws each tab for its selected, enabled and badge
 * states. Selection is not held here: the caller passes the current menu and updates it from
 * onClickMenu, as both previews do with remembered state.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talrevia.mapsdk.BottomNavMenu.MenuTabA
import com.talrevia.mapsdk.BottomNavMenu.MenuTabB
import com.talrevia.mapsdk.BottomNavMenu.MenuTabC
import com.talrevia.mapsdk.BottomNavMenu.MenuTabD
import com.talrevia.mapsdk.BottomNavMenu.MenuTabE
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

/**
 *  하단 탭바
 */
@Composable
fun BottomNavBar(
    menu: BottomNavMenu = MenuTabB,
    onClickMenu: (BottomNavMenu) -> Unit,
    onLongClickMenu: ((BottomNavMenu) -> Unit)? = null,
    disabledMenus: Set<BottomNavMenu> = emptySet(),
    badgeMenus: Set<BottomNavMenu> = emptySet(),
) {

    // Fixed left-to-right tab order, which is not the letter order of the constant names, so
    // reordering this list moves the tabs on screen.
    val menus = listOf(
        MenuTabB,
        MenuTabD,
        MenuTabE,
        MenuTabA,
        MenuTabC,
    )

    // The bar height is fixed at 68dp, and the transparent container lets only the drawn
    // background show behind the items.
    Box(Modifier.height(68.dp)) {
        NavigationBar(Modifier
            .drawNinePatch(LocalContext.current, R.drawable.conre_img_tab_bar_bg)
            .fillMaxSize(),
            containerColor = Color.Transparent,
            content =  {
                Row(horizontalArrangement =  Arrangement.spacedBy((-4).dp), verticalAlignment = Alignment.CenterVertically) {
                    // Each tab's remembered interaction source and flag are tied to its call
                    // position in this loop, and the fixed list keeps those positions stable.
                    menus.forEach { item ->
                        val interactionSource = remember { MutableInteractionSource() }
                        // The flag is set by the press watcher below and read in onClick, so that
                        // the click ending a long press can be dropped.
                        var isLongPress = remember { mutableStateOf(false) }
                        val viewConfiguration = LocalViewConfiguration.current
                        // A tab in disabledMenus is passed as disabled to NavigationBarItem, which
                        // then ignores its clicks and greys its label.
                        val enabled = disabledMenus.contains(item).not()

                        // A press held past the long-press timeout counts as a long click
                        LaunchedEffect(interactionSource) {
                            // collectLatest cancels the running block when the next interaction
                            // arrives. If the timeout were 500 ms, a release at 300 ms would
                            // cancel the delay, the flag would stay false and the click would
                            // reach onClickMenu. Holding for 500 ms sets the flag and fires the
                            // long click while the finger is still down.
                            interactionSource.interactions.collectLatest { 
                                when (it) {
                                    is PressInteraction.Press -> { 
                                        // Reset on each new press, so a flag left over from an
                                        // earlier long press cannot swallow this click.
                                        isLongPress.value = false
                                        delay(viewConfiguration.longPressTimeoutMillis)
                                        isLongPress.value = true
                                        // When onLongClickMenu is null nothing is called, but the
                                        // flag is still set and the following click is still
                                        // dropped.
                                        onLongClickMenu?.invoke(item)
                                    }
                                }
                            }
                        }

                        // selected is always false, so no selection indicator is drawn. The
                        // selected look comes only from the icon chosen by item == menu.
                        NavigationBarItem(
                            modifier = Modifier,
                            selected = false,
                            onClick = { if (isLongPress.value) {
                                // Consumes the flag, so only the one click that ends a long press
                                // is dropped.
                                isLongPress.value = false
                            } else {
                                onClickMenu.invoke(item)
                            }},
                            icon = {
                                BottomNavBarIcon(item, enabled, item == menu, badgeMenus.contains(item))
                            },
                            enabled = enabled,
                            interactionSource = interactionSource,
                        )
                    }
                }
            },
        )
    }



}

/**
 *  하단 탭바 disabled
 */
@Preview
@Composable
fun BottomNavBarDisabledMenuPreview() {
    // Local state lets clicks move the highlight, while three tabs are disabled to show their grey
    // labels and ignored clicks.
    var menu: BottomNavMenu by remember { mutableStateOf(MenuTabB) }
    BottomNavBar(
        menu = menu,
        onClickMenu = { menu = it },
        disabledMenus = setOf(MenuTabD, MenuTabE, MenuTabA)
    )
}

/**
 *  하단 탭바 아이콘
 */
@Composable
private fun BottomNavBarIcon(
    menu: BottomNavMenu,
    enabled: Boolean = true,
    selected: Boolean = false,
    showBadge: Boolean = false,
) {
    // The badge appears only when the tab is both enabled and in badgeMenus, so a disabled tab
    // hides its badge.
    BadgedBox(badge = { 
        if(enabled && showBadge)
            Badge(Modifier.offset((-6).dp, 7.dp), containerColor = BlackBoxColors.color24) 
    }) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) { 
            // Unspecified tint keeps the drawable's own colours, and the selected state is shown
            // by swapping between two drawables.
            Icon(
                painter = painterResource(id = if(selected) menu.selectedIcon else menu.unselectedIcon),
                contentDescription = stringResource(id = menu.labelRes),
                tint = Color.Unspecified
            )

            // The label sits in a fixed 16dp box and is ellipsized when too long, and its colour
            // marks the enabled state.
            Box(Modifier.height(16.dp)) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = stringResource(id = menu.labelRes),
                    color = if(enabled) BlackBoxColors.color18 else BlackBoxColors.color13,
                    style = MaterialTheme.typography.bottomTab,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/**
 *  하단 탭바
 */
@Preview
@Composable
fun BottomNavBarPreview() {
    var menu: BottomNavMenu by remember { mutableStateOf(MenuTabB) }
    // All tabs are enabled here, and two of them carry badges.
    BottomNavBar(
        menu = menu,
        onClickMenu = { menu = it },
        badgeMenus = setOf(MenuTabD, MenuTabE)
    )
}
