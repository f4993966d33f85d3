/*
 * A slide-to-act charging control: the user drags a knob (ivControl) horizontally inside
 * layoutContent, and on release the result goes to OnClickActionListener. setChargingState maps an
 * integer state to the images, texts, enabled flag and knob position, and stores it in
 * currentChargingState for later refreshes and touch reports. onLayout derives rightPosition from
 * the measured widths, so knob positions to the right are only meaningful after the first layout.
 * When deviceMode is set, postStateImage shows an image, animated where possible, loaded from a
 * per-device folder under the app root directory.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.widget

import android.content.Context
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import android.widget.LinearLayout
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.runDelayed
import com.base.baseus.utils.safeCall
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.LayoutChargingControlBinding
import com.orhanobut.logger.Logger
import java.io.File

class ChargingControlLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned once in initView from the init block; every later access goes through safe calls.
     */
    private var binding: LayoutChargingControlBinding? = null
    val logTag = "ChargingControlLayout"
    private var viewWidth = 0
    /**
     * Pixel gap kept at the left stop and subtracted at the right stop, since setX and animator x
     * take pixels.
     */
    private var endMargin = 6
    private var controlWidth = 0
    /**
     * Offset between the finger and the knob's x at ACTION_DOWN, so the knob moves with the finger
     * instead of jumping its left edge to it; for example, a touch at 50 with the knob at 6 stores
     * 44.
     */
    private var initialTouchX = 0f
    private var leftPosition = endMargin
    /**
     * Stays 0 until onLayout runs, so any open animation requested before layout targets x = 0.
     */
    private var rightPosition = 0
    private var deviceMode: String? = null
    fun setDeviceMode(deviceType: String?) {
        deviceMode = deviceType
    }

    private var isNeedCheckOrder: Boolean = false

    fun setIsNeedCheckOrder(isNeed: Boolean) {
        isNeedCheckOrder = isNeed
        // Re-applies the stored state through runDelayed so the new order-check flag takes effect
        // on the current UI.
        runDelayed(300) {
            setChargingState(currentChargingState)
        }
    }

    /**
     * -1 is the starting value and is drawn like the idle state. Values with no branch in
     * setChargingState (such as 2 or 4) are stored but only reset the background.
     */
    var currentChargingState: Int = -1
        private set

    fun refreshState() {
        setChargingState(currentChargingState)
    }

    private var clickActionListener: OnClickActionListener? = null
    fun setOnClickActionListener(clickActionListener: OnClickActionListener) {
        this.clickActionListener = clickActionListener

    }

    private fun getStateImageName(isCharging: Boolean): String {
        if (isCharging) {
            return "charging_station_charging_control.webp"
        }
        return "charging_station_insert_control.webp"
    }

    private fun postStateImage(isCharging: Boolean) {
        binding?.ivAnimator?.run {
            safeCall {
                var deviceType = deviceMode
                // Without a device folder name there is no path to build, so the animation view is
                // left as it is.
                if (deviceType.isNullOrEmpty()) {
                    return@safeCall
                }
                val imageUrl =
                    "${FileUtils.getAppRootDir(context)}${File.separator}${deviceType}${File.separator}${
                        getStateImageName(isCharging)
                    }"
                // A missing file leaves ivAnimator's visibility and image unchanged.
                if (File(imageUrl).exists()) {
                    setVisibility(VISIBLE)
                    // On API 28+ ImageDecoder can return an AnimatedImageDrawable for an animated
                    // webp; older versions fall back to a static decode from the path.
                    val drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        ImageDecoder.decodeDrawable(ImageDecoder.createSource(File(imageUrl)))
                    } else {
                        Drawable.createFromPath(imageUrl)
                    }
                    setImageDrawable(drawable)
                    // Read back from the ImageView so the animation check applies to the drawable
                    // actually shown.
                    val imageDrawable = this.drawable
                    // AnimatedImageDrawable 仅适用于 28 及以上的版本
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && imageDrawable != null && imageDrawable is AnimatedImageDrawable) {
                        imageDrawable.start()
                    }
                }
            }
        }
    }

    private var animDuration = 300L
    /**
     * Release threshold in pixels before the right stop. Worked example: width 600 and knob 120
     * give rightPosition 474, so a release with the knob past 234 counts as open.
     */
    private var dragSuccessValue = 240
    private fun initView(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
        // Inflating with this as root attaches the layout's views as children of this LinearLayout
        // before binding wraps them.
        binding =
            LayoutChargingControlBinding.bind(
                LayoutInflater.from(context).inflate(R.layout.layout_charging_control, this)
            )
        bindTouchListener()
    }

    interface OnClickActionListener {
        /**
         * preState is the state held at release, and clickState is 1 when the drag passed the
         * threshold, 0 otherwise. It is reported on every release, whatever the state.
         */
        fun onControlAction(preState: Int, clickState: Int)
    }

    private fun bindTouchListener() {
        binding?.layoutContent?.run {
            // Android skips an OnTouchListener while its view is disabled, which is how
            // setChargingState blocks dragging by toggling layoutContent.isEnabled.
            setOnTouchListener { view, event ->
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Keeps scrolling parents from taking over the horizontal drag.
                        this@ChargingControlLayout.parent.requestDisallowInterceptTouchEvent(true)
                        binding?.ivControl?.run {
                            Logger.d("$logTag action down event.x = ${event.x}, it.x = ${x}")
                            initialTouchX = event.x - x
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        binding?.ivControl?.run {

                            // Clamps the knob between the two stops; inside them it follows the
                            // finger minus the stored offset.
                            if (event.x - initialTouchX <= leftPosition) {
                                setX(leftPosition.toFloat())
                            } else if (event.x - initialTouchX >= rightPosition) {
                                setX(rightPosition.toFloat())
                            } else {
                                setX(event.x - initialTouchX)
                            }

                            Logger.d(
                                "$logTag it.x = ${x},event.x= ${event.x},mInitialX= $initialTouchX mRightPosition=$rightPosition"
                            )
                        }
                    }

                    MotionEvent.ACTION_CANCEL -> {
                        // A cancelled gesture snaps back to the side that matches the current
                        // state: the right side only while charging (state 3).
                        animateControl(binding?.ivControl, currentChargingState == 3)
                    }

                    MotionEvent.ACTION_UP -> {
                        this@ChargingControlLayout.parent.requestDisallowInterceptTouchEvent(true)
                        // Compares the unclamped finger position, so a drag beyond the right stop
                        // still counts. The knob is animated before the listener is told, and a
                        // listener that then calls setChargingState animates it again.
                        if ((event.x - initialTouchX) > (rightPosition - dragSuccessValue)) {
                            animateControl(binding?.ivControl, true)
                            clickActionListener?.onControlAction(currentChargingState, 1)
                        } else {
                            animateControl(binding?.ivControl, false)
                            clickActionListener?.onControlAction(currentChargingState, 0)
                        }
                    }
                }
                return@setOnTouchListener true
            }
        }
    }

    /**
     * Held so that a new slide cancels one still running instead of two fighting over x.
     */
    private var animator: ViewPropertyAnimator? = null

    private fun animateControl(view: View?, isActionOpen: Boolean) {
        view?.let {
            animator?.cancel()
            // Setting x on the returned animator starts the slide toward the chosen stop.
            animator = it.animate().setDuration(animDuration)
            if (isActionOpen) {
                animator?.x(rightPosition.toFloat())
            } else {
                animator?.x(leftPosition.toFloat())
            }
        }
    }

    /**
     * 设置充电口的状态
     */
    fun setChargingState(state: Int) {
        // The normal background is restored first, so only the finished states end up with the
        // other one.
        binding?.layoutContent?.setBackgroundResource(R.mipmap.ic_charging_normal_bg)
        currentChargingState = state
        // While an order check is required, every state below 3 (including -1, 0 and 1) is locked
        // with the task-in-effect tip; states 3 and up go through the normal mapping.
        if (isNeedCheckOrder && state < 3) {
            binding?.layoutContent?.isEnabled = false
            binding?.ivControl?.setImageResource(R.mipmap.ic_charing_bkcd)
            binding?.ivRightState?.setImageResource(R.mipmap.ic_chariging_jzcd)
            binding?.ivControl?.visibility = VISIBLE
            binding?.ivRightState?.visibility = VISIBLE
            binding?.ivLeftState?.visibility = VISIBLE
            binding?.tvState?.visibility = GONE

            binding?.tvStateTip?.text = resources.getString(R.string.str_task_in_effect)
            binding?.tvStateTip?.visibility = VISIBLE

            binding?.layoutContent?.setBackgroundResource(R.mipmap.ic_charging_normal_bg)
            binding?.ivAnimator?.visibility = GONE
            animateControl(binding?.ivControl, false)
            return
        }
        when (state) {
            -1, 0 -> {
                binding?.layoutContent?.isEnabled = false
                binding?.ivControl?.setImageResource(R.mipmap.ic_charing_bkcd)
                binding?.ivRightState?.setImageResource(R.mipmap.ic_chariging_jzcd)
                binding?.ivControl?.visibility = VISIBLE
                binding?.ivRightState?.visibility = VISIBLE
                binding?.ivLeftState?.visibility = VISIBLE
                binding?.tvState?.visibility = GONE

                // Only state 0 asks the user to insert the gun; -1 shows no tip at all.
                if (state == 0) {
                    binding?.tvStateTip?.text = resources.getString(R.string.str_Insert_gun_tip)
                    binding?.tvStateTip?.visibility = VISIBLE
                } else {
                    binding?.tvState?.visibility = GONE
                    binding?.tvStateTip?.visibility = GONE
                }

                binding?.layoutContent?.setBackgroundResource(R.mipmap.ic_charging_normal_bg)
                binding?.ivAnimator?.visibility = GONE
                animateControl(binding?.ivControl, false)
            }

            // Plugged in but not charging: dragging is enabled and the insert animation is shown
            // with the knob at the left.
            1 -> {
                binding?.ivControl?.setImageResource(R.mipmap.ic_charging_wcd)
                binding?.ivRightState?.setImageResource(R.mipmap.ic_charging_yxcd)
                binding?.ivControl?.visibility = VISIBLE
                binding?.ivRightState?.visibility = VISIBLE
                binding?.ivLeftState?.visibility = VISIBLE
                binding?.tvState?.visibility = GONE
                binding?.tvStateTip?.visibility = GONE
                binding?.layoutContent?.isEnabled = true
                postStateImage(false)
                animateControl(binding?.ivControl, false)
            }

            // Charging: the knob is pinned to the right, and a drag that falls short of the
            // threshold reports 0.
            3 -> {
                binding?.ivControl?.setImageResource(R.mipmap.ic_charging_zzcd)
                binding?.ivRightState?.setImageResource(R.mipmap.ic_charging_yxcd)
                binding?.ivControl?.visibility = VISIBLE
                binding?.ivRightState?.visibility = VISIBLE
                binding?.ivLeftState?.visibility = VISIBLE
                binding?.tvState?.visibility = GONE
                binding?.tvStateTip?.visibility = GONE
                binding?.layoutContent?.isEnabled = true
                postStateImage(true)
                animateControl(binding?.ivControl, true)
            }

            // Finished: the knob and side icons are hidden, so no slide is started here.
            5, 6 -> {
                binding?.ivControl?.visibility = GONE
                binding?.ivLeftState?.visibility = GONE
                binding?.ivRightState?.visibility = GONE
                binding?.tvStateTip?.visibility = GONE
                binding?.tvState?.visibility = VISIBLE
                binding?.layoutContent?.isEnabled = false
                binding?.tvState?.text = resources.getString(R.string.charge_finish)
                binding?.ivAnimator?.visibility = GONE
                binding?.layoutContent?.setBackgroundResource(R.mipmap.ic_charging_pre_bg)
            }
        }
    }

    init {
        // Placed after all property declarations on purpose: Kotlin runs initializers in order, so
        // an init above them would have binding reset to null by its own initializer.
        initView(context, attrs, defStyleAttr)

    }

    // 根据控件宽度计算滑块可拖动到的右侧位置
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        viewWidth = width
        controlWidth = binding?.ivControl?.width ?: 0
        // For example, a width of 600 and a knob of 120 give 600 - 120 - 6 = 474.
        rightPosition = viewWidth - controlWidth - endMargin
        // An open slide requested before layout aimed at the old rightPosition, so the charging
        // state is re-aligned once the size changes.
        if (changed && currentChargingState == 3) {
            animateControl(binding?.ivControl, true)
        }
        Logger.d("$logTag onLayout mWidth = ${viewWidth}, mIvControlWidth = $controlWidth")
    }

}
