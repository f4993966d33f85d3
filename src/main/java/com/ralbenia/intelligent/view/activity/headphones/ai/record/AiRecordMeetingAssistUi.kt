/*
 * Builds the meeting assist panel in code inside the page's meetingAssistPanel container and
 * redraws it from the manager's state LiveData. attach must run first: it installs the views, the
 * click handlers and the observers. release saves the panel state and detaches everything.
 * panelOpen lives here; it is restored from the saved page at construction and saved again on each
 * render.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.base.baseus.utils.DensityUtil
import com.valvodex.model.control.ai.record.MeetingAssistState
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiRecordRecordingBinding
import com.ralbenia.intelligent.view.activity.headphones.ai.record.manager.AiRecordMeetingAssistManager

/**
 * The meeting assist of the realtime transcription page: its icon turns the assist on (after the
 * rights and quota checks) and opens or closes the panel, which shows the latest question with its
 * suggested answer and leads to the history.
 */
class AiRecordMeetingAssistUi(
    private val activity: FragmentActivity,
    private val binding: ActivityAiRecordRecordingBinding,
    private val vm: AiRecordMeetingAssistManager,
    private val hasQuota: () -> Boolean,
    private val hasTranscriptionRights: () -> Boolean,
    private val onEnable: () -> Unit,
    private val onShowQuotaDialog: () -> Unit,
    private val onShowTranscriptionDialog: () -> Unit,
    private val onToast: (Int) -> Unit,
    private val onShowHistory: () -> Unit
) {
    /**
     * Restored from the saved page, so a reopened page shows the panel open or closed as before.
     */
    private var panelOpen = vm.restoredPage?.panelOpen ?: false
    /**
     * Set by release so that late LiveData events do not touch the removed views.
     */
    private var released = false

    private val questionText = TextView(activity)
    private val suggestionText = TextView(activity)
    private val historyText = TextView(activity).apply {
        setText(R.string.str_ai_record_meeting_history)
        setOnClickListener {
            vm.setHistoryVisible(true)
            onShowHistory()
        }
    }

    fun attach(owner: LifecycleOwner) {
        val padding = DensityUtil.dp2px(activity, 12f)
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(questionText)
            addView(suggestionText)
            addView(historyText)
        }
        // The container is emptied first, so a second attach does not stack a second copy.
        binding.meetingAssistPanel.removeAllViews()
        binding.meetingAssistPanel.addView(content)
        // A tap expands the current question's suggestion; nothing happens when there is no
        // current question.
        questionText.setOnClickListener { vm.state.value?.currentId?.let { vm.showSuggestion(it) } }
        binding.ivMeetingAssist.setOnClickListener { onIconClick() }

        vm.state.observe(owner) { render(it) }
        vm.notice.observe(owner) { it?.let(onToast) }
        vm.purchaseRequired.observe(owner) { if (it == true) onShowQuotaDialog() }
        // Renders at once so the views match the state before the first LiveData delivery.
        render(vm.state.value ?: MeetingAssistState())
    }

    private fun onIconClick() {
        val state = vm.state.value ?: MeetingAssistState()
        // Once the assist is on, the icon only toggles the panel; the checks below run only to
        // turn it on.
        if (state.enabled) {
            panelOpen = !panelOpen
            render(state)
            return
        }
        when {
            // Rights come before quota, so without rights the quota dialog never shows.
            !hasTranscriptionRights() -> onShowTranscriptionDialog()
            !hasQuota() -> onShowQuotaDialog()
            else -> {
                onEnable()
                panelOpen = true
                // The state is read again because onEnable may have changed it.
                render(vm.state.value ?: state)
            }
        }
    }

    private fun render(state: MeetingAssistState) {
        if (released) return
        binding.ivMeetingAssist.isSelected = state.enabled
        binding.meetingAssistPanel.visibility = if (state.enabled && panelOpen) View.VISIBLE else View.GONE
        val current = state.current
        questionText.text = current?.question ?: ""
        // A suggestion shows only for the question the manager expanded, so a newer current
        // question hides it.
        val expanded = current != null && current.id == vm.suggestionQuestionId
        suggestionText.text = if (expanded) current?.suggestion ?: "" else ""
        suggestionText.visibility = if (expanded) View.VISIBLE else View.GONE
        // The scroll position is always saved as 0.
        vm.savePageState(panelOpen, current?.id, 0)
    }

    /** The recording stopped: the panel goes away. */
    fun hideAfterStop() {
        panelOpen = false
        // No render runs here; later renders keep the panel hidden until the icon opens it again.
        binding.meetingAssistPanel.visibility = View.GONE
    }

    fun release() {
        vm.savePageState(panelOpen, vm.state.value?.currentId, 0)
        released = true
        binding.ivMeetingAssist.setOnClickListener(null)
        binding.meetingAssistPanel.removeAllViews()
    }
}
