/*
 * Owns an InterruptionManager for the life of a LifecycleOwner. The constructor registers this
 * object with the lifecycle. onCreate builds the manager with a fresh HteAmbientMonitor and starts
 * it with the context. onPause and onResume pause and resume it, and onDestroy stops it with the
 * same context.
 */
package io.mimi.sdk.testflow.shared

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.mimi.sdk.core.controller.tests.HeadphoneNotificationReceiver
import io.mimi.sdk.testflow.flowfactory.MutableInterruptionData
import io.mimi.sdk.testflow.shared.environmentmeter.HteAmbientMonitor
import io.mimi.sdk.testflow.shared.interruption.GetHeadphoneVolumeInterruptionFlowUseCaseImpl

internal class LifecycleAwareInterruptionObserver(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val notificationReceiver: HeadphoneNotificationReceiver?,
    private val bottomDialogManager: BottomDialogManager,
    private val configuration: InterruptionManager.Config,
    private val interruptionData: MutableInterruptionData,
    private val listener: InterruptionManager.Listener?,
) : DefaultLifecycleObserver {

    /**
     * Assigned only in onCreate; the other callbacks throw UninitializedPropertyAccessException if
     * they ever run before it.
     */
    private lateinit var interruptionManager: InterruptionManager

    init {
        // Adding an observer to a lifecycle already past INITIALIZED delivers the missed onCreate,
        // and onResume if resumed, at once, so onCreate still comes first.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        val interruptionDataProvider = HteAmbientMonitor()

        // With no notification receiver, the manager gets a null headphone volume use case.
        val headphoneVolumeUseCase =
            notificationReceiver?.let { GetHeadphoneVolumeInterruptionFlowUseCaseImpl(it) }

        interruptionManager = InterruptionManager(
            lifecycleOwner = lifecycleOwner,
            dialogManager = bottomDialogManager, //处理中断提示的UI，如打断提示信息的显示和隐藏
            ambientMonitor = interruptionDataProvider, // 提供环境声音级别监测的功能
            headphoneVolumeUseCase = headphoneVolumeUseCase, // 检测耳机音量
            interruptionConfig = configuration, // 打断相关的配置信息
            interruptionData = interruptionData, // 打断数据
            listener = listener, // 打断状态监听
        )

        // stop in onDestroy is passed this same context, pairing it with this start.
        interruptionManager.start(context)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        interruptionManager.stop(context)
    }

    /**
     * pause and resume are called on every onPause and onResume of the owner.
     */
    override fun onPause(owner: LifecycleOwner) {
        interruptionManager.pause()
    }

    override fun onResume(owner: LifecycleOwner) {
        interruptionManager.resume()
    }
}
