/*
 * Wraps a TabLayout with an ImageView indicator behind it, which slides by a translationX
 * animation to the selected tab. setData rebuilds the tabs and registers a global layout listener.
 * Once the tabs are measured, initIndicator sizes the indicator to the first tab, removes the
 * listener and selects tab 0. Selection changes pass the matching Tab value and position to
 * optional callbacks, which index the tabs list by TabLayout position, so the two must stay in the
 * same order.
 */
package com.ralbenia.intelligent.view.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import com.ralbenia.intelligent.R
import com.google.android.material.tabs.TabLayout

class TabSelector @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context,attrs) {
    private val tabLayout: TabLayout
    private var indicatorX = 0
    private val indicatorView: ImageView

    private var indicatorAnimator: ObjectAnimator? = null
    private val animTime: Int
    init {
        val ta = context.obtainStyledAttributes(attrs,R.styleable.tabselector)
        val indicator = ta.getResourceId(R.styleable.tabselector_img_src,0)
        // Animation length in milliseconds, 100 if the attribute is absent.
        animTime = ta.getInteger(R.styleable.tabselector_ani_time,100)
        ta.recycle()

        tabLayout = TabLayout(context)
        indicatorView = ImageView(context).also { it.setBackgroundResource(indicator) }
        // The indicator is added first so it is drawn underneath the tabs.
        addView(indicatorView)
        addView(tabLayout)
        // addView gave the TabLayout default params, and these stretch it to fill this view.
        tabLayout.layoutParams.width = LayoutParams.MATCH_PARENT
        tabLayout.layoutParams.height = LayoutParams.MATCH_PARENT
    }

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        initIndicator()
    }

    private val tabSelectedListener = object :TabLayout.OnTabSelectedListener{
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            indicatorAnimator?.apply {
                if(isRunning)
                    // end() jumps the old animation to its target, so the new one starts from the
                    // recorded indicatorX without a visible jump.
                    end()
            }
            indicatorAnimator = ObjectAnimator.ofFloat(indicatorView,"translationX",
                indicatorX.toFloat(), tab.view.left.toFloat()
            )
            // The destination is stored as the next animation's starting point.
            indicatorX = tab.view.left
            indicatorAnimator!!.duration = animTime.toLong()
            indicatorAnimator!!.start()
            onTabSelectedCallback?.invoke(tabs[tab.position].value,tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            onTabUnselectedCallback?.invoke(tabs[tab.position].value,tab.position)
        }
    }

    private fun initIndicator(){
        // With no first tab, this just removes the listener and returns.
        val view = tabLayout.getTabAt(0)?.view ?: return tabLayout.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        val lp = indicatorView.layoutParams
        lp.width = view.width
        lp.height = view.height
        tabLayout.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        indicatorView.requestLayout()

        if(tabLayout.tabCount > 0){
            tabLayout.getTabAt(0)?.apply {
                select()
                // Tab 0 is already selected from setData, so select() would only count as a
                // reselection; the direct call runs the slide and the callback.
                tabSelectedListener.onTabSelected(this)
            }
        }
    }

    private val tabs = mutableListOf<Tab>()
    fun setData(tabs: List<Tab>){
        tabLayout.removeAllTabs()
        this.tabs.clear()
        this.tabs.addAll(tabs)
        tabs.forEach {
            val tab = tabLayout.newTab().setCustomView(R.layout.cus_tab_layout)
            val view = tab.view
            val imgView: ImageView = view.findViewById(R.id.imggg)
            imgView.setBackgroundResource(it.iconResId)
            tabLayout.addTab(tab)
        }

        tabLayout.viewTreeObserver.addOnGlobalLayoutListener (layoutListener)
        // Hides TabLayout's built-in indicator so only the ImageView shows.
        tabLayout.setSelectedTabIndicator(null)
        indicatorX = indicatorView.left
        if(tabLayout.tabCount > 0){
            // The listener is added only after this, so this first selection fires no animation or
            // callback; initIndicator covers it.
            tabLayout.getTabAt(0)?.select()
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
    }
    var onTabSelectedCallback:((Any?, Int)->Unit)? = null
    var onTabUnselectedCallback:((Any?, Int)->Unit)? = null
}
