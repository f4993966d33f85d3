package com.calverex.smart.earphone.enhance.floatx

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.dp
import com.calverex.smart.earphone.enhance.R
import com.calverex.smart.earphone.enhance.api.enums.RecordBusinessType
import com.calverex.smart.earphone.enhance.api.listener.IRecordingFloatXAbility
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.earphone.enhance.receiver.NotificationDataReceiverActivity
import com.calverex.smart.earphone.enhance.utils.getFormatRecordTimeStr
import com.calverex.smart.floatx.FloatingX
import com.calverex.smart.floatx.assist.FxGravity
import com.calverex.smart.floatx.assist.FxScopeType
import com.calverex.smart.floatx.assist.helper.FxAppHelper
import com.calverex.smart.floatx.listener.control.IFxAppControl
import com.calverex.smart.floatx.view.FxViewHolder
import com.calverex.smart.sdk.api.IResultCallback

/**
 * Drives one app-scoped floating window, identified by TAG, that shows recording progress. It
 * switches between a compact layout and an expanded layout, and nearly all view changes are posted
 * to a main-thread handler.
 */
class RecordingFloatXAbility : IRecordingFloatXAbility {
    companion object {
        private const val TAG = "AIBUDS_RECORD_FloatXAbility"
    }

    /**
     * Set by switch2Large and cleared by switch2Small; updateTime and the control-icon branch of
     * updateRecordingState check it.
     */
    private var isLargeMode = false
    /**
     * Full-screen layer added over the bound activity's content while the float is expanded, so
     * that a touch anywhere collapses it; ensureRemoveNonConsumingLayout runs before each add, so
     * at most one is attached.
     */
    private var nonConsumingFrameLayout: NonConsumingFrameLayout? = null

    private val recordObserver by lazy {
        RecordObserver(this)
    }

    private val handle: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Refreshes the time and then re-schedules itself through loop2UpdateTime, giving a one-second
     * tick that stops once isRecording turns false.
     */
    private val updateTimeRunnable = Runnable {
        updateTime()
        loop2UpdateTime()
    }

    /**
     * 录音处于可显示状态时自动展示悬浮窗
     */
    override fun autoOperateRecordingFloat(activity: Activity) {
        if (recordObserver.inShowState()) {
            operateRecordingFloat(true, null)
        }
    }

    /**
     * Detaches the layer from its parent and clears the field, so a second call finds null and
     * does nothing.
     */
    private fun ensureRemoveNonConsumingLayout() {
        nonConsumingFrameLayout?.run {
            (parent as? ViewGroup)?.removeView(this)
            nonConsumingFrameLayout = null
        }
    }

    private fun initLottieView(holder: FxViewHolder) {
        // getViewOrNull means a layout without lottieView is skipped, not treated as an error; the
        // animation loops forever from the start.
        holder.getViewOrNull<LottieAnimationView>(R.id.lottieView)?.apply {
            repeatCount = LottieDrawable.INFINITE
            repeatMode = LottieDrawable.RESTART
            setAnimation("ainote/recording_anim.json")
        }
    }

    private fun loop2UpdateTime() {
        // Ending here also clears any queued tick, so a paused recording leaves no pending
        // runnable.
        if(!recordObserver.isRecording()) {
            handle.removeCallbacks(updateTimeRunnable)
            return
        }
        handle.postDelayed(updateTimeRunnable, 1000L)
    }

    private fun switch2Large() {
        isLargeMode = true
        // isLargeMode is already true before this return, so a missing control still leaves the
        // flag set; the cast is needed for getBindActivity.
        val control = FloatingX.controlOrNull(TAG) as IFxAppControl? ?: return
        control.updateView(R.layout.ainote_layout_recording_float_large)
        control.setClickListener {
            turn2detail()
        }
        ensureRemoveNonConsumingLayout()
        // Adding the layer is wrapped so that a failure is only logged and the expanded float is
        // still shown.
        kotlin.runCatching {
            control.getBindActivity()?.findViewById<FrameLayout>(android.R.id.content)?.let { group ->
                val activity = control.getBindActivity() ?: return
                val layout = NonConsumingFrameLayout(activity).apply {
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                    setOnTouchReceivedListener(object : NonConsumingFrameLayout.OnTouchReceivedListener {
                        override fun onTouchEventReceived(event: MotionEvent) {
                            // 这里只处理一次tap事件就好
                            ensureRemoveNonConsumingLayout()
                            switch2SmallInMainThread()
                        }
                    })
                }
                nonConsumingFrameLayout = layout
                group.addView(layout)
            }
        }.onFailure {
            L.e(TAG, "switch2Large: addView failed: ${it.message}")
        }

        // show must come before updateTime, since updateTime returns early while a control exists
        // but is hidden.
        control.show()
        updateTime()
        control.updateViewContent {
            initLottieView(this)
            updateRecordingState(this)

            // The button pauses while recording and resumes otherwise, on the device held by
            // RecordExecutorManager.
            getViewOrNull<ImageView>(R.id.ivControl)?.setOnClickListener {
                if(recordObserver.isRecording()) {
                    RecordExecutorManager.pause(RecordExecutorManager.devId, null)
                }else{
                    RecordExecutorManager.resume(RecordExecutorManager.devId, null)
                    // Resuming needs the loop restarted, because the loop ended when recording was
                    // paused; the first tick is delayed so the recording flag has time to update.
                    handle.removeCallbacks(updateTimeRunnable)
                    handle.postDelayed(updateTimeRunnable, 1000L)
                }
            }
        }
    }

    /**
     * Only the switch is posted; loop2UpdateTime runs at once on the calling thread, so while
     * recording its first tick fires one second later, after the posted switch has set
     * isLargeMode.
     */
    private fun switch2LargeInMainThread() {
        handle.post {
            switch2Large()
        }
        loop2UpdateTime()
    }

    /**
     * Collapses to the compact layout, where a tap expands again; the tick loop is not stopped
     * here, but updateTime returns early while isLargeMode is false.
     */
    private fun switch2Small() {
        isLargeMode = false
        ensureRemoveNonConsumingLayout()
        val control = FloatingX.controlOrNull(TAG) ?: return
        control.updateView(R.layout.ainote_layout_recording_float)
        control.setClickListener {
            switch2LargeInMainThread()
        }
        control.show()
        control.updateViewContent {
            initLottieView(this)
            updateRecordingState(this)
        }
    }

    private fun switch2SmallInMainThread() {
        handle.post {
            switch2Small()
        }
    }

    /**
     * The collapse is posted, so it runs after this method returns; the detail screen opens only
     * when both a bound activity and a non-empty recordId exist, otherwise an error is logged.
     */
    private fun turn2detail() {
        switch2SmallInMainThread()
        val activity = (FloatingX.controlOrNull(TAG) as IFxAppControl?)?.getBindActivity()
        if (activity == null) {
            L.e(TAG, "turn2detail but getBindActivity is null")
            return
        }
        val recordId = RecordExecutorManager.recordId
        if (recordId.isEmpty()) {
            L.e(TAG, "turn2detail: recordId is empty")
            return
        }
        // The NOTE business type's uniqueCode and type travel with the recordId in a bundle stored
        // under "notificationData".
        val intent = Intent(activity, NotificationDataReceiverActivity::class.java).also {
            val additionalData = RecordBusinessType.NOTE.run {
                bundleOf(
                    "uniqueCode" to uniqueCode,
                    "recordId" to recordId,
                    "businessType" to type,
                    "from" to "note_float_record",
                    "utm_source" to "app"
                )
            }
            it.putExtra("notificationData", additionalData)
        }
        activity.startActivity(intent)
    }

    /**
     * The animation plays while recording and pauses otherwise in both layouts; only the expanded
     * layout also swaps the control icon, showing pause while recording and start while paused.
     */
    private fun updateRecordingState(provider: FxViewHolder) {
        val lottieView = provider.getViewOrNull<LottieAnimationView>(R.id.lottieView)
        if (recordObserver.isRecording()) {
            lottieView?.playAnimation()
        } else {
            lottieView?.pauseAnimation()
        }
        if(isLargeMode) {
            val bg = if(recordObserver.isRecording()) {
                R.drawable.ainote_ic_recording_float_pause
            }else{
                R.drawable.ainote_ic_recording_float_start
            }
            provider.getViewOrNull<ImageView>(R.id.ivControl)?.setImageResource(bg)
        }
    }

    /**
     * The pending tick is removed at once, but removing the layer and hiding are posted; the
     * control stays installed so it can be shown again.
     */
    fun hide() {
        handle.removeCallbacks(updateTimeRunnable)
        handle.post {
            ensureRemoveNonConsumingLayout()
            FloatingX.controlOrNull(TAG)?.hide()
        }
    }

    override fun operateRecordingFloat(isVisible: Boolean, callBack: IResultCallback?) {

        L.i(TAG, "operateRecordingFloat: isVisible=$isVisible, inShowState=${recordObserver.inShowState()}")
        // Success is reported before any check, so the caller hears success even when the show
        // request is then ignored.
        callBack?.onSuccess()

        // A show request is dropped unless the observer is in its show state; a hide request
        // always goes ahead.
        if (isVisible && !recordObserver.inShowState()) return

        if (isVisible) {
            handle.post {
                // Installation happens once per TAG at application scope, with edge snapping and
                // dp-based offsets; later calls reuse the installed control.
                if (!FloatingX.isInstalled(TAG)) {
                    FloatingX.install(
                        FxAppHelper.builder()
                            .setContext(MicroContext.getApplication())
                            .setScopeType(FxScopeType.APP)
                            .setGravity(FxGravity.RIGHT_OR_BOTTOM)
                            .setEdgeOffset(20.dp)
                            .setEnableEdgeAdsorption(true)//吸边
                            .setOffsetXY(-(10.dp).toFloat(), -(60.dp).toFloat())
                            .setTag(TAG)
                            .build()
                    )
                }

                // Only a hidden float is reset to the compact layout, so repeated show requests do
                // not collapse one that is already expanded.
                FloatingX.controlOrNull(TAG)?.takeIf {
                    !it.isShow()
                }?.run {
                    switch2Small()
                }

            }
        } else {
            hide()
        }
    }

    override fun registerObserver() {
        recordObserver.register()
    }

    private fun updateTime() {
        // When no control exists, the check below passes, but the posted lookup then finds null
        // and nothing is updated.
        if (!isLargeMode) return

        val control = FloatingX.controlOrNull(TAG)
        if (control != null && !control.isShow()) return

        handle.post {
            // Any exception thrown while setting the time text is swallowed.
            runCatching {
                (FloatingX.controlOrNull(TAG)?.updateViewContent {
                    setText(R.id.tvTime, getFormatRecordTimeStr())
                })
            }
        }
    }

    /**
     * Posting lets callers on any thread refresh the animation and icon against the current
     * recording state.
     */
    fun notifyUpdateRecordingState() {
        handle.post {
            (FloatingX.controlOrNull(TAG)?.updateViewContent {
                updateRecordingState(this)
            })
        }
    }

    /**
     * Unlike hide, this cancels the control instead of hiding it, after the pending tick and the
     * touch layer are removed.
     */
    fun release() {
        handle.removeCallbacks(updateTimeRunnable)
        handle.post {
            ensureRemoveNonConsumingLayout()
            FloatingX.controlOrNull(TAG)?.cancel()
        }
    }
}
