package com.talrevia.mapsdk

/** The name the widget's instance factory (StateHolderFactory) gives the home-screen widget. */
typealias XP0 = com.pritabex.dartnbiot.widget.ConnectedAppWidget
