/*
 * Wires interruption handling to a fragment on construction and exposes no methods. Its init block
 * points the BottomDialogManager's interruption start and finish callbacks at the two analytics
 * use cases, forwarding each reason. It then builds a LifecycleAwareInterruptionObserver from the
 * fragment's context and view lifecycle owner, which registers itself and drives the interruption
 * work. requireContext and viewLifecycleOwner throw IllegalStateException when the fragment is
 * detached or has no view, so construct this only while the fragment's view exists.
 */
package io.mimi.sdk.testflow.shared

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import io.mimi.sdk.core.controller.tests.HeadphoneNotificationReceiver
import io.mimi.sdk.testflow.flowfactory.MutableInterruptionData
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionStartUseCase

/**
 * See [InterruptionManager].
 */
internal class InterruptionDialogManager(
    fragment: Fragment,
    bottomDialogManager: BottomDialogManager,
    notificationReceiver: HeadphoneNotificationReceiver?,
    interruptionConfiguration: InterruptionManager.Config,
    interruptionData: MutableInterruptionData,
    listener: InterruptionManager.Listener?,

    private val trackTestInterruptionStartUseCase: TrackTestInterruptionStartUseCase,
    private val trackTestInterruptionFinishUseCase: TrackTestInterruptionFinishUseCase,
) {

    /**
     * Kotlin runs initialisers in declaration order, so both analytics callbacks are set before
     * the observer field below is created.
     */
    init {
        bottomDialogManager.setInterruptionStartListener { reason -> // 进入打断页面
            trackTestInterruptionStartUseCase.trackInterruptionStart(reason)
        }
        bottomDialogManager.setInterruptionFinishListener { reason -> // 退出打断页面
            trackTestInterruptionFinishUseCase.track(reason)
        }
    }

    @Keep
    private val lifecycleAwareInterruptionObserver =
        LifecycleAwareInterruptionObserver(
            context = fragment.requireContext(),
            lifecycleOwner = fragment.viewLifecycleOwner,
            notificationReceiver = notificationReceiver,
            bottomDialogManager = bottomDialogManager, //处理中断提示的UI，如打断提示信息的显示和隐藏
            configuration = interruptionConfiguration,// 打断相关的配置信息
            interruptionData = interruptionData, // 打断数据
            listener = listener // 打断状态监听
        )
}
