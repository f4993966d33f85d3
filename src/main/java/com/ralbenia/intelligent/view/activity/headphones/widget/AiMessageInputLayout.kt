/*
 * A chat input bar that switches between typed text and a press-and-hold voice area, with a
 * horizontal label list above it, and reports results through three lambdas set by the caller. On
 * the text path, edits in etInput decide the send state, which is stored as a Boolean in
 * ivSend.tag. A send through the button or the keyboard's send action passes the text to
 * messageSendListener and clears the field. On the voice path, pressing inputView only notifies
 * recordingStateListener; capture starts when startVoiceRecording is called, after a 300 ms Timer
 * delay, and each chunk goes through handleAudioData to BsChatSingleton as APPEND while the volume
 * display is updated. Releasing either sends a VOICE message with empty text or sends a CANCEL
 * buffer, depending on the VoiceState kept in voiceLayout's tag.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.baseus.base.AppManager
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextUtil
import com.base.valvodex.utils.FileUtils
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.ai.helper.BtHelper
import com.base.module_common.ai.model.SentAudioState
import com.valvodex.model.control.BaseAiLabelBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.LayoutAiMessageInputBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.AiLabelAdapter
import com.ralbenia.intelligent.view.activity.headphones.utils.AiAudioHandler
import com.ralbenia.intelligent.view.activity.headphones.utils.AiScoManager
import com.ralbenia.intelligent.view.activity.headphones.utils.IScoDataInterface
import com.orhanobut.logger.Logger
import java.io.File
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * AI 消息输入框核心组件
 */
class AiMessageInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * First argument of messageSendListener. TEXT carries the typed string. VOICE is always sent
     * with an empty string, because the audio has already gone to BsChatSingleton as buffers.
     */
    enum class MessageType {
        TEXT,   // 文本消息
        VOICE   // 语音消息
    }

    /**
     * Kept in voiceLayout's tag during a press. ACTION_MOVE switches it, and ACTION_UP reads it to
     * decide between sending and cancelling. onVoiceTouch only ever passes START to
     * recordingStateListener.
     */
    enum class VoiceState {
        START,  // 开始录音
        CANCEL  // 取消录音
    }

    /**
     * Stored in ivSwInput.tag, which is the only record of the current mode. onVoiceTouch ignores
     * every touch while it is KEYBOARD, and setKeyBoardState only collapses the field in that
     * mode.
     */
    enum class InputType {
        KEYBOARD, VOICE
    }

    private var binding: LayoutAiMessageInputBinding? = null
    private var audioHandler: AiAudioHandler? = null          // 音频处理工具
    private var labels: MutableList<BaseAiLabelBean> = ArrayList()
    private var audioDirectory: String =
        FileUtils.getAppCacheDir(BaseApplication.getAppContext()) + File.separator
    private var labelAdapter: AiLabelAdapter? = null
    private var draftText: String = ""
    private var lastFileName: String = ""
    private var messageSendListener: ((MessageType, String) -> Unit)? = null
    private var labelSelectListener: ((BaseAiLabelBean?, Int) -> Unit)? = null
    private var recordingStateListener: ((VoiceState) -> Unit)? = null
    /**
     * Holds the pending start-capture task. Cancelling it before the 300 ms delay passes means
     * capture never starts for that press.
     */
    private var recordTimer: Timer? = null                    // 录音计时器
    /**
     * Set only by showTextOnlyMode and never cleared here. Every place that makes rvLabel visible
     * checks it first.
     */
    private var labelsHidden: Boolean = false                 // 是否隐藏标签列表（文字输入模式）
    /**
     * Combined with the text being non-empty inside setSendButIsEnable, so both must hold for
     * sending to be enabled.
     */
    private var sendAllowed: Boolean = true                   // 是否允许发送
    /**
     * Restored into tvInputHint after a send, and shown when the keyboard hides with an empty
     * field.
     */
    private var inputHint: String = ""                        // 输入提示文字

    init {
        initView(context, attrs, defStyleAttr)
    }

    /**
     * Shows the recording status and sends an INIT buffer with null data, so the session is opened
     * before any APPEND chunk arrives. It then schedules capture from the phone microphone.
     */
    private fun startPhoneRecordingFlow() {
        updateRecordingStatus(true, false)
        BsChatSingleton.getInstance().sentAudioBuffer(null, SentAudioState.INIT)
        startRecordStepTwoByPhone()
    }

    /**
     * Same as the phone variant, except that it calls AiScoManager.connect(null) before capture
     * and logs every chunk. The TimerTask runs on the Timer's own thread, not the main thread, so
     * the capture callbacks start from there.
     */
    private fun startRecordStepTwoByEar() {
        cancelRecordTimer()
        // The previous timer is cancelled first, so two quick starts cannot both schedule a
        // capture.
        recordTimer = Timer().apply {
            // Capture begins 300 ms after scheduling.
            schedule(object : TimerTask() {
                override fun run() {
                    BtHelper.lastClickTime = System.currentTimeMillis()
                    AiScoManager.getInstance().connect(null)
                    audioHandler?.startCapture(context,object :IScoDataInterface{
                        override fun receiveScoConnectState(connectState: Int, isOpenSco: Boolean) {
                        }

                        override fun receiveData(bytes: ByteArray?, length: Int) {
                            Logger.d("AiMessageInputLayout startRecordingByEar time= ${System.currentTimeMillis()}, size = ${bytes?.size.toString()}")
                            handleAudioData(bytes, length)
                        }
                    })
                }
            }, 300)
        }
    }

    private fun startRecordStepTwoByPhone() {
        cancelRecordTimer()
        recordTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    BtHelper.lastClickTime = System.currentTimeMillis()
                    audioHandler?.startCapture(context,object :IScoDataInterface{
                        override fun receiveScoConnectState(connectState: Int, isOpenSco: Boolean) {
                        }

                        override fun receiveData(bytes: ByteArray?, length: Int) {
                            handleAudioData(bytes, length)
                        }
                    })
                }
            }, 300)
        }
    }

    private fun startEarRecordingFlow() {
        updateRecordingStatus(true, false)
        BsChatSingleton.getInstance().sentAudioBuffer(null, SentAudioState.INIT)
        startRecordStepTwoByEar()
    }

    /**
     * Used by both the phone and ear paths: it cancels a pending start, releases the capture
     * handler, then disconnects SCO, even after a phone-only recording.
     */
    private fun stopRecordingAudio() {
        cancelRecordTimer()
        audioHandler?.release()
        AiScoManager.getInstance().disconnect()
    }

    /**
     * Shared by the hint tap and the mode switch. The send state is recomputed from whatever text
     * is already in the field, because text can survive a round trip through voice mode.
     */
    private fun switchToKeyboardInput() {
        binding?.apply {
            ivSwInput.setImageResource(R.mipmap.ic_recording)
            ivSwInput.tag = InputType.KEYBOARD
            inputView.visibility = GONE
            tvPushtotalk.visibility = GONE
            tvInputHint.visibility = GONE
            ivSend.visibility = VISIBLE
            etInput.visibility = VISIBLE
            etInput.isFocusable = true
            etInput.isFocusableInTouchMode = true
            etInput.requestFocus()
            setSendButIsEnable(!TextUtils.isEmpty(etInput.text.toString()))
            showSoftKeyboard()
        }
    }

    /**
     * 根据 PCM 16-bit 采样计算近似分贝值
     */
    private fun calculateDecibel(buffer: ShortArray): Double {
        // Mean-square power in dB relative to one sample unit. For example, n samples all equal to
        // 100 give a mean of 10000 and 10·log10(10000) = 40 dB, while full scale (32767) gives
        // about 90.3 dB. The largest square, (-32768)^2 = 2^30, fits in Int before it is widened
        // to Long.
        var sumSquares = 0L
        for (sample in buffer) {
            sumSquares += (sample.toInt() * sample.toInt()).toLong()
        }
        // Silence and an empty buffer both return 0.0, which avoids log10(0) and a division by
        // zero.
        if (sumSquares == 0L) return 0.0
        return 10 * kotlin.math.log10(sumSquares.toDouble() / buffer.size)
    }

    /**
     * 初始化视图
     */
    private fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Passing this as root attaches the inflated layout directly into this view, and the
        // binding is built from the returned view.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_ai_message_input, this)
        binding = LayoutAiMessageInputBinding.bind(view)

        audioHandler = AiAudioHandler()
        // Makes the soft keyboard show a send key whose action reaches onEditorAction as
        // IME_ACTION_SEND.
        binding?.etInput?.imeOptions = EditorInfo.IME_ACTION_SEND

        // 初始化输入框提示文字
        inputHint = context.getString(R.string.st_input_tip)

        // Starts disabled, so ivSend.tag is false before any text is typed.
        setSendButIsEnable(false)
        bindListeners()
        initLabelList()
    }

    /**
     * 初始化标签列表
     */
    private fun initLabelList() {
        binding?.apply {
            rvLabel.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The adapter is built over the labels list; later data arrives through setLabelData
            // and the adapter's setLabelList.
            labelAdapter = AiLabelAdapter(labels).also { rvLabel.adapter = it }
            rvLabel.visibility = if (labelsHidden) GONE else VISIBLE

            // 设置初始输入模式为语音
            ivSwInput.tag = InputType.VOICE

            labelAdapter?.setOnItemClickListener { adapter, view, position ->
                onLabelItemClick(adapter, view, position)
            }
        }
    }

    /**
     * 标签项点击事件
     */
    private fun onLabelItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // When isSelectedPosition(position) returns true, the click is dropped and the listener is not called.
        if (labelAdapter?.isSelectedPosition(position) == true) return

        // 通知选中监听
        val label = labelAdapter?.getItem(position)
        // label can be null, which the listener's nullable parameter allows.
        labelSelectListener?.invoke(label, position)
    }

    /**
     * 绑定事件监听器
     */
    private fun bindListeners() {
        binding?.apply {
            // 输入提示点击
            tvInputHint.setOnClickListener { onInputHintClick(it) }

            // 切换输入模式
            ivSwInput.setOnTouchListener { view, event ->
                onSwitchInputTouch(this, view, event)
            }

            // 发送按钮
            ivSend.setOnTouchListener { view, event ->
                onSendTouch(view, event)
            }

            // 语音输入区域
            inputView.setOnTouchListener { view, event ->
                onVoiceTouch(view, event)
            }

            // 文本输入监听
            etInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The only path that enables sending while typing; clearing the field through
                    // setText(null) also lands here and disables it.
                    setSendButIsEnable(!(s == null || s.isEmpty()))
                }
            })

            // 软键盘发送事件
            etInput.setOnEditorActionListener { v, actionId, event ->
                onEditorAction(v, actionId, event)
            }
        }
    }

    /**
     * 软键盘发送事件处理
     */
    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // The send action is always consumed, even when sending is disabled, so the keyboard
        // performs no default action. Other actions return false.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // ivSend.tag holds the Boolean written by setSendButIsEnable; != true also rejects a
            // null tag.
            if (binding?.ivSend?.tag != true) return true
            binding?.etInput?.text?.toString()?.let {
                messageSendListener?.invoke(MessageType.TEXT, it)
            }
            binding?.etInput?.setText(null)
            return true
        }
        return false
    }

    /**
     * 输入提示点击
     */
    private fun onInputHintClick(view: View) {
        switchToKeyboardInput()
    }

    /**
     * 切换输入模式触摸
     */
    private fun onSwitchInputTouch(binding: LayoutAiMessageInputBinding, view: View, event: MotionEvent): Boolean {
        Logger.d("AiMessageInputLayout ivSwInput action = ${event.action}, view id = ${view.id}")

        // The mode flips on ACTION_DOWN only. Returning false leaves the rest of the gesture to
        // the view's own handling.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val inputType = binding.ivSwInput.tag

            if (inputType == InputType.VOICE) {
                switchToKeyboardInput()
            } else {
                // 切换到语音输入
                binding.ivSwInput.setImageResource(R.mipmap.ic_ai_keyboard)
                binding.ivSwInput.tag = InputType.VOICE
                binding.inputView.visibility = VISIBLE
                binding.tvPushtotalk.visibility = VISIBLE
                binding.tvInputHint.visibility = GONE
                // INVISIBLE keeps the button's space in the layout, unlike the GONE used for
                // etInput.
                binding.ivSend.visibility = INVISIBLE
                binding.etInput.visibility = GONE
            }
        }
        return false
    }

    /**
     * 发送按钮触摸
     */
    private fun onSendTouch(view: View, event: MotionEvent): Boolean {
        // Sending happens on ACTION_DOWN, not on a click. Every branch returns false, so the event
        // is not consumed.
        if (event.action == MotionEvent.ACTION_DOWN) {
            Logger.d("AiMessageInputLayout ivSend action = ${event.action}, view id = ${view.id}")

            if (binding?.ivSend?.tag != true) {
                Logger.d("AiMessageInputLayout ivSend isEnable ${binding?.ivSend?.tag}")
                return false
            }

            // 获取输入的文本
            binding?.etInput?.text?.toString()?.let {
                messageSendListener?.invoke(MessageType.TEXT, it)
            }
            binding?.etInput?.setText(null)

            if (context != null) {
                binding?.tvInputHint?.setText(inputHint)
            }

            // Disables sending explicitly after the clear above; the TextWatcher does the same.
            setSendButIsEnable(false)
        }
        return false
    }

    /**
     * 设置发送按钮是否可用
     */
    private fun setSendButIsEnable(isEnable: Boolean) {
        // The view stays clickable in both states; enabled or disabled is shown only by the icon
        // and the tag. For example, isEnable true with sendAllowed false gives the disabled icon
        // and a tag of false.
        binding?.ivSend?.isClickable = true
        binding?.ivSend?.setImageResource(
            if (isEnable && sendAllowed) R.mipmap.ic_ai_send else R.mipmap.ic_ai_send_dis
        )
        binding?.ivSend?.tag = isEnable && sendAllowed
    }

    /**
     * 语音输入触摸
     */
    private fun onVoiceTouch(view: View, event: MotionEvent): Boolean {
        // In keyboard mode touches are consumed and nothing happens.
        if (binding?.ivSwInput?.tag == InputType.KEYBOARD) {
            return true
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                Logger.d("AiMessageInputLayout ACTION_DOWN")
                // Only notifies the listener; the recording itself starts when startVoiceRecording
                // is called.
                recordingStateListener?.invoke(VoiceState.START)
                return true
            }
            // UP and CANCEL share the cleanup. Only an UP whose voiceLayout tag is START sends a
            // VOICE message; a system CANCEL, a CANCEL tag, or a null tag (no startVoiceRecording
            // yet) sends a CANCEL buffer instead.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                Logger.d("AiMessageInputLayout ACTION_UP")
                stopRecordingAudio()
                binding?.voiceLayout?.visibility = GONE
                binding?.tvPushtotalk?.visibility = VISIBLE
                binding?.voiceLayout?.stop()
                updateRecordingStatus(false, false)

                if (event.action == MotionEvent.ACTION_UP && binding?.voiceLayout?.tag == VoiceState.START) {
                    messageSendListener?.invoke(MessageType.VOICE, "")
                } else {
                    sendAudioBuffer(null, SentAudioState.CANCEL)
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // A finger dragged above the top edge of inputView marks the gesture as cancelled.
                // The state is kept in voiceLayout's tag, and ACTION_UP reads it back.
                if (event.y < 0) {
                    binding?.voiceLayout?.cancel()
                    binding?.voiceLayout?.tag = VoiceState.CANCEL
                    updateRecordingStatus(true, true)
                } else {
                    binding?.voiceLayout?.start2()
                    binding?.voiceLayout?.tag = VoiceState.START
                    updateRecordingStatus(true, false)
                }
                return true
            }
        }
        return false
    }

    /**
     * 更新录音状态显示
     */
    private fun updateRecordingStatus(isShow: Boolean, isCancel: Boolean) {
        // isShow toggles the status line and isCancel picks its colour and text. Labels reappear
        // only when not recording and labelsHidden is false.
        binding?.apply {
            tvStatue.visibility = if (isShow) VISIBLE else GONE
            val statusColor = R.color.c_afb7ca
            val statusText = R.string.str_recording_tip

            val cancelColor = R.color.c_ff4b07
            val cancelText = R.string.str_release_cancel
            tvStatue.setTextColor(ContextUtil.getContext().getColor(if (!isCancel) statusColor else cancelColor))
            tvStatue.text = ContextUtil.getContext().getString(if (!isCancel) statusText else cancelText)

            rvLabel.visibility = if (!isShow && !labelsHidden) VISIBLE else GONE
        }
    }

    /**
     * 处理音频数据
     */
    fun handleAudioData(bytes: ByteArray?, length: Int) {
        // Null chunks are ignored. The raw bytes are forwarded as APPEND first, then read as
        // little-endian 16-bit PCM to get a volume level.
        bytes?.let {
            sendAudioBuffer(it, SentAudioState.APPEND)

            val shorts = ShortArray(length / 2)
            for (i in shorts.indices) {
                // The low byte is masked to 0..255 and the high byte keeps its sign. For example,
                // 0x34,0x12 gives 0x1234 = 4660, and 0xFF,0xFF gives -1. With an odd length, the
                // last byte is skipped by the integer division above.
                shorts[i] = ((it[i * 2 + 1].toInt() shl 8) or (it[i * 2].toInt() and 0xFF)).toShort()
            }

            val decibel = calculateDecibel(shorts)
            // The decibel value from calculateDecibel is passed directly as the volume level.
            binding?.voiceLayout?.setVolumeLevel(decibel.toFloat())
        }
    }

    /**
     * 发送音频数据
     */
    private fun sendAudioBuffer(audioData: ByteArray?, state: SentAudioState) {
        BsChatSingleton.getInstance().sentAudioBuffer(audioData, state)
    }

    /**
     * 显示软键盘
     */
    fun showSoftKeyboard() {
        // Returns silently if there is no current activity.
        val activity = AppManager.getInstance().currentActivity() ?: return
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Shows the keyboard only when the window's soft input mode is not STATE_VISIBLE and the
        // activity has a focused view. switchToKeyboardInput requests focus on etInput before
        // calling this.
        if (activity.window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            && activity.currentFocus != null) {
            inputMethodManager.showSoftInput(binding?.etInput, 0)
        }
    }

    /**
     * 开始录音
     */
    fun startVoiceRecording(isConnect: Boolean) {
        // Setting the tag to START means a release without any finger movement sends a VOICE
        // message.
        binding?.apply {
            tvPushtotalk.visibility = GONE
            voiceLayout?.visibility = VISIBLE
            voiceLayout?.start2()
            voiceLayout?.tag = VoiceState.START
        }

        // true takes the SCO path through AiScoManager; false records from the phone.
        if (isConnect) {
            startEarRecordingFlow()
        } else {
            startPhoneRecordingFlow()
        }
    }

    /**
     * 取消录音计时器
     */
    fun cancelRecordTimer() {
        // Timer.cancel discards tasks that have not run yet. A capture that has already started is
        // stopped only by stopRecordingAudio.
        recordTimer?.cancel()
        recordTimer = null
    }

    /**
     * 设置标签数据
     */
    fun setLabelData(dataList: List<BaseAiLabelBean>?) {
        // A null or empty list leaves the current labels unchanged.
        labelAdapter?.let {
            if (dataList?.isNotEmpty() == true) {
                it.setLabelList(dataList)
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    fun hideSoftKeyboard() {
        val activity = AppManager.getInstance().currentActivity() ?: return
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Hides only when the soft input mode is not STATE_HIDDEN and some view has focus.
        if (activity.window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            && activity.currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(
                activity.currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * 设置输入框提示文字
     */
    fun setInputTextHint(hint: String) {
        inputHint = hint
        binding?.apply {
            etInput.hint = hint
            tvInputHint.setText(hint)
        }
    }

    /**
     * 设置键盘状态
     */
    fun setKeyBoardState(state: Int) {
        // Any positive state counts as the keyboard being shown; zero or negative counts as
        // hidden.
        val isKeyboardShown = state > 0

        binding?.apply {
            // When the keyboard hides in keyboard mode, the field collapses into tvInputHint
            // showing the draft or the hint. Tapping tvInputHint reopens it through
            // switchToKeyboardInput.
            if (ivSwInput.tag == InputType.KEYBOARD && !isKeyboardShown) {
                etInput.visibility = GONE
                tvInputHint.visibility = VISIBLE
                val text = etInput.text.toString()

                if (!TextUtils.isEmpty(text)) {
                    tvInputHint.text = text
                } else {
                    tvInputHint.text = inputHint
                    // Only the empty case disables sending; a non-empty draft keeps its current
                    // send state.
                    setSendButIsEnable(false)
                }
            }
            // Labels are hidden whenever the keyboard is up.
            rvLabel.visibility = if (isKeyboardShown || labelsHidden) GONE else VISIBLE
        }
    }

    /**
     * 设置消息发送监听器
     */
    fun setOnMessageSendListener(listener: ((MessageType, String) -> Unit)?) {
        messageSendListener = listener
    }

    /**
     * 设置录音状态监听器
     */
    fun setOnRecordingStateListener(listener: ((VoiceState) -> Unit)?) {
        recordingStateListener = listener
    }

    /**
     * 设置标签选中监听器
     */
    fun setOnSelectLabelListener(listener: ((BaseAiLabelBean?, Int) -> Unit)?) {
        labelSelectListener = listener
    }

    /**
     * 设置选中标签的位置
     */
    fun setSelectLabelPosition(position: Int) {
        labelAdapter?.setSelectedPosition(position)
    }

    /**
     * 设置是否允许发送（结合文本非空判断）
     */
    fun setSendAllowed(isAllow: Boolean) {
        // Re-evaluated at once with the current text, so the button reflects the new permission
        // without waiting for an edit.
        sendAllowed = isAllow
        binding?.apply {
            val hasText = etInput.text.isNotEmpty()
            setSendButIsEnable(hasText)
        }
    }

    /**
     * 判断标签列表是否为空
     */
    fun isLabelListEmpty(): Boolean {
        // true when no adapter exists or it has zero items.
        return labelAdapter == null || (labelAdapter?.itemCount ?: 0) <= 0
    }

    /**
     * 切换到纯文字输入模式：隐藏输入切换按钮和标签列表
     */
    fun showTextOnlyMode() {
        // Setting the tag to KEYBOARD makes onVoiceTouch ignore touches, and hiding ivSwInput
        // removes the way back to voice mode. The field starts collapsed into tvInputHint, and
        // tapping it opens the keyboard.
        labelsHidden = true
        binding?.apply {
            ivSwInput.setImageResource(R.mipmap.ic_recording)
            ivSwInput.tag = InputType.KEYBOARD
            ivSwInput.visibility = GONE
            inputView.visibility = GONE
            tvPushtotalk.visibility = GONE
            ivSend.visibility = VISIBLE
            rvLabel.visibility = GONE
            etInput.visibility = GONE
            tvInputHint.visibility = View.VISIBLE
            val text = etInput.text.toString()

            if (!TextUtils.isEmpty(text)) {
                tvInputHint.text = text
            } else {
                setSendButIsEnable(false)
            }
            // The cast requires tvInputHint's parent to be a FrameLayout; any other parent throws
            // ClassCastException.
            var params = tvInputHint.layoutParams as FrameLayout.LayoutParams
            params.marginStart = resources.getDimensionPixelOffset(R.dimen.dp15)
            tvInputHint.layoutParams = params
        }
    }
}
