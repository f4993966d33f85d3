/*
 * Runs an AI audio-tuning chat screen. The user asks by holding a press-to-talk button or by
 * typing, and the questions and answers show as a RecyclerView conversation backed by
 * tuningDataList. AiTuningViewModel owns the chat connection, the recording and record storage.
 * The activity observes its LiveData streams and turns each emission into list inserts, label
 * chips, volume levels, apply toggles or a loading dialog. Startup copies the EQ, spatial and bass
 * settings from the intent into the view model, then loads the latest saved records, or shows
 * pulsing placeholders when there are none. Network and Bluetooth callbacks show a blocking
 * notice, stop the view model and reconnect it through pendingReconnect; leaving by back or
 * destroy stops its listeners and removes the forever observer.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.NetWorkStatusEvent
import com.base.baseus.utils.DensityUtil
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.NetworkUtil
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.extension.isTouchInsideView
import com.base.module_common.extension.resetViewAlpha
import com.base.module_common.extension.resetViewState
import com.base.module_common.manager.RecycleSmoothMoveManager
import com.base.module_common.util.VibrateUtils
import com.valvodex.model.control.ai.tuning.AiTuningApplyData
import com.valvodex.model.control.ai.tuning.AiTuningIdRefreshData
import com.valvodex.model.control.ai.tuning.ApplyState
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.blankj.utilcode.util.KeyboardUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiTuningBinding
import com.ralbenia.intelligent.view.activity.headphones.ai.tuning.adapter.AiTuningMultiAdapter
import com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm.AiTuningViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.widget.FlowLayoutForceBreak
import com.orhanobut.logger.Logger
import io.noties.markwon.Markwon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ai audio tuning
 */
@Route(path = "/control_center/activities/aituning/AiTuningActivity")
class AiTuningActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Created in onInitView. Every view access goes through a safe call, so UI updates before
     * inflation do nothing instead of throwing.
     */
    private var binding: ActivityAiTuningBinding? = null
    private var adapter: AiTuningMultiAdapter? = null
    private var device: HomeAllBean.DevicesDTO? = null
    private var isRecording: Boolean = false
    /**
     * Becomes true once the conversation list has replaced the intro. startIntroOnce checks it so
     * the entrance animation plays only once. resetAfterDelete sets it back to false.
     */
    private var isListShown: Boolean = false
    /**
     * Chooses how onRecordChanged treats a user-role item: when true (typed input) the item is
     * appended as a list row; when false (voice) it only updates questionView as live
     * transcription.
     */
    private var isTextInput: Boolean = false
    private var isBassBoost: Boolean = false
    private var defineEqDataList: List<Int>? = null
    /**
     * Once set, network events no longer run checkBluetoothState, so leaving the screen does not
     * trigger a reconnect.
     */
    private var isExiting: Boolean = false
    /**
     * True from a press until that recording ends. It guards finishCurrentRecord on ACTION_UP so a
     * recording the view model already ended is not finished twice.
     */
    private var isVoiceHeld: Boolean = false
    private val viewModel: AiTuningViewModel by viewModels()
    /**
     * The same list instance is handed to the adapter, so every change here must be followed by
     * the matching notify call, or the adapter's positions drift.
     */
    var tuningDataList: ArrayList<AiTuningRecordContentData> = ArrayList()
        private set
    /**
     * Seeded from DeviceInfoModule when the activity is constructed; after that only
     * receiveBluetoothState updates it.
     */
    private var isDisconnected: Boolean = DeviceInfoModule.getInstance().isEarpodDisconnect
    private var isNetworkConnected: Boolean = true
    /**
     * Stays -1 until initIntent parses the intent extra.
     */
    private var curEqId: Int = -1
    private var eqLabel: String = ""
    private var spatialId: String = ""
    /**
     * Starts true, so the first checkBluetoothState after startup configures the chat bot. It is
     * set true again on every network or Bluetooth drop, and cleared by the reconnect it triggers.
     */
    private var pendingReconnect: Boolean = true
    /**
     * Cleared only by the first network status event, not in onResume. Until that event arrives,
     * every resume only re-records the preference baselines.
     */
    private var isFirstResume: Boolean = true
    /**
     * Tracks whether the finger is still over the press-to-talk view. A release while it is false
     * discards the recording in finishCurrentRecord.
     */
    private var isPressInside: Boolean = true
    /**
     * Baselines that onResume compares against; -1 until the first resume stores the real values.
     */
    private var lastBassPreference: Int = -1
    private var lastTonePreference: Int = -1
    /**
     * Holds the placeholder bars so that their infinite animations can be cleared in
     * clearPlaceholders.
     */
    private val placeholderViews = mutableListOf<View>()
    override fun getLayoutId(): Int = R.layout.activity_ai_tuning
    override fun getView(): BaseView<Any>? = null
    override fun isNeedBluetoothReceiver(): Boolean = true
    override fun isUseBackPressedDispatcher(): Boolean = true

    /**
     * handleBackPressed only marks the exit and releases the view model; it does not call finish
     * itself.
     */
    override fun defaultBackPressed() {
        handleBackPressed()
    }

    // 删除数据后 回调刷新activity
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 matches the one onSettingsClicked passes to navigation. A null result
        // intent returns early, and a missing extra reads as false.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            val isDeleted = data?.getBooleanExtra("ai_tuning_record_delete", false) ?: return
            if (isDeleted) {
                resetAfterDelete()
            }
        }
    }

    override fun onDestroy() {
        // Detaches the adapter from the RecyclerView before teardown. releaseViewModel runs after
        // super so the forever observer is removed even when the back path did not run.
        binding?.aiTuningMsgList?.adapter = null
        super.onDestroy()
        releaseViewModel()
    }

    override fun onEvent() {
        binding?.back?.setOnClickListener { onCloseClicked() }
        binding?.setting?.setOnClickListener { onSettingsClicked() }
        binding?.experienceAiTuning?.setOnClickListener { onTipDismissClicked() }
        binding?.mic?.setOnClickListener { onSwitchToVoice() }
        binding?.inputTextIcon?.setOnClickListener { onSwitchToText() }
        // The press-to-talk view drives the whole recording gesture. The interrupt overlay
        // swallows touches while a connection notice is shown.
        binding?.pressSpeak?.setOnTouchListener { v, event -> onVoiceTouch(v, event) }
        binding?.sendMsg?.setOnClickListener { onTextSendClicked() }
        binding?.interrupt?.setOnTouchListener { v, event -> onRecordAreaTouch(v, event) }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Observers are attached before initView and initData start view model work, so emissions
        // produced during startup already have handlers.
        binding = ActivityAiTuningBinding.inflate(layoutInflater)
        setContentView(binding?.contentLayout)
        observeViewModel()
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // The first resume only stores baselines. When the device or its params are null, 3 is
        // used as the default.
        if (isFirstResume) {
            lastBassPreference = device?.params?.bass_preference ?: 3
            lastTonePreference = device?.params?.tone_preference ?: 3
            return
        }
        // 只在偏好值变化时刷新
        val hasBassChanged = lastBassPreference != (device?.params?.bass_preference ?: 3)
        // Example: the baseline is 3 and bass_preference now reads 4, so hasBassChanged is true.
        // Both baselines are updated, a trailing empty answer row is removed, and the view model
        // sends the new state.
        val hasToneChanged = lastTonePreference != (device?.params?.tone_preference ?: 3)
        if (hasBassChanged || hasToneChanged) {
            lastBassPreference = device?.params?.bass_preference ?: 3
            lastTonePreference = device?.params?.tone_preference ?: 3
            removeLoadingItem()
            viewModel.sendUpdateState()
        }
    }

    override fun onSubscribeNoNetWork(noNetEvent: NetWorkStatusEvent) {
        isNetworkConnected = noNetEvent.isConnected
        super.onSubscribeNoNetWork(noNetEvent)
        updateNetworkStatus()
        // Going offline stops all chat activity and marks that a reconnect is needed once
        // connectivity returns.
        if (!noNetEvent.isConnected) {
            viewModel.stopAll()
            pendingReconnect = true
        }
        // The first network event only clears the first-resume flag and returns, so it triggers no
        // Bluetooth check or reconnect.
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        if (isExiting) return
        checkBluetoothState()
    }

    override fun receiveBluetoothState(isConnect: Boolean, sn: String) {
        // Events for other devices are ignored; while device is still null, every event is
        // ignored.
        if (sn != device?.sn) return
        isDisconnected = !isConnect
        // The Bluetooth message is set first. If the headset reconnects while the network is down,
        // the branch below replaces it with the network message and keeps the overlay visible.
        binding?.exceptionNotice?.text = getString(R.string.str_ai_keep_bluetooth_connect)
        binding?.exceptionNotice?.visibility = if (!isConnect) View.VISIBLE else View.GONE
        binding?.interrupt?.visibility = if (!isConnect) View.VISIBLE else View.GONE
        if (isConnect) {
            if (isNetworkConnected) {
                // Reconnects directly without touching pendingReconnect, so a later network event
                // can configure the chat bot once more.
                viewModel.configureChatBot()
            } else {
                binding?.exceptionNotice?.text = getString(R.string.str_net_exception)
                binding?.exceptionNotice?.visibility = View.VISIBLE
                binding?.interrupt?.visibility = View.VISIBLE
            }
        } else {
            viewModel.stopAll()
            pendingReconnect = true
        }
    }

    /**
     * EventBus delivers this on the main thread; the raw bean is passed to the view model
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveSppData(bean: DistributionNetBean) {
        viewModel.receiveSppData(bean)
    }

    private fun handleBackPressed() {
        Logger.d("${getClassSimpleName()} onBackPressed")
        isExiting = true
        releaseViewModel()
    }

    private fun observeViewModel() {
        viewModel.recoLabelLiveData.liveData.observe(this) { onLabelsChanged(it) }
        viewModel.noticeLabelLiveData.liveData.observe(this) { onLabelListChanged(it) }
        // Only this stream uses observeForever, so it stays active outside the activity lifecycle
        // and must be removed in releaseViewModel. The other streams stop with the activity
        // automatically.
        viewModel.contentQueueLiveData.liveData.observeForever(recordObserver)
        viewModel.connectErrorLiveData.liveData.observe(this) { onServiceDisabled(it) }
        viewModel.volumeWaveLiveData.liveData.observe(this) { onVolumeChanged(it) }
        viewModel.recordIdLiveData.liveData.observe(this) { onIdRefreshed(it) }
        viewModel.applyStatusLiveData.liveData.observe(this) { onApplyStateChanged(it) }
        viewModel.applyStartLiveData.liveData.observe(this) { onApplyLoading(it) }
        viewModel.refreshPositionLiveData.liveData.observe(this) { onApplyResult(it) }
        viewModel.questionStateLiveData.liveData.observe(this) { onSendStateChanged(it) }
    }

    /**
     * Initialised at construction, so it already exists when observeViewModel runs from
     * onInitView. The same instance must be passed to removeObserver.
     */
    private val recordObserver = Observer<AiTuningRecordContentData> { onRecordChanged(it) }

    private fun onLabelsChanged(labels: List<String>) {
        renderKeywordLabels(labels)
    }

    private fun onLabelListChanged(labels: List<String>) {
        renderKeywordLabels(labels)
    }

    private fun onServiceDisabled(isError: Boolean) {
        // The toast appears only when the network is up; offline failures are left to the
        // exception notice.
        if (NetworkUtil.isNetworkAvailable(this) && isError) {
            toastShow(getString(R.string.str_service_disabled_try_again))
        }
    }

    private fun onVolumeChanged(volume: Float) {
        Logger.d("volumeHeight: $volume")
        binding?.audioView?.setLevel(volume.toFloat())
    }

    private fun onIdRefreshed(item: AiTuningIdRefreshData) {
        // A position past the end is ignored. Example: with 3 rows, position 5 is skipped, while
        // position 2 gets the new id and is rebound.
        if (item.position <= tuningDataList.lastIndex) {
            tuningDataList[item.position].id = item.id
            adapter?.notifyItemChanged(item.position)
        }
    }

    private fun onApplyStateChanged(applyState: ApplyState) {
        if (!applyState.isApplySuccess) {
            dismissDialog()
            // Only failures are handled here: state 0 reports a failed apply, any other state a
            // failed cancel. Success leaves the UI to onApplyResult.
            if (applyState.applyState == 0) {
                toastShow(getString(R.string.str_apply_failed))
            } else {
                toastShow(getString(R.string.str_ai_audio_tuning_cancel_apply_failed))
            }
        }
    }

    private fun onApplyLoading(isShow: Boolean) {
        if (isShow) {
            showDialog()
        } else {
            dismissDialog()
        }
    }

    private fun onApplyResult(data: AiTuningApplyData) {
        // scrollSkipCount is set to the number of notifyItemChanged calls that follow: 1 normally,
        // 2 when another row is also reset.
        RecycleSmoothMoveManager.scrollSkipCount = 1
        if (data.applyState == 0) {
            // Example: row 2 is in state 0 and a state-0 result arrives for position 4. Row 2
            // becomes 1 and is rebound, then row 4 flips between 0 and 1.
            val appliedIndex = tuningDataList.indexOfFirst { it.applyState == 0 }
            if (appliedIndex != -1 && appliedIndex != data.position) {
                RecycleSmoothMoveManager.scrollSkipCount = 2
                tuningDataList[appliedIndex].applyState = 1
                adapter?.notifyItemChanged(appliedIndex)
            }
        }
        // data.position is used without a bounds check, so it must index an existing row.
        val item = tuningDataList[data.position]
        item.applyState = if (item.applyState == 0) 1 else 0
        adapter?.notifyItemChanged(data.position)
    }

    private fun onSendStateChanged(stateType: Int) {
        when (stateType) {
            // State 1 disables sending and the press-to-talk button, and 2 enables both; any other
            // value is ignored.
            1 -> updateSendButton(false, R.mipmap.icon_text_unabled_send, R.mipmap.bg_ai_tuning_button_gray_big)
            2 -> updateSendButton(true, R.mipmap.icon_text_send, R.mipmap.bg_ai_tuning_gradient_big)
        }
    }

    private fun setupRecyclerView() {
        binding?.aiTuningMsgList?.layoutManager = LinearLayoutManager(this)
        // The adapter gets the shared tuningDataList and the view model. Rows are then changed
        // only through this list plus notify calls.
        adapter = AiTuningMultiAdapter(tuningDataList, viewModel)
        binding?.aiTuningMsgList?.adapter = adapter
        binding?.aiTuningMsgList?.addItemDecoration(SpaceItemDecoration(resources.getDimension(R.dimen.dp15).toInt()))
        adapter?.let {
            binding?.aiTuningMsgList?.let { msgList -> with(RecycleSmoothMoveManager) { msgList.enableSmoothAutoScrollToBottom(it, false) } }
            // The adapter receives a Markwon instance, a Markdown renderer.
            it.setMarkwon(Markwon.create(this))
        }
        binding?.refreshLayout?.run {
            i(false)
            setEnableRefresh(true)
            // A pull-down loads records older than the first row.
            setOnRefreshListener { loadOlderRecords() }
        }
    }

    inner class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Adds space only below each row, so the first row has no top gap.
            outRect.bottom = space
        }
    }

    private fun initData() {
        // The intent values reach the view model before configureChatBot runs. The guide is
        // hidden, so loadInitialData runs at once instead of waiting for the tip to be dismissed.
        initIntent()
        viewModel.configureChatBot()
        device = DeviceInfoModule.getInstance().currentDevice
        Logger.d("ai_tuning_part curEqId = $curEqId")
        binding?.guideViewGroup?.visibility = View.GONE
        loadInitialData()
    }

    private fun initIntent() {
        // Defaults when extras are missing: spatial 0 becomes "0", the label becomes "", and the
        // EQ list stays null. EQ floats are truncated toward zero, so 2.7 becomes 2 and -1.5
        // becomes -1.
        curEqId = viewModel.parseEqResponse(intent.getStringExtra("cur_eq_type"))
        spatialId = intent.getIntExtra("spatial_value", 0).toString()
        isBassBoost = intent.getBooleanExtra("bassSwitchState", false)
        defineEqDataList = intent.getFloatArrayExtra("define_eq_value")?.map { it.toInt() }
        eqLabel = intent.getStringExtra("eq_lable") ?: ""
        Logger.d("ai_tuning_part initIntent curEqId = $curEqId, spatialId = $spatialId, isBassBoost = $isBassBoost, defineEqDataList = ${defineEqDataList?.joinToString(",")}")
        viewModel.setEqId(curEqId)
        viewModel.setSpatialId(spatialId)
        viewModel.setBassBoostOn(isBassBoost)
    }

    // init view
    private fun initView() {
        GlideUtil.loadImage(this, R.mipmap.ai_tuning, binding?.tuningGif)
        GlideUtil.loadImage(this, R.mipmap.ai_tuning, binding?.topImage)
        binding?.bottomBar?.let { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view) { v: View, windowInsets: WindowInsetsCompat ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
                // Top padding is 15dp and bottom padding is the IME inset minus 30dp. Example at
                // 3x density: an 800px keyboard gives 800 - 90 = 710px. The insets are returned
                // unconsumed, so children still receive them.
                v.setPadding(0, DensityUtil.dp2px(this@AiTuningActivity, 15f), 0, insets.bottom - DensityUtil.dp2px(this@AiTuningActivity, 30f))
                windowInsets
            }
        }
        KeyboardUtils.registerSoftInputChangedListener(window) { state ->
            Logger.d("registerSoftInputChangedListener state = $state")
            // Posted so the scroll runs after the keyboard change has been laid out.
            binding?.aiTuningMsgList?.post { scrollToBottom() }
        }
        setupRecyclerView()
    }

    private fun scrollToBottom() {
        binding?.aiTuningMsgList?.scrollBy(0, Int.MAX_VALUE)
    }

    private fun loadOlderRecords() {
        // The oldest loaded row's id is the paging cursor. An empty list or a null id ends the
        // refresh spinner and loads nothing.
        val firstId = tuningDataList.firstOrNull()?.id?.toLong() ?: run {
            binding?.refreshLayout?.finishRefresh()
            return
        }
        viewModel.loadMoreRecords(firstId, { onOlderRecordsLoaded(it) }, { onOlderRecordsFailed() })
    }

    private fun onOlderRecordsLoaded(dataList: List<AiTuningRecordContentData>) {
        binding?.refreshLayout?.finishRefresh()
        // New records are inserted at the front and reported as a range insert, so existing rows
        // keep their content and only their positions shift.
        tuningDataList.addAll(0, dataList)
        adapter?.notifyItemRangeInserted(0, dataList.size)
    }

    private fun onOlderRecordsFailed() {
        binding?.refreshLayout?.finishRefresh()
    }

    private fun onCloseClicked() {
        // The exit flag is set before finish, so late network events do not start a reconnect.
        isExiting = true
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onSettingsClicked() {
        viewModel.trackHistoryEvent()
        // Request code 100 brings a record deletion back through onActivityResult.
        ARouter.getInstance().build("/control_center/activities/aituning/AiTuningSettingsActivity")
            .navigation(this, 100)
    }

    private fun onTipDismissClicked() {
        binding?.guideViewGroup?.visibility = View.GONE
        loadInitialData()
    }

    private fun onSwitchToVoice() {
        binding?.bottomInputTextGroup?.visibility = View.GONE
        binding?.bottomPressSpeakGroup?.visibility = View.VISIBLE
    }

    private fun onSwitchToText() {
        binding?.bottomInputTextGroup?.visibility = View.VISIBLE
        binding?.bottomPressSpeakGroup?.visibility = View.GONE
    }

    /**
     * On press, the pressed visuals are shown and a coroutine on the main thread starts the
     * recording. Voice mode clears isTextInput so transcription goes to questionView. Of the three
     * callbacks, the first finishes the record, the second does nothing and the third resets the
     * flags and panels.
     */
    private fun onVoiceTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                Logger.d("${getClassSimpleName()} action down")
                isPressInside = true
                binding?.pressSpeakBg?.setBackgroundResource(R.mipmap.bg_press_speak_animation)
                binding?.figureStateText?.text = getString(R.string.ai_audio_tuning_swipe_up_cancel)
                binding?.figureStateText?.setTextColor(this.resources.getColor(R.color.c_4c4e50))
                lifecycleScope.launch {
                    isRecording = true
                    isVoiceHeld = true
                    VibrateUtils.vibrate(this@AiTuningActivity)
                    withContext(Dispatchers.Main) {
                        isTextInput = false
                        showTextInputPanel()
                        viewModel.startRecording(
                            this@AiTuningActivity,
                            { finishCurrentRecord() },
                            { },
                            {
                                isVoiceHeld = false
                                isRecording = false
                                binding?.pressSpeakLayout?.visibility = View.GONE
                                binding?.bottomPressSpeakGroup?.visibility = View.VISIBLE
                                binding?.background?.visibility = View.GONE
                            }
                        )
                    }
                }
                // Returning true on ACTION_DOWN is required to keep receiving the move and up
                // events for this gesture.
                return true
            }

            // Event coordinates are relative to the view. Example: for a 300x120 view, a finger at
            // y = -40 is outside, which switches to the cancel visuals. Moving back inside
            // restores them, and each switch vibrates once.
            MotionEvent.ACTION_MOVE -> {
                // 手指位置判断逻辑
                Logger.d("${getClassSimpleName()} action move")
                // 判断手指是否在View范围内
                val isInView = event.x >= 0 && event.x <= view.width && event.y >= 0 && event.y <= view.height
                // 当位置状态变化时更新UI
                if (isInView != isPressInside) {
                    isPressInside = isInView
                    if (isInView) {
                        binding?.pressSpeakBg?.setBackgroundResource(R.mipmap.bg_press_speak_animation)
                        binding?.figureStateText?.text = getString(R.string.ai_audio_tuning_swipe_up_cancel)
                        binding?.figureStateText?.setTextColor(this.resources.getColor(R.color.c_4c4e50))
                        // 振动反馈
                        VibrateUtils.vibrate(this)
                    } else {
                        // 移出范围时的UI变化
                        binding?.pressSpeakBg?.setBackgroundResource(R.mipmap.bg_move_up_cancel_animation)
                        binding?.figureStateText?.text = getString(R.string.ai_audio_tuning_cancel)
                        binding?.figureStateText?.setTextColor(this.resources.getColor(R.color.c_ff5500))
                        // 振动反馈
                        VibrateUtils.vibrate(this)
                    }
                }
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                Logger.d("${getClassSimpleName()} action up/cancel")
                // The guard skips the finish when the view model's end callback already cleared
                // isVoiceHeld.
                if (isVoiceHeld) {
                    finishCurrentRecord()
                }
                return true
            }

            else -> {

            }
        }
        // Actions other than down, move, up and cancel are not consumed.
        return false
    }

    private fun onRecordAreaTouch(view: View, event: MotionEvent): Boolean {
        val back = binding?.back
        // The overlay consumes every touch except those over the back button, so the screen can
        // still be left while the notice blocks input.
        return if (back != null && back.isTouchInsideView(event)) {
            false
        } else {
            true
        }
    }

    private fun onTextSendClicked() {
        val text = binding?.inputText?.text.toString()
        if (text.isNotEmpty()) {
            // Only empty text is dropped; whitespace-only text is still sent.
            sendText(text)
        }
    }

    private fun updateSendButton(enabled: Boolean, ivSourceId: Int, tvSourceId: Int) {
        binding?.sendMsg?.setImageResource(ivSourceId)
        binding?.sendMsg?.isEnabled = enabled
        binding?.pressSpeak?.isEnabled = enabled
        // ivSourceId sets the send icon and tvSourceId sets the press-to-talk background.
        binding?.pressSpeak?.setBackgroundResource(tvSourceId)
    }

    private fun loadInitialData() {
        viewModel.trackEnterPageEvent()
        // The radar data callback builds the original tuning entry and then fetches the latest
        // records; a fetch failure is ignored. The chat listener and the interval start
        // immediately and do not wait for that callback.
        viewModel.initRadarData(spatialId, curEqId, defineEqDataList) { radarList ->
            viewModel.createOriginTuningData(spatialId.toInt() != 0, spatialId, isBassBoost, curEqId.toString(), eqLabel, radarList)
            viewModel.loadLatestRecords({ onRecordListFetched(it) }, {})
        }
        viewModel.addChatListener()
        viewModel.addInterval()
    }

    private fun onRecordListFetched(list: List<AiTuningRecordContentData>) {
        Logger.d("ai_tuning_part ai record list size = ${list.size} ")
        // With no history, the intro stays visible with placeholder bars until label chips replace
        // them.
        if (list.isEmpty()) {
            binding?.scrollView?.visibility = View.VISIBLE
            binding?.bottomInputTextGroup?.visibility = View.VISIBLE
            showPlaceholders()
        } else {
            showRecordList()
            binding?.tuningTitle?.alpha = 1f
            binding?.topImage?.alpha = 1f
            binding?.bottomInputTextGroup?.visibility = View.VISIBLE
            isListShown = true
            tuningDataList.addAll(list)
            adapter?.notifyDataSetChanged()
            // Posted so it runs after the rows are laid out. The -500px offset puts the last row's
            // top 500px above the list's top edge, which shows its lower part.
            binding?.aiTuningMsgList?.post {
                (binding?.aiTuningMsgList?.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(tuningDataList.lastIndex, -500)
            }
        }
    }

    private fun showRecordList() {
        binding?.guideViewGroup?.visibility = View.GONE
        binding?.scrollView?.visibility = View.GONE
        binding?.refreshLayout?.visibility = View.VISIBLE
    }

    private fun showPlaceholders() {
        binding?.aiTuningKeyWords?.let { layout ->
            layout.removeAllViews()
            placeholderViews.clear()
            // Builds three bars, 130, 170 and 200dp wide and 28dp tall. Each fades between alpha 1
            // and 0.5 every 800ms, reversing forever.
            listOf(130, 170, 200).forEach { width ->
                val rect = View(this).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        DensityUtil.dp2px(this@AiTuningActivity, width.toFloat()),
                        DensityUtil.dp2px(this@AiTuningActivity, 28f)
                    )
                    setBackgroundResource(R.drawable.bg_ai_tuning_placeholder)
                }
                val alpha = AlphaAnimation(1f, 0.5f).apply {
                    duration = 800
                    repeatMode = Animation.REVERSE
                    repeatCount = Animation.INFINITE
                }
                rect.startAnimation(alpha)
                placeholderViews.add(rect)
                FlowLayoutForceBreak.addWithBreak(layout, rect)
            }
        }
    }

    private fun clearPlaceholders() {
        // Clearing is needed because the animations repeat infinitely.
        placeholderViews.forEach { it.clearAnimation() }
        placeholderViews.clear()
        binding?.aiTuningKeyWords?.removeAllViews()
    }

    private fun onRecordChanged(data: AiTuningRecordContentData) {
        Logger.d("xsc_log ${getClassSimpleName()} queue get tuning content: $data")
        // Role 2 items are answers. Only the finished answer is appended; partial role-2 updates
        // are ignored here.
        if (data.role == 2) {
            if (data.isTranslatedFinished == true) {
                appendRecord(data, isAnswerWholeData = true)
            }
        } else {
            Logger.d("xsc_log ${getClassSimpleName()} isTextInput = $isTextInput")
            if (isTextInput) {
                appendRecord(data)
            } else {
                // In voice mode the question only shows as live text; finishCurrentRecord appends
                // it as a row when the press ends.
                binding?.questionView?.text = data.question
            }
        }
    }

    private fun appendRecord(data: AiTuningRecordContentData, isAnswerWholeData: Boolean = false) {
        Logger.d("${getClassSimpleName()} ai_tuning_part use cur msg = $data")
        if (isAnswerWholeData) {
            Logger.d("${getClassSimpleName()} ai_tuning_part isOldData")
            // A copy is stored, so the list row is a separate object from the one the queue holds.
            // The view model's current content is then cleared.
            addAnswerRecord(data.copy())
            viewModel.clearCurrentContent()
        } else {
            // The previous last row is rebound as well, since it is no longer the last row.
            val oldLastIndex = tuningDataList.lastIndex
            tuningDataList.add(data.copy())
            adapter?.notifyItemInserted(tuningDataList.lastIndex)
            if (oldLastIndex >= 0) {
                adapter?.notifyItemChanged(oldLastIndex)
            }
            Logger.d("ai_tuning_part tuningDataList size 1 = ${tuningDataList.size} ")
            if (data.role == 1 && data.question != null) {
                Logger.d("ai_tuning_part save question tuning list last index = ${tuningDataList.lastIndex} ")
                // The row index is sent along with the question. The saved record's id later
                // returns through recordIdLiveData, and onIdRefreshed writes it into this row.
                viewModel.saveTuningRecord(tuningDataList.lastIndex, data.question!!, true)
            }
            // 将 RecyclerView 的内容整体向上滚动 Int.MAX_VALUE 像素
            // 等效于把 RecyclerView 滚到最底部（即露出最后一项的完整内容）
            binding?.aiTuningMsgList?.scrollBy(0, Int.MAX_VALUE)
        }
    }

    private fun updateNetworkStatus() {
        // Always sets the network text. When online it hides the notice and overlay even if
        // Bluetooth is down; checkBluetoothState then shows them again for later events.
        binding?.exceptionNotice?.text = getString(R.string.str_net_exception)
        binding?.exceptionNotice?.visibility = if (!isNetworkConnected) View.VISIBLE else View.GONE
        binding?.interrupt?.visibility = if (!isNetworkConnected) View.VISIBLE else View.GONE
    }

    private fun checkBluetoothState() {
        // While Bluetooth is down, pendingReconnect stays set, so the reconnect runs once the
        // headset returns.
        if (isDisconnected) {
            binding?.exceptionNotice?.text = getString(R.string.str_ai_keep_bluetooth_connect)
            binding?.exceptionNotice?.visibility = View.VISIBLE
            binding?.interrupt?.visibility = View.VISIBLE
            return
        }
        if (pendingReconnect) {
            pendingReconnect = false
            viewModel.configureChatBot()
        }
    }

    /**
     * After records are deleted in settings, the list and paging are reset and the intro views get
     * their starting alpha back. Clearing isListShown makes the next send replay the entrance
     * animation.
     */
    private fun resetAfterDelete() {
        isListShown = false
        tuningDataList.clear()
        adapter?.notifyDataSetChanged()
        viewModel.resetNoMoreData()
        binding?.refreshLayout?.visibility = View.GONE
        binding?.scrollView?.visibility = View.VISIBLE
        binding?.bottomInputTextGroup?.visibility = View.VISIBLE
        binding?.aiTuningTopNotice?.resetViewAlpha()
        binding?.tuningTitle?.resetViewState(0f)
        binding?.topImage?.resetViewState(0f)
        binding?.tuningGif?.resetViewAlpha()
    }

    private fun removeLoadingItem() {
        // Removes only a trailing answer row with an empty answer, which is the loading row; any
        // other last row stays.
        if (tuningDataList.isEmpty()) return
        val lastIndex = tuningDataList.lastIndex
        val lastItem = tuningDataList[lastIndex]
        if (lastItem.role != 2) return
        if (!lastItem.answer.isNullOrEmpty()) return
        Logger.d("xsc_log ${getClassSimpleName()} remove loading data")
        tuningDataList.removeAt(lastIndex)
        adapter?.notifyItemRemoved(lastIndex)
    }

    /**
     * Reached from ACTION_UP or from the view model's finish callback. It cancels the timeout, and
     * a send happens only when the finger ended inside and the transcribed question is not empty.
     * Example: after sliding up to cancel, nothing is sent and questionView is just cleared.
     * Stopping the audio recorder runs on the IO dispatcher.
     */
    private fun finishCurrentRecord() {
        Logger.d("ai_tuning_part finishCurRecord")
        viewModel.cancelTimeout()
        isVoiceHeld = false
        isRecording = false
        val needSend = isPressInside && !TextUtils.isEmpty(viewModel.contentQueueLiveData.data?.question)
        if (needSend) {
            val finalContent = viewModel.contentQueueLiveData.data
            startIntroOnce()
            // The question row is appended first, then the pending row from beginNewQuestion if
            // there is one, and then the text goes to the chat.
            appendRecord(finalContent)
            val queryData = viewModel.beginNewQuestion()
            if (queryData != null) {
                appendRecord(queryData)
            }
            viewModel.sentTextMessage(this, finalContent.question ?: "")
        }
        binding?.questionView?.text = ""
        resetGroupVisibility()
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.stopAudioRecording()
        }
    }

    private fun resetGroupVisibility() {
        binding?.pressSpeakLayout?.visibility = View.GONE
        binding?.bottomPressSpeakGroup?.visibility = View.VISIBLE
        binding?.background?.visibility = View.GONE
    }

    /**
     * Used by the send button and the quick-reply chips. isTextInput is set before addQuestion, so
     * any user-role item the queue delivers is appended as a row and not shown as transcription.
     */
    fun sendText(text: String) {
        startIntroOnce()
        isTextInput = true
        viewModel.addQuestion(text)
        binding?.inputText?.text?.clear()
        KeyboardUtils.hideSoftInput(this)
        // The pending row and the actual send follow 60ms later, on the main thread.
        lifecycleScope.launch {
            delay(60)
            sendTextWithPending(text)
        }
    }

    fun sendTextWithPending(text: String) {
        // When beginNewQuestion returns null, no pending row is added, but the message is still
        // sent.
        val queryData = viewModel.beginNewQuestion()
        if (queryData != null) {
            appendRecord(queryData)
        }
        viewModel.sentTextMessage(this, text)
    }

    private fun renderKeywordLabels(labelList: List<String>) {
        // Stops and removes the placeholders before adding the chips; a click on a chip sends its
        // text as a question.
        clearPlaceholders()
        binding?.aiTuningKeyWords?.removeAllViews()
        labelList.forEach { label ->
            binding?.aiTuningKeyWords?.let { layout ->
                FlowLayoutForceBreak.addWithBreak(
                    layout,
                    viewModel.createNoticeLabelView(label) { question -> onQuickReplyClicked(question) }
                )
            }
        }
    }

    private fun onQuickReplyClicked(question: String) {
        sendText(question)
    }

    /**
     * Checks the current last row. If it is a role-2 row with an empty answer (loading), it is
     * replaced. If it is a role-2 row with an answer, the new answer is dropped as a duplicate.
     * Otherwise the answer is appended. Example: [Q, loading] becomes [Q, A], while [Q, A] stays
     * as it is.
     */
    private fun addAnswerRecord(answerItem: AiTuningRecordContentData) {
        val oldLastIndex = tuningDataList.lastIndex
        val lastItem = tuningDataList.getOrNull(oldLastIndex)
        val isLoadingItemRemoved = lastItem?.role == 2 && lastItem.answer.isNullOrEmpty()
        val isLastLoading = !isLoadingItemRemoved && lastItem?.role == 2 && !lastItem.answer.isNullOrEmpty()
        if (isLastLoading) {
            Logger.d("ai_tuning_part addAnswerData skip duplicate, lastIndex=$oldLastIndex")
            return
        }
        if (isLoadingItemRemoved) {
            tuningDataList.removeAt(oldLastIndex)
            adapter?.notifyItemRemoved(oldLastIndex)
        }
        tuningDataList.add(answerItem)
        adapter?.notifyItemInserted(tuningDataList.lastIndex)
        Logger.d("ai_tuning_part tuningDataList size 2 = ${tuningDataList.size} ")
        val answer = answerItem.answer
        if (answer != null) {
            Logger.d("ai_tuning_part save whole answer tuning list last index = ${tuningDataList.lastIndex} ")
            // Saved only when the answer is non-null, with the row index and isSameTuning.
            viewModel.saveTuningRecord(tuningDataList.lastIndex, answer, false, answerItem.isSameTuning)
        }
    }

    private fun startIntroOnce() {
        if (!isListShown) {
            isListShown = true
            animateResultEntrance()
        }
    }

    private fun animateResultEntrance() {
        // Moves tuningGif onto topImage's screen position while shrinking it to 30% over 400ms,
        // then switches to the list. Example: the gif at (500, 900) and the image at (60, 150)
        // give a translation of (-440, -750).
        val centerLoc = IntArray(2)
        val targetLoc = IntArray(2)
        binding?.tuningGif?.getLocationOnScreen(centerLoc)
        binding?.topImage?.getLocationOnScreen(targetLoc)
        val xOffset = targetLoc[0] - centerLoc[0]
        val yOffset = targetLoc[1] - centerLoc[1]
        binding?.tuningGif?.animate()
            ?.translationX(xOffset.toFloat())
            ?.translationY(yOffset.toFloat())
            ?.scaleX(0.3f)
            ?.scaleY(0.3f)
            ?.setDuration(400)
            ?.setInterpolator(DecelerateInterpolator())
            ?.withEndAction {
                showRecordList()
            }
            ?.start()
        // Runs alongside the gif move: the top notice fades out while the title and top image fade
        // in.
        binding?.aiTuningTopNotice?.animate()?.alpha(0f)?.setDuration(400)?.start()
        binding?.tuningTitle?.animate()?.alpha(1f)?.setDuration(400)?.start()
        binding?.topImage?.animate()?.alpha(1f)?.setDuration(400)?.start()
    }

    /**
     * Shows the dim background and hides the bottom group without collapsing its space. The press
     * panel drops 200px in 100ms while invisible, then slideUpPanel brings it back.
     */
    private fun showTextInputPanel() {
        binding?.background?.visibility = View.VISIBLE
        binding?.bottomPressSpeakGroup?.visibility = View.INVISIBLE
        binding?.pressSpeakLayout?.visibility = View.INVISIBLE
        binding?.pressSpeakLayout?.animate()
            ?.translationY(200f)
            ?.setDuration(100)
            ?.withEndAction { slideUpPanel() }
            ?.start()
    }

    private fun slideUpPanel() {
        binding?.pressSpeakLayout?.visibility = View.VISIBLE
        binding?.pressSpeakLayout?.animate()?.translationY(0f)?.setDuration(300)?.start()
    }

    /**
     * Stops the listener, the interval and all chat work, resets the chat singleton's source type
     * and detaches the forever observer. It can run from back and again from onDestroy.
     */
    private fun releaseViewModel() {
        viewModel.stopListener()
        viewModel.disposeInterval()
        viewModel.stopAll()
        BsChatSingleton.getInstance().setSourceType(1)
        viewModel.contentQueueLiveData.liveData.removeObserver(recordObserver)
    }

}
