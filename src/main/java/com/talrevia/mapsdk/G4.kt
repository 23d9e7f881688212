package com.talrevia.mapsdk

import com.pritabex.dartnbiot.databinding.ActivityMyDriveDetailBinding

/** The drive detail page's view binding under the name MyDriveDetailActivity uses. */
typealias G4 = ActivityMyDriveDetailBinding
