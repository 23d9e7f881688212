package com.talrevia.mapsdk

import com.pritabex.dartnbiot.databinding.ItemDriveInfoWindowBinding

/** The drive detail map's info-window binding under the name MyDriveDetailActivity uses. */
typealias yd0 = ItemDriveInfoWindowBinding
