/*
 * Shows a loading popup from XPopup's LoadingPopupView with a custom layout that spins the
 * loadProgress view. onCreate builds the animator, doAfterShow starts it and doAfterDismiss
 * cancels it, so the spin runs only while the popup is fully shown.
 */
package com.base.valvodex.widget.popwindow.newui

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator
import com.base.valvodex.R
import com.lxj.xpopup.impl.LoadingPopupView

/**
 * Description: 中心loading
 */
class CenterLoadingPopupView(context: Context) :
    LoadingPopupView(context, R.layout.popup_center_loading) {
    var animator: ObjectAnimator? = null
    var progressView: View? = null

    init {
        setStyle(Style.ProgressBar)
    }


    //完全消失执行
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        animator?.cancel()
    }

    //完全显示执行
    override fun doAfterShow() {
        super.doAfterShow()
        animator?.start()
    }

    override fun onCreate() {
        super.onCreate()
        progressView = findViewById(R.id.loadProgress)
        // The view makes one full turn every 1000 ms. The linear interpolator keeps the speed
        // even, and the turn repeats until doAfterDismiss cancels it.
        val objectAnimator = ObjectAnimator.ofFloat(progressView, "rotation", 0f, 360f)
        objectAnimator.duration = 1000L
        objectAnimator.repeatCount = ObjectAnimator.INFINITE
        objectAnimator.interpolator = LinearInterpolator()
        progressView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        animator = objectAnimator
    }


}
