package com.ralbenia.intelligent.widget

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

/**
 * Refresh header of BaseUSmartRefreshLayout: plays the animation asset animSrc in a view
 * headerHeight pixels high while the layout refreshes.
 */
class AniViewHeader(animSrc: String?, headerHeight: Float, context: Context) : LinearLayout(context), RefreshHeader {

    private val animView = LottieAnimationView(context)

    init {
        gravity = Gravity.CENTER
        addView(animView, LayoutParams(LayoutParams.MATCH_PARENT, headerHeight.toInt()))
        if (!TextUtils.isEmpty(animSrc)) {
            animView.setAnimation(animSrc)
            animView.repeatCount = LottieDrawable.INFINITE
        }
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.d

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun g(kernel: RefreshKernel?, height: Int, maxDragHeight: Int) {
    }

    override fun d(isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
    }

    override fun b(percent: Float, offset: Int, headerHeight: Int) {
    }

    override fun e(refreshLayout: RefreshLayout?, height: Int, maxDragHeight: Int) {
    }

    override fun i(refreshLayout: RefreshLayout?, height: Int, maxDragHeight: Int) {
    }

    override fun f(refreshLayout: RefreshLayout?, success: Boolean): Int {
        animView.cancelAnimation()
        return 500
    }

    override fun c(): Boolean = false

    override fun h(refreshLayout: RefreshLayout?, oldState: RefreshState?, newState: RefreshState?) {
        if (newState == RefreshState.ReleaseToRefresh || newState == RefreshState.Refreshing) {
            if (!animView.isAnimating) animView.playAnimation()
        }
    }
}
