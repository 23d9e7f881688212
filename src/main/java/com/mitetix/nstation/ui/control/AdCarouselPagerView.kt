/*
 * Shows campaign items as swipeable pages in a ViewPager2 with a linked TabLayout. init inflates
 * the layout, gets the shared CampaignPresenter, builds the CampaignAdapter and attaches the
 * TabLayoutMediator, and every public method relies on it having run. setList copies the given
 * list into items, gives that list to the adapter and returns to the first page; list exposes the
 * same items instance.
 */
package com.mitetix.nstation.ui.control

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrevia.mapsdk.AdType
import com.talrevia.mapsdk.R.drawable as Drawable
import com.talrevia.mapsdk.R.id as Id
import com.talrevia.mapsdk.R.layout as Layout
import com.talrevia.mapsdk.CampaignAdapter
import com.talrevia.mapsdk.CampaignItem
import com.talrevia.mapsdk.CampaignListener
import com.talrevia.mapsdk.CampaignPresenter
import com.talrevia.mapsdk.ItemSwipeListener
import com.talrevia.mapsdk.PageChangeCallback

class AdCarouselPagerView : ConstraintLayout {

    private var adType: AdType? = null
    private var sdkHelper: CampaignPresenter? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private var adapter: CampaignAdapter? = null

    /**
     * Public, and not invoked anywhere in this class; setOnItemSwipe writes the same field.
     */
    var itemSwipeListener : ItemSwipeListener? = null

    /**
     * 전체 아이템
     */
    private val items = arrayListOf<CampaignItem>()


    /**
     * Keeps the caller's list instance, while items holds a copy of its contents, so later edits
     * to the caller's list don't reach the adapter.
     */
    private var currentList = arrayListOf<CampaignItem>()

    constructor(context: Context?)
            : super(context!!) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?)
            : super(context!!, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context!!, attrs, defStyleAttr) {
        init()
    }

    private fun styleTab(tab: TabLayout.Tab, position: Int) {
        // Tabs are styled by adType's ordinal and position is not used; a null adType maps to -1
        // and falls to the else branch, leaving the default tab background.
        when(adType?.ordinal ?: -1) {
            AdType.NOTI.ordinal, // 공지형
            AdType.RECTEXT.ordinal  // 렉텍스트형
            -> {
                tab.view.background = ContextCompat.getDrawable(context, Drawable.tab_selector)
            }
            AdType.CHARACTER.ordinal -> { // 캐릭터형
                tab.view.background = ContextCompat.getDrawable(context, Drawable.tab_square_selector)
            }
            else -> {}
        }
    }

    private fun init() {
        View.inflate(context, Layout.viewpager_ad_carousel, this)

        viewPager = findViewById(Id.view_pager)
        tabLayout = findViewById(Id.tab_layout)

        // Creates the presenter once and shares it through CampaignPresenter.instance; every view
        // built afterwards reuses it and calls init again with its own context.
        if (CampaignPresenter.instance == null) {
            CampaignPresenter.instance = CampaignPresenter()
        }
        sdkHelper = CampaignPresenter.instance
        sdkHelper!!.init(context)

        adapter = CampaignAdapter(context, sdkHelper!!)
        viewPager.offscreenPageLimit = 3
        // ViewPager2's first child is its internal RecyclerView; turning off its over-scroll
        // removes the edge effect at the first and last page.
        val recyclerView = viewPager.getChildAt(0)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        viewPager.adapter = adapter

        this.adType = AdType.entries.toTypedArray()[1]
        val tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager) {
                tab, position -> styleTab(tab, position)
        }
        tabLayoutMediator.attach()

        viewPager.registerOnPageChangeCallback(PageChangeCallback(this))
    }

    fun setList(list: ArrayList<CampaignItem>) {
        currentList = list
        with(items) {
            clear()
            addAll(currentList)
        }

        adapter!!.items = items
        adapter!!.notifyDataSetChanged()
        viewPager.currentItem = 0
        adapter!!.notifyDataSetChanged()
    }

    fun setOnItemClick(itemClickListener: CampaignListener?) {
        adapter!!.listener = itemClickListener
    }

    fun setOnItemSwipe(itemSwipeListener: ItemSwipeListener?) {
        this.itemSwipeListener = itemSwipeListener
    }

    // 가격단위 변경
    fun setPriceDecimal(priceDecimal : Int){
        adapter!!.currencyUnit = priceDecimal
    }

    val list: ArrayList<CampaignItem>
        get() = items
}
