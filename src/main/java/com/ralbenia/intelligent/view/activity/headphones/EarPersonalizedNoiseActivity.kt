/*
 * Runs a personalized noise-reduction test on the current headphone device and toggles the
 * resulting noise reduction over Bluetooth. On open it sends a status query, and hex replies that
 * arrive through EventBus in onGetData move the screen between prepare, testing, finished and
 * failed. startTest and setNoiseEnabled each arm a shared timeoutTask on the main handler, and the
 * matching reply cancels it. The startPending flag links the test acknowledgement to the later
 * result, so that a successful test also switches noise reduction on. A connection broadcast
 * receiver keeps the connected flag and the enabled state of the controls in step with the device.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.DateTimeUtil
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.utils.safeCall
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.BluetoothDataWriteManager
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityEarPersonalizedNoiseBinding
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.substringSafe

/**
 * Screen that drives the noise test. It keeps the current UI state in the stateText view's tag, so
 * other code can read which state is showing.
 */
@Route(path = "/control_center/activities/headphones/EarPersonalizedNoiseActivity", name = "个性化降噪")
class EarPersonalizedNoiseActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var binding: ActivityEarPersonalizedNoiseBinding? = null
    private var device: HomeAllBean.DevicesDTO? = null

    /**
     * The four state values are the cases of showState. The one in use is stored on stateText's
     * tag, and the disconnect handler compares against that tag.
     */
    private var STATE_PREPARE = 0
    private val STATE_TESTING = 1
    private val STATE_FINISHED = 2
    private val STATE_FAILED = 3

    /**
     * Noise-reduction state that the device last reported. The finished state shows this on the
     * switch.
     */
    private var switchOn = false
    /**
     * Set when the device acknowledges the test start (AA7F01) and cleared when the test result or
     * the timeout arrives. While it is set, a timeout counts as a failed test rather than an
     * unresponsive device.
     */
    private var startPending = false
    /**
     * Command prefix of the request in flight, passed to the failure report when the timeout
     * fires.
     */
    private var lastCommand = ""
    private var connected = true // 连接状态
    /**
     * Suffix only. onInitView prefixes it with model and SN, so model "X1" and SN "123" give
     * "X1-123-Noise". With no device the key becomes "null-null-Noise".
     */
    private var cacheKey = "-Noise"

    /**
     * Fires when no reply cancels it in time: 10 s after startTest or 6 s after setNoiseEnabled.
     * In either case it reports the pending command with result "FF".
     */
    private val timeoutTask = Runnable {
        if (startPending) {
            startPending = false
            showState(STATE_FAILED) // 启动未生效，直接失败
        } else {
            toastShow(R.string.str_device_unresponsive) //设备无响应
        }
        EarSetFailedUtil.reportDeviceSettingEvent(
            device?.getModel(),
            device?.getSn(),
            lastCommand,
            "FF"
        )
    }

    /**
     * Listens for connect and disconnect broadcasts and ignores any whose device_sn differs from
     * the current device.
     */
    private var connectReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this.safeCall {
                if (device == null || DeviceInfoModule.getInstance().isUnbind) return@safeCall
                val action = intent.action
                val sn = intent.getStringExtra("device_sn")
                if (sn != device?.getSn()) return@safeCall

                if ("send_connect_state" == action) {
                    connected = true
                    setControlsEnabled(connected)
                } else if ("send_disConnect_state" == action) {
                    connected = false
                    // A disconnect during a test cannot produce a result, so the test is marked
                    // failed and its timeout is dropped.
                    if (binding?.stateText?.tag == STATE_TESTING) showState(STATE_FAILED)
                    getMainHandler().removeCallbacks(timeoutTask)

                    setControlsEnabled(connected)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_ear_personalized_noise

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityEarPersonalizedNoiseBinding.bind(findViewById(R.id.root_view))
        device = DeviceInfoModule.getInstance().currentDevice
        // Must run before showState(STATE_FINISHED) reads the last test time under this key.
        cacheKey = device?.getModel() + "-" + device?.getSn() + cacheKey
        registerConnectReceiver()
        setControlsEnabled(connected)
        showState(STATE_PREPARE)
        // Queries the current state. The AA7C reply in onGetData decides between the prepare and
        // finished screens.
        sendCommand("BA7C") //获取状态命令
    }

    override fun onEvent() {
        binding?.backImage?.setOnClickListener { finish() }

        binding?.resetButton?.setTriggerClick {
            startTest() //开始测试降噪
        }

        binding?.noiseSwitch?.setOnCheck {
            // Ignores taps while disconnected, because setControlsEnabled only disables the reset
            // button.
            if (!connected) return@setOnCheck
            // 切换开关时，降噪状态要取反
            val current = binding?.noiseSwitch?.isChecked() ?: false
            // Sends the opposite of the switch's current checked value.
            setNoiseEnabled(!current)
        }
    }

    override fun getView(): BaseView<Any>? = null

    /** 发送命令方法 **/
    fun sendCommand(cmd: String) {
        // Nothing is written when the device or its SN is missing.
        device?.getSn()?.let {
            BluetoothDataWriteManager.write(device?.getModel(), cmd, it)
        }
    }

    /** 开始测试降噪 **/
    fun startTest() {
        // Rearms the shared timeout with a 10 s window. A new command replaces any earlier pending
        // timeout. The whole test, from acknowledgement to result, must finish inside this window.
        if (device?.getSn() == null) return
        lastCommand = "BA7F"
        getMainHandler().removeCallbacks(timeoutTask)
        getMainHandler().postDelayed(timeoutTask, 10_000)
        sendCommand("${lastCommand}01")
    }

    /** 设置降噪开关 **/
    fun setNoiseEnabled(isOpen: Boolean) {
        // Uses a shorter 6 s window. Only an AA7D reply cancels it, so the switch command's
        // timeout stays independent of test replies.
        if (device?.getSn() == null) return
        lastCommand = "BA7D"
        getMainHandler().removeCallbacks(timeoutTask)
        getMainHandler().postDelayed(timeoutTask, 6_000)
        val suffix = if (isOpen) "01" else "00"
        sendCommand("${lastCommand}$suffix")
    }

    /** 显示不同状态的 UI **/
    private fun showState(state: Int) {
        // The tag is written before the null check, so the state is recorded even when views are
        // absent.
        binding?.stateText?.tag = state
        val bind = binding ?: return

        when (state) {
            STATE_PREPARE -> {
                bind.prepareTitleText.visibility = View.VISIBLE
                bind.prepareTipText.visibility = View.VISIBLE
                bind.resetButton.visibility = View.VISIBLE
                bind.resetTipText.visibility = View.GONE
                bind.noiseLayout.visibility = View.GONE
                bind.stateText.visibility = View.GONE
                bind.stateTipText.visibility = View.GONE
                bind.voiceAnimation.visibility = View.GONE
                bind.showImage.setBackgroundResource(
                    R.mipmap.ic_noise_prepare
                )
                bind.resetButton.text = getString(R.string.str_test_start) // 开始测试
            }

            STATE_TESTING -> {
                bind.prepareTitleText.visibility = View.GONE
                bind.prepareTipText.visibility = View.GONE
                bind.resetButton.visibility = View.GONE
                bind.resetTipText.visibility = View.GONE
                bind.noiseLayout.visibility = View.GONE
                bind.stateText.visibility = View.VISIBLE
                bind.stateTipText.visibility = View.VISIBLE
                bind.stateText.setTextColor(
                    getColor(R.color.c_000000)
                )
                bind.stateText.text = getString(R.string.str_detecting) // 检测中
                bind.stateTipText.text = getString(R.string.str_detecting_tip)
                bind.showImage.setBackgroundResource(R.mipmap.ic_noise_testing)
                bind.voiceAnimation.visibility = View.VISIBLE
                bind.voiceAnimation.playAnimation()
            }

            STATE_FINISHED -> {
                bind.prepareTitleText.visibility = View.GONE
                bind.prepareTipText.visibility = View.GONE
                bind.resetButton.visibility = View.VISIBLE
                bind.resetTipText.visibility = View.VISIBLE
                bind.stateText.visibility = View.VISIBLE
                bind.stateTipText.visibility = View.VISIBLE
                bind.showImage.setBackgroundResource(R.mipmap.ic_noise_finish)
                bind.resetButton.text = getString(R.string.str_test_retest)
                bind.stateText.setTextColor(
                    getColor(R.color.c_000000)
                )
                bind.stateText.text = getString(R.string.str_test_completed)
                bind.stateTipText.text = getString(R.string.str_test_completed_tip)
                bind.noiseLayout.visibility = View.VISIBLE
                bind.noiseSwitch.setOpen(switchOn)
                // This holds the time saved by the last successful AA7E. An empty value hides the
                // label.
                val lastTime: String = MMKVUtils.getString(cacheKey)
                bind.lastTimeText.visibility =
                    if (TextUtils.isEmpty(lastTime)) View.GONE else View.VISIBLE
                bind.lastTimeText.text = getString(R.string.str_last_test_time, lastTime)
                bind.voiceAnimation.visibility = View.GONE
            }

            STATE_FAILED -> {
                bind.prepareTitleText.visibility = View.GONE
                bind.prepareTipText.visibility = View.GONE
                bind.resetTipText.visibility = View.GONE
                bind.noiseLayout.visibility = View.GONE
                bind.resetButton.visibility = View.VISIBLE
                bind.stateText.visibility = View.VISIBLE
                bind.stateTipText.visibility = View.VISIBLE
                bind.showImage.setBackgroundResource(R.mipmap.ic_noise_failure)
                bind.resetButton.text = getString(R.string.str_test_retest)
                bind.stateText.text = getString(R.string.str_test_fail)
                bind.stateText.setTextColor(
                    getColor(R.color.c_fd3300)
                )
                bind.stateTipText.text = getString(R.string.str_error_guide_tip)
                bind.voiceAnimation.visibility = View.GONE
            }
        }
    }

    /** 注册设备连接状态广播 **/
    private fun registerConnectReceiver() {
        // The disconnect and connect actions are the only ones that onReceive handles.
        val filter = IntentFilter().apply {
            addAction("send_disConnect_state")
            addAction("send_connect_state")
        }
        connectReceiver?.let {
            // From Android 13 (TIRAMISU), runtime-registered receivers must declare whether they
            // are exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(it, filter, RECEIVER_EXPORTED)
            } else {
                registerReceiver(it, filter)
            }
        }
    }

    /** 控制所有控件的可点击与透明度 **/
    fun setControlsEnabled(enable: Boolean) {
        val bind = binding ?: return
        // Disabled controls are dimmed to half opacity. Only resetButton also stops taking clicks.
        val alpha = if (enable) 1f else 0.5f

        bind.showLayout.alpha = alpha
        bind.stateText.alpha = alpha
        bind.stateTipText.alpha = alpha
        bind.noiseLayout.alpha = alpha
        bind.prepareTitleText.alpha = alpha
        bind.prepareTipText.alpha = alpha
        bind.resetTipText.alpha = alpha
        bind.resetButton.alpha = alpha
        bind.resetButton.isEnabled = enable
    }

    override fun onDestroy() {
        super.onDestroy()
        this.safeCall {
            // Nulling the receiver after unregistering stops a second unregister from throwing.
            connectReceiver?.let {
                unregisterReceiver(it)
                connectReceiver = null
            }
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
            // Removing the timeout stops it from firing against a destroyed activity.
            getMainHandler().removeCallbacks(timeoutTask)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(event: DistributionNetBean) {
        val data = event.data
        // Replies must come from the current device, matched by SN without regard to case, and
        // carry at least a 4-char header plus a 2-char status. For example, "AA7E01" gives header
        // "AA7E" and status "01".
        if (device == null || !device?.getSn().equals(event.sn, ignoreCase = true)
            || data.length < 6
        ) return

        val header = data.substringSafe(0, 4)
        when (header) {
            "AA7C" -> {
                val status = data.substringSafe(4, 6)
                // Status "02" means no test result yet, so the prepare screen shows. Any other
                // status is treated as a finished test, and "01" means noise reduction is on.
                if (status == "02") {
                    showState(STATE_PREPARE)
                    return
                }
                switchOn = status == "01"
                showState(STATE_FINISHED)
            }

            "AA7D" -> {
                getMainHandler().removeCallbacks(timeoutTask)
                val status = data.substringSafe(4, 6)
                // The reply to the switch command. Any status other than "01" opens the failure
                // popup with the header and status.
                if (status != "01") {
                    EarSetFailedUtil.showSetFailedPopWindow(
                        this@EarPersonalizedNoiseActivity,
                        device?.getModel(),
                        device?.getSn(),
                        header,
                        status
                    )
                }
            }

            "AA7E" -> {
                getMainHandler().removeCallbacks(timeoutTask)
                // The test result. On success the current time is saved as the last test time. If
                // a test was started from this screen, the switch is set to on and the on command
                // is sent.
                if (data.substringSafe(4, 6) == "01") {
                    MMKVUtils.putString(
                        cacheKey,
                        DateTimeUtil.formatDate(System.currentTimeMillis())
                    )
                    // switchOn is set before showState so the switch already shows on while the on
                    // command is in flight.
                    if (startPending) switchOn = true
                    showState(STATE_FINISHED)
                    if (startPending) {
                        startPending = false
                        setNoiseEnabled(true)
                    }
                } else {
                    // A failed result clears startPending so that a later timeout is not treated
                    // as a failed test.
                    startPending = false
                    showState(STATE_FAILED)
                }
            }

            "AA7F" -> {
                val status = data.substringSafe(4, 6)
                // An acknowledgement of "01" keeps the 10 s timeout running while the test runs.
                // Any other status cancels the timeout and opens the failure popup.
                if (status == "01") {
                    startPending = true
                    showState(STATE_TESTING)
                } else {
                    getMainHandler().removeCallbacks(timeoutTask)
                    EarSetFailedUtil.showSetFailedPopWindow(
                        this@EarPersonalizedNoiseActivity,
                        device?.getModel(),
                        device?.getSn(),
                        header,
                        status
                    )
                }
            }
        }
    }
}
