/*
 * Draws a row of equal-width tabs over an indicator image and slides that image under the chosen
 * tab by animating its translationX. setData inflates one view per tab and clears the selection.
 * setSelect or selectTab then marks the tab's listed child views as selected and animates from the
 * last offset to the new one. Width is zero before layout, so the first global layout either
 * replays a pending selection or hides the indicator. A tab click only reports its index, so the
 * owner must call setSelect to move the indicator.
 */
package com.ralbenia.intelligent.view.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.base.baseus.utils.AppState
import com.ralbenia.intelligent.R

/**
 * 自定义TabBar
 *
 */
class CustomTabSelector @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Runs on the first global layout only, because onGlobalLayout removes this listener again.
     */
    private var layoutListener = ViewTreeObserver.OnGlobalLayoutListener { onGlobalLayout() }

    var tabLayout: LinearLayout = LinearLayout(context)
    val img: ImageView = ImageView(context)
    /**
     * Kept in the same order as the child views of tabLayout, so an index here is also a child
     * index there.
     */
    private val tabs: MutableList<CusTab> = mutableListOf()
    private var selectedTab: CusTab? = null
    private val slideAnimator: ObjectAnimator
    /**
     * Current translationX of the indicator; each slide starts from this value and stores its end
     * value here.
     */
    private var slideOffset: Float = 0f
    val ani_time: Int
    /**
     * Sizes the indicator to one tab width, using 1 for an empty list so the division never sees
     * zero: width 360 with 3 tabs gives 120, and charNum 3 gives an offset of -40. Right-to-left
     * layouts use the full width instead.
     */
    fun resizeIndicator(charNum: Int = 3) {
        val ssize = if (tabs.size > 0) {
            tabs.size
        } else {
            1
        }
        img.layoutParams.width = width / ssize
        slideOffset = (width / ssize / charNum).toFloat() * -1
        if (AppState.isRtl()) {
            slideOffset = width.toFloat() * 1
        }
        img.invalidate()
    }

    private fun onGlobalLayout() {
        val selected = selectedTab
        if (selected != null) {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            selectTab(selected)
            return
        }
        hideIndicator()
    }

    fun hideIndicator() {
        resizeIndicator()
        img.visibility = View.GONE
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    fun selectTab(tab: CusTab) {
        img.visibility = View.VISIBLE
        val tabCount = tabs.size
        if (img.width == 0) {
            resizeIndicator(tabCount)
        }

        selectedTab = tab
        // Ending a running slide first jumps it to its end value before the new start and end
        // values are set.
        if (slideAnimator.isRunning) {
            slideAnimator.end()
        }
        for (index in tabs.indices) {
            val cusTab = tabs[index]
            if (cusTab == tab) {
                val itemView = tabLayout.getChildAt(index)
                cusTab.enableChildId?.forEach {
                    itemView.findViewById<View>(it).isSelected = true
                }
                slideAnimator.propertyName = "translationX"
                if (AppState.isRtl()) {
                    val start = slideOffset
                    // Every tab gets weight 1, so the first child's width times the index gives
                    // the target: a 120 px child at index 2 slides to 240, or to -240
                    // right-to-left.
                    slideOffset = -1 * tabLayout.getChildAt(0).width * index.toFloat()
                    slideAnimator.setFloatValues(start, slideOffset)
                } else {
                    val start = slideOffset
                    slideOffset = tabLayout.getChildAt(0).width * index.toFloat()
                    slideAnimator.setFloatValues(start, slideOffset)
                }
            } else {
                val itemView = tabLayout.getChildAt(index)
                cusTab.enableChildId?.forEach {
                    itemView.findViewById<View>(it).isSelected = false
                }
            }
        }

        slideAnimator.start()
    }

    fun getSelectPosition(): Int {
        val selectedTab = this.selectedTab ?: return -1
        return tabs.indexOf(selectedTab)
    }

    fun clearSelection() {
        selectedTab = null
        img.visibility = View.INVISIBLE
        // Parks the indicator one tab width to the left; with no tabs this float division gives an
        // infinite or NaN value rather than throwing.
        slideOffset = width.toFloat() / tabs.size * -1
        for (index in tabs.indices) {
            val cusTab = tabs[index]
            val itemView = tabLayout.getChildAt(index)
            cusTab.enableChildId?.forEach {
                itemView.findViewById<View>(it).isSelected = false
            }
        }
    }

    fun hide() {
        hideIndicator()
    }

    fun setData(datas: List<CusTab>) {
        tabs.clear()
        tabs.addAll(datas)
        tabLayout.removeAllViews()
        tabLayout.weightSum = datas.size.toFloat()
        for (index in tabs.indices) {
            val cusTab = tabs[index]
            val itemView =
                LayoutInflater.from(context).inflate(cusTab.layoutId, tabLayout, false)
            cusTab.tabBindIcon.invoke(itemView)
            itemView.setOnClickListener {
                onTabClick(cusTab, index)
            }
            itemView.isSelected = true

            val layoutParams = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            layoutParams.gravity = Gravity.CENTER
            tabLayout.addView(itemView, layoutParams)
        }
        clearSelection()
    }

    /**
     * Reports the index only for a tab other than the current one, and does not select the tab
     * itself.
     */
    private fun onTabClick(tab: CusTab, index: Int) {
        if (selectedTab != tab) {
            tab.onTabSelected.invoke(index)
        }
    }

    fun setSelect(position: Int) {
        if (position < 0) {
            clearSelection()
            return
        }
        if (position >= tabs.size) {
            return
        }
        img.visibility = View.VISIBLE
        selectTab(tabs[position])
    }

    /**
     * Runs after the property initializers, so img and tabLayout exist; an ani_time of 0 keeps the
     * animator's default duration.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.tabselector)
        val resId = ta.getResourceId(R.styleable.tabselector_img_src, 0)
        ani_time = ta.getInteger(R.styleable.tabselector_ani_time, 0)
        img.setBackgroundResource(resId)
        ta.recycle()
        addView(img)
        addView(tabLayout)
        val layoutParams = tabLayout.layoutParams
        layoutParams.width = -1
        layoutParams.height = -1

        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        slideAnimator = ObjectAnimator.ofFloat(img, "translationX", img.x, img.x)
        if (ani_time > 0) {
            slideAnimator.duration = ani_time.toLong()
        }
    }

}
