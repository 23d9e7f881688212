package com.talrevia.mapsdk

import androidx.compose.runtime.Composable

/** The top bar ([TopBar]) with a back button and action buttons, under the name MyDriveScreen calls it by. */
@Composable
fun TitleBar(title: String, onBack: () -> Unit, actions: List<ButtonState>) =
    TopBar(title = title, onBackClick = onBack, actions = actions)
