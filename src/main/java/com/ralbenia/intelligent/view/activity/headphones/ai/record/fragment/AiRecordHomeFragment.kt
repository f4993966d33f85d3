/*
 * Shows two entry cards that open the recording screen, one in record mode and one in real-time
 * transcription mode, through an ARouter route that carries a page_function_flag. Each card click
 * is tracked first. A click is then blocked with a toast when the shared AiRecordBaseVmSingle
 * reports an active session in the other mode. Exposure events for both entries are sent at most
 * once per visible period. A flag is set when they are sent and cleared on pause, on hide and on
 * view destruction, so the next resume or un-hide reports them again.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.fragment

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentAiRecordHomeBinding
import com.ralbenia.intelligent.view.activity.headphones.ai.record.AiRecordRecordingActivity
import com.ralbenia.intelligent.view.activity.headphones.ai.base.vm.AiRecordBaseVmSingle

/**
 * AiRecord首页Fragment
 */
class AiRecordHomeFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private var binding: FragmentAiRecordHomeBinding? = null

    /**
     * Set only by reportEntryExposure. Cleared whenever the fragment stops being visible, so
     * resume and un-hide cannot send duplicate exposures within one visible period.
     */
    private var hasReportedEntryExposure = false

    override fun getLayoutId(): Int = R.layout.fragment_ai_record_home

    override fun needRegisterEvent(): Boolean = false

    override fun getViewImp(): BaseView<Any>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = FragmentAiRecordHomeBinding.bind(rootView)

    }

    override fun onEvent() {
        // 点击录音，进入录音界面
        this.binding?.cardRecord?.setOnClickListener {
            // The click event is recorded before the mode check, so a click blocked by the toast
            // is still counted.
            startRecordFunctionClick()
            // Example: a recording runs with PAGE_RECORD as its flag. Tapping this card navigates
            // back to it, while tapping the transcription card only shows the toast.
            if (isShowTips(AiRecordRecordingActivity.PAGE_RECORD)) {
                return@setOnClickListener
            }
            ARouter.getInstance().build("/control_center/activities/airecord/AiRecordRecordingActivity")
                .withInt("page_function_flag", AiRecordRecordingActivity.PAGE_RECORD)
                .navigation(context)
        }

        // 点击转写，进入转写界面
        this.binding?.cardRealtimeTranscription?.setOnClickListener {
            startTranscribingFunctionClick()
            if (isShowTips(AiRecordRecordingActivity.PAGE_REALTIME_TRANSCRIPTION)) {
                return@setOnClickListener
            }
            ARouter.getInstance().build("/control_center/activities/airecord/AiRecordRecordingActivity")
                .withInt("page_function_flag", AiRecordRecordingActivity.PAGE_REALTIME_TRANSCRIPTION)
                .navigation(context)

        }
    }

    override fun onResume() {
        super.onResume()
        reportEntryExposure()
    }

    override fun onPause() {
        // Reset before super.onPause so the following onResume reports exposure again.
        hasReportedEntryExposure = false
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            hasReportedEntryExposure = false
        } else {
            reportEntryExposure()
        }
    }

    override fun lazyFetchData() {

    }

    private fun reportEntryExposure() {
        // Both onResume and onHiddenChanged(false) call this. A hidden or paused fragment, or one
        // with no view binding, is skipped, and the other callback covers that case when it later
        // becomes visible.
        if (!isResumed || isHidden || binding == null) {
            return
        }
        if (hasReportedEntryExposure) {
            return
        }
        hasReportedEntryExposure = true
        QtBuriedPointManager.trackEvent(QtConstant.QtEventCode.recordEntryExposure())
        QtBuriedPointManager.trackEvent(QtConstant.QtEventCode.transcribeEntryExposure())
    }

    private fun startRecordFunctionClick() {
        QtBuriedPointManager.trackEvent(QtConstant.QtEventCode.recordFunctionClick())
    }

    private fun startTranscribingFunctionClick() {
        QtBuriedPointManager.trackEvent(QtConstant.QtEventCode.transcribeFunctionClick())
    }

    /**
     * 如果选择的功能、跟正在进行的状态功能不一致则提示不能跳转
     */
    private fun isShowTips(functionFlag: Int): Boolean {
        // Returns true only if a recording or transcription is active and its page flag differs
        // from the requested one. With no active session, or with the same mode, it returns false
        // and navigation proceeds.
        val baseViewModel = AiRecordBaseVmSingle.instance
        if ((baseViewModel.isRecording() || baseViewModel.isTranscribing())
            && baseViewModel.pageFunctionFlag() != functionFlag
        ) {
            toastShow(R.string.str_recording_in_progress_tips)
            return true
        }
        return false
    }
    override fun onDestroyView() {
        // Clearing the binding makes reportEntryExposure return early until onInitView binds the
        // view again.
        binding=null
        hasReportedEntryExposure = false
        super.onDestroyView()
    }

}
