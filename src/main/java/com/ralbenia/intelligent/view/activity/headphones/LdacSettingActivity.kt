/*
 * Shows and changes the LDAC switch for the device that DeviceInfoModule reports as current.
 * onInitView binds the views, takes that device, registers for connect and disconnect broadcasts
 * and sends a BA74 state query. Device replies arrive through EventBus in onGetData: AA74 sets the
 * switch and AA75 answers a BA75 set command. A confirmed tap shows a loading dialog that closes
 * itself after 10 s, then sends the command with a 6 s timeout. The connected flag, loadingDialog,
 * targetCode and the two runnables posted to the main handler are shared by all these paths, and
 * onDestroy cancels the runnables and unregisters.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.ui.widget.LoadingWithStateNewDialog
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.LanguageUtils
import com.base.valvodex.utils.StatSDKWrapper
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.safeCall
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.analysis.CommonEvent
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityLdacSettingBinding
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(
    path = "/control_center/activities/headphones/LdacSettingActivity",
    name = "LDAC设置页面"
)
class LdacSettingActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private var binding: ActivityLdacSettingBinding? = null
    private var loadingDialog: LoadingWithStateNewDialog? = null
    private var device: HomeAllBean.DevicesDTO? = null
    /**
     * Set by sendLdacCommand to the command prefix, so that a timeout report names the command
     * that got no answer.
     */
    var targetCode: String = ""
    /**
     * Starts as true, so the switch works before any broadcast arrives. Only stateReceiver changes
     * it.
     */
    private var connected = true

    /**
     * Posted for 6 s by sendLdacCommand. It is removed by an AA75 reply, by the next showLoading
     * or by onDestroy. If it fires, it shows a toast and reports "FF" with targetCode.
     */
    private val timeoutRunnable = Runnable {
        toastShow(R.string.str_device_unresponsive)
        EarSetFailedUtil.reportDeviceSettingEvent(device?.model, device?.sn, targetCode, "FF")
    }

    /**
     * Posted for 10 s by showLoading, so a dialog with no reply still closes.
     */
    private val dismissLoadingRunnable = Runnable {
        dismissLoading()
    }

    private var stateReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            safeCall {
                // Broadcasts are ignored when there is no device or when the module reports
                // isUnbind.
                if (device != null && !DeviceInfoModule.getInstance().isUnbind) {
                    val action = intent.action
                    val device_sn = intent.getStringExtra("device_sn")
                    // Only the current device's serial counts. For example, a broadcast whose
                    // device_sn differs from device.sn is dropped.
                    if (device_sn == device?.sn) {
                        // 该设备是当前选定连接设备
                        if (action == "send_connect_state") {
                            //耳机连接成功
                            connected = true
                            // A reconnect re-queries the state. Removing the 10 s dismiss keeps
                            // the dialog open until the AA74 reply closes it through
                            // dismissLoading.
                            updateStatusViews()
                            sendQueryLdacState()
                            getMainHandler().removeCallbacks(dismissLoadingRunnable)
                        } else if (action == "send_disConnect_state") {
                            //耳机断开
                            connected = false
                            updateStatusViews()
                        }
                    }
                }
            }
        }
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
        // Clearing the reference makes the next showLoading build a new dialog.
        loadingDialog = null
    }

    private fun registerStateReceiver() {
        val intent = IntentFilter()
        intent.addAction("send_disConnect_state")
        intent.addAction("send_connect_state")
        if (stateReceiver != null) {
            // The receiver-flag overload exists from API 33. RECEIVER_EXPORTED also accepts
            // broadcasts sent by other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(
                    stateReceiver,
                    intent,
                    RECEIVER_EXPORTED
                ) // 注册 receiver，指定接收范围
            } else {
                registerReceiver(stateReceiver, intent)
            }
        }
    }

    private fun showLoading(content: String) {
        // One dialog is reused while it stays referenced. Only its content text changes on later
        // calls.
        if (loadingDialog == null) {
            loadingDialog = LoadingWithStateNewDialog(this)
            loadingDialog!!.setOnDismissListener {
            }
        }
        loadingDialog?.showContent(content)
        // Clears any pending timeout before a new command is sent. sendLdacCommand runs after
        // this, so its new timeout survives. Reversing that order would cancel it.
        getMainHandler().removeCallbacks(timeoutRunnable)
        getMainHandler().removeCallbacks(dismissLoadingRunnable)
        getMainHandler().postDelayed(dismissLoadingRunnable, 10000)
    }

    /**
     * Maps a model name to the text for functions that conflict with LDAC; null hides the
     * subtitle. Only "Valvodex Bowie MC2" picks its text by language.
     */
    fun getFunctionDescription(type: String?): String? {
        // Matches the exact model string, case-sensitive. Several models share one resource
        // string, and an unknown or null model gives null.
        return when (type) {
            "Valvodex Bowie MC1 Pro" -> {
                getString(R.string.str_ldac_mutually_func_1)
            }

            "Valvodex Bass EH10 NC" -> {
                getString(R.string.str_ldac_mutually_func_2)
            }

            "Valvodex Bass BH1 NC" -> {
                getString(R.string.str_ldac_mutually_func_2)
            }

            "Valvodex Bass BS1 NC" -> {
                getString(R.string.str_ldac_mutually_func_1)
            }

            "Valvodex Bass BS2 NC" -> {
                getString(R.string.str_ldac_mutually_func_11)
            }

            "Valvodex Bass BC2s" -> {
                getString(R.string.str_ldac_mutually_func_11)
            }

            "Valvodex Bass BC2" -> {
                getString(R.string.str_ldac_mutually_func_11)
            }

            "Valvodex Bass BF1" -> {
                getString(R.string.str_ldac_mutually_func_4)
            }

            "Valvodex Bass EP10 Pro" -> {
                getString(R.string.str_ldac_mutually_func_2)
            }

            "Valvodex Bass BP1 Ultra" -> {
                getString(R.string.str_ldac_mutually_func_10)
            }

            "Valvodex Bass BP1 Pro" -> {
                getString(R.string.str_ldac_mutually_func_2)
            }

            "Valvodex Eli Sport2" -> {
                getString(R.string.str_ldac_mutually_func_4)
            }

            "Valvodex Bass EP10 Ultra" -> {
                getString(R.string.str_ldac_mutually_func_10)
            }

            "Valvodex Bowie MC2 NC" -> {
                getString(R.string.str_ldac_mutually_func_9)
            }

            "Valvodex FloClip" -> {
                getString(R.string.str_ldac_mutually_func_11)
            }

            "Valvodex Bowie M3s" -> {
                getString(R.string.str_ldac_mutually_func_2)
            }

            "Valvodex Bowie M4s" -> {
                getString(R.string.str_ldac_mutually_func_10)
            }

            "Valvodex Bowie MC2" -> {
                if (LanguageUtils.isChinese()) {
                    getString(R.string.str_ldac_mutually_func_6)
                } else {
                    getString(R.string.str_ldac_mutually_func_8)
                }
            }

            "Valvodex Bowie MH1" -> {
                getString(R.string.str_ldac_mutually_func_2)
            }

            "Valvodex Bowie MP1" -> {
                getString(R.string.str_ldac_mutually_func_5)
            }

            "Valvodex Bowie MS1" -> {
                getString(R.string.str_ldac_mutually_func_7)
            }

            "Valvodex Inspire XC1" -> {
                getString(R.string.str_ldac_will_close_dolby)
            }

            "Valvodex Inspire XH1" -> {
                getString(R.string.str_ldac_mutually_func_3)
            }

            "Valvodex Flopods air" -> {
                getString(R.string.str_ldac_mutually_func_10)
            }

            else -> null
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ldac_setting
    }

    override fun getPageName(): String {
        return QtConstant.QtPageCode.ldacSetting()
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    fun sendQueryLdacState() {
        // Query tag sent with no payload. The device answers with an AA74 frame.
        var ldacTag = "BA74"
        // Nothing is written when there is no device or it has no serial.
        var sn = device?.sn ?: return
        BluetoothDataWriteManager.write(
            device?.model,
            ldacTag,
            sn
        )
    }

    private fun updateStatusViews() {
        // Does nothing until onInitView has set the binding.
        val b = binding ?: return
        val description = getFunctionDescription(device?.model)
        if (description != null) {
            b.tvSub.text = description
            b.tvSub.visibility = View.VISIBLE
        } else {
            b.tvSub.visibility = View.GONE
        }
        // When disconnected, the title and subtitle are disabled and the subtitle is greyed out.
        b.tvTitle.isEnabled = connected
        b.tvSub.isEnabled = connected
        b.tvSub.setTextColor(
            if (connected) getColor(R.color.c_4c4e50)
            else getColor(R.color.c_a4afbe)
        )
        // A disconnect forces the switch off. A reconnect does not turn it back on; the AA74 reply
        // to the re-query does that.
        if (!connected) b.sbRight.isChecked = false
    }

    override fun onDestroy() {
        // Cancels the callbacks before teardown so that no toast or dismiss runs on a destroyed
        // activity.
        getMainHandler().removeCallbacks(timeoutRunnable)
        getMainHandler().removeCallbacks(dismissLoadingRunnable)
        super.onDestroy()
        // safeCall guards both unregister steps. Nulling stateReceiver makes a second pass skip
        // unregistering.
        safeCall {
            if (stateReceiver != null) {
                unregisterReceiver(stateReceiver)
                stateReceiver = null
            }
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }
    }

    override fun onEvent() {
        binding?.toolbar?.setBackClickListener {
            finish()
        }
        binding?.sbRight?.setOnCheck {
            // Taps do nothing while disconnected.
            if (!connected) {
                return@setOnCheck
            }
            // Some models, chosen by DeviceManager, need both earbuds linked before LDAC can be
            // set.
            if (!DeviceInfoModule.getInstance().isDoubleEarConnect) {
                if (DeviceManager.requiresDoubleEarConnect(device?.model)) {
                    //双连接耳机，双连接才可设置
                    toastShow(R.string.double_connect_can_set)
                    return@setOnCheck
                }
            }
            //开启下过程会断开，连接再连接
            BasePopWindowManager.showFullContentSinglePopup(this,
                getString(R.string.str_restart_and_reconnect),
                null,
                getString(R.string.str_cancel),
                getString(R.string.str_sure),
                {
                    //开关不连手动处理
                    var loadTips = getString(R.string.str_restart_wait_time)
                    // The dialog opens only after the user confirms the popup. Cancel sends
                    // nothing.
                    showLoading(loadTips)
                    // The payload comes from the switch's checked state when the user confirms:
                    // checked gives "BA7500" and unchecked gives "BA7501".
                    sendLdacCommand("BA75", if (binding?.sbRight?.isChecked() == true) "00" else "01")
                })

            // Tracked on every tap that passes the checks above, whether or not the popup is
            // confirmed.
            QtBuriedPointManager.trackEvent(
                QtConstant.QtEventCode.ldacSwitchClick(),
                pageCode = QtConstant.QtPageCode.ldacSetting()
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        // data is kept only when a device exists, the serial matches ignoring case and the length
        // is over 4. For example, "AA74" is dropped but "AA7401" is kept.
        var data = bean.data
        //只针对当前设备
        device?.let { device ->
            if (device.sn.equals(bean.sn, true)) {
                if ((data?.length ?: 0) <= 4) {
                    data = null
                }
            } else {
                data = null
            }
        } ?: run { data = null }
        data?.let {
            // The first four characters select the reply type, and characters 4–5 carry the state
            // byte.
            var functionType = it.substring(0, 4)
            when (functionType) {
                "AA74" -> {
                    //开关状态回传，开启-01
                    var ldacState = it.substring(4, 6)
                    // "01" means on and any other value means off. Dismissing here closes the
                    // dialog left open across a reconnect.
                    binding?.sbRight?.isChecked = ldacState == "01"
                    dismissLoading()
                }

                "AA75" -> {
                    // Any AA75 reply cancels the 6 s timeout, whatever its result.
                    getMainHandler().removeCallbacks(timeoutRunnable)
                    var ldacState = it.substring(4, 6) //01-成功，00-失败
                    // On success the dialog stays open while the device restarts. The reconnect
                    // broadcast then re-queries, and the AA74 reply closes it. A failure closes it
                    // at once.
                    if (ldacState != "01") {
                        dismissLoading()
                    }
                    var model = device?.model ?: ""
                    var sn = device?.sn ?: ""
                    // Reports type 2 when the switch is checked and 1 otherwise, with empty
                    // strings for a missing model or serial.
                    var type = if (binding?.sbRight?.isChecked() == true) 2 else 1
                    BuriedPointUtils.reportAiEvent(model, sn, "ai_use_ldac", type)
                }
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binds to the root_view that is already in the activity's layout.
        binding = ActivityLdacSettingBinding.bind(findViewById(R.id.root_view))
        device = DeviceInfoModule.getInstance().currentDevice
        // The switch starts off until the AA74 reply sets it.
        binding?.sbRight?.isChecked = false
        registerStateReceiver()
        updateStatusViews()
        sendQueryLdacState()
        // The page-open stat is logged only when there is a current device.
        if (device != null) {
            val statSDK = StatSDKWrapper.init(this)
            statSDK.logEventWithExtra(
                device?.model,
                device?.sn,
                CommonEvent(System.currentTimeMillis(), "app_device_ldac")
            )
        }
    }

    /**
     * Does not clear an earlier timeout itself; the onEvent path relies on showLoading doing that
     * first. For example, target "BA75" with cmd "01" writes "BA7501".
     */
    fun sendLdacCommand(target: String, cmd: String) {
        var sn = device?.sn ?: return
        targetCode = target
        getMainHandler().postDelayed(timeoutRunnable, 6 * 1000L)
        BluetoothDataWriteManager.write(device?.model, targetCode + cmd, sn)
    }
}
