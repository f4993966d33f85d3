/*
 * Runs a chat screen with an AI assistant for one device. It keeps the message history in a
 * RecyclerView, sends text, voice and label prompts through BsChatSingleton after a rights check
 * in BtHelper, and switches between a typing mode and a live voice-room mode by ChatRoomState.
 * Answers arrive as EventBus events. The first piece of a new answer goes through
 * appendMessageData, which starts a 50 ms polling loop after layout; later pieces wait in
 * insertQueue until that loop hands them to the adapter. The flags mIsAllowScroll and
 * mIsAutoScroll are set by the touch and scroll listeners and decide whether new content pulls the
 * list to the bottom. closeRealMode tears down the chat, the room and playback, and runs from the
 * back button, defaultBackPressed and onDestroy.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.Manifest
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.manager.JumpPermissionManagement
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.model.NetWorkStatusEvent
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.router.impl.BsAiImpl
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.BsAiServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextUtil
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.NetworkUtil
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.runOnMainThread
import com.base.baseus.utils.safeCall
import com.base.valvodex.utils.PermissionUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.popwindow.AuthorityPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.ai.helper.BsChartHelper
import com.base.module_common.ai.helper.BtHelper
import com.base.module_common.ai.helper.RtcRoomCode
import com.base.module_common.ai.listener.OnDataReceivedListener
import com.base.module_common.ai.model.BsEventType
import com.base.module_common.ai.model.ChatEventData
import com.base.module_common.ai.model.ChatRoomState
import com.base.module_common.ai.model.ChatState
import com.base.module_common.ai.model.ModelMessage
import com.base.module_common.ai.model.PlayState
import com.base.module_common.ai.model.RtcRoomState
import com.base.module_common.ai.model.SentAudioState
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.service.BleService
import com.base.module_common.util.MediaUtil
import com.base.module_common.util.TimeUtils
import com.valvodex.model.control.AiConversationBean
import com.valvodex.model.control.BaseMessageBean
import com.valvodex.model.control.AiConversationResultBean
import com.valvodex.model.control.AiLabelBean
import com.valvodex.model.control.AiQuestParamBean
import com.valvodex.model.control.AiRightsBean
import com.valvodex.model.control.AiRightsParamBean
import com.valvodex.model.control.ConversationItem
import com.valvodex.model.control.SyncAiMessageId
import com.valvodex.model.event.XMLYFloatEvent
import com.valvodex.model.event.XMLYLoginPlayEvent
import com.valvodex.model.home.HomeAllBean
import com.blankj.utilcode.util.KeyboardUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiConversationBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.AiMessageAdapter
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.AiTranslationActivity
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.AiTranslationCatalogActivity
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous.AISimultaneousActivity
import com.ralbenia.intelligent.view.activity.headphones.dialog.AiVoiceSettingDialog
import com.ralbenia.intelligent.view.activity.headphones.utils.AiAudioHandler
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.XMLYViewModel
import com.ralbenia.intelligent.view.activity.headphones.widget.AiMessageInputLayout
import com.ralbenia.intelligent.view.manager.XiMaManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.galnevex.businesssdk.login.LoginManager
import com.galnevex.businesssdk.player.entity.Playable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered under this ARouter path, so the screen is opened by path. The extras read in
 * onInitView are key_device_info and key_come_from_ai_pop.
 */
@Route(path = "/control_center/activities/headphones/AiConversationActivity")
class AiConversationActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    OnDataReceivedListener {

    /**
     * Serves both as the log prefix and as the key under which this activity registers and removes
     * itself as a BsChatSingleton data listener.
     */
    private val tag = "AiConversationActivity"

    /**
     * Used only to fetch the label list in initAiLabels.
     */
    private var aiServices: BsAiServices? = BsAiImpl()

    /**
     * Number of history messages asked for per request, both for the newest page and for each
     * older page loaded by pull-to-refresh.
     */
    private val pageSize = 20

    private var binding: ActivityAiConversationBinding? = null
    /**
     * onInitView appends "-" and the device sn. With no device extra the sn is null, and Kotlin
     * string concatenation yields "ai_message_data-null".
     */
    private var mCacheKey = "ai_message_data"
    private var messageAdapter: AiMessageAdapter? = null
    /**
     * The state the UI last showed. It can be MUTE while the singleton reports READY or TALKING,
     * because refreshRoomState swaps in MUTE when the mute button is selected.
     */
    private var mRoomState: ChatRoomState = ChatRoomState.CLOSE
    /**
     * Whether incoming content may move the list to the bottom. A touch-down clears it. It is set
     * again when the user scrolls back to the end, taps ivScrollDown, when scrollDownDelay fires,
     * or on user speech start.
     */
    private var mIsAllowScroll = true
    /**
     * Set on every scroll step to whether dy was positive, i.e. the content moved toward the end
     * of the list.
     */
    private var mIsScrollDown: Boolean = true
    /**
     * True when the last visible row is the adapter's last position, as computed in
     * updateScrollState.
     */
    private var mIsAutoScroll: Boolean = true
    /**
     * Follows the connect and disconnect broadcasts for this device's sn and is passed to
     * startVoiceRecording.
     */
    private var deviceConnect = true
    private var audioHandler: AiAudioHandler? = null
    /**
     * Unbounded, so put() never blocks the main thread. It holds the later pieces of the answer
     * being streamed. startQueuePolling drains at most one piece per tick, and stopQueue empties
     * it.
     */
    private val insertQueue: BlockingQueue<AiConversationBean> = LinkedBlockingQueue()
    /**
     * The running polling subscription, or null when no answer is being drained.
     */
    private var queueDisposable: Disposable? = null
    private var mDevice: HomeAllBean.DevicesDTO? = null
    /**
     * When true, the screen adopts the singleton's current room state instead of creating a new
     * chat.
     */
    private var mIsComeFromAiPop = false
    private var mVoiceSettingDialog: AiVoiceSettingDialog? = null
    /**
     * Cached RECORD_AUDIO grant. onResume re-reads it from the package manager, and the permission
     * callback sets it.
     */
    private var mIsRecordAudioPM = false
    /**
     * A separate service instance, used only to write a resent question back to the server in
     * updateChatMessage.
     */
    private var chatService: BsAiServices = BsAiImpl()
    /**
     * Set from the soft-input listener: a reported height above 0 means the keyboard is shown.
     */
    private var mIsKeyBoardShow = false
    private val xmlyViewModel: XMLYViewModel by viewModels()
    /**
     * Last level read from BsChartHelper, used to pick the logo drawable level.
     */
    private var aiImageType = 0

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binds to the already inflated root view. Every later UI access goes through the nullable
        // binding.
        binding = ActivityAiConversationBinding.bind(findViewById(R.id.root_view))
        // Null when the extra is absent. Every device use below then passes null model and sn, or
        // "" to the report calls.
        mDevice = intent.getSerializableExtra("key_device_info") as HomeAllBean.DevicesDTO?
        BtHelper.aiAwakenDevice = mDevice
        mIsComeFromAiPop =
            intent.getBooleanExtra("key_come_from_ai_pop", false)
        mCacheKey += "-" + mDevice?.sn
        audioHandler = AiAudioHandler()
        registerAiConnectReceiver()
        initAiList()
        initAiLabels()
        // Registered under tag. closeRealMode removes it, and the CLOSE branch of refreshRoomState
        // adds it again.
        BsChatSingleton.getInstance().addDataReceivedListener(tag, this)
        Logger.d("$tag onInitView mIsComeFromAiPop = $mIsComeFromAiPop")
        // Coming from the pop-up, the translation pages left behind are closed first. The UI then
        // takes the live room state, or CLOSE if the LiveData holds no value yet, so it matches a
        // room that is already running. Otherwise a fresh chat is created with createChat(true).
        if (mIsComeFromAiPop) {
            endLastAiPage()
            mRoomState = BsChatSingleton.getInstance().mRoomStateLive.value ?: ChatRoomState.CLOSE
            Logger.d("$tag onInitView mChatRoomState = $mRoomState")
            refreshRoomState(mRoomState)
        } else {
            BsChatSingleton.getInstance().createChat(true)
        }
        // Resets the image type to 0, the first label position, each time the screen is set up.
        BsChartHelper.setAiImageType(0)
        BuriedPointUtils.reportCommonEvent(
            mDevice?.model ?: "", mDevice?.sn ?: "",
            "app_device_ai_home"
        )
        // Feeds the current network state through the same handler used for network events, so the
        // notice and the delayed reconnect are set up at start.
        onSubscribeNoNetWork(NetWorkStatusEvent(NetworkUtil.isNetworkAvailable(BaseApplication.getAppContext())))
        BsChatSingleton.getInstance().switchToSpeaker(this, false)
    }

    override fun getLayoutId(): Int = R.layout.activity_ai_conversation

    override fun onEvent() {
        // Listeners are attached only when binding exists. The inner calls still go through
        // binding? because the lambda shadows it as it.
        binding?.let {
            binding?.ivVip?.setOnClickListener {
                QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.aiMemberClick(),
                    pageName = QtConstant.QtPageCode.aiConversationPage())
                openH5Page()
            }
            binding?.ivBack?.setOnClickListener {
                closeRealMode()
                finish()
            }
            // Selected means muted: the flipped selection is passed straight to muteChat.
            binding?.ivSound?.setOnClickListener {
                binding?.ivSound?.run {
                    val unselected = !isSelected
                    isSelected = unselected
                    BsChatSingleton.getInstance().muteChat(unselected)
                }
            }
            // Each tap builds a new dialog whose callback refreshes the logo. onRefreshClick runs
            // whether or not the dialog was already showing, and pushDialog hands it to the base
            // activity.
            binding?.ivMore?.setOnClickListener {
                mVoiceSettingDialog = AiVoiceSettingDialog(this, ControlImpl(), this) {
                    refreshAiImage()
                }
                mVoiceSettingDialog?.apply {
                    if (!isShowing()) {
                        showPopupWindow()
                    }
                    onRefreshClick()
                    this@AiConversationActivity.pushDialog(this)
                }
            }
            // Selected means the mic is closed. Closing it re-runs refreshRoomState with the
            // current state, which turns into MUTE unless that state is INTERRUPT or CLOSE.
            // Reopening shows READY, or keeps INTERRUPT. Example: TALKING, tap → MUTE; tap again →
            // READY.
            binding?.ivMute?.run {
                setOnClickListener {
                    val unselected = !isSelected
                    isSelected = unselected
                    BsChatSingleton.getInstance().closeMicRtc(unselected)
                    if (unselected) {
                        refreshRoomState(mRoomState)
                    } else {
                        refreshRoomState(
                            if (mRoomState == ChatRoomState.INTERRUPT) mRoomState
                            else ChatRoomState.READY
                        )
                    }
                }
            }
            // Switches the UI to CLOSE right away instead of waiting for the LiveData. That branch
            // re-creates a text chat.
            binding?.ivClose?.setOnClickListener {
                BsChatSingleton.getInstance().closeRTCRoom()
                refreshRoomState(ChatRoomState.CLOSE)
            }
            // Both message kinds first add a user bubble of type 101, so the question shows even
            // when the rights check then fails.
            binding?.aiInputLayout?.setOnMessageSendListener { type, value ->
                when (type) {
                    AiMessageInputLayout.MessageType.TEXT -> {
                        Logger.d("$tag send text message value = $value")
                        appendMessage(
                            AiConversationBean(
                                101,
                                ConversationItem(value, "")
                            )
                        )
                        // first tells whether sending is allowed. second is a state code, and
                        // sendErrorMsg shows a bubble only for 102 or 103.
                        val aiRightsPair =
                            BtHelper.checkAiRightsState(mDevice?.model,
                                mDevice?.sn)
                        if (aiRightsPair.first) {
                            // Re-arms the 6-second MsgTimeOut. If no answer event clears it first,
                            // the adapter drops its last message.
                            getMainHandler().removeCallbacks(MsgTimeOut)
                            getMainHandler().postDelayed(MsgTimeOut, 6 * 1000L)
                            BsChatSingleton.getInstance().sentTextMessage(value)
                            BuriedPointUtils.reportCommonEvent(
                                mDevice?.model ?: "", mDevice?.sn ?: "",
                                "app_device_ai_chat"
                            )

                        } else {
                            sendErrorMsg(aiRightsPair.second, value)
                        }
                    }

                    AiMessageInputLayout.MessageType.VOICE -> {
                        Logger.d("$tag send voice message path = $value")
                        // A voice question gets an empty bubble, because only the recording path
                        // is known here.
                        appendMessage(
                            AiConversationBean(
                                101,
                                ConversationItem("", "")
                            )
                        )
                        val aiRightsPair =
                            BtHelper.checkAiRightsState(mDevice?.model,
                                mDevice?.sn)
                        // On success the audio buffer is closed with COMPLETE and the timeout is
                        // armed. When denied, it is closed with CANCEL and the error bubble gets
                        // no text.
                        if (aiRightsPair.first) {
                            BsChatSingleton.getInstance().sentAudioBuffer(null, SentAudioState.COMPLETE)
                            getMainHandler().removeCallbacks(MsgTimeOut)
                            getMainHandler().postDelayed(MsgTimeOut, 6 * 1000L)
                            BuriedPointUtils.reportCommonEvent(
                                mDevice?.model ?: "", mDevice?.sn ?: "",
                                "app_device_ai_talk"
                            )
                        } else {
                            BsChatSingleton.getInstance().sentAudioBuffer(null, SentAudioState.CANCEL)
                            sendErrorMsg(aiRightsPair.second, null)
                        }

                    }
                }
            }
            // Only labels with a non-empty labelAppId switch the bot, and such labels must carry a
            // non-null labelBotId. The label position also sets the image type. A label with a
            // description sends it as a text message, subject to rights, without a user bubble and
            // without the timeout.
            binding?.aiInputLayout?.setOnSelectLabelListener { label, pos ->
                label?.let {
                    if (!TextUtils.isEmpty(it.labelAppId)) {
                        BsChatSingleton.getInstance()
                            .changeBotID(it.labelBotId!!,
                                it.labelId.toString())
                        binding?.aiInputLayout?.setSelectLabelPosition(pos)
                        BsChartHelper.setAiImageType(pos)
                        refreshAiImage()
                        if (!it.labelDes.isNullOrEmpty()) {
                            val aiRightsPair =
                                BtHelper.checkAiRightsState(mDevice?.model,
                                    mDevice?.sn)
                            if (aiRightsPair.first) {
                                BsChatSingleton.getInstance().sentTextMessage(it.labelDes!!)
                            } else {
                                sendErrorMsg(aiRightsPair.second, it.labelDes!!)
                            }

                        }
                    }

                }

            }
            // Only START is handled. An ongoing phone call blocks the mic. Audio focus is
            // requested before recording. Without the cached grant the permission is only
            // requested: a grant just sets the flag, so recording starts on the next press. A
            // denial goes to requestMicPermission.
            binding?.aiInputLayout?.setOnRecordingStateListener {
                if (it == AiMessageInputLayout.VoiceState.START) {
                    if (BleService.isPhoneCalling) {
                        Logger.d("${tag}电话中，无法使用MIC IS_PHONE_CALLING = ${BleService.isPhoneCalling}")
                        ToastUtils.show(R.string.str_can_not_ai_mic)
                        return@setOnRecordingStateListener
                    }
                    val context = ContextUtil.getAppContext()
                    MediaUtil.requestAudioFocus(context, true)
                    if (mIsRecordAudioPM) {
                        // Stops any AI playback so the recording does not pick up the assistant's
                        // voice.
                        BsChatSingleton.getInstance().stopPlay()
                        binding?.aiInputLayout?.startVoiceRecording(deviceConnect)
                    } else {
                        PermissionUtils.getInstance().requestPermissionsWithDialog(
                            this@AiConversationActivity,
                            resources.getString(R.string.str_base_want_mic),
                            getString(R.string.str_grant_device_mic_permission),
                            resources.getString(R.string.str_not_access),
                            resources.getString(R.string.str_access),
                            object : PermissionUtils.OnPermissionResultListener {
                                override fun onGranted() {
                                    mIsRecordAudioPM = true
                                }

                                override fun onDenied() {
                                    requestMicPermission()
                                }
                            },
                            Manifest.permission.RECORD_AUDIO
                        )
                    }
                }
            }
            // Acts only in INTERRUPT: it interrupts the room and shows READY.
            binding?.stateLayout?.setOnClickListener {
                if (mRoomState == ChatRoomState.INTERRUPT) {
                    BsChatSingleton.getInstance().interrupt()
                    refreshRoomState(ChatRoomState.READY)
                }
            }

        }
        // Bound to the activity lifecycle. Every room state from the singleton passes through
        // refreshRoomState, including the MUTE substitution.
        BsChatSingleton.getInstance().mRoomStateLive.observe(this, {
            Logger.d("$tag mRoomStateLive state = $it")
            refreshRoomState(it)
        })
        // statues is the keyboard height. On each change the list is moved to the bottom after the
        // next layout pass, but only while auto-scroll is allowed.
        KeyboardUtils.registerSoftInputChangedListener(window) { statues ->
            Logger.d("$tag registerSoftInputChangedListener state = $statues")
            mIsKeyBoardShow = statues > 0
            binding?.aiInputLayout?.setKeyBoardState(statues)
            if (mIsAllowScroll) {
                binding?.rvMessage?.post {
                    scrollDown()
                }
            }
        }
        ImmersionBar.with(this)
            .keyboardEnable(true).init()
        // A messageId of 0 asks for the newest page of history.
        getAiMessageCache(0L)
    }

    override fun getPageName(): String {
        return QtConstant.QtPageCode.aiConversationPage()
    }

    /**
     * scrollBy with Int.MAX_VALUE is clamped by RecyclerView to the end of the content, so it
     * means "scroll to the bottom".
     */
    private fun scrollDown() {
        binding?.rvMessage?.scrollBy(0, Int.MAX_VALUE)
    }

    /**
     * Redraws the last row, which may have grown with streamed text, only while the list is
     * following new content.
     */
    private fun appendNewData() {
        if (mIsAllowScroll) {
            messageAdapter?.notifyLastItemChanged()
        }
    }

    /**
     * Acts only while viewCover is visible. After 1 s on the main thread it scrolls, hides the
     * scroll button, re-enables scrolling, refreshes the last row and scrolls again, so the height
     * change from that refresh is also covered. The coroutine is cancelled with lifecycleScope.
     */
    private fun scrollDownDelay() {
        binding?.viewCover?.let {
            if (it.visibility == View.VISIBLE) {
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(1000)
                    binding?.rvMessage?.post {
                        Logger.d("$tag viewCover 滑倒底部1")
                        scrollDown()
                        binding?.ivScrollDown?.visibility = View.GONE
                        mIsAllowScroll = true
                        appendNewData()
                        scrollDown()
                    }

                }
            }
        }
    }

    /**
     * mBroadcastReceiver is declared further down, but property initializers run at construction,
     * before onInitView, so it is set here. The flag-taking registerReceiver overload exists from
     * API 33. Any failure is absorbed by safeCall.
     */
    private fun registerAiConnectReceiver() {
        safeCall {
            val intentFilter = IntentFilter()
            intentFilter.addAction("send_disConnect_state")
            intentFilter.addAction("send_connect_state")
            mBroadcastReceiver?.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(this,
                        intentFilter,
                        Context.RECEIVER_EXPORTED)
                } else {
                    registerReceiver(this, intentFilter)
                }
            }
        }
    }

    /**
     * Routes back presses to defaultBackPressed.
     */
    override fun isUseBackPressedDispatcher(): Boolean {
        return true
    }

    override fun defaultBackPressed() {
        val className = this.getClassSimpleName()
        Logger.d("$className onBackPressed")
        // Tears down the chat session on back. The back button in the toolbar additionally calls
        // finish.
        closeRealMode()
    }

    /**
     * Disposes the poller before clearing, so no tick takes from the queue mid-clear. Pieces not
     * yet shown are dropped.
     */
    private fun stopQueue() {
        queueDisposable?.dispose()
        queueDisposable = null
        insertQueue.clear()
    }

    /**
     * Sends the close-room command to the device and removes the listener before closing chat,
     * room and playback, so no callbacks reach this screen during teardown.
     */
    private fun closeRealMode() {
        BtHelper.closeRtcRoomCommand(mDevice?.model, mDevice?.sn)
        BsChatSingleton.getInstance().removeDataReceivedListener(tag)
        BsChatSingleton.getInstance().closeChat()
        BsChatSingleton.getInstance().closeRTCRoom()
        BsChatSingleton.getInstance().stopPlay()
    }

    /**
     * Ignores broadcasts when there is no device or the device is unbound, and any whose device_sn
     * differs from this device's sn. A disconnect also tells the adapter with event code 125.
     */
    private var mBroadcastReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            safeCall {
                if (null == mDevice || DeviceInfoModule.getInstance()
                        .isUnbind
                ) {
                    return@safeCall
                }
                val action = intent.action
                val macStr =
                    intent.getStringExtra("device_sn")
                if (macStr != mDevice?.sn) {
                    return@safeCall
                }
                Logger.d("$tag mBroadcastReceiver action = $action")
                when {
                    "send_connect_state" == action -> {
                        deviceConnect = true
                    }

                    "send_disConnect_state" == action -> {
                        messageAdapter?.updateTypeEvent(125, false, null)
                        deviceConnect = false
                    }
                }
            }
        }
    }

    override fun onLocalAudioPropertiesReport(linearVolume: Int) {
    }

    override fun onChatState(chatState: ChatState) {
    }

    /**
     * Listener calls may arrive off the main thread, hence runOnUiThread. When the assistant
     * starts playing, the loading dialog closes and XiMaManager playback pauses so the two audio
     * sources do not overlap.
     */
    override fun onPlayState(playState: PlayState) {
        Logger.d("$tag onDataReceived onPlayState = $playState")
        runOnUiThread {
            if (playState == PlayState.PLAY) {
                dismissDialog()
                XiMaManager.pausePlayback()
            }
        }
    }

    /**
     * OPEN puts the adapter into room mode. CLOSE and OPEN_FAILED leave it and move to the bottom
     * after layout. Other states only log.
     */
    override fun onRoomState(roomState: RtcRoomState) {
        runOnUiThread {
            if (roomState == RtcRoomState.OPEN) {
                messageAdapter?.setRoomModel(true)
            } else if (roomState == RtcRoomState.CLOSE || roomState == RtcRoomState.OPEN_FAILED) {
                messageAdapter?.setRoomModel(false)
                binding?.rvMessage?.post {
                    scrollDown()
                }
            }
            Logger.d("$tag onDataReceived onRoomState = $roomState")
        }

    }

    override fun onAudioDeviceStateChanged(deviceState: Int, deviceError: Int) {
        Logger.d("$tag onDataReceived onAudioDeviceStateChanged = $deviceState")
    }

    /**
     * A re-answer command runs the last row's action in the adapter.
     */
    override fun onCommandReceived(command: ModelMessage.CommandId) {
        if (command.command_id == RtcRoomCode.COMMAND_ID_RE_ANSWER) {
            messageAdapter?.invokeLastItemAction()
        }
    }

    /**
     * User speech start re-enables following the list. A completed question does so only in typing
     * mode (CLOSE). The first answer delta or agent speech start closes the waiting dialog.
     */
    override fun onDataReceived(chartModel: ChatEventData) {
        runOnUiThread {
            when (chartModel.bsEventType) {
                BsEventType.EVENT_USER_SPEECH_START -> {
                    mIsAllowScroll = true
                }

                BsEventType.EVENT_MESSAGE_COMPLETED -> {
                    if (chartModel.type == "question") {
                        if (mRoomState == ChatRoomState.CLOSE) {
                            mIsAllowScroll = true
                        }
                        return@runOnUiThread
                    }

                }

                BsEventType.EVENT_MESSAGE_DELTA -> {
                    if (chartModel.type == "answer") {
                        dismissDialog()
                        return@runOnUiThread
                    }
                }

                BsEventType.EVENT_AGENT_SPEECH_START -> {
                    dismissDialog()
                }

                else -> {}
            }

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Runs again after a back press. Each step is a close or stop call on the singleton.
        closeRealMode()
        KeyboardUtils.fixSoftInputLeaks(window)
        // Cancels a pending reconnect so it cannot run after the screen is gone.
        getMainHandler().removeCallbacks(NetworkTimeOut)
        safeCall {
            stopQueue()
            mBroadcastReceiver?.apply {
                // The field is nulled after unregistering, so a second pass skips the unregister.
                unregisterReceiver(this)
                mBroadcastReceiver = null
            }
        }
        // Clearing the adapter turns late posted callbacks and polling ticks that use
        // messageAdapter?. into no-ops.
        messageAdapter = null
        XiMaManager.setStatusListener(null)
    }

    /**
     * Posted by the send paths and removed by onReceiveMessageData. When it fires, the adapter
     * drops its last message.
     */
    private val MsgTimeOut = Runnable {
        runOnUiThread {
            messageAdapter?.dropLastMessage()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(InterruptedException::class)
    fun onReceiveMessageData(msgBean: AiConversationBean) {
        Logger.d("$tag onReceiveMessageData msgBean = $msgBean")
        if (msgBean.messageType == 102 || msgBean.messageType == 103) {
            appendMessage(msgBean)
            return
        }
        getMainHandler().removeCallbacks(MsgTimeOut)
        if (messageAdapter?.isNewMessage(msgBean) == true) {
            stopQueue()
            appendMessageData(msgBean)
            return
        }
        insertQueue.put(msgBean)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveAiMessageId(msgBean: SyncAiMessageId) {
        Logger.d("$tag onReceiveAiMessageId msgBean = $msgBean")
        messageAdapter?.syncAiMessageId(msgBean)
    }

    /**
     * Start time of the current visit, used in onStop to report how long the screen was in use.
     */
    private var resumeTime: Long = 0L
    /**
     * Each resume refreshes the logo, clears the singleton's jump flag, re-reads the mic grant
     * (the user may have changed it in settings) and refreshes the rights info.
     */
    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
        refreshAiImage()
        BsChatSingleton.getInstance().mHasJumpToAiPage = false
        mIsRecordAudioPM = packageManager.checkPermission(
            Manifest.permission.RECORD_AUDIO, packageName) == PackageManager.PERMISSION_GRANTED
        check(null)
    }

    /**
     * Queries rights for this device with flag 1. A success closes the dialog and stores the
     * result in BtHelper under model and sn. Errors are ignored, so the earlier rights info stays
     * in place.
     */
    private fun check(callBack: (() -> Unit)?) {
        BsAiImpl().queryAiRights(
            AiRightsParamBean(
                mDevice?.model,
                mDevice?.sn,
                1
            )
        )?.subscribe(
            object : RxSubscriber<AiRightsBean>() {
                override fun onSuccess(t: AiRightsBean?) {
                    dismissDialog()
                    BtHelper.setAiRightsInfo(mDevice?.model, mDevice?.sn, t)
                }

                override fun onError(e: ResponseThrowable?) {
                }
            }
        )
    }

    override fun onStop() {
        super.onStop()
        // Whole seconds since the last onResume. Integer division truncates: 95 400 ms gives 95.
        val duration = ((System.currentTimeMillis() - resumeTime) / 1000)
        BuriedPointUtils.reportAiEventWithPayload(mDevice?.model ?: "",
            mDevice?.sn ?: "",
            "ai_use_times_day",
            duration,
            TimeUtils.getDurationLevel(duration),
            null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun autoPlayEvent(event: XMLYLoginPlayEvent) {
        Logger.d("$tag XMLYLoginPlayEvent: ${event.status}")
        messageAdapter?.updatePlayStatus(event.status)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun floatEvent(event: XMLYFloatEvent) {
        Logger.d("$tag XMLYFloatEvent: ${event.show}")
        XiMaManager.showFloatingPlayer2(this)
    }

    /**
     * Offline shows the notice and cancels any pending reconnect. Online is debounced: each
     * connected event restarts a 500 ms timer, so a burst of events leads to one reconnect.
     * Nothing is scheduled while finishing.
     */
    override fun onSubscribeNoNetWork(noNetEvent: NetWorkStatusEvent) {
        super.onSubscribeNoNetWork(noNetEvent)
        Logger.d("$tag onSubscribeNoNetWork state = ${noNetEvent.isConnected}")
        if (!noNetEvent.isConnected) {
            binding?.tvExceptionNotice?.visibility = View.VISIBLE
            getMainHandler().removeCallbacks(NetworkTimeOut)
        } else {
            getMainHandler().removeCallbacks(NetworkTimeOut)
            if (isFinishing) return
            getMainHandler().postDelayed(
                NetworkTimeOut,
                500
            )
        }
    }

    /**
     * Reloads the labels only if the list is still empty, as after a start without network. Then
     * it hides the notice and reconnects the chat.
     */
    private val NetworkTimeOut = Runnable {
        if (binding?.aiInputLayout?.isLabelListEmpty() == true) {
            initAiLabels()
        }
        binding?.tvExceptionNotice?.visibility = View.GONE
        BsChatSingleton.getInstance().reConnect(null)
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * Levels above 7 fall back to 0. Example: level 9 shows drawable level 0, level 3 shows level
     * 3.
     */
    private fun refreshAiImage() {
        aiImageType = BsChartHelper.getAiImageLevel()
        binding?.ivLogo?.run {
            if (aiImageType > 7) {
                setImageLevel(0)
            } else {
                setImageLevel(aiImageType)
            }
        }
    }

    /**
     * While the mute button is selected, every state except INTERRUPT and CLOSE is shown and
     * stored as MUTE. Example: READY with mute selected gives MUTE. The stored value is what the
     * mute and interrupt handlers read afterwards.
     */
    private fun refreshRoomState(roomState: ChatRoomState) {
        Logger.d("$tag refreshRoomState state = $roomState")
        mRoomState = if (binding?.ivMute?.isSelected == true &&
            roomState != ChatRoomState.INTERRUPT &&
            roomState != ChatRoomState.CLOSE
        ) {
            ChatRoomState.MUTE
        } else {
            roomState
        }
        when (mRoomState) {
            // Hides the input and the keyboard, shows the room panel with a spinning loading icon,
            // disables the sound button and pauses XiMaManager playback.
            ChatRoomState.CONNECTING -> {
                binding?.run {
                    aiInputLayout.hideSoftKeyboard()
                    aiInputLayout.visibility = View.GONE
                    tvAiMark.visibility = View.GONE
                    aiChatRoomLayout.visibility = View.VISIBLE
                    binding?.ivVoiceAnimation?.run {
                        visibility = View.GONE
                        cancelAnimation()
                    }
                    ivState.setImageResource(R.mipmap.ic_ai_loading)
                    ivState.visibility = View.VISIBLE
                    tvState.setTextColor(getColor(R.color.c_889595))
                    tvState.text = getString(R.string.str_ai_connecting)
                    ivSound.isEnabled = false
                    startRotateAnimation()
                }
                XiMaManager.pausePlayback()
            }

            // Shows the voice animation. Each call with READY or TALKING also appends an empty
            // type-101 bubble, placed at the bottom after layout by appendMessage.
            ChatRoomState.READY, ChatRoomState.TALKING -> {
                binding?.run {
                    stopVoiceAnimation()
                    aiInputLayout.visibility = View.GONE
                    tvAiMark.visibility = View.GONE
                    aiChatRoomLayout.visibility = View.VISIBLE
                    binding?.ivVoiceAnimation?.run {
                        visibility = View.VISIBLE
                        playAnimation()
                    }
                    ivState.visibility = View.GONE
                    tvState.setTextColor(getColor(R.color.c_000000))
                    tvState.text = getString(R.string.str_ai_talking)
                    ivSound.isEnabled = false
                    val model = AiConversationBean(
                        101,
                        ConversationItem("", "")
                    )
                    appendMessage(model)
                }
            }

            // The only state in which tapping stateLayout has an effect.
            ChatRoomState.INTERRUPT -> {
                binding?.run {
                    stopVoiceAnimation()
                    aiInputLayout.visibility = View.GONE
                    tvAiMark.visibility = View.GONE
                    aiChatRoomLayout.visibility = View.VISIBLE
                    binding?.ivVoiceAnimation?.run {
                        visibility = View.GONE
                        cancelAnimation()
                    }
                    ivState.setImageResource(R.mipmap.ic_ai_interrupt)
                    ivState.visibility = View.VISIBLE
                    tvState.setTextColor(getColor(R.color.c_000000))
                    tvState.text = getString(R.string.str_ai_interrupt)
                    ivSound.isEnabled = false
                }
            }

            // Changes only the panel texts and animations. The sound button keeps its enabled
            // state from the state before.
            ChatRoomState.MUTE -> {
                binding?.run {
                    stopVoiceAnimation()
                    aiInputLayout.visibility = View.GONE
                    tvAiMark.visibility = View.GONE
                    aiChatRoomLayout.visibility = View.VISIBLE
                    ivState.visibility = View.GONE
                    binding?.ivVoiceAnimation?.run {
                        visibility = View.GONE
                        cancelAnimation()
                    }
                    tvState.setTextColor(getColor(R.color.c_000000))
                    tvState.text = getString(R.string.str_mute_tip)
                }
            }

            // Registers the listener again, since closeRealMode may have removed it, and creates a
            // text chat with createChat(false). It restores the typing UI, unselects mute and
            // re-enables the sound button.
            ChatRoomState.CLOSE -> {
                binding?.run {
                    BsChatSingleton.getInstance().addDataReceivedListener(tag, this@AiConversationActivity)
                    BsChatSingleton.getInstance().createChat(false)
                    ivVoiceAnimation.run {
                        visibility = View.GONE
                        cancelAnimation()
                    }
                    aiInputLayout.setVisibility(View.VISIBLE)
                    tvAiMark.setVisibility(View.VISIBLE)
                    aiChatRoomLayout.setVisibility(View.GONE)
                    ivMute.isSelected = false
                    ivSound.isEnabled = true
                    stopVoiceAnimation()
                }
            }

            else -> {}
        }
    }

    /**
     * Clears only the rotation on ivState. The Lottie-style voice view is stopped separately
     * through cancelAnimation.
     */
    private fun stopVoiceAnimation() {
        binding?.ivState?.clearAnimation()
    }

    /**
     * Spins ivState around its center, one turn per second, until stopVoiceAnimation clears it.
     */
    private fun startRotateAnimation() {
        val rotateAnimation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.duration = 1000
        rotateAnimation.fillAfter = false
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatMode = Animation.RESTART
        rotateAnimation.repeatCount = Animation.INFINITE
        binding?.ivState?.startAnimation(rotateAnimation)
    }

    private fun startQueuePolling() {
        // Polls the queue every 50 ms on the computation scheduler. take() runs only after
        // isNotEmpty(), so it normally returns at once instead of blocking. The adapter is changed
        // on the main thread. A taken item is always appended, whether or not mIsAutoScroll is
        // set.
        queueDisposable = Observable.interval(50, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .subscribe {
                try {
                    if (insertQueue.isNotEmpty()) {
                        val take = insertQueue.take()
                        runOnMainThread {
                            messageAdapter?.appendMessage(take)
                            if (mIsAutoScroll) {
                                Logger.d("$tag appendNewData item completed = ${take.completed}")
                            }

                        }
                        // View.post may be called off the main thread. A completed piece waits 30
                        // ms so its final layout lands before scrolling; a partial piece scrolls
                        // on the next frame. Both check mIsAllowScroll only when they run.
                        binding?.rvMessage?.apply {
                            if (take.isCompleted) {
                                postDelayed({
                                    if (mIsAllowScroll) {
                                        scrollDown()
                                    }
                                }, 30)

                            } else {
                                post {
                                    Logger.d("$tag appendNewData item mIsAllowScroll = $mIsAllowScroll, scrollBy max")
                                    if (mIsAllowScroll) {
                                        scrollDown()
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Catching here keeps the interval alive, because an exception escaping the
                    // RxJava subscriber would end the stream.
                    Logger.d("$tag queue exception is ${e.message}")
                }
            }
    }

    private fun initAiList() {
        binding?.run {
            rvMessage.layoutManager = LinearLayoutManager(
                this@AiConversationActivity,
                RecyclerView.VERTICAL,
                false
            )
            messageAdapter = AiMessageAdapter()
            rvMessage.adapter = messageAdapter
            // Action 0 replays the answer. Action 1 copies it to the clipboard. Action 2 resends
            // the question: it removes the old row, marks the stored record as state 1 and shows
            // the waiting dialog.
            messageAdapter?.setActionListener { actionType, data ->
                when (actionType) {
                    0 -> {
                        data.answerValue?.let {
                            BsChatSingleton.getInstance().replay(it)
                        }
                    }

                    1 -> {
                        val clipboard: ClipboardManager =
                            getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        val text: CharSequence? = data.answerValue
                        val clip: ClipData = ClipData.newPlainText(null, text)
                        clipboard.setPrimaryClip(clip)
                        toastShow(getString(R.string.str_copy_success))
                    }

                    2 -> {
                        BsChatSingleton.getInstance()
                            .sentTextMessage(data.questionValue)
                        messageAdapter?.removeMessage(data)
                        // 更新消息内容
                        if (data is AiConversationBean) {
                            updateChatMessage(data)
                        }
                        showDialog()
                    }
                }
            }
            // viewCover is visible at start, so the list moves to the bottom after 1 s even if the
            // history request is slow.
            scrollDownDelay()
            messageAdapter?.setRightsListener {
                openH5Page()
            }
            rvMessage.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    mIsScrollDown = dy > 0
                    (rvMessage.layoutManager as? LinearLayoutManager)?.run {
                        val firstVisibleItemPosition = this.findFirstVisibleItemPosition()
                        if (firstVisibleItemPosition > 0) {
                            viewMask.alpha = 1f
                        } else {
                            val firstVisiblePositionView = this.getChildAt(0)
                            if (firstVisiblePositionView != null) {
                                // Max distance 48dp
                                val maxDistance = 48
                                // Max top MarginTop 108
                                val maxTopMargin = 108
                                val dp =
                                    (maxTopMargin - firstVisiblePositionView.top) / maxDistance
                                        .toFloat()
                                viewMask.alpha = if (dp > 1.0f) {
                                    1.0f
                                } else {
                                    dp
                                }
                            }
                        }
                        // Recomputes the follow flags and the scroll-button state on every scroll
                        // step.
                        val lastVisiblePosition = this.findLastVisibleItemPosition()
                        val lastVisibleItemView = this.findViewByPosition(lastVisiblePosition)
                        updateScrollState(lastVisiblePosition, lastVisibleItemView)
                    }
                }
            })
            rvMessage.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                // Any touch-down on the list stops following new content. Returning false leaves
                // the gesture to the list itself.
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    if (e.action == MotionEvent.ACTION_DOWN) {
                        mIsAllowScroll = false
                    }
                    return false
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

                }
            })
            // Same steps as scrollDownDelay, without the delay.
            ivScrollDown.setTriggerClick {
                rvMessage.scrollBy(0, Int.MAX_VALUE)
                binding?.ivScrollDown?.visibility = View.GONE
                mIsAllowScroll = true
                appendNewData()
                rvMessage.scrollBy(0, Int.MAX_VALUE)
            }
            // Pull-to-refresh loads older history through loadMore.
            refreshLayout?.apply {
                i(false)
                setEnableRefresh(true)
                setOnRefreshListener {
                    loadMore(it)
                }
            }
            // Acts only when not logged in: it sets the device params with code 121 and fetches
            // the qualification with the same code.
            messageAdapter?.setLoginListener {
                if (!LoginManager.checkLoginStatus().isLogin) {
                    xmlyViewModel.setDeviceParams(mDevice?.sn, mDevice?.model, 121, this@AiConversationActivity)
                    xmlyViewModel.fetchEcoBenefitQualification(mDevice?.sn,
                        mDevice?.model,
                        121,
                        this@AiConversationActivity)
                }
            }
        }
        xmlyPlayStateListener()
    }

    /**
     * Opens the web page without a toolbar, using the URL built from this device's model and sn.
     */
    private fun openH5Page() {
        ARouter.getInstance().build("/com/base/module_common/js/WebViewV2Activity")
            .withBoolean("p_webview_is_show_toolbar", false)
            .withString("p_webview_url",
                NetWorkApi.buildMemberAlipayUrl(mDevice?.model, mDevice?.sn))
            .navigation()
    }

    private fun appendMessage(data: AiConversationBean) {
        // The listener is added before addMessage, so the layout caused by the insert triggers it.
        // It removes itself on its first call and then scrolls to the bottom once.
        binding?.rvMessage?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding?.rvMessage?.let {
                    val viewTreeObserver = it.viewTreeObserver
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    it.post {
                        scrollDown()
                    }
                }
            }
        })
        messageAdapter?.addMessage(data)

    }

    private fun updateScrollState(lastPosition: Int?, lastVisibleItemView: View?) {
        // Also returns early when the adapter has no visible last row.
        val value = binding?.rvMessage ?: return
        if (lastVisibleItemView == null) return
        mIsAutoScroll = messageAdapter?.isLastPosition(lastPosition) == true
        // The last row counts as visible at the bottom when it extends at most 52 px past the list
        // height. Example: height 1000 and bottom 1040 gives 1040 ≤ 1052, so true.
        val isViewVisibleBottom = lastVisibleItemView.bottom <= 52 + value.height
        // Following resumes only when both checks hold, and the scroll button shows exactly when
        // it does not.
        mIsAllowScroll = (mIsAutoScroll && isViewVisibleBottom).apply {
            binding?.ivScrollDown?.visibility = if (this) View.GONE else View.VISIBLE
        }
    }

    private fun appendMessageData(data: AiConversationBean) {
        binding?.rvMessage?.let {
            val viewTreeObserver = it.viewTreeObserver
            // After the first piece is laid out, the listener scrolls, hands the last child to the
            // adapter as the header view, hides the cover and the scroll button, and only then
            // starts polling. Pieces that arrive earlier wait in the queue.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding?.rvMessage?.let {
                        it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        it.post {
                            scrollDown()
                            val childAt: View =
                                it.getChildAt(it.childCount - 1)
                            messageAdapter?.setHeaderView(childAt)
                            binding?.viewCover?.visibility = View.GONE
                            binding?.ivScrollDown?.visibility = View.GONE
                            startQueuePolling()
                        }
                    }
                }

            })
        }
        messageAdapter?.appendMessage(data)
        scrollDownDelay()

    }

    /**
     * Only codes 102 and 103 produce an error bubble. Other codes add nothing. A null value
     * becomes "".
     */
    private fun sendErrorMsg(chatState: Int, value: String?) {
        if (102 == chatState || 103 == chatState) {
            appendMessage(
                AiConversationBean(
                    chatState,
                    ConversationItem(value ?: "", "")
                )
            )
        }
    }

    private fun requestMicPermission() {
        // The first denial only records 1 in MMKV. From the second on, a pop-up offers the app's
        // permission settings.
        if (MMKVUtils.getInt("record_audio_permission", 0) >= 1) {
            PopWindowUtils.showFullAuthorityPopWindow(
                this@AiConversationActivity,
                resources.getString(R.string.str_access_to_mic),
                resources.getString(R.string.str_grant_device_mic_permission),
                resources.getString(R.string.str_ai_cancel),
                resources.getString(R.string.str_ai_gosetting),
                object : AuthorityPopWindow.OnSureListener {
                    override fun onSure() {
                        JumpPermissionManagement.getInstance().goToPermissionSetting(this@AiConversationActivity)
                    }

                    override fun onCancel() {}
                })
        } else {
            MMKVUtils.putInt("record_audio_permission", 1)
        }
    }

    private fun xmlyPlayStateListener() {
        // Playback status goes to the adapter. Every progress tick also asks for the floating
        // player. Errors re-check the qualification with code 129 and the reason.
        XiMaManager.setStatusListener(object : XiMaManager.PlayStatusListener {

            override fun onPlaybackStatus(playStatus: Int, isOnline: Boolean, curSound: Playable?) {
                messageAdapter?.updateTypeEvent(playStatus, isOnline, curSound)
            }

            override fun onProgressUpdate(progress: Int, shouldUpdateProgress: Boolean) {
                XiMaManager.showFloatingPlayer2(this@AiConversationActivity)
                messageAdapter?.updateProgress(progress, shouldUpdateProgress)
            }

            override fun onPlaybackError(reason: Int) {
                xmlyViewModel.fetchEcoBenefitQualification(mDevice?.sn, mDevice?.model, 129,
                    this@AiConversationActivity, reason)
            }
        })
    }

    private fun loadMore(view: RefreshLayout) {
        // The oldest shown message's id is the cursor for the next older page. An id of 0 or less
        // means nothing older, so the spinner just stops. An empty list loads the newest page
        // instead.
        messageAdapter?.getItemAt(0)?.let {
            Logger.d("$tag loadingMoreData message id = ${it.messageId}")
            if (it.messageId > 0) {
                getAiMessageCache(it.messageId)
            } else {
                binding?.refreshLayout?.finishRefresh()
            }
        } ?: getAiMessageCache(0L)
    }

    /**
     * With messageId 0 the result replaces the list and scrolls to the bottom; otherwise it is
     * prepended as older history. Items with content get their conversation parsed from JSON;
     * items without content are kept as they are. An empty or null result only hides the cover.
     * Both outcomes stop the refresh spinner.
     */
    private fun getAiMessageCache(messageId: Long) {
        val data = AiQuestParamBean(messageId, pageSize)
        BsAiImpl().askAiQuestion(data)?.subscribe(object :
            RxSubscriber<AiConversationResultBean>() {
            override fun onSuccess(data: AiConversationResultBean?) {
                binding?.refreshLayout?.finishRefresh()
                data?.takeIf { !it.contentDtoList.isNullOrEmpty() }?.let { resultBean ->
                    val lists = arrayListOf<BaseMessageBean>()
                    resultBean.contentDtoList?.forEach {
                        if (!TextUtils.isEmpty(it.content)) {
                            it.conversation =
                                GsonUtils.fromJson(it.content, ConversationItem::class.java)
                        }

                        lists.add(it)
                    }
                    //添加历史到顶部
                    if (messageId == 0L) {
                        messageAdapter?.setNewData(lists)
                        binding?.rvMessage?.post {
                            scrollDown()
                            binding?.viewCover?.visibility = View.GONE
                        }
                    } else {
                        messageAdapter?.prependItems(lists)
                    }
                } ?: run {
                    Logger.d("$tag getAiMessageCache data is null")
                    binding?.viewCover?.visibility = View.GONE
                }
            }

            override fun onError(e: ResponseThrowable?) {
                binding?.refreshLayout?.finishRefresh()
                binding?.viewCover?.visibility = View.GONE
            }

        })
    }

    private fun initAiLabels() {
        // Failures are ignored here. NetworkTimeOut retries when the list is still empty after the
        // network returns.
        aiServices?.let {
            it.getAiSessionList()?.subscribe(object :
                RxSubscriber<List<AiLabelBean>>() {
                override fun onSuccess(data: List<AiLabelBean>?) {
                    binding?.aiInputLayout?.setLabelData(data)
                }

                override fun onError(e: ResponseThrowable?) {

                }
            })
        }
    }

    /**
     * 发送消息体更新缓存列表
     */
    private fun updateChatMessage(bean: AiConversationBean?) {
        // Sets state 1 on the bean before sending it. Results and errors of the request are
        // ignored.
        if (bean == null) return
        try {
            bean.state = 1
            chatService.sendMessage(bean)?.subscribe(object : RxSubscriber<Any>() {
                override fun onSuccess(t: Any?) {
                }

                override fun onError(e: ResponseThrowable?) {
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun endLastAiPage() {
        // Only when the page just below is a translation page: that page and the translation
        // catalog are finished, so the back stack leads past them.
        if (AppManager.getInstance().getPreviousActivity() is AiTranslationActivity) {
            AppManager.getInstance().finishActivityByClass(AiTranslationActivity::class.java)
            AppManager.getInstance()
                .finishActivityByClass(AiTranslationCatalogActivity::class.java)
        } else if (AppManager.getInstance()
                .getPreviousActivity() is AISimultaneousActivity
        ) {
            AppManager.getInstance().finishActivityByClass(AISimultaneousActivity::class.java)
            AppManager.getInstance()
                .finishActivityByClass(AiTranslationCatalogActivity::class.java)
        }
    }

    companion object {
        /** Records the microphone grant that the permission prompt returned. */
        @JvmStatic
        fun setMicPermissionGranted(activity: AiConversationActivity, granted: Boolean) {
            activity.mIsRecordAudioPM = granted
        }

        /** Asks again after a denial, leading to the system settings from the second one on. */
        @JvmStatic
        fun triggerMicPermissionRequest(activity: AiConversationActivity) {
            activity.requestMicPermission()
        }
    }
}
