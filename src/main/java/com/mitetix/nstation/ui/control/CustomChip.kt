/*
 * A clickable text chip that keeps its own selected flag and paints white text on the selected
 * background or black text on the unselected one.
 */
package com.mitetix.nstation.ui.control

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.talrevia.mapsdk.R.drawable as Drawable

class CustomChip : AppCompatTextView {

    /**
     * Written by clicks and by setSelected; isSelected returns it.
     */
    private var selected = false

    constructor(context: Context?) : super(context!!) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        init()
    }

    fun init() {
        isClickable = true
        isFocusable = true
        // Each click flips the flag, so a chip left with this listener toggles between the two
        // looks.
        setOnClickListener {
            selected = !selected

            if(selected) {
                setTextColor(Color.WHITE)
                setBackgroundDrawable(ContextCompat.getDrawable(context, Drawable.bg_chip_selected))
            }
            else {
                setTextColor(Color.BLACK)
                setBackgroundDrawable(ContextCompat.getDrawable(context, Drawable.bg_chip_unselected))
            }
        }
    }

    /**
     * super is not called, so View's own selected state stays unchanged and isSelected reads the
     * local flag instead.
     */
    override fun setSelected(selected: Boolean) {
        this.selected = selected
        if(selected) {
            setTextColor(Color.WHITE)
            setBackgroundDrawable(ContextCompat.getDrawable(context, Drawable.bg_chip_selected))
        }
        else {
            setTextColor(Color.BLACK)
            setBackgroundDrawable(ContextCompat.getDrawable(context, Drawable.bg_chip_unselected))
        }
    }

    override fun isSelected(): Boolean {
        return selected
    }
}
