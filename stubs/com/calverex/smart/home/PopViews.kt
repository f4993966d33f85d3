// Stand-in for the device SDK's home pop-up queue (pop views shown one after another by priority, the service that queues them, and the guide bubble's parameters).
package com.calverex.smart.home

import android.view.View
import com.calverex.smart.api.service.MicroService

/** A view queued on the home page; the higher the priority, the sooner it is shown. */
abstract class BasePopView(val priority: Int) {
    private var listener: ((BasePopView) -> Unit)? = null

    abstract fun showView()

    /** A name of the view for the queue's logs. */
    open fun tag(): String = javaClass.simpleName

    /** Hides the view without ending it. */
    open fun hideView() {}

    /** Ends the view, so the queue goes on to the next one. */
    fun finish() {
        hideView()
        listener?.invoke(this)
        listener = null
    }

    fun setOnFinishListener(listener: ((BasePopView) -> Unit)?) {
        this.listener = listener
    }
}

/** A guide bubble pointing at a home-page view. */
data class GuideParam(
    val key: String,
    val anchorView: View,
    val guideOrder: Int,
    val guideLayoutRes: Int,
    val arrowOffsetX: Int = 0,
    val arrowOffsetY: Int = 0,
    val isShowArrow: () -> Boolean = { true }
)

/** The guide of one GuideParam as a queued pop view; the host's guide layer draws it. */
class GuidePopView(val param: GuideParam) : BasePopView(param.guideOrder) {
    override fun showView() {
        if (!param.isShowArrow()) finish()
    }
}

abstract class AbsPopViewService : MicroService() {
    abstract fun addPopView(popView: BasePopView)
    abstract fun onDestroy()
}
