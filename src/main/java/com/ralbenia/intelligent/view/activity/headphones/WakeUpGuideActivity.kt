/*
 * Runs a step-by-step guide for waking the headphone's voice assistant, driven by one integer step
 * held in the view model's liveDataWrap. Room-state callbacks from BsChatSingleton and taps on the
 * finish, skip and rights views write new step values, and a single observer copies each value
 * into stepIndex and re-renders titles, texts, images and buttons. Network events and the BLE
 * connect state are kept in two flags, so the exception notice shows whichever fault is still
 * present, and either fault closes the RTC room. During steps 1 and 3 an Rx interval timer cycles
 * the highlighted question text; it is disposed on other steps and in onDestroy.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.module_common.extension.getClassSimpleName
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.model.NetWorkStatusEvent
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.router.impl.BsAiImpl
import com.base.valvodex.router.impl.ControlImpl
import com.base.baseus.utils.DensityUtil
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.NetworkUtil
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.ai.helper.BtHelper
import com.base.module_common.ai.listener.OnDataReceivedListener
import com.base.module_common.ai.model.ChatEventData
import com.base.module_common.ai.model.ChatRoomState
import com.base.module_common.ai.model.ChatState
import com.base.module_common.ai.model.ModelMessage
import com.base.module_common.ai.model.PlayState
import com.base.module_common.ai.model.RtcRoomState
import com.base.module_common.manager.DeviceManager
import com.base.module_common.util.SpannableStringUtils
import com.valvodex.model.control.AiRightsBean
import com.valvodex.model.control.AiRightsParamBean
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityWakeUpGuideBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.WakeUpGuideLiveModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ARouter opens this screen by this path string.
 */
@Route(path = "/control_center/activities/headphones/WakeUpGuideActivity")
class WakeUpGuideActivity : BaseActivity<BaseModel, BasePresenter<BaseView<out Any>, BaseModel>>() {

    /**
     * Handlers read liveDataWrap.data synchronously to decide transitions, while the UI only
     * changes through the liveData observer.
     */
    private val viewModel: WakeUpGuideLiveModel by viewModels()

    private var binding: ActivityWakeUpGuideBinding? = null

    /**
     * Mirror of the current step, set by the observer just before updateStepUi and
     * updateButtonByStep read it.
     */
    private var stepIndex = 0

    /**
     * Cycles through 1 to 4 and is not reset when the timer restarts, so the question highlight
     * resumes where it last stopped.
     */
    private var textIndex = 1

    private var timerDisposable: Disposable? = null

    /**
     * Lets the BLE handler keep the network message when the connection returns while the network
     * is still down.
     */
    private var networkDown = false

    /**
     * Lets the network handler show the BLE message when the network returns while the device is
     * still disconnected.
     */
    private var bleDisconnected = false

    /**
     * Once true, later OPEN, BUTTON_STOP and SPEECH_STARED states are ignored; nothing in this
     * class sets it back to false.
     */
    private var roomClosed = false

    /**
     * Read once when the activity is constructed and used for MMKV keys, rights queries and the
     * close-room command, while navigation extras re-read currentDevice at tap time.
     */
    private var device: HomeAllBean.DevicesDTO? = DeviceInfoModule.getInstance().currentDevice

    /**
     * Used both as the query parameter and as the label that must match an eq_sound_mode entry.
     */
    private val memberType = "member_day"

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityWakeUpGuideBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        // Observers are registered before the first setValue below, so the initial step renders
        // through the same path as later steps.
        initViewModel()
        CommBleBroadcastReceiver(this, viewModel).register()
        val hasReceiveRights = intent.getBooleanExtra("ai_has_receive_rights", false)
        // Users who already received rights start at step 0 (key wake); everyone else starts at
        // step -1, the rights introduction.
        viewModel.liveDataWrap.setValue(if (hasReceiveRights) 0 else -1)
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        val netWorkConnected = NetworkUtil.isNetworkConnected(BaseApplication.getAppContext())
        // Feeds the current network state through the EventBus handler so the notice and flags
        // start out consistent.
        onSubscribeNoNetWork(NetWorkStatusEvent(netWorkConnected))
    }

    private fun initViewModel() {
        viewModel.liveDataWrap.liveData.observe(this) {
            stepIndex = it
            updateStepUi()
        }
        viewModel.getConnectStateLiveData().observe(this) {
            Logger.d("${this.getClassSimpleName()} connect state: $it")
            // Only value 2 counts as connected; any other value is treated as a BLE disconnect.
            if (it == 2) {
                bleDisconnected = false
                if (networkDown) {
                    val exceptionMsg = resources.getString(R.string.str_net_exception)
                    showNetworkError(true, exceptionMsg)
                } else {
                    showNetworkError(false, "")
                }
            } else {
                bleDisconnected = true
                // A disconnect also closes the room, which can then arrive as a CLOSE room state
                // and move the step.
                closeRtcRoom()
                val exceptionMsg = resources.getString(R.string.str_ble_connect_exception)
                showNetworkError(true, exceptionMsg)
            }
        }
    }

    /**
     * Called only when step -1 renders. The lifetime extra shows fixed text without a request;
     * otherwise the banner appears only if the response contains an entry labeled member_day,
     * whose value is formatted into the text. Errors leave the banner visibility unchanged.
     */
    private fun checkLifelongRights() {
        val isLifeLongRight = intent.getBooleanExtra("life_long_right", false)
        if (isLifeLongRight) {
            binding?.tvAiRights?.text = getString(R.string.str_start_life_long_vip)
            binding?.layoutReceiveVip?.visibility = View.VISIBLE
        } else {
            ControlImpl()
                .queryRecordList("ai_agent_rights", memberType, device?.model ?: "")
                ?.subscribe(object : RxSubscriber<EqRegulationBean?>() {
                    override fun onSuccess(bean: EqRegulationBean?) {
                        val activityTextBean =
                            bean?.eq_sound_mode?.firstOrNull { it?.label == memberType }
                        if (activityTextBean != null) {
                            binding?.tvAiRights?.text =
                                getString(R.string.str_ai_agent_vip, activityTextBean.value)
                            binding?.layoutReceiveVip?.visibility = View.VISIBLE
                        } else {
                            binding?.layoutReceiveVip?.visibility = View.GONE
                        }
                    }

                    // Failures are ignored here, so no error is shown for this query.
                    override fun onError(ex: ResponseThrowable?) {
                    }
                })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wake_up_guide
    }

    /**
     * Receives EventBus network events on the main thread and is also called directly once from
     * onInitView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onSubscribeNoNetWork(noNetEvent: NetWorkStatusEvent) {
        if (noNetEvent.isConnected) {
            Logger.d("${this.getClassSimpleName()} 网络已连接")
            networkDown = false
            // The step is written back only when it is already -1, so reconnecting never pulls a
            // user out of a later step.
            if (viewModel.liveDataWrap.data == -1) {
                viewModel.liveDataWrap.setValue(-1)
            }
            // The BLE fault wins once the network is back, so the notice never goes blank while
            // the device is still disconnected.
            if (bleDisconnected) {
                val exceptionMsg = resources.getString(R.string.str_ble_connect_exception)
                showNetworkError(true, exceptionMsg)
            } else {
                showNetworkError(false, "")
            }
        } else {
            Logger.d("${this.getClassSimpleName()} 网络断开")
            networkDown = true
            closeRtcRoom()
            val exceptionMsg = resources.getString(R.string.str_net_exception)
            showNetworkError(true, exceptionMsg)
        }
    }

    private fun showNetworkError(isShow: Boolean, msg: String) {
        binding?.tvExceptionNotice?.visibility = if (isShow) View.VISIBLE else View.GONE
        // Hiding also sets an empty message, so a stale message cannot reappear when the view is
        // shown again.
        binding?.tvExceptionNotice?.text = msg
    }

    /**
     * Buttons are set first, then the per-step content. Values outside -1..4 match no branch and
     * leave the screen unchanged.
     */
    private fun updateStepUi() {
        updateButtonByStep()
        // -1: 权益介绍, 0: 按键唤醒, 1: 聆听中, 2: 打断, 3: 继续提问, 4: 保持激活
        when (stepIndex) {
            -1 -> {
                // Only step -1 queries the rights banner; every other step hides it explicitly.
                checkLifelongRights()
                toggleTextTimer(false)
                setGuideTitle(R.string.str_ai_agent_dialogue_v2)
                setDescription(R.string.str_ai_agent_dialogue_des)
                binding?.tvSkip?.text = getString(R.string.str_ai_exit)
                // The tag selects the click behavior: 1 makes the view an exit button, 0 makes it
                // skip to the conversation screen.
                binding?.tvSkip?.tag = 1
                binding?.tvSkip?.visibility = View.VISIBLE
                showWakeImage(R.drawable.ic_ai_w_guide, false)
            }
            0 -> {
                toggleTextTimer(false)
                setGuideTitle(R.string.str_key_wake_up_v2)
                setDescription(R.string.str_machine_reply_v2)
                binding?.tvSkip?.text = getString(R.string.str_ai_skip)
                binding?.tvSkip?.tag = 0
                binding?.tvSkip?.visibility = View.VISIBLE
                binding?.layoutReceiveVip?.visibility = View.GONE
                showStopState(R.drawable.ic_ai_guide_stop)
                // The key is built from the model and sn templates; with a null device both parts
                // become the text "null".
                MMKVUtils.putBoolean(
                    "${device?.model}${device?.sn}ai_guide_key",
                    false
                )
            }
            1 -> {
                setGuideTitle(R.string.str_is_listening)
                binding?.tvSkip?.text = getString(R.string.str_ai_skip)
                binding?.tvSkip?.tag = 0
                binding?.tvSkip?.visibility = View.VISIBLE
                binding?.layoutReceiveVip?.visibility = View.GONE
                // Steps 1 and 3 start the rotating questions; every other step stops them.
                toggleTextTimer(true)
                showListeningState(false)
            }
            2 -> {
                toggleTextTimer(false)
                setGuideTitle(R.string.str_interrupt)
                binding?.tvSkip?.text = getString(R.string.str_ai_skip)
                binding?.tvSkip?.tag = 0
                binding?.tvSkip?.visibility = View.VISIBLE
                binding?.layoutReceiveVip?.visibility = View.GONE
                showListeningState(true)
                setInterruptDescription()
            }
            4 -> {
                setGuideTitle(R.string.str_stay_active)
                toggleTextTimer(false)
                setDescription(R.string.str_stay_active_des)
                // INVISIBLE keeps the skip view's layout space on the final step, so the finish
                // button is the only action left.
                binding?.tvSkip?.visibility = View.INVISIBLE
                binding?.layoutReceiveVip?.visibility = View.GONE
                showFinishedState()
            }
            3 -> {
                setGuideTitle(R.string.str_continue_ask)
                binding?.tvSkip?.text = getString(R.string.str_ai_skip)
                binding?.tvSkip?.tag = 0
                binding?.tvSkip?.visibility = View.VISIBLE
                binding?.layoutReceiveVip?.visibility = View.GONE
                toggleTextTimer(true)
                showListeningState(false)
            }
        }
    }

    private fun updateButtonByStep() {
        // Step -1 has no branch, so rtvFinish keeps whatever visibility and text it had before.
        when (stepIndex) {
            0, 1 -> {
                setNextStepView(false, false)
            }
            2, 3 -> {
                setNextStepView(true, false)
            }
            4 -> {
                setNextStepView(true, true)
            }
        }
    }

    override fun onEvent() {
        binding?.rtvFinish?.setOnClickListener {
            // In steps 2 and 3 the button only closes the room; the step moves on only when a
            // CLOSE room state arrives (CLOSE at step 3 leads to step 4). In other steps it closes
            // the room and opens the conversation screen.
            if (viewModel.liveDataWrap.data == 2) {
                closeRtcRoom()
                return@setOnClickListener
            }
            // 关闭rtc房间
            if (viewModel.liveDataWrap.data == 3) {
                closeRtcRoom()
                return@setOnClickListener
            }
            closeRtcRoom()
            ARouter.getInstance()
                .build("/control_center/activities/headphones/AiConversationActivity")
                .withSerializable("key_device_info", DeviceInfoModule.getInstance().currentDevice)
                .navigation()
            finish()
        }
        binding?.tvSkip?.setOnClickListener {
            // The tag was set by updateStepUi: 1 only on step -1.
            val isExit = binding?.tvSkip?.tag == 1
            if (isExit) {
                QtBuriedPointManager.trackEventMap(
                    QtConstant.QtEventCode.aiGuideExit(),
                    pageName = QtConstant.QtPageCode.aiGuidePage()
                )
                finish()
            } else {
                QtBuriedPointManager.trackEventMap(
                    QtConstant.QtEventCode.aiGuideSkip(),
                    pageName = QtConstant.QtPageCode.aiGuidePage()
                )
                // The room is closed before navigating, so it does not stay open after this screen
                // finishes.
                closeRtcRoom()
                ARouter.getInstance()
                    .build("/control_center/activities/headphones/AiConversationActivity")
                    .withSerializable("key_device_info", DeviceInfoModule.getInstance().currentDevice)
                    .navigation()
                finish()
            }
        }
        binding?.layoutReceiveVip?.setOnClickListener {
            requestAiRights()
        }
        // This observer shows the voice animation only in READY or TALKING, and it can override
        // the visibility set by showListeningState.
        BsChatSingleton.instance.mRoomStateLive.observe(this) {
            Logger.d("${this.getClassSimpleName()} mRoomStateLive state = $it")
            binding?.ivVoiceAnimation?.visibility = if (it == ChatRoomState.READY || it == ChatRoomState.TALKING) View.VISIBLE else View.GONE
        }
        // The listener is registered under the class simple name; onDestroy removes it with the
        // same key.
        BsChatSingleton.instance.addDataReceivedListener(WakeUpGuideActivity::class.java.simpleName, object :
            OnDataReceivedListener {
            override fun onAudioDeviceStateChanged(mediaDeviceState: Int, mediaDeviceError: Int) {

            }

            override fun onChatState(state: ChatState) {

            }

            override fun onCommandReceived(command: ModelMessage.CommandId) {

            }

            override fun onDataReceived(data: ChatEventData) {

            }

            override fun onLocalAudioPropertiesReport(linearVolume: Int) {

            }

            override fun onPlayState(playState: PlayState) {

            }

            // A CLOSE at step 1 returns to step 0 without setting roomClosed, so the user can wake
            // the assistant again. A CLOSE at any other step ends at step 4 and locks further
            // changes. A typical run is OPEN to 1, SPEECH_STARED to 2, BUTTON_STOP to 3, then
            // CLOSE to 4.
            override fun onRoomState(state: RtcRoomState) {
                Logger.d("${this.getClassSimpleName()} onRoomState:${state.value}")
                if (state == RtcRoomState.CLOSE) {
                    if (viewModel.liveDataWrap.data == 1) {
                        viewModel.liveDataWrap.setValue(0)
                    } else {
                        roomClosed = true
                        viewModel.liveDataWrap.setValue(4)
                    }
                }
                // After a CLOSE the state matches none of these branches, so this block changes
                // nothing for that call.
                if (!roomClosed) {
                    if (state == RtcRoomState.OPEN) {
                        viewModel.liveDataWrap.setValue(1)
                    } else if (state == RtcRoomState.BUTTON_STOP) {
                        // Setting the flag here means a later SPEECH_STARED cannot drag the guide
                        // back to step 2.
                        roomClosed = true
                        viewModel.liveDataWrap.setValue(3)
                    } else if (state == RtcRoomState.SPEECH_STARED) {
                        viewModel.liveDataWrap.setValue(2)
                    }
                }
            }

        })
    }

    /**
     * Shows the machine image and hides the ear layout and voice animation.
     */
    private fun showWakeImage(rId: Int, isFinish: Boolean) {
        binding?.run {
            GlideUtil.loadWebpFromResource(
                this@WakeUpGuideActivity,
                rId,
                ivSpeechMachine,
                false
            )
            ivSpeechMachine.visibility  = View.VISIBLE
            layoutSpeechEar.visibility = View.GONE
            ivVoiceAnimation.visibility = View.GONE
        }
    }

    /**
     * Shows the ear layout with the given resource and hides the machine image (INVISIBLE) and the
     * animation.
     */
    private fun showStopState(rId: Int) {
        binding?.run {
            GlideUtil.loadWebpFromResource(
                this@WakeUpGuideActivity,
                rId,
                ivSpeechEar,
                true
            )
            ivSpeechMachine.visibility  = View.INVISIBLE
            layoutSpeechEar.visibility = View.VISIBLE
            ivVoiceAnimation.visibility = View.GONE
        }
    }

    /**
     * true (step 2) hides the voice animation, and false (steps 1 and 3) shows it; playAnimation
     * is called in both cases.
     */
    private fun showListeningState(isAnswer: Boolean) {
        binding?.ivSpeechMachine?.visibility = View.INVISIBLE
        binding?.layoutSpeechEar?.visibility = View.VISIBLE
        binding?.ivSpeechEar?.setImageResource(R.mipmap.ic_ai_w_ear)
        binding?.ivVoiceAnimation?.visibility = if (isAnswer) View.GONE else View.VISIBLE
        binding?.ivVoiceAnimation?.playAnimation()
    }

    private fun showFinishedState() {
        binding?.ivSpeechMachine?.setImageResource(R.mipmap.ic_ai_w_finish)
        binding?.ivSpeechMachine?.visibility = View.VISIBLE
        binding?.layoutSpeechEar?.visibility = View.GONE
        binding?.ivVoiceAnimation?.visibility = View.GONE
    }

    /**
     * Any running subscription is disposed before a new one starts, so at most one timer updates
     * the text.
     */
    private fun toggleTextTimer(isStart: Boolean) {
        if (isStart) {
            if (timerDisposable?.isDisposed == false) timerDisposable?.dispose()
            // With a 0 delay the first question appears at once, then a new one every 2000 ms on
            // the main thread.
            timerDisposable = Observable.interval(0, 2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Logger.d("${this.getClassSimpleName()} textIndex = $textIndex")
                    setQuestionText(textIndex)
                    // The index runs 1, 2, 3, 4; after 4 it becomes 5 and is reset to 1 before the
                    // next tick.
                    textIndex++
                    if (textIndex >= 5) textIndex = 1
                }
        } else {
            if (timerDisposable?.isDisposed == false) timerDisposable?.dispose()
        }
    }

    override fun getPageName(): String {
        return QtConstant.QtPageCode.aiGuidePage()
    }

    private fun setGuideTitle(id: Int) {
        binding?.tvGuideNotice?.text = resources.getString(id)
    }

    private fun setDescription(id: Int) {
        binding?.tvTextNotice?.text = getString(id)
        binding?.tvTextNotice?.setLineSpacing(DensityUtil.dp2px(this, 5F).toFloat(), 1F)
    }

    /**
     * Chooses between the "finish" and "next step" labels as well as the visibility.
     */
    private fun setNextStepView(showButton: Boolean, isFinish: Boolean) {
        binding?.rtvFinish?.visibility = if (showButton) View.VISIBLE else View.GONE
        binding?.rtvFinish?.text =
            getString(if (isFinish) R.string.str_ai_finish else R.string.str_ai_next_step)
    }

    /**
     * Both action words are passed as targets with the same grey color, and the usual 5dp line
     * spacing is reapplied.
     */
    private fun setInterruptDescription() {
        val touch = resources.getString(R.string.str_ai_single_click)
        val press = resources.getString(R.string.str_ai_long_press)
        val content = resources.getString(R.string.str_interrupt_des, touch, press)
        val color = R.color.c_78818d
        binding?.tvTextNotice?.text =
            SpannableStringUtils
                .highlightTargets(
                    content,
                    touch,
                    press,
                    resources.getColor(color),
                    resources.getColor(color)
                )
        binding?.tvTextNotice?.setLineSpacing(DensityUtil.dp2px(this, 5F).toFloat(), 1F)
    }

    /**
     * Passes all four questions, two colors and the current index to buildMultiLineSpan, with 14dp
     * spacing instead of the 5dp used for other descriptions.
     */
    private fun setQuestionText(index: Int) {
        val one = resources.getString(R.string.str_machine_question_one)
        val two = resources.getString(R.string.str_machine_question_two)
        val three = resources.getString(R.string.str_machine_question_three)
        val four = resources.getString(R.string.str_machine_question_four)
        binding?.tvTextNotice?.text = SpannableStringUtils
            .buildMultiLineSpan(one, two, three, four,
                resources.getColor(R.color.c_78818d),
                resources.getColor(R.color.c_000000),
                index)
        binding?.tvTextNotice?.setLineSpacing(DensityUtil.dp2px(this, 14F).toFloat(), 1F)
    }

    /**
     * Closes the room in the chat singleton and also sends a Bluetooth close command for the
     * device in the device field.
     */
    private fun closeRtcRoom() {
        BsChatSingleton.instance.closeRTCRoom()
        BtHelper.closeRtcRoomCommand(device?.model, device?.sn)
    }

    /**
     * The progress dialog is dismissed on both success and error. Only whetherExpire == 0 acts:
     * rights are stored, then a supported model moves to step 0 and any other model goes straight
     * to the conversation screen. Any other value just dismisses the dialog.
     */
    private fun requestAiRights() {
        showDialog()
        BsAiImpl()
            .queryAiRights(AiRightsParamBean(device?.model, device?.sn, 1))
            ?.subscribe(object : RxSubscriber<AiRightsBean>() {
                override fun onSuccess(t: AiRightsBean?) {
                    dismissDialog()
                    if (t?.whetherExpire == 0) {
                        BtHelper.setAiRightsInfo(device?.model, device?.sn, t)
                        if (DeviceManager.supportsWakeUpGuide(device?.model)) {
                            viewModel.liveDataWrap.setValue(0)
                            return
                        }
                        ARouter.getInstance()
                            .build("/control_center/activities/headphones/AiConversationActivity")
                            .withSerializable("key_device_info", device)
                            .navigation()
                        finish()
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    // Shows the error message from the ResponseThrowable, which may be null.
                    ToastUtils.show(ex?.ErrorMsg)
                }
            })
    }

    /**
     * The LiveData observers were tied to this lifecycle, but the chat listener, the room and the
     * timer must be released by hand here.
     */
    override fun onDestroy() {
        super.onDestroy()
        BsChatSingleton.instance.removeDataReceivedListener(WakeUpGuideActivity::class.java.simpleName)
        closeRtcRoom()
        if (timerDisposable?.isDisposed == false) timerDisposable?.dispose()
    }

    override fun getView(): BaseView<out Any>? {
        return null
    }
}
