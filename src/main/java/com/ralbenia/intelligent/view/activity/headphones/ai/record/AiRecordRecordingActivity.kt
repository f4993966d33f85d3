/*
 * Runs the recording screen in one of two modes, plain recording or realtime transcription, chosen
 * from the intent's page flag. onInitView builds the views and reads the mode, then connects
 * LiveData from AiRecordRecordingVm and the shared AiRecordBaseVmSingle singleton to the waveform,
 * timer, buttons and transcription list. User actions (pause, resume, marker, photo, stop) go back
 * through the view model. The singleton holds the session: recording and paused flags, elapsed
 * seconds, record id and transcription list. The activity copies that state into its own fields on
 * start, on resume and on each state emission. The foreground service is started on creation and
 * resume, kept in the background on back navigation while a session runs, and stopped or released
 * on stop and destroy.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.model.NetWorkStatusEvent
import com.base.baseus.utils.DensityUtil
import com.base.baseus.utils.MediaUtil
import com.base.baseus.utils.NetworkUtil
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.ai.helper.BtHelper
import com.base.module_common.db.RecordRepository
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.control.ai.record.AiRecordLanguageData
import com.valvodex.model.control.ai.record.CreateFileEvent
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiRecordRecordingBinding
import com.ralbenia.intelligent.service.AiRecordForegroundService
import com.ralbenia.intelligent.view.activity.headphones.ai.base.vm.AiRecordBaseVmSingle
import com.ralbenia.intelligent.view.activity.headphones.ai.record.adapter.AiRecordRealtimeTranscriptionAdapter
import com.ralbenia.intelligent.view.activity.headphones.ai.record.config.AiRecordRealtimeSettings
import com.ralbenia.intelligent.view.activity.headphones.ai.record.dialog.AiRecordRealtimeSettingsPopWindow
import com.ralbenia.intelligent.view.activity.headphones.ai.record.manager.AiRecordRightManager
import com.ralbenia.intelligent.view.activity.headphones.ai.record.viewmodel.AiRecordRecordingVm
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 录音页
 * 支持录音转写和实时转写两种模式
 */
@Route(path = "/control_center/activities/airecord/AiRecordRecordingActivity")
class AiRecordRecordingActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private var binding: ActivityAiRecordRecordingBinding? = null
    /**
     * Local copies of the session flags. startRecording, syncStateFromSingleton and
     * isRecordingLiveData overwrite them from the session, so a local write in pauseRecording or
     * resumeRecording lasts only until the next of those updates.
     */
    private var isRecording: Boolean = false
    private var isPaused: Boolean = false
    private val viewModel by viewModels<AiRecordRecordingVm>()
    private var meetingAssistUi: AiRecordMeetingAssistUi? = null

    //转译内容adapter
    private val transcriptionAdapter = AiRecordRealtimeTranscriptionAdapter()

    //true-录音页 false-实时转译页面
    private var isRecordPage = true
    /**
     * Starts as default settings. It is replaced by the getConfigLanguage callback or by a save in
     * the settings popup, and is passed both to the popup as its current value and to
     * updateTranscriptionConfig.
     */
    private var settings: AiRecordRealtimeSettings? = AiRecordRealtimeSettings()

    /**
     * 语言列表
     */
    private var languageData: List<AiRecordLanguageData.LanguageItem>? = null

    //获取的当前连接的设备信息
    var mDevicesDTO: HomeAllBean.DevicesDTO? = null

    /**
     * Filled by the launchCamera callback, with null stored as empty. onActivityResult skips
     * upload while it is blank.
     */
    private var currentPhotoPath: String = ""
    private var mediaUtil: MediaUtil? = null

    //当前录音时长（秒）
    private var elapsedSeconds = 0L

    //最新的序列号
    private var curNewestSeq = -1

    //计时超过一小时后是否已加宽计时器
    private var isTimerWidthSetForHour = false
    /**
     * Keeps the first checkNet call on the realtime page from refetching languages, because
     * resolveIntent already fetched them. Only later network-restored events while the screen is
     * in front call getLanguageInfo.
     */
    private var isFirstInto = true

    /**
     * 是否已拉起购买权益弹窗
     */
    private var isPullUpPaidPage = false
    /**
     * Starts at 0, so the first marker click always passes the cooldown check: the current time
     * minus 0 is far above 3000 ms.
     */
    private var lastMarkerTime = 0L

    /** 实时转译设置弹窗，记录便于权益等级刷新后更新选项 */
    private var settingsPopWindow: AiRecordRealtimeSettingsPopWindow? = null

    /** 相机权限请求 */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // The permission was granted from the camera button, so the capture proceeds right
            // away.
            launchCamera()
        } else {
            toastShow(R.string.ai_record_camera_permission_denied)
        }
    }

    companion object {
        /**
         * One value serves two purposes: it blocks repeated marker clicks on the record page, and
         * it sets the delay before the marker icon is restored.
         */
        private const val MARKER_COOLDOWN_MS = 3000L
        /**
         * Values of the "page_function_flag" intent extra, the same key as the top-level
         * PAGE_FUNCTION_FLAG. A missing extra defaults to the record page.
         */
        const val PAGE_RECORD = 0//录音转译页面
        const val PAGE_REALTIME_TRANSCRIPTION = 1//实时转译页面
    }

    override fun getLayoutId(): Int = R.layout.activity_ai_record_recording

    override fun getView(): BaseView<*>? {
        return null
    }

    /**
     * The order matters. initTranscriptionList runs before resolveIntent because resolveIntent
     * sets the adapter's bilingual flag. resolveIntent runs before initMeetingAssist because that
     * method checks isRecordPage, which resolveIntent decides. Observers are attached last.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityAiRecordRecordingBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        initView()
        initMediaUtil()
        initTranscriptionList()
        // 根据页面类型设置UI
        resolveIntent()
        initMeetingAssist()
        // 观察状态
        observeViewModel()
    }

    override fun onSubscribeNoNetWork(noNetEvent: NetWorkStatusEvent) {
        super.onSubscribeNoNetWork(noNetEvent)
        // Each network status event from the base class is routed to checkNet, which reacts
        // according to the current page mode.
        checkNet(noNetEvent.isConnected())
    }

    /**
     * 检查网络
     * @param isNetWork Boolean 是否有网络
     */
    private fun checkNet(isNetWork: Boolean) {
        // On the record page, connectivity only enables or dims the controls through
        // connectFailUi. On the realtime page it toggles the gpNetError group instead and may
        // refetch the language list.
        if (isRecordPage) {
            if (isNetWork) {
                connectFailUi(true)
            } else {
                connectFailUi(false)
            }
        } else {
            if (isNetWork) {
                binding?.gpNetError?.visibility = View.GONE
                if (!isFirstInto && isFront) {
                    isFirstInto = false
                    getLanguageInfo()
                }
            } else {
                binding?.gpNetError?.visibility = View.VISIBLE
            }
            // Cleared after every realtime-page call, so only the very first event is treated as
            // the initial one.
            isFirstInto = false
        }
    }

    /**
     * Binds meeting assist to the singleton's current recordId, on the realtime page only. It runs
     * from initMeetingAssist, from each onResume and from each elapsed-seconds tick, so the
     * binding always uses the id the singleton holds at that moment.
     */
    private fun bindMeetingAssistSession() {
        if (!isRecordPage) {
            viewModel.meetingAssist.bind(AiRecordBaseVmSingle.instance.recordId)
        }
    }

    /**
     * 根据连接状态更新按钮
     * @param isConnected Boolean
     */
    private fun connectFailUi(isConnected: Boolean) {
        // The marker button needs three things to be enabled: a connection, RECORD_AUDIO
        // permission and an unpaused session. The camera and pause/resume buttons depend on the
        // connection alone. Every disconnected control is dimmed to alpha 0.5.
        val ret = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
        val hasPermission = (ret == PackageManager.PERMISSION_GRANTED)
        val enabledNote = isConnected && hasPermission && !isPaused
        binding?.ivEdit?.isEnabled = enabledNote
        binding?.ivEdit?.setImageResource(
            if (enabledNote) R.mipmap.icon_note_default else R.mipmap.icon_note_disabled
        )
        binding?.ivCamera?.isEnabled = isConnected
        binding?.ivEdit?.alpha = if (isConnected) {
            1F
        } else {
            0.5F
        }
        binding?.ivCamera?.alpha = if (isConnected) {
            1F
        } else {
            0.5F
        }
        binding?.ivRecordOperate?.alpha = if (isConnected) {
            1F
        } else {
            0.5F
        }
        binding?.ivRecordOperate?.isEnabled = isConnected
    }

    override fun onResume() {
        super.onResume()
        Logger.d(
            this.getClassSimpleName() + " onResume",
        )
        // Started again on each resume, as well as in initView, so returning to the screen brings
        // the service back.
        AiRecordForegroundService.start(this)
        // The flag is cleared before the retry, so the deferred recording start runs once and not
        // on every later resume.
        if (viewModel.pendingOverlayPermission) {
            viewModel.pendingOverlayPermission = false
            viewModel.startRecordingAfterPermissionsReady(this)
        }
        // On the realtime page, a regained connection reported by the singleton hides the
        // meeting-assist UI through hideAfterStop.
        if (!isRecordPage && AiRecordBaseVmSingle.instance.getRegainConnect()) {
            meetingAssistUi?.hideAfterStop()
        }

        // Pulls the flags, elapsed seconds and timer text from the singleton first. After that,
        // meeting assist is bound and resumed with the current session.
        syncStateFromSingleton()

        bindMeetingAssistSession()

        if (!isRecordPage) {
            viewModel.meetingAssist.resume()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onEvent() {
        binding?.topBar?.setLeftIconClick {
            //返回按钮
            defaultBackPressed()
        }
        //记录标记
        binding?.ivEdit?.setOnClickListener {
            // The same button reports a different tracking event on each page. The marker action
            // itself is shared.
            val code = QtConstant.QtEventCode
            val eventCode = if (isRecordPage) code.recordMarkClick() else code.transcriptionMarkClick()
            QtBuriedPointManager.trackEvent(eventCode)
            handleMarkerClick()
        }
        //拍照
        binding?.ivCamera?.setOnClickListener {
            val code = QtConstant.QtEventCode
            val eventCode = if (isRecordPage) code.recordPhotoClick() else code.transcriptionPhotoClick()
            QtBuriedPointManager.trackEvent(eventCode)
            handleCameraClick()
        }
        //暂停/继续
        binding?.ivRecordOperate?.setOnClickListener { togglePause() }
        //停止录音
        binding?.ivRecordStop?.setOnClickListener {
            showStopConfirmDialog()
        }

        // 为 interruptView 设置触摸监听器，处理点击穿透逻辑
        binding?.viewInterrupt?.setOnTouchListener { _, event ->
            val targetView = binding?.topBar?.leftIconIv
            val isClickInTarget = isClickInTargetView(event, targetView)
            //如果点击的是目标视图，让事件继续传递给底层视图（返回false）
            //如果点击的不是目标视图，消费事件（返回true）
            !isClickInTarget
        }
    }

    /**
     * 判断点击事件是否在目标视图范围内
     * @param event 触摸事件
     * @param targetView 目标视图
     * @return 如果在目标视图范围内返回 true，否则返回 false
     */
    private fun isClickInTargetView(event: MotionEvent, targetView: View?): Boolean {
        // A missing target counts as outside. The interrupt view then consumes the touch.
        if (targetView == null) return false

        // getGlobalVisibleRect gives the icon's visible area in screen coordinates, and rawX/rawY
        // are screen coordinates too, so the two can be compared even though the event was
        // delivered to viewInterrupt. Example: rect (0,100)-(114,214) and touch (50,150) give
        // true, so the listener returns false and the touch passes through.
        val location = Rect()
        targetView.getGlobalVisibleRect(location)

        val x = event.rawX.toInt()
        val y = event.rawY.toInt()

        return location.contains(x, y)
    }

    override fun defaultBackPressed() {
        // With no active or paused session, the screen just closes. Otherwise the service is first
        // moved to keep running in the background, so the recording outlives this activity.
        if (!(isRecording || isPaused)) {
            finish()
            return
        }
        AiRecordForegroundService.keepInBackground(this)
        finish()
    }

    override fun isUseBackPressedDispatcher(): Boolean {
        return true
    }

    override fun onDestroy() {
        // The meeting-assist UI and the waveform are torn down before the service is released and
        // the singleton's file-shared flag is reset. super.onDestroy runs last.
        meetingAssistUi?.release()
        meetingAssistUi = null
        binding?.waveformView?.stop()

        //释放前台服务
        AiRecordForegroundService.release(this)

        AiRecordBaseVmSingle.instance.setFileShared(false)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 161, RESULT_OK and a non-blank photo path are uploaded.
        // The upload receives the current paused flag, newest sequence and elapsed seconds along
        // with the path. A failed upload shows a toast; success is silent.
        if (requestCode == 161) {
            if (resultCode == RESULT_OK) {
                if (currentPhotoPath.isNotBlank()) {
                    viewModel.addPhoto(
                        isPaused,
                        curNewestSeq,
                        elapsedSeconds,
                        currentPhotoPath
                    ) { success ->
                        if (!success) {
                            toastShow(R.string.str_recording_image_upload_failed)
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化View
     */
    private fun initView() {
        //获取当前设备信息
        mDevicesDTO = DeviceInfoModule.getInstance().currentDevice
        // 设置录音动画参数
        binding?.waveformView?.setVolumeLevel(10F)
        binding?.waveformView?.setPointerSpeed(200)

        // 启动前台服务
        AiRecordForegroundService.start(this)

        // 修改左图标参数
        modifyLeftIconParams()

        // 初始化按钮状态（检查权限状态）
        val ret = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
        // Sets the initial enabled state of the marker, camera and stop buttons from the
        // permission before any LiveData arrives. hasRecordPermissionLiveData updates them later.
        val hasRecordPermission = ret == PackageManager.PERMISSION_GRANTED
        updateButtonEnabledState(hasRecordPermission)
    }

    /**
     * 初始化转译列表
     */
    private fun initTranscriptionList() {
        binding?.rvTranscription?.apply {
            layoutManager = LinearLayoutManager(this@AiRecordRecordingActivity)
            adapter = transcriptionAdapter
            itemAnimator = null
        }
        // A photo item opens the full-screen preview. A failed summary can be retried by passing
        // its sequence number and text back to the view model.
        transcriptionAdapter.onPhotoClickListener = { path ->
            openImagePreview(path)
        }
        transcriptionAdapter.onSummaryRetryListener = { seq, text ->
            viewModel.retrySummary(seq, text)
        }
    }

    private fun openImagePreview(path: String) {
        // The image path travels to the preview screen under the "key_image_url" extra.
        ARouter.getInstance().build("/control_center/activities/headphones/ImagePreviewActivity")
            .withString("key_image_url", path)
            .navigation(this)
    }

    private fun modifyLeftIconParams() {
        binding?.topBar?.let { topBar ->
            // 获取 leftIconIv 的布局参数
            topBar.leftIconIv?.let { iconView ->
                val layoutParams = iconView.layoutParams
                // 设置宽度和高度
                layoutParams.width = resources.getDimensionPixelSize(R.dimen.dp38)
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.dp38)
                iconView.layoutParams = layoutParams
                // 设置 padding
                iconView.setPadding(0, 0, 0, 0)
            }
        }
    }

    private fun initMediaUtil() {
        // Created once per activity; launchCamera uses it to capture and report the photo path.
        mediaUtil = MediaUtil().apply { registerActivityPicker(this@AiRecordRecordingActivity) }
    }

    private fun initMeetingAssist() {
        // Meeting assist exists only on the realtime page, and this method needs the binding. On
        // the record page meetingAssistUi stays null, and every later use of it is null-safe.
        if (isRecordPage) return
        val b = binding ?: return
        b.ivMeetingAssist.visibility = View.VISIBLE

        // 图标间距随屏幕宽度动态适配：宽屏间距大，窄屏最小 8dp
        val screenW = resources.configuration.screenWidthDp
        // Spacing is a third of the width beyond 290dp, kept within 8 to 24dp. Examples: 360dp
        // gives (360-290)/3 = 23dp, 320dp gives 10dp, 280dp gives -3 raised to 8dp, and 400dp
        // gives 36 lowered to 24dp.
        val maxMargin = ((screenW - 290) / 3).coerceIn(8, 24)
        val marginPx = DensityUtil.dp2px(this, maxMargin.toFloat())

        (b.ivEdit.layoutParams as RelativeLayout.LayoutParams).apply {
            // The marker icon is moved to sit after the meeting-assist icon, which is made visible
            // above.
            addRule(RelativeLayout.END_OF, R.id.iv_meeting_assist)
            marginStart = marginPx
        }
        (b.ivCamera.layoutParams as RelativeLayout.LayoutParams).marginStart = marginPx
        (b.ivRecordOperate.layoutParams as RelativeLayout.LayoutParams).marginEnd = marginPx

        // 控制器左右边距: 16dp，拉开与边缘距离
        val paddingPx = DensityUtil.dp2px(this, 16f)
        (b.layoutControls.layoutParams as ConstraintLayout.LayoutParams).apply {
            marginStart = paddingPx
            marginEnd = paddingPx
        }

        // The quota and rights checks are passed as lambdas, so the UI reads fresh rights
        // snapshots each time instead of values fixed here. The quota dialog passes 1 to
        // showRightsDialog, while the transcription dialog uses the default. The history action
        // falls back to record id 0 when the state has none.
        meetingAssistUi = AiRecordMeetingAssistUi(
            activity = this,
            binding = b,
            vm = viewModel.meetingAssist,
            hasQuota = { hasMeetingAssistQuota() },
            hasTranscriptionRights = { hasTranscriptionQuota() },
            onEnable = {
                viewModel.meetingAssist.enable(
                    model = mDevicesDTO?.model,
                    sn = mDevicesDTO?.sn
                )
            },
            onShowQuotaDialog = {
                viewModel.showRightsDialog(this, 1) {}
            },
            onShowTranscriptionDialog = {
                viewModel.showRightsDialog(this) {}
            },
            onToast = { toastShow(it) },
            onShowHistory = {
                val recordId = viewModel.meetingAssist.state.value?.recordId ?: 0L
                AiRecordMeetingHistoryActivity.open(this, recordId)
            }
        ).also { it.attach(this) }
        // Binds immediately, so a session already present in the singleton is attached without
        // waiting for onResume.
        bindMeetingAssistSession()
    }

    private fun hasMeetingAssistQuota(): Boolean {
        // 根据本地权益快照判断会议助手额度：没有可用额度时禁用按钮
        val quotaInfo = BtHelper.getAiRecordRightsInfo(
            mDevicesDTO?.model, mDevicesDTO?.sn
        ) ?: return false
        // Paid-bag and cycle rights are merged. Only type-1 rights count, and only when the expiry
        // flag for their fee type is 0. Example: a free item with limit 10 and used 4, plus a paid
        // item with limit 5 and used 5, both unexpired, gives limit 15 and used 9, so quota is
        // available. If whetherExpireFree were nonzero, only the paid item would count: 5 used of
        // 5, so no quota.
        val mergedQueue = (quotaInfo.bag.orEmpty() + quotaInfo.cycle.orEmpty())
        val validMeetingRights = mergedQueue.filter { item ->
            if (item.rightsType != 1) return@filter false
            when (item.feeType) {
                0 -> quotaInfo.whetherExpireFree == 0
                1 -> quotaInfo.whetherExpireFee == 0
                else -> false
            }
        }
        val totalLimit = validMeetingRights.sumOf { it.limitCount.toLong() }
        val totalUsed = validMeetingRights.sumOf { it.usedCount.toLong() }
        Logger.d("MeetingAssist local quota: limit=$totalLimit, used=$totalUsed")
        return totalUsed < totalLimit
    }

    private fun hasTranscriptionQuota(): Boolean {
        // When the singleton has already flagged that the paid page must be pulled up, the rights
        // count as gone without reading the local snapshot. A missing snapshot also means no
        // rights.
        if (AiRecordBaseVmSingle.instance.getNoRightPullUpPaidPage().value == true) {
            Logger.i("MeetingAssist transcription rights: session expired")
            return false
        }
        val quotaInfo = BtHelper.getAiRecordRightsInfo(
            mDevicesDTO?.model, mDevicesDTO?.sn
        ) ?: return false
        // Rights are valid unless AiRecordRightManager reports them expired for the device's use
        // time.
        val expired = AiRecordRightManager.calculateIsRightsExpired(
            quotaInfo, AiRecordRightManager.getUseTime(mDevicesDTO)
        )
        Logger.d("MeetingAssist transcription rights: expired=$expired")
        return !expired
    }

    /**
     * 开始录音
     */
    private fun startRecording() {
        // Tells the singleton the source mode (0 for the record page, 1 for realtime) before the
        // session starts.
        AiRecordBaseVmSingle.instance.setDataSource(if (isRecordPage) 0 else 1)
        val singleVm = AiRecordBaseVmSingle.instance
        // Copies any existing session state before starting, so the pause button and waveform
        // drawn below match it.
        isRecording = singleVm.getIsRecord()
        isPaused = singleVm.getIsPause()

        viewModel.startRecordingSession(this)
        updateWaveState()
        updatePauseButton()
    }

    /**
     * 暂停录音（修改参数）
     */
    private fun pauseRecording() {
        // 设置为暂停状态
        isPaused = true
        // Only the local flag and the view model call change here. The button and waveform are
        // redrawn when isRecordingLiveData emits.
        viewModel.pauseRecord()
    }

    /**
     * 继续录音（修改参数）
     */
    private fun resumeRecording() {
        // 设置为录音状态（isPause=false）
        isPaused = false
        viewModel.resumeRecord()
    }

    /**
     * 停止录音
     */
    private fun stopRecording() {
        // The local flags are cleared at once so the UI stops the animation immediately. The
        // session itself is ended and saved by stopRecordAndChat, and the foreground service is
        // stopped afterwards.
        isRecording = false
        isPaused = false

        // 停止动画
        binding?.waveformView?.stop()

        // 停止录音并保存录音信息（RecordEntity）
        viewModel.stopRecordAndChat()

        // 停止前台服务
        AiRecordForegroundService.stop(this)
    }

    /**
     * 处理暂停/继续
     */
    private fun togglePause() {
        Logger.d(
            this.getClassSimpleName() + " isRecording: $isRecording, isPaused: $isPaused",
        )
        // Without microphone permission, the button does not toggle. It goes back through
        // startRecordingSession instead.
        val ret = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
        if (ret != PackageManager.PERMISSION_GRANTED) {
            viewModel.startRecordingSession(this)
            return
        }
        if (isPaused) {
            if (isRecordPage) {
                resumeRecording()
            } else {
                // On the realtime page, resuming first checks whether the rights have expired. If
                // so, the rights dialog is shown instead of resuming.
                viewModel.checkRightsExpiration { isExpired ->
                    if (isExpired) {
                        pullUpRightDialog()
                    } else {
                        resumeRecording()
                    }
                }
            }
        } else {
            pauseRecording()
        }
    }

    /**
     * 拉起购买权益弹窗
     */
    private fun pullUpRightDialog() {
        // Recording resumes only when the dialog reports that the user did not confirm. A confirm
        // leaves the session paused.
        viewModel.showRightsDialog(this) { confirm ->
            if (!confirm) {
                resumeRecording()
            }
        }
    }

    /**
     * 处理语言选择
     */
    private fun showSettingsPopup() {
        // Nothing opens until the language list has arrived and is non-empty.
        val languages = languageData ?: return
        if (languages.isEmpty()) {
            return
        }

        // On save, the adapter's bilingual display, the local settings and the view model's
        // transcription config are all updated, and the popup reference is dropped. checkAccess
        // asks for a rights refresh, whose result reaches rightsRefreshLevelLiveData while the
        // popup is still held.
        val popWindow = AiRecordRealtimeSettingsPopWindow(
            context = this,
            currentSettings = settings,
            languageData = languages,
            onSaved = { newSettings ->
                transcriptionAdapter.setIsShowTranslated(newSettings?.showBilingual == true)
                settings = newSettings
                refreshTranscriptionByConfig()
                settingsPopWindow = null
            },
            checkAccess = {
                viewModel.refreshRightsLevel()
            }
        )
        settingsPopWindow = popWindow
        popWindow.showPopup()
    }

    /**
     * 刷新转写数据
     */
    private fun refreshTranscriptionByConfig() {
        viewModel.updateTranscriptionConfig(settings)
    }

    /**
     * 修改为实时转译的标题和样式
     */
    @SuppressLint("StringFormatInvalid")
    private fun resolveIntent() {
        // Reads the mode from the intent. The view model is given the same flag so both sides
        // agree.
        val pageFunctionFlag = intent.getIntExtra("page_function_flag", PAGE_RECORD)
        // A flag other than 0 or 1 matches neither branch. isRecordPage then stays true, and no
        // title, settings reset or recording start happens here.
        when (pageFunctionFlag) {
            PAGE_REALTIME_TRANSCRIPTION -> {
                // 实时转录页面
                isRecordPage = false
                viewModel.isRecordPage = false
                //隐藏录音提示
                binding?.tvRecordingHint?.visibility = View.GONE
                // 设置标题为"实时转写"
                binding?.topBar?.setTitleText(getString(R.string.str_ai_record_realtime_transcription))
                // 设置右上角语言切换图标
                setRightIconForRealtimeTranscription()

                //有网时获取语言配置
                getLanguageInfo()
            }

            PAGE_RECORD -> {
                // 语音记录页面
                isRecordPage = true
                viewModel.isRecordPage = true
                // 设置标题为语音记录
                binding?.topBar?.setTitleText(getString(R.string.ai_record_feature_record))
                // 设置录音提示文案
                val hintText = getString(R.string.ai_record_recording_hint, 3)
                binding?.tvRecordingHint?.text = hintText
                //重置为默认设置
                AiRecordBaseVmSingle.instance.setSettings(AiRecordRealtimeSettings())
                // On the record page, recording starts right away, with no language data needed.
                startRecording()
            }
        }

        // 初始化转译列表，决定是否显示双语
        transcriptionAdapter.setIsShowTranslated(!isRecordPage)
    }

    private fun getLanguageInfo() {
        // Fetches the language config only when online and when no input language is set yet, so
        // saved settings are not overwritten.
        if (NetworkUtil.isNetworkConnected(this)) {
            if (TextUtils.isEmpty(settings?.inputLanguageId)) {
                viewModel.getConfigLanguage { settings ->
                    this.settings = settings
                }
            }
        }
    }

    /**
     * 设置录音转译的参数为 语言选择设置
     */
    private fun setRightIconForRealtimeTranscription() {
        // 获取toolbar对象
        if (isRecordPage) return
        // Applies only to the realtime page. It turns the top bar's right icon into the
        // language/settings button that opens showSettingsPopup.
        val toolbar = binding?.topBar
        // 初始化右上角图标
        val rightIcon = toolbar?.rightIconIv

        // 先调整布局尺寸，确保背景图能完整显示
        val layoutParams = rightIcon?.layoutParams
        if (layoutParams != null) {
            // Wrap-content size plus the 10dp padding below leave room for the oval background
            // around the icon.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            rightIcon.layoutParams = layoutParams
        }

        // 调整padding，确保有足够空间显示背景
        val padding = resources.getDimensionPixelSize(R.dimen.dp10)
        rightIcon?.setPadding(padding, padding, padding, padding)

        // 设置背景
        rightIcon?.setBackgroundResource(R.drawable.bg_oval_fff)
        // 设置图标图片
        toolbar?.setRightIcon(R.mipmap.icon_language_choose)
        // 设置点击事件
        rightIcon?.setOnClickListener {
            // 处理语言选择逻辑
            showSettingsPopup()
        }
    }

    /**
     * 观察ViewModel状态
     */
    private fun observeViewModel() {
        val singleVm = AiRecordBaseVmSingle.instance
        // Each volume sample drives the waveform height. Null samples are ignored.
        viewModel.volumeLiveData.observe(this) { volume ->
            volume?.let {
                binding?.waveformView?.setVolumeLevel(it)
                binding?.waveformView?.setPointerSpeed(200)
            }
        }
        // The authoritative source of the recording and paused flags. Each emission redraws the
        // pause button and restarts or stops the waveform.
        viewModel.isRecordingLiveData.observe(this) { pair ->
            pair?.let { (isRecord, isPause) ->
                isRecording = isRecord
                isPaused = isPause
                Logger.d(
                    this.getClassSimpleName() +
                            " livedata isRecording: $isRecording, isPaused: $isPaused"
                )
                updatePauseButton()
                updateWaveState()
            }
        }
        viewModel.hasRecordPermissionLiveData.observe(this) { hasPermission ->
            Logger.d(this.getClassSimpleName() + " hasRecordPermission: $hasPermission")
            updateButtonEnabledState(hasPermission)
        }
        // A full list replacement. A non-empty list scrolls to its last entry; a null or empty one
        // clears the adapter.
        singleVm.getTranscriptionListLiveData().observe(this) { items ->
            if (items.isNullOrEmpty()) {
                transcriptionAdapter.setList(emptyList())
            } else {
                transcriptionAdapter.setList(items)
                binding?.rvTranscription?.scrollToPosition(items.lastIndex)
            }
        }
        viewModel.isPreviewExpiredLiveData.observe(this) { expired ->
            // 预览到期提示
            if (isRecordPage && expired) {
                toastShow(R.string.ai_record_preview_expired_tip)
            }
        }
        // Refreshes one changed row. The list scrolls only when that row is at or past the
        // adapter's last position, so editing an older row does not jump the view.
        singleVm.getTranscriptionChangedIndex().observe(this) { index ->
            if (index == null) return@observe
            transcriptionAdapter.notifyItemChanged(index)
            if (index >= transcriptionAdapter.itemCount - 1) {
                binding?.rvTranscription?.scrollToPosition(index)
            }
        }
        // Updates curNewestSeq before appending, so markers and photos use the newest sequence.
        // The item is read from the singleton's list, and indexes outside that list are ignored.
        singleVm.getTranscriptionAddedIndex().observe(this) { index ->
            if (index == null) return@observe
            curNewestSeq = singleVm.getNewestSeq()
            val items = singleVm.transcriptionList
            if (index in items.indices) {
                val item = items[index]
                transcriptionAdapter.addData(item)
                if (index >= transcriptionAdapter.itemCount - 1) {
                    binding?.rvTranscription?.scrollToPosition(index)
                }
            }
        }
        // Each tick updates elapsedSeconds, which markers and photos use, rebinds meeting assist
        // and sets the timer text.
        viewModel.previewElapsedSecondsLiveData.observe(this) { elapsed ->
            elapsed?.let {
                elapsedSeconds = it
                bindMeetingAssistSession()
                binding?.tvTimer?.text = viewModel.formatTimestampToHms(it)
                // Once the time reaches an hour (3600 seconds), the timer is widened to 72dp a
                // single time. The flag prevents repeating the layout change on every later tick.
                if (it >= 3600 && !isTimerWidthSetForHour) {
                    isTimerWidthSetForHour = true
                    val width72 = DensityUtil.dp2px(this, 72f)
                    binding?.tvTimer?.let { timer ->
                        val params = timer.layoutParams
                        params?.width = width72
                        timer.layoutParams = params
                    }
                    binding?.tvTimer?.requestLayout()
                }
            }
        }
        viewModel.languageDataLiveData.observe(this) { list ->
            languageData = list
            // Every emission stores the list and calls startRecording. This is where the realtime
            // page starts its session.
            startRecording()
        }
        // A failed reconnect only disables and dims the controls through connectFailUi.
        viewModel.wsReconnectFailedLiveData.observe(this) {
            connectFailUi(false)
        }
        viewModel.wsErrorNoticeLiveData.observe(this) { message ->
            toastShow(message)
        }
        viewModel.isInPhoneLiveData.observe(this) {
            Logger.d(this.getClassSimpleName() + " isInPhoneLiveData observed")
        }
        // Used only on the realtime page. A true value marks the paid page as pulled up and shows
        // the rights dialog.
        singleVm.getNoRightPullUpPaidPage().observe(this) {
            if (!isRecordPage) {
                if (it) {
                    isPullUpPaidPage = true//这里标记为购买页面的弹窗
                    pullUpRightDialog()
                }
            }
        }
        // A rights refresh that allows resuming calls the view model directly, leaving the local
        // paused flag to be updated by isRecordingLiveData.
        viewModel.rightsRefreshCanResumeLiveData.observe(this) { canResume ->
            if (canResume) {
                viewModel.resumeRecord()
            }
        }
        // When the refreshed level is not paid and the settings popup is showing, the popup
        // switches to auto-recognize. Paid results change nothing.
        viewModel.rightsRefreshLevelLiveData.observe(this) { isPaid ->
            if (isPaid) return@observe

            val popup = settingsPopWindow
            if (popup != null && popup.isShow) {
                settingsPopWindow?.selectAutoRecognize()
            }
        }
    }

    /**
     * 更新暂停/继续按钮图标
     */
    private fun updatePauseButton() {
        // 如果还没开始录音，一直显示开始录音按钮（icon_record_start）
        val iconRes = when {
            // Both not recording and paused show the start icon. Only an active, unpaused session
            // shows the pause icon.
            !isRecording -> R.mipmap.icon_record_start  // 未开始录音：显示开始录音按钮
            isPaused -> R.mipmap.icon_record_start  // 继续按钮
            else -> R.mipmap.icon_record_pause // 暂停按钮
        }
        binding?.ivRecordOperate?.setImageResource(iconRes)

        // 无论录音状态如何，根据权限状态设置标记录音按钮
        val ret = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
        val hasRecordPermission = ret == PackageManager.PERMISSION_GRANTED

        // Same rule as connectFailUi and updateButtonEnabledState: marking needs the permission
        // and an unpaused session.
        binding?.ivEdit?.isEnabled = hasRecordPermission && !isPaused
        binding?.ivEdit?.setImageResource(
            if (hasRecordPermission && !isPaused) R.mipmap.icon_note_default else R.mipmap.icon_note_disabled
        )
    }

    /**
     * 更新波形动画状态
     */
    private fun updateWaveState() {
        // Animation runs only while recording and not paused. Every other combination stops it.
        if (isRecording && !isPaused) {
            // 录音中：开始动画
            binding?.waveformView?.start2()
        } else {
            // 未录音或暂停：停止动画
            binding?.waveformView?.stop()
        }
    }

    /**
     * 回到前台时，从单例同步录音状态
     */
    private fun syncStateFromSingleton() {
        val singleVm = AiRecordBaseVmSingle.instance
        // The singleton syncs itself first, and the view model syncs its preview state, before
        // their values are copied. The timer text is set directly so it is correct before the next
        // tick.
        singleVm.syncState()
        viewModel.syncPreviewState()
        isRecording = singleVm.getIsRecord()
        isPaused = singleVm.getIsPause()
        elapsedSeconds = singleVm.getElapsedSeconds()

        updatePauseButton()
        updateWaveState()
        binding?.tvTimer?.text = viewModel.formatTimestampToHms(elapsedSeconds)
    }

    /**
     * 更新按钮启用状态（根据录音权限）
     */
    private fun updateButtonEnabledState(hasPermission: Boolean) {
        // 设置标记录音按钮的启用状态（权限控制）
        binding?.ivEdit?.isEnabled = hasPermission && !isPaused
        // 设置拍照按钮的启用状态（权限控制）
        binding?.ivCamera?.isEnabled = hasPermission
        // 设置停止按钮的启用状态（权限控制）
        binding?.ivRecordStop?.isEnabled = hasPermission

        // 根据权限状态设置按钮的图片（禁用时显示灰色图片）
        binding?.ivEdit?.setImageResource(
            if (hasPermission && !isPaused) R.mipmap.icon_note_default else R.mipmap.icon_note_disabled
        )
        // Only enabled state and images change here. Alpha is left to connectFailUi, so a
        // disconnected but permitted button keeps its dimming.
        binding?.ivCamera?.setImageResource(
            if (hasPermission) R.mipmap.icon_camera else R.mipmap.icon_camera_disabled
        )
        binding?.ivRecordStop?.setImageResource(
            if (hasPermission) R.mipmap.icon_record_finish else R.mipmap.icon_record_finish_disabled
        )
    }

    /**
     * 点击标记按钮
     */
    private fun handleMarkerClick() {
        val ret = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
        // Markers need microphone permission and an unpaused session. Otherwise the click does
        // nothing, with no message.
        if (ret != PackageManager.PERMISSION_GRANTED || isPaused) return

        if (isRecordPage) {
            val currentTime = System.currentTimeMillis()
            // Example: a click at 1000 ms is accepted; a click at 2500 ms gives 1500 < 3000, so a
            // toast is shown and no marker is added. A click at 4000 ms is accepted again.
            if (currentTime - lastMarkerTime < MARKER_COOLDOWN_MS) {
                toastShow(R.string.ai_record_marker_too_frequent)
                return
            }
            lastMarkerTime = currentTime
            viewModel.addMarker(elapsedSeconds, curNewestSeq)
            binding?.ivEdit?.setImageResource(R.mipmap.icon_noting)
            // This restores the note icon to match the button's enabled state after the same
            // 3000ms window that blocks repeat clicks.
            Handler(Looper.getMainLooper()).postDelayed({
                binding?.ivEdit?.setImageResource(
                    if (binding?.ivEdit?.isEnabled == true) R.mipmap.icon_note_default else R.mipmap.icon_note_disabled
                )
            }, MARKER_COOLDOWN_MS)
        } else {
            // The realtime page has no cooldown or icon change. Each click adds a marker at the
            // current time and newest sequence.
            viewModel.addMarker(elapsedSeconds, curNewestSeq)
        }
    }

    /**
     * 点击拍照
     */
    private fun handleCameraClick() {
        // 检查录音权限
        val ret = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
        // Photos are refused silently without microphone permission, the same condition that
        // disables the camera button.
        if (ret != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // 检查相机权限，没有则拉起系统权限弹窗
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            launchCamera()
        } else {
            // The result returns through cameraPermissionLauncher, which captures on grant or
            // shows a toast on denial.
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }


    /**
     * 结束转写时，输出弹窗，确认后停止录音、结束转写、跳转到页面详情
     */
    private fun showStopConfirmDialog() {
        // Centered popup. Its cancel button only dismisses.
        val popWindowPar = PopWindowPar(Gravity.CENTER, false)

        ValvoDexNewUIPopWindow(
            context = this,
            popWindowType = PopWindowType.FullContentBtnNewStylePopWindow(
                title = getString(R.string.str_recording_stop_message),
                content = "",
                cancelText = getString(R.string.str_cancel),
                confirmText = getString(R.string.str_ai_record_end),
                onBtnCancelListener = { pop ->
                    pop.dismiss()
                },
                onBtnConfirm = { pop ->
                    pop.dismiss()
                    val finalRecordId = AiRecordBaseVmSingle.instance.recordId
                    val code = QtConstant.QtEventCode
                    reportRecordingClick(code.recordStopClick(), code.transcriptionStopClick())
                    stopRecording()
                    EventBus.getDefault().post(CreateFileEvent(finalRecordId))
                    lifecycleScope.launch(Dispatchers.IO) {
                        // Runs on IO because the lookup may wait and read the database. Navigation
                        // switches back to Main.
                        val conversationId = getConversationId(finalRecordId)
                        Logger.d(
                            this.getClassSimpleName() +
                                    " stop record jump to h5 file detail conversationId = $conversationId"
                        )
                        // Opens the file detail web page, built from the device model and sn, the
                        // conversation id and the meeting path, and also passes the local record
                        // id.
                        withContext(Dispatchers.Main) {
                            ARouter.getInstance()
                                .build("/control_center/activities/airecord/AiRecordFileDetailH5Activity")
                                .withString(
                                    "p_webview_url", H5LinkUtil.buildUrl(
                                        mDevicesDTO?.model,
                                        mDevicesDTO?.sn,
                                        conversationId = conversationId,
                                        templateId = "",
                                        urlType = "/doc/ai_record/#/meeting"
                                    )
                                )
                                .withString("sn", mDevicesDTO?.sn)
                                .withString("model", mDevicesDTO?.model)
                                .withLong("local_file_id", finalRecordId)
                                .navigation()
                        }
                    }

                },
                popWindowPar = popWindowPar
            )
        ).showPopWindow()
    }

    /**
     * 获取conversationId
     * 逻辑：conversationId不能为空，如果为空，直接读最新数据，如果依旧为空，读本地数据库
     */
    private suspend fun getConversationId(recordId: Long): String {
        // Waits 500 ms only once, and only when the view model has no id yet, then reads it again.
        // After that the stored record is used, and a missing record returns an empty string.
        var conversationId = viewModel.conversationId ?: ""
        if (conversationId.isEmpty()) {
            delay(500)
            conversationId = viewModel.conversationId ?: ""
        }
        if (conversationId.isNotEmpty()) {
            return conversationId
        }
        val entity = RecordRepository.getRecord(recordId)
        conversationId = entity?.conversationId ?: ""
        return conversationId
    }

    /**
     * 启动系统相机
     */
    private fun launchCamera() {
        // Stores the path as soon as MediaUtil reports it. The upload happens later in
        // onActivityResult.
        mediaUtil?.captureImageWithPermission(this) { path ->
            currentPhotoPath = path ?: ""
        }
    }

    private fun reportRecordingClick(recordEvent: String, transcriptionEvent: String) {
        // Chooses between the two event codes passed in, according to the current page.
        QtBuriedPointManager.trackEvent(if (isRecordPage) recordEvent else transcriptionEvent)
    }

}

/**
 * Intent extra key for the page mode, the same string resolveIntent reads; its values are
 * PAGE_RECORD and PAGE_REALTIME_TRANSCRIPTION.
 */
const val PAGE_FUNCTION_FLAG = "page_function_flag"
