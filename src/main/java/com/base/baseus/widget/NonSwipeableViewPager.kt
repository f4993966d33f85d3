package com.base.baseus.widget

import android.content.Context
import android.util.AttributeSet
import com.base.valvodex.widget.NoScrollViewPager

/**
 * A ViewPager that the user cannot swipe: pages change only from code (setCurrentItem), e.g. from
 * tab clicks.
 */
class NonSwipeableViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NoScrollViewPager(context, attrs) {

    init {
        setNoScroll(true)
    }
}
