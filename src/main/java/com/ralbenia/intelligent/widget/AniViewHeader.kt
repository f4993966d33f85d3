/*
 * Serves as a SmartRefreshLayout header that shows one centred Lottie view and plays it in a loop
 * from the moment a pull passes the refresh point until the refresh ends. The drag and layout
 * callbacks are left empty, so the animation does not follow the finger; only state changes and
 * onFinish drive it.
 */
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
        // With no asset the view is still added but stays blank.
        if (!TextUtils.isEmpty(animSrc)) {
            animView.setAnimation(animSrc)
            animView.repeatCount = LottieDrawable.INFINITE
        }
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.d

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel?, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
    }

    override fun onHorizontalDrag(percent: Float, offset: Int, headerHeight: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout?, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout?, height: Int, maxDragHeight: Int) {
    }

    override fun onFinish(refreshLayout: RefreshLayout?, success: Boolean): Int {
        // Stops the loop at its current frame; the 500 returned is how many milliseconds the
        // layout keeps the header in its finished state before closing it.
        animView.cancelAnimation()
        return 500
    }

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onStateChanged(refreshLayout: RefreshLayout?, oldState: RefreshState?, newState: RefreshState?) {
        // Starting at ReleaseToRefresh means the loop already runs when the finger lifts; the
        // isAnimating check keeps the move on to Refreshing from restarting it.
        if (newState == RefreshState.ReleaseToRefresh || newState == RefreshState.Refreshing) {
            if (!animView.isAnimating) animView.playAnimation()
        }
    }
}
