/*
 * Shows a list of BenefitItem rewards in a RecyclerView, building every row in code rather than
 * from a layout. onCreateViewHolder makes an empty vertical LinearLayout, whose Holder adds three
 * TextViews, and onBindViewHolder fills them from items by position.
 */
package com.talrevia.mapsdk

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import java.text.DecimalFormat

/**
 * Rows of the benefits-received history: the campaign name, the date and the reward.
 */
class BenefitsAdapter : RecyclerView.Adapter<BenefitsAdapter.Holder>() {
    /**
     * Nothing here notifies the adapter, so after replacing or changing items the caller has to
     * notify it before the rows update.
     */
    var items: ArrayList<BenefitItem> = arrayListOf()

    class Holder(val row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val name = TextView(row.context)
        val date = TextView(row.context)
        val reward = TextView(row.context)

        init {
            row.orientation = LinearLayout.VERTICAL
            row.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            row.addView(name)
            row.addView(date)
            row.addView(reward)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(LinearLayout(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = HtmlCompat.fromHtml(item.name, HtmlCompat.FROM_HTML_MODE_LEGACY)
        holder.date.text = item.rewardDate
        // For example, rewardPrice 1234.5 with mark "P" shows "+1,234.5P", and the pattern drops
        // trailing zero decimals.
        holder.reward.text = "+" + DecimalFormat("###,###.##").format(item.rewardPrice) + item.rewardMark
    }

    override fun getItemCount(): Int = items.size
}
