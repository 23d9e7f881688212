package com.talrevia.mapsdk

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The footer row below the campaign list.
 */
class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)
