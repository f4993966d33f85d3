/*
 * A drop-down banner that shows a BannerData's title and content, slides in from above its resting
 * position, and slides back out after 3 seconds, on a tap, or when dragged up far enough. bind
 * stores the data in the view's tag, and the click listener reads it from there to pass to onClick
 * before sliding out. onTouchEvent drags the banner by raw Y deltas; on release it either
 * dismisses or springs back, and a touch without a drag becomes performClick. slideOut cancels the
 * pending timer and, once its animation ends, runs the listener given to setOnDismissListener.
 */
package com.base.valvodex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.base.valvodex.R
import com.valvodex.model.control.BannerData
import com.orhanobut.logger.Logger
import kotlin.math.abs

class TopBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    onClick: ((BannerData) -> Unit)? = null
) : FrameLayout(context, attrs) {

    /**
     * downY is where the touch began and is used for the drag threshold; lastY is the previous
     * event's Y, used for per-move deltas.
     */
    private var downY = 0f
    private var lastY = 0f
    private var dragging = false
    private var dismissCallback: (() -> Unit)? = null

    /**
     * One shared instance, so slideOut can remove exactly the callback that slideIn posted.
     */
    private val autoDismissRunnable = Runnable { hideFromTimer() }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_top_banner, this, true)
        elevation = 10f
        // Also reached through performClick for a tap in onTouchEvent; before bind runs, tag holds
        // no BannerData, so only the slide-out happens.
        setOnClickListener {
            Logger.d("TopBannerView setOnClickListener")
            val data = tag as? BannerData
            data?.let { onClick?.invoke(it) }
            slideOut()
        }
    }

    /**
     * 自动 3 秒后滑动消失
     */
    private fun slideIn() {
        // 初始在屏幕外
        translationY = -height.toFloat()
        animate()
            .translationY(0f)
            .setDuration(300)
            .alpha(1f)
            .setInterpolator(DecelerateInterpolator())
            .start()
        // 3 秒后自动消失
        postDelayed(autoDismissRunnable, 3000)
    }
    fun show() {
        // 保证已经完成 measure/layout
        post {
            slideIn()
        }
    }

    /**
     * Called by the timer, a click, and a long enough drag; removing the runnable first keeps a
     * pending timer from starting another slide-out.
     */
    fun slideOut() {
        removeCallbacks(autoDismissRunnable)
        // The dismiss listener runs only from the end action, after the banner has moved fully
        // above its resting position.
        animate()
            .translationY(-height.toFloat())
            .setDuration(250)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction { notifyDismiss() }
            .start()
    }

    private fun hideFromTimer() {
        slideOut()
    }

    private fun notifyDismiss() {
        dismissCallback?.invoke()
    }

    fun bind(data: BannerData) {
        tag = data
        findViewById<TextView>(R.id.tv_title)?.text = data.title
        findViewById<TextView>(R.id.tv_des)?.text = data.content
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.rawY
                lastY = downY
                dragging = false
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val dy = event.rawY - lastY
                lastY = event.rawY
                // Example: down at rawY 500, a move to 505 keeps dragging false, a move to 511
                // passes 10, and from then on every delta moves the view.
                if (!dragging && abs(event.rawY - downY) > 10) {
                    dragging = true
                }
                if (dragging) {
                    // The view follows at 60% of the finger distance, and the clamp lets it move
                    // up but never below its resting position.
                    translationY += dy * 0.6f
                    if (translationY > 0) translationY = 0f
                }
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Without a drag the gesture counts as a tap, and performClick runs the click
                // listener, which also dismisses.
                if (dragging) {
                    // height / 3 is integer division: with height 150 the limit is -50, so
                    // translationY -60 dismisses and -40 springs back.
                    if (translationY < -height / 3) {
                        slideOut()
                    } else {
                        // The timer posted by slideIn is still pending here, because only slideOut
                        // removes it.
                        animate().translationY(0f).setDuration(200)
                            .setInterpolator(DecelerateInterpolator()).start()
                    }
                } else performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Replaces any earlier listener, which then runs when a later slide-out finishes.
     */
    fun setOnDismissListener(block: () -> Unit) {
        dismissCallback = block
    }
}
