/*
 * Shows a row of chips, one per ChipType, where a click selects just that chip and reports its
 * type to the ChipClickListener. initChips inflates the layout, hides the quick-join and SNS chips
 * when the XML attributes say so, and gives every child of chipGroup one shared click listener.
 * chipButtonType holds the last type chosen by a click or by setChipSelected, and
 * setChipVisibility shows only the requested chips while resizing the group's weights.
 */
package com.mitetix.nstation.ui.control

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrevia.mapsdk.R.id as Id
import com.talrevia.mapsdk.R.layout as Layout
import com.talrevia.mapsdk.R.styleable as Styleable
import com.talrevia.mapsdk.ChipClickListener
import com.talrevia.mapsdk.ChipType

class ChipButtons : ConstraintLayout {

    private var clickListener: ChipClickListener? = null
    private lateinit var chipGroup: LinearLayout

    var chipButtonType: ChipType = ChipType.ENTIRE
        private set

    constructor(context: Context) : super(context) {
        initChips(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initChips(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initChips(attrs)
    }

    private fun initChips(attrs: AttributeSet?) {
        inflate(context, Layout.item_chip_buttons, this)

        val attributes = context.obtainStyledAttributes(attrs, Styleable.ChipButtons)

        try {
            // Both attributes default to true, so a chip is hidden only when the XML sets its flag
            // to false.
            val showQuickJoin: Boolean = attributes.getBoolean(Styleable.ChipButtons_isShowQuickJoin, true)
            val showSNS: Boolean = attributes.getBoolean(Styleable.ChipButtons_isShowSubscribeSNS, true)

            if (!showQuickJoin) {
                findViewById<View>(Id.chip_quick_join).visibility = View.GONE
            }
            if (!showSNS) {
                findViewById<View>(Id.chip_subscribe_sns).visibility = View.GONE
            }

            attributes.recycle()
        }
        catch (e: Exception) {
        }

        chipGroup = findViewById(Id.chipGroup)

        val onClickListener = OnClickListener { view ->
            val chip = view as CustomChip

            // chipButtonType changes only when a listener is set; with none, the chips still
            // change selection below but chipButtonType keeps its old value.
            clickListener?.let { listener ->
                when (chip.id) {
                    Id.chip_entire -> chipButtonType = ChipType.ENTIRE
                    Id.chip_visit -> chipButtonType = ChipType.VISIT
                    Id.chip_join -> chipButtonType = ChipType.JOIN
                    Id.chip_quick_join -> chipButtonType = ChipType.QUICK_JOIN
                    Id.chip_subscribe_sns -> chipButtonType = ChipType.SUBSCRIBE_SNS
                }
                listener.onChipButtonClick(chipButtonType)
            }

            // apply selected / un-selected UI for all chips
            val childCount = chipGroup.childCount
            for (currentIndex in 0 until childCount) {
                val clickChip = chipGroup.getChildAt(currentIndex)
                if (clickChip is CustomChip) {
                    // Compares by reference, so exactly the clicked chip ends up selected and
                    // every other CustomChip is cleared.
                    clickChip.setSelected(clickChip == chip);
                }
            }
        }

        val childCount = chipGroup.childCount
        for (index in 0 until childCount) {
            val chip = chipGroup.getChildAt(index)
            chip.isSelected = false
            // This replaces the toggle listener CustomChip sets on itself, so inside this group a
            // second click on a selected chip keeps it selected instead of clearing it.
            chip.setOnClickListener(onClickListener)
        }
    }

    /**
     * Only the target chip is selected; the others are cleared and the click listener isn't
     * called.
     */
    fun setChipSelected(type: ChipType) {
        // findViewById searches the whole layout, so a chip hidden by setChipVisibility can still
        // be marked selected here.
        for (index in 0 until chipGroup.childCount) {
            chipGroup.getChildAt(index).isSelected = false
        }
        when (type) {
            ChipType.ENTIRE -> {
                findViewById<View>(Id.chip_entire).isSelected = true
            }
            ChipType.VISIT -> {
                findViewById<View>(Id.chip_visit).isSelected = true
            }
            ChipType.JOIN -> {
                findViewById<View>(Id.chip_join).isSelected = true
            }
            ChipType.QUICK_JOIN -> {
                findViewById<View>(Id.chip_quick_join).isSelected = true
            }
            ChipType.SUBSCRIBE_SNS -> {
                findViewById<View>(Id.chip_subscribe_sns).isSelected = true
            }
        }
        this.chipButtonType = type
    }

    fun setOnChipButtonClick(listener: ChipClickListener?) {
        clickListener = listener
    }

    fun setChipVisibility(typeList: List<ChipType?>) {
        // An empty list returns early and leaves every chip and the weight sum unchanged.
        if (typeList.isEmpty()) {
            return
        }

        // The sum is the list size plus one, and the entire chip's visibility is never changed
        // here; for example [VISIT, JOIN] gives 3 while the entire, visit and join chips are
        // shown. Null entries still count toward the size.
        chipGroup.weightSum = (typeList.size + 1).toFloat()
        findViewById<View>(Id.chip_visit).visibility = if (typeList.contains(ChipType.VISIT)) View.VISIBLE else View.GONE
        findViewById<View>(Id.chip_join).visibility = if (typeList.contains(ChipType.JOIN)) View.VISIBLE else View.GONE
        findViewById<View>(Id.chip_quick_join).visibility = if (typeList.contains(ChipType.QUICK_JOIN)) View.VISIBLE else View.GONE
        findViewById<View>(Id.chip_subscribe_sns).visibility = if (typeList.contains(ChipType.SUBSCRIBE_SNS)) View.VISIBLE else View.GONE
    }


}
