/*
 * Builds a two-row segmented tab bar from a list of SegmentTabBean: an icon row and a text row,
 * each with one equal-weight cell per tab, plus a sliding indicator, all inflated from one layout.
 * setTabs rebuilds both rows and the three parallel lists, then posts an indicator update so the
 * row is measured first. Taps only report the index and bean to the listener. The selection
 * changes only when setSelectItem or setSelectItemByValue is called, which moves the indicator and
 * restyles every cell. Indicator offsets are negated under right-to-left layout.
 */
package com.base.module_common.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.module_common.R
import com.valvodex.model.control.SegmentTabBean

class SegmentTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Parallel lists: position i in each refers to the same tab, and setTabs clears and refills
     * all three together.
     */
    private val tabBeans = mutableListOf<SegmentTabBean>()
    private val iconViews = mutableListOf<ImageView>()
    private val textViews = mutableListOf<TextView>()

    /**
     * Position of the highlighted tab; setTabs leaves it unchanged when the list is replaced.
     */
    private var selectedIndex = 0
    private lateinit var iconLayout: LinearLayout
    private lateinit var textLayout: LinearLayout
    private lateinit var indicator: View
    private var selectedTextColor = Color.parseColor("#000000")
    private var unselectedTextColor = Color.parseColor("#999999")

    /**
     * Set by setTabs and called with the tapped position and its bean; a null listener makes taps
     * do nothing.
     */
    private var listener: ((Int, SegmentTabBean) -> Unit)? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_segment_tab_item, this, true)
        iconLayout = findViewById(R.id.layout_icon)
        textLayout = findViewById(R.id.layout_text)
        indicator = findViewById(R.id.indicator)
    }

    fun setTabs(data: List<SegmentTabBean>, onItemSelected: ((Int, SegmentTabBean) -> Unit)? = null) {
        listener = onItemSelected
        iconLayout.removeAllViews()
        textLayout.removeAllViews()
        tabBeans.clear()
        iconViews.clear()
        textViews.clear()
        tabBeans.addAll(data)
        tabBeans.forEachIndexed { index, bean ->
            val iv = ImageView(context).apply {
                setImageResource(bean.iconNor)
                layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                scaleType = ImageView.ScaleType.CENTER
                setOnClickListener {
                    onIconClick(index)
                }
            }
            val tv = TextView(context).apply {
                text = bean.name
                gravity = android.view.Gravity.CENTER
                layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                setOnClickListener {
                    onTextClick(index)
                }
            }
            iconLayout.addView(iv)
            textLayout.addView(tv)
            iconViews.add(iv)
            textViews.add(tv)
        }
        // Posted so it runs after layout, when iconLayout.width is known; before measuring, the
        // width is zero and the indicator would get zero width.
        post { updateIndicator() }
    }

    fun setSelectItem(index: Int, isSmooth: Boolean = true) {
        // Rejects out-of-range values, including -1 from setSelectItemByValue and any index when
        // there are no tabs, which also keeps the division below from dividing by zero.
        if (index !in tabBeans.indices) return
        indicator.visibility = VISIBLE
        // Each tab gets an equal slot: a 900 px row with 3 tabs gives itemWidth 300, and index 2
        // gives offset 600, or -600 in RTL.
        val itemWidth = iconLayout.width / iconViews.size
        val offset = calcIndicatorOffset(itemWidth, index)
        if (isSmooth) {
            // Starts from the indicator's current translation, so a new selection made mid-move
            // continues from where it is now.
            val animator = ValueAnimator.ofFloat(indicator.translationX, offset).apply {
                duration = 200
                addUpdateListener { indicator.translationX = it.animatedValue as Float }
            }
            animator.start()
        } else {
            indicator.translationX = offset
        }

        selectedIndex = index
        refreshTabStyles()
    }

    fun setSelectItemByValue(targetType: Int) {
        // Yields -1 when no bean has the type, which setSelectItem ignores.
        val index = tabBeans.indexOfFirst { it.type == targetType }
        setSelectItem(index)
    }

    private fun updateIndicator() {
        if (iconViews.isEmpty()) {
            return
        }
        val itemWidth = iconLayout.width / iconViews.size
        // Sizes the indicator to one slot and places it under selectedIndex without animation.
        indicator.layoutParams = FrameLayout.LayoutParams(itemWidth, FrameLayout.LayoutParams.MATCH_PARENT)
        indicator.translationX = calcIndicatorOffset(itemWidth, selectedIndex)
    }

    private fun calcIndicatorOffset(itemWidth: Int, index: Int): Float {
        val offset = (itemWidth * index).toFloat()
        // In right-to-left layouts the tabs run from the right, so the offset is negated to move
        // the indicator leftward.
        return if (isRtl()) -offset else offset
    }

    private fun refreshTabStyles() {
        iconViews.forEachIndexed { index, iv ->
            iv.setImageResource(if (index == selectedIndex) tabBeans[index].iconSelect else tabBeans[index].iconNor)
        }
        textViews.forEachIndexed { index, tv ->
            tv.setTextColor(if (index == selectedIndex) selectedTextColor else unselectedTextColor)
        }
    }

    private fun isRtl(): Boolean {
        return layoutDirection == LAYOUT_DIRECTION_RTL
    }

    private fun onIconClick(index: Int) {
        listener?.invoke(index, tabBeans[index])
    }

    private fun onTextClick(index: Int) {
        listener?.invoke(index, tabBeans[index])
    }
}
