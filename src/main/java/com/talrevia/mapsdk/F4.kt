package com.talrevia.mapsdk

import com.pritabex.dartnbiot.databinding.ActivityMyDriveBinding

/** The my-drive page's view binding under the name MyDriveActivity uses. */
typealias F4 = ActivityMyDriveBinding
