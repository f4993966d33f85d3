/*
 * Refresh layout that reads an animation source and a header height from its XML attributes and
 * installs a header built from them at construction.
 */
package com.ralbenia.intelligent.widget

import android.content.Context
import android.util.AttributeSet
import com.ralbenia.intelligent.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class BaseUSmartRefreshLayout(context: Context, attrs: AttributeSet?) : SmartRefreshLayout(context, attrs) {
    /*位图动画*/
    private var animSrc: String? = null

    /*头部动画高度*/
    private var headerHeight: Float = 400f
    private val defaultHeaderHeight: Float = 400f


    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseUSmartRefresh)
        animSrc = typedArray.getString(R.styleable.BaseUSmartRefresh_anim_src)
        // When header_height is absent, the raw 400f default is used; a given dimension comes back
        // in pixels.
        headerHeight = typedArray.getDimension(R.styleable.BaseUSmartRefresh_header_height, defaultHeaderHeight)
        typedArray.recycle()
        setRefreshHeader(AniViewHeader(animSrc, headerHeight, context))

    }
}
