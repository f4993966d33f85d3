/*
 * Shows the pairing status of one device as a single centred control. The init block stacks eight
 * child views at the centre of one RelativeLayout, and updateDeviceState hides all of them but at
 * most one, based on the state of a ThingDisplayActiveBean. Callers bind a LifecycleOwner and
 * listeners first, then push beans. DEVICE_PROCESSING_STATE starts a coroutine that copies the
 * bean's progress into the ring once a second, and most other states zero that progress and cancel
 * the coroutine. Taps are passed to DeviceStateClickListener, and progress of 999 or more triggers
 * DeviceTimeOutListener.
 */
package com.calverex.smart.activator.search.result.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.search.result.R
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.plug.api.enums.ThingDeviceStateEnum
import com.calverex.smart.activator.search.result.util.d
import com.calverex.smart.activator.search.result.util.i
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.util.DrawableUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ThingDeviceStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Text button shown in the add state and in any state not named in the when; tapping it
     * forwards onAddDeviceClick.
     */
    private val ivAddDevice: TextView = TextView(context)
    private val tyScanDeviceQRCode: TextView = TextView(context)
    private val ivAddDeviceComplete: ImageView = ImageView(context)
    private val ivAddDeviceFail: ImageView = ImageView(context)
    private val ivAddDeviceFailByStrongBind: TextView = TextView(context)
    /**
     * Progress ring shown in the two processing states; during DEVICE_PROCESSING_STATE its value
     * is set only by the startProcess coroutine.
     */
    private val circleProgressView: ThingCircleProgressView = ThingCircleProgressView(context)
    private val tvRetry: TextView = TextView(context)
    private val loadingView: LottieAnimationView = LottieAnimationView(context)
    /**
     * Job of the progress-polling coroutine. It is null until startProcess first runs with a bound
     * owner, and it is cancelled by resetCircleProgress or by the loop itself on pause.
     */
    private var launch: Job? = null
    /**
     * Supplies the coroutine scope for startProcess. If it is never bound, startProcess launches
     * nothing and launch stays null.
     */
    private var mParentLifecycleOwner: LifecycleOwner? = null

    private var deviceTimeOutListener: DeviceTimeOutListener? = null
    private var deviceStateClickListener: DeviceStateClickListener? = null

    //设备进度
    private var itemData: ThingDisplayActiveBean? = null
    /**
     * Read only when the complete branch runs. Changing it does not redraw the current state, so
     * set it before pushing a completed bean.
     */
    private var isShowSuccessEditBtn = true
    /**
     * Starts as DEVICE_ADD_STATE so the init block shows the add button. After that it is replaced
     * from each bean and returned by currentDeviceStatue.
     */
    private var deviceState = ThingDeviceStateEnum.DEVICE_ADD_STATE

    init {
        // With no layout rules on the children, this gravity centres every child on the same spot,
        // so they overlap and visibility alone decides what is seen.
        gravity = Gravity.CENTER
        // One 24dp square size shared by the fail icon, the progress ring and the loading
        // animation.
        val failSize = 24.dp().toInt()
        val failLayoutParams = LayoutParams(failSize, failSize)
        //添加设备
        ivAddDevice.apply {
            val paddingTop = 5.dp().toInt()
            val paddingStart = 12.dp().toInt()
            setPadding(paddingStart, paddingTop, paddingStart, paddingTop)
            setTextColor(resources.getColor(com.calverex.smart.theme.R.color.thing_theme_color_m1_n1))
            text = ThingSdk.getApplication().getString(R.string.thing_activactor_result_add)
            maxWidth = 102.dp().toInt()
            isSingleLine = true

            // Shrinks the text from the t6 size down to the t1 theme size in 2px steps, so the
            // single-line label fits inside the 102dp maxWidth.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this,
                resources.getDimensionPixelOffset(com.calverex.smart.theme.R.dimen.thing_theme_dimen_t1),
                resources.getDimensionPixelOffset(com.calverex.smart.theme.R.dimen.thing_theme_dimen_t6),
                2,
                TypedValue.COMPLEX_UNIT_PX
            )

            setBackgroundResource(R.drawable.activator_background_device_status_add_item_bg)
            setOnClickListener {
                deviceStateClickListener?.onAddDeviceClick()
            }
        }

        addView(ivAddDevice, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        tyScanDeviceQRCode.apply {
            val paddingTop = 5.dp().toInt()
            val paddingStart = 12.dp().toInt()
            setPadding(paddingStart, paddingTop, paddingStart, paddingTop)
            setTextColor(resources.getColor(com.calverex.smart.theme.R.color.thing_theme_color_m1_n1))
            text = ThingSdk.getApplication().getString(R.string.thing_add_scancode)
            maxWidth = 102.dp().toInt()
            isSingleLine = true

            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this,
                resources.getDimensionPixelOffset(com.calverex.smart.theme.R.dimen.thing_theme_dimen_t1),
                resources.getDimensionPixelOffset(com.calverex.smart.theme.R.dimen.thing_theme_dimen_t6),
                2,
                TypedValue.COMPLEX_UNIT_PX
            )

            setBackgroundResource(R.drawable.activator_background_device_status_add_item_bg)
            setOnClickListener {
                deviceStateClickListener?.onScanDeviceQRCodeClick()
            }
        }
        addView(
            tyScanDeviceQRCode,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        )

        //完成设备
        val completeSize = 18.dp().toInt()
        //完成状态
        val completeLayoutParams = LayoutParams(completeSize, completeSize)
        // The !! throws during construction if the drawable resource cannot be loaded.
        val completeDrawable = ContextCompat.getDrawable(context, R.drawable.activator_item_device_complete)!!
        ivAddDeviceComplete.setImageDrawable(
            DrawableUtils.tintDrawable(
                completeDrawable,
                ThingTheme.INSTANCE.B3().getN3()
            )
        )
        // Reachable only in the complete state, and only when isShowSuccessEditBtn was true at
        // that moment.
        ivAddDeviceComplete.setOnClickListener {
            deviceStateClickListener?.onEditInfoClick()
        }
        ivAddDeviceComplete.contentDescription =
            resources.getString(R.string.vo_pairing_device_edit)
        addView(ivAddDeviceComplete, completeLayoutParams)

        //失败状态
        val failDrawable = ContextCompat.getDrawable(context, R.drawable.activator_item_device_fail)!!
        ivAddDeviceFail.setImageDrawable(
            DrawableUtils.tintDrawable(
                failDrawable,
                ThingTheme.INSTANCE.B3().getN4()
            )
        )
        // Both the icon and the strong-bind text button report onFailClick, so the listener cannot
        // tell them apart by callback.
        ivAddDeviceFail.setOnClickListener {
            deviceStateClickListener?.onFailClick()
        }
        addView(ivAddDeviceFail, failLayoutParams)

        //强制绑定失败状态
        ivAddDeviceFailByStrongBind.apply {
            val paddingTop = 5.dp().toInt()
            val paddingStart = 12.dp().toInt()
            setPadding(paddingStart, paddingTop, paddingStart, paddingTop)
            setTextColor(resources.getColor(com.calverex.smart.theme.R.color.thing_theme_color_m1_n1))
            text = ThingSdk.getApplication().getString(com.calverex.smart.activator.search.result.R.string.unbind)
            maxWidth = 102.dp().toInt()
            isSingleLine = true

            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this,
                resources.getDimensionPixelOffset(com.calverex.smart.theme.R.dimen.thing_theme_dimen_t1),
                resources.getDimensionPixelOffset(com.calverex.smart.theme.R.dimen.thing_theme_dimen_t6),
                2,
                TypedValue.COMPLEX_UNIT_PX
            )

            setBackgroundResource(R.drawable.activator_background_device_status_add_item_bg)
            // Hidden from the start. Only the fail branch with isStrongBindError true makes it
            // visible.
            visibility = GONE
            setOnClickListener {
                deviceStateClickListener?.onFailClick()
            }
        }

        addView(
            ivAddDeviceFailByStrongBind,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        )

        //进度状态
        circleProgressView.run {
            // Only forwards the tap. The polling job keeps running until the caller pushes a new
            // state or the bean reports pause.
            setOnClickListener {
                deviceStateClickListener?.onCancelClick()
            }
        }
        addView(circleProgressView, failLayoutParams)

        //重试状态
        tvRetry.apply {
            val paddingTop = 5.dp().toInt()
            val paddingStart = 12.dp().toInt()
            setPadding(paddingStart, paddingTop, paddingStart, paddingTop)
            setTextColor(resources.getColor(com.calverex.smart.theme.R.color.thing_theme_color_m1_n1))
            text = ThingSdk.getApplication().getString(R.string.retry)
            maxWidth = 102.dp().toInt()
            setOnClickListener {
                deviceStateClickListener?.onRetryClick()
            }
            setBackgroundResource(R.drawable.activator_background_device_status_add_item_bg)

            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this,
                resources.getDimensionPixelOffset(com.calverex.smart.theme.R.dimen.thing_theme_dimen_t1),
                resources.getDimensionPixelOffset(com.calverex.smart.theme.R.dimen.thing_theme_dimen_t6),
                2,
                TypedValue.COMPLEX_UNIT_PX
            )
        }
        addView(tvRetry, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        //加载状态显示
        loadingView.run {
            // Loops forever once started. Only the loading and warning branches start it, and most
            // other branches cancel it if it is still running.
            setAnimation("activator_search_device_loading_old.json")
            setImageAssetsFolder("images")
            repeatCount = LottieDrawable.INFINITE
        }
        addView(loadingView, failLayoutParams)
        // Applies the default add state. itemData is still null here, so resetCircleProgress only
        // zeroes the ring and cancels no job.
        updateDeviceState(deviceState)
    }

    /**
     * itemData must be stored before the private overload runs, because the processing branch
     * calls startProcess, which reads itemData!!.
     */
    fun updateDeviceState(itemData: ThingDisplayActiveBean) {
        this.itemData = itemData
        this.deviceState = itemData.getDeviceState()
        updateDeviceState(deviceState, itemData.isStrongBindError)
    }

    /**
     * isStrongBindError defaults to false and is read only by the fail branch. Each branch sets
     * the visibility of all eight children, so the result never depends on the previous state.
     */
    private fun updateDeviceState(deviceStateEnum: ThingDeviceStateEnum, isStrongBindError: Boolean = false) {
        when (deviceStateEnum) {
            // Shows only the scan-QR-code button.
            ThingDeviceStateEnum.SCAN_STATE -> {
                resetCircleProgress()
                ivAddDeviceFailByStrongBind.visibility = GONE
                ivAddDevice.visibility = GONE
                ivAddDeviceComplete.visibility = GONE
                ivAddDeviceFail.visibility = GONE
                circleProgressView.visibility = GONE
                tvRetry.visibility = GONE
                loadingView.visibility = GONE
                tyScanDeviceQRCode.visibility = VISIBLE
                // isAnimating guards the cancel so that an animation that is not playing is left
                // alone.
                if (loadingView.isAnimating()) {
                    loadingView.cancelAnimation()
                }
            }

            // Shows the looping loading animation, restarting it from its current position.
            ThingDeviceStateEnum.DEVICE_LOADING_STATE -> {
                resetCircleProgress()
                ivAddDeviceFailByStrongBind.visibility = GONE
                tvRetry.visibility = GONE
                circleProgressView.visibility = GONE
                ivAddDeviceFail.visibility = GONE
                ivAddDeviceComplete.visibility = GONE
                ivAddDevice.visibility = GONE
                loadingView.visibility = VISIBLE
                tyScanDeviceQRCode.visibility = GONE
                loadingView.playAnimation()
            }

            // Same visible result as the loading state: the looping animation and nothing else.
            ThingDeviceStateEnum.WARNING_STATE -> {
                resetCircleProgress()
                ivAddDeviceFailByStrongBind.visibility = GONE
                tvRetry.visibility = GONE
                circleProgressView.visibility = GONE
                ivAddDeviceFail.visibility = GONE
                ivAddDeviceComplete.visibility = GONE
                ivAddDevice.visibility = GONE
                loadingView.visibility = VISIBLE
                tyScanDeviceQRCode.visibility = GONE
                loadingView.playAnimation()
            }

            // Shows only the add button.
            ThingDeviceStateEnum.DEVICE_ADD_STATE -> {
                resetCircleProgress()
                ivAddDeviceFailByStrongBind.visibility = GONE
                ivAddDevice.visibility = VISIBLE
                ivAddDeviceComplete.visibility = GONE
                ivAddDeviceFail.visibility = GONE
                circleProgressView.visibility = GONE
                tvRetry.visibility = GONE
                loadingView.visibility = GONE
                tyScanDeviceQRCode.visibility = GONE
                if (loadingView.isAnimating()) {
                    loadingView.cancelAnimation()
                }
            }

            // Unlike the other branches, this one skips resetCircleProgress, so an already running
            // job and the bean's stored progress are kept. The ring is made visible before
            // startProcess because startProcess returns early while the ring is GONE.
            ThingDeviceStateEnum.DEVICE_PROCESSING_STATE -> {
                d("DEVICE_PROCESSING_STATE --------  ")
                ivAddDeviceFailByStrongBind.visibility = GONE
                circleProgressView.visibility = VISIBLE
                ivAddDeviceFail.visibility = GONE
                ivAddDeviceComplete.visibility = GONE
                ivAddDevice.visibility = GONE
                tvRetry.visibility = GONE
                loadingView.visibility = GONE
                tyScanDeviceQRCode.visibility = GONE
                if (loadingView.isAnimating()) {
                    loadingView.cancelAnimation()
                }
                startProcess()
            }

            // Shows the ring at zero without starting the polling job, so it stays at 0 until
            // another state arrives.
            ThingDeviceStateEnum.DEVICE_PROCESS_STATE -> {
                resetCircleProgress()
                ivAddDeviceFailByStrongBind.visibility = GONE
                circleProgressView.visibility = VISIBLE
                ivAddDeviceFail.visibility = GONE
                ivAddDeviceComplete.visibility = GONE
                ivAddDevice.visibility = GONE
                tvRetry.visibility = GONE
                loadingView.visibility = GONE
                tyScanDeviceQRCode.visibility = GONE
                if (loadingView.isAnimating()) {
                    loadingView.cancelAnimation()
                }
            }

            ThingDeviceStateEnum.DEVICE_COMPLETE_STATE -> {
                resetCircleProgress()
                // When the edit button is switched off, nothing is visible in this state.
                ivAddDeviceComplete.visibility = if (isShowSuccessEditBtn) VISIBLE else GONE
                ivAddDeviceFailByStrongBind.visibility = GONE
                ivAddDevice.visibility = GONE
                ivAddDeviceFail.visibility = GONE
                circleProgressView.visibility = GONE
                tvRetry.visibility = GONE
                loadingView.visibility = GONE
                tyScanDeviceQRCode.visibility = GONE
                if (loadingView.isAnimating()) {
                    loadingView.cancelAnimation()
                }
            }

            // Strong-bind errors show the text button; any other failure shows the icon.
            ThingDeviceStateEnum.DEVICE_FAIL_STATE -> {
                resetCircleProgress()
                if (isStrongBindError) {
                    ivAddDeviceFailByStrongBind.visibility = VISIBLE
                    ivAddDeviceFail.visibility = GONE
                } else {
                    ivAddDeviceFail.visibility = VISIBLE
                    ivAddDeviceFailByStrongBind.visibility = GONE
                }
                ivAddDeviceComplete.visibility = GONE
                ivAddDevice.visibility = GONE
                circleProgressView.visibility = GONE
                tvRetry.visibility = GONE
                loadingView.visibility = GONE
                tyScanDeviceQRCode.visibility = GONE
                if (loadingView.isAnimating()) {
                    loadingView.cancelAnimation()
                }
            }

            // Both retry states show the same retry button.
            ThingDeviceStateEnum.DEVICE_WIFI_RETRY_STATE, ThingDeviceStateEnum.DEVICE_RETRY_STATE -> {
                resetCircleProgress()
                ivAddDeviceFailByStrongBind.visibility = GONE
                tvRetry.visibility = VISIBLE
                circleProgressView.visibility = GONE
                ivAddDeviceFail.visibility = GONE
                ivAddDeviceComplete.visibility = GONE
                ivAddDevice.visibility = GONE
                loadingView.visibility = GONE
                tyScanDeviceQRCode.visibility = GONE
                if (loadingView.isAnimating()) {
                    loadingView.cancelAnimation()
                }
            }

            else -> {
                resetCircleProgress()
                ivAddDeviceFailByStrongBind.visibility = GONE
                ivAddDevice.visibility = VISIBLE
                ivAddDeviceComplete.visibility = GONE
                ivAddDeviceFail.visibility = GONE
                circleProgressView.visibility = GONE
                tvRetry.visibility = GONE
                loadingView.visibility = GONE
                tyScanDeviceQRCode.visibility = GONE
                if (loadingView.isAnimating()) {
                    loadingView.cancelAnimation()
                }
            }
        }
    }

    /**
     * Zeroes progress in both the ring and the bound bean, so a later processing run starts the
     * bean from 0, and then cancels the polling job. The cancel takes effect at the job's next
     * suspension point, the delay.
     */
    private fun resetCircleProgress() {
        d("resetCircleProgress ${launch?.isCancelled},${launch == null}")
        circleProgressView.run {
            setProgress(0f)
            refresh()
        }
        itemData?.run {
            setProcess(0f)
        }

        launch?.cancel()
    }

    fun bindLifecycleOwner(value: LifecycleOwner) {
        this.mParentLifecycleOwner = value
    }

    /**
     * Returns the state cached from the last bean. Before any bean arrives it is DEVICE_ADD_STATE.
     */
    fun currentDeviceStatue(): ThingDeviceStateEnum {
        return deviceState
    }

    /**
     * Takes effect on the next update to the complete state only.
     */
    fun setIsShowSuccessEditBtn(isShow: Boolean) {
        this.isShowSuccessEditBtn = isShow
    }

    fun setOnDeviceStateClickListener(deviceStateClickListener: DeviceStateClickListener) {
        this.deviceStateClickListener = deviceStateClickListener
    }

    fun setOnDeviceTimeOutListener(deviceTimeOutListener: DeviceTimeOutListener) {
        this.deviceTimeOutListener = deviceTimeOutListener
    }

    /**
     * Public, but does nothing unless the ring is visible. A bean must have been supplied first,
     * or itemData!! throws inside the coroutine.
     */
    fun startProcess() {
        if (circleProgressView.visibility == View.GONE) {
            return
        }
        // Prevents a second polling loop while one is running. For example, repeated processing
        // updates reuse the first job.
        if (launch?.isActive == true) {
            return
        }

        // Returns null, and so starts no job, when no LifecycleOwner was bound. The job runs in
        // the owner's lifecycleScope, so it also ends when that scope is cancelled.
        launch = mParentLifecycleOwner?.lifecycleScope?.launch {
            // The timeout is read once at launch and sets how many ticks the loop runs. For
            // example, a timeOut of 60 gives at most 60 ticks about one second apart. A value
            // below 1 gives an empty range, so the loop never runs.
            val timeOut = itemData!!.getTimeOut()
            for (tick in 1..(timeOut)) {
                // The state is read from the bean on every tick, not from deviceState, so the
                // caller can stop the loop by changing the bean alone.
                val deviceState = itemData!!.getDeviceState()
                if (deviceState == ThingDeviceStateEnum.DEVICE_PAUSE_STATE) {
                    logi("cancel")
                    // Cancels this same job and returns from the coroutine. The ring keeps its
                    // last progress value.
                    launch?.cancel()
                    return@launch
                }

                // Skips the tick's work once the job has been cancelled.
                if (isActive) {
                    // Progress comes from the bean on each tick. Something outside this view must
                    // advance it, or the ring stays where it is.
                    circleProgressView.setProgress(itemData!!.getProcess())
                    circleProgressView.refresh()
                    // The check is not latched. While progress stays at 999 or above, onTimeOut
                    // fires again on every remaining tick, about once per second.
                    if (circleProgressView.getProgress() >= 999) {
                        i("isActive --------- timeout")
                        deviceTimeOutListener?.onTimeOut()
                    }
                    // Waits about one second between ticks; cancellation also takes effect here.
                    delay(1000)
                }
            }
        }
    }

    /**
     * 按钮点击回调
     */
    interface DeviceStateClickListener {
        /**
         * 添加设备
         */
        fun onAddDeviceClick()

        /**
         * 扫码添加设备
         */
        fun onScanDeviceQRCodeClick()

        /**
         * 编辑设备信息
         */
        fun onEditInfoClick()

        /**
         * 错误点击
         */
        fun onFailClick()

        /**
         * 重试
         */
        fun onRetryClick()

        /**
         * 在配网中取消按钮
         */
        fun onCancelClick()
    }

    /**
     * 按钮超时回调
     */
    interface DeviceTimeOutListener {
        /**
         * 配网超时
         */
        fun onTimeOut()
    }
}
