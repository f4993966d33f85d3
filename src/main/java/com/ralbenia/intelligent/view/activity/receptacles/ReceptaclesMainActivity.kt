/*
 * Hosts a receptacle's device page as three tabs (show, statistic, setting) around one
 * ReceptaclesViewModel, which TickConsumer reaches through getViewModelOf. onInitView binds the
 * views, registers the connection receiver and fills deviceDto from DeviceInfoModule before
 * setupTabs, because setupTabs reads that device's model to pick the show-tab icons. Updates reach
 * the view model by several paths. A "send_connect_state" broadcast sets bleConnected. MQTT events
 * go to handleMqttPayload, and a BLE scan result for the current sn triggers a reconnect. Results
 * returned from other screens update the name, energy-saving or light do-not-disturb request.
 * onEvent starts a one-minute status timer that is disposed on destroy.
 */
package com.ralbenia.intelligent.view.activity.receptacles

import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.DoubleClickUtils
import com.base.baseus.widget.navigationbar.NavigateTabBar
import com.base.module_common.mqtt.base.MqttManager
import com.base.module_common.mqtt.bean.EnergySavingModeDto
import com.base.module_common.mqtt.bean.LightNotDisturbDto
import com.base.module_common.mqtt.bean.MqttDataEvent
import com.valvodex.ble.manager.Ble
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.fragment.receptacles.ReceptaclesSettingFragment
import com.ralbenia.intelligent.view.fragment.receptacles.ReceptaclesShowFragment
import com.ralbenia.intelligent.view.fragment.receptacles.ReceptaclesStatisticFragment
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ReceptaclesViewModel
import com.lihang.ShadowLayout
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(name = "插排主页", path = "/control_center/activities/ReceptaclesMainActivity", extras = 1)
class ReceptaclesMainActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * viewModels() creates the instance lazily on first access and keeps it in this activity's
     * ViewModelStore across configuration changes.
     */
    private val viewModel: ReceptaclesViewModel by viewModels()

    /**
     * Internal accessor so TickConsumer, which only holds the activity, can reach the private view
     * model.
     */
    internal fun getViewModelOf(): ReceptaclesViewModel = viewModel

    private lateinit var contentFrame: FrameLayout
    private lateinit var shadowLayout: ShadowLayout
    private lateinit var navigateTabBar: NavigateTabBar

    /**
     * deviceDto must already hold a value, since the !! below throws otherwise; onInitView leaves
     * it unset when DeviceInfoModule has neither currentDevice nor a non-empty currentOperateSn.
     * Tabs are added in the order show, statistic, setting, and only the first tab's icons depend
     * on the model.
     */
    private fun setupTabs() {
        //默认展现
        var contentFrameRes: Int = R.mipmap.ic_receptacles_show_unselect
        var contentFrameSelectRes: Int = R.mipmap.ic_receptacles_show_selected
        //todo 特殊处理 ps2pro us ps3pro eu
        when (viewModel.deviceDto.value!!.model) {
            "Valvodex-PS2 Pro" -> {
                contentFrameRes = R.mipmap.ic_receptacles_show_us_unselect
                contentFrameSelectRes = R.mipmap.ic_receptacles_show_us_selected
            }
            "Valvodex-PS3 Pro" -> {
                contentFrameRes = R.mipmap.ic_receptacles_show_eu_unselect
                contentFrameSelectRes = R.mipmap.ic_receptacles_show_eu_selected
            }
        }

        navigateTabBar.addTab(
            ReceptaclesShowFragment::class.java,
            NavigateTabBar.TabParam(
                contentFrameRes,
                contentFrameSelectRes,
                "ds_home",
                false
            ),
            R.layout.comui_tab_view_wrap
        )

        navigateTabBar.addTab(
            ReceptaclesStatisticFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_receptacles_statistic_unselect,
                R.mipmap.ic_receptacles_statistic_selected,
                "ds_statistic",
                false
            ),
            R.layout.comui_tab_view_wrap
        )

        navigateTabBar.addTab(
            ReceptaclesSettingFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_receptacles_set_unselect,
                R.mipmap.ic_receptacles_set_selected,
                "ds_setting",
                false
            ),
            R.layout.comui_tab_view_wrap
        )

        //设置选项卡之间切换的事件监听
        navigateTabBar.setTabSelectListener { holder: NavigateTabBar.ViewHolder ->
            navigateTabBar.selectTab(holder)
        }
    }

    /**
     * Listens for the "send_connect_state" action only; the receiver field is already set here
     * because property initialisers run at construction, before onInitView.
     */
    private fun registerConnectReceiver() {
        connectStateReceiver?.let {
            val intentFilter = IntentFilter()
            intentFilter.addAction("send_connect_state")
            ContextCompatUtils.registerReceiverCompat(this, it, intentFilter, true)
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * which is why onDestroy wraps this call and discards any exception.
     */
    private fun unregisterConnectReceiver() {
        connectStateReceiver?.let {
            this.unregisterReceiver(it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.actovity_receptacles_main
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * Ignores results without data or without RESULT_OK, and does not check requestCode. Only one
     * extra is applied per result, tested in order: a non-empty device_name wins over
     * p_energy_save_dto, which wins over p_cue_light_dnd_dto.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == RESULT_OK) {

            val locDeviceName = data.getStringExtra("device_name")
            val energySaveDto = data.getSerializableExtra("p_energy_save_dto")
            val cueLightDndDto = data.getSerializableExtra("p_cue_light_dnd_dto")

            if (!locDeviceName.isNullOrEmpty()) {

                //设备改名

                DeviceInfoModule.getInstance().currentDevice?.let {
                    // The rename is reported only when a stored name exists and differs ignoring
                    // case, so "Desk" to "desk" is not reported, though the new name is still
                    // stored below.
                    if (it.name != null && !it.name.equals(locDeviceName, true))
                        BuriedPointUtils.reportDeviceNameEdit()
                }
                DeviceInfoModule.getInstance().currentDevice?.name = locDeviceName

                val tempDto = viewModel.deviceDto.value

                // Mutates the held device object and assigns it back through data; the !! requires
                // deviceDto to have been set in onInitView.
                tempDto!!.name = locDeviceName
                viewModel.deviceDto.data = tempDto
            } else if (energySaveDto != null) {
                //节能模式设置
                with(energySaveDto as EnergySavingModeDto) {
                    // When isAllNotEmpty is false, an all-null EnergySavingModeDto is sent in
                    // place of the partial one.
                    if (isAllNotEmpty()) {
                        viewModel.reqEnergySave.data = energySaveDto
                    } else {
                        viewModel.reqEnergySave.data = EnergySavingModeDto(null, null, null)
                    }
                }
            } else if (cueLightDndDto != null) {
                //免打扰模式
                with(cueLightDndDto as LightNotDisturbDto) {
                    // Same rule as energy saving: a partial LightNotDisturbDto is replaced by one
                    // with all fields null.
                    if (isAllNotEmpty()) {
                        viewModel.reqLightDndMode.data = cueLightDndDto
                    } else {
                        viewModel.reqLightDndMode.data = LightNotDisturbDto(null, null, null)
                    }
                }
            }
        }
    }

    /**
     * Only ever sets bleConnected to true, never false. It needs a matching sn, a non-empty sn and
     * a visible decor view.
     */
    private var connectStateReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            val deviceSn = intent?.getStringExtra("device_sn")
            // Example: a null intent gives a null deviceSn, which matches a device whose sn is
            // also null, but the isNullOrEmpty check below then rejects it.
            if (deviceSn == viewModel.deviceDto.value!!.sn) {
                val deviceSn = viewModel.deviceDto.value!!.sn
                if (!deviceSn.isNullOrEmpty() && action == "send_connect_state" && this@ReceptaclesMainActivity.window?.decorView?.visibility == View.VISIBLE) {
                    //更新连接状态
                    viewModel.bleConnected.data = true
                    Logger.d("ReceptaclesMainActivity---------------------: onReceive")
                }
            }
        }
    }

    override fun onDestroy() {
        try {
            unregisterConnectReceiver()
        } catch (e: java.lang.Exception) {
        }
        super.onDestroy()
    }

    override fun onEvent() {

        // Seeds the online flag from getConnectionStatus() == 0 before the timer starts. interval
        // emits its first tick only after 60 seconds. Ticks run on a computation thread, so
        // TickConsumer calls requestAllStatus off the main thread. bindUntilEvent disposes the
        // timer at DESTROY.
        viewModel.setSelfMqttOnline(MqttManager.getInstance().getConnectionStatus() == 0)
        // Re-asks the full status every minute, the pace of the show page's own polling
        Observable.interval(60000, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .subscribe(TickConsumer(this))
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        contentFrame = findViewById(R.id.fl_content)
        shadowLayout = findViewById(R.id.sl)
        navigateTabBar = findViewById(R.id.ntb_receptacles)

        registerConnectReceiver()

        // Prefers the cached currentDevice. Otherwise it builds a DevicesDTO from the separate sn,
        // model, name and serial fields and stores it back as currentDevice. With an empty sn
        // nothing is set.
        if (null != DeviceInfoModule.getInstance().currentDevice) {
            viewModel.deviceDto.data = DeviceInfoModule.getInstance().currentDevice!!
        } else {
            if (!DeviceInfoModule.getInstance().currentOperateSn.isNullOrEmpty()) {
                val tempDto = HomeAllBean.DevicesDTO()
                tempDto.sn = DeviceInfoModule.getInstance().currentOperateSn
                tempDto.model = DeviceInfoModule.getInstance().deviceModel
                tempDto.name = DeviceInfoModule.getInstance().deviceName
                tempDto.serial = DeviceInfoModule.getInstance().serial
                viewModel.deviceDto.data = tempDto
                DeviceInfoModule.getInstance().currentDevice = tempDto
            }
            // Logged whenever currentDevice was null, including when a fallback device was just
            // built.
            Logger.d("ReceptaclesMainActivity--------------:  currentDevice is null   ")
        }

        setupTabs()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeFromScanResult(result: ScanResult?) {
        result?.let({
            // Compares the scanned device's MAC address with currentOperateSn ignoring case, and
            // connects only when isLongDoubleClick returns false, passing the stored deviceModel.
            if (DeviceInfoModule.getInstance().currentOperateSn.equals(it.device.address, true)) {
                if (!DoubleClickUtils.isLongDoubleClick()) {
                    Ble.getInstance()
                        .connectDevice(it.device, DeviceInfoModule.getInstance().deviceModel)
                    Logger.d("WifiMqttConnectingActivity ----------------- 【fromScanResult:】当前设备蓝牙已重启成功")
                }
            }
        })

    }

    /**
     * No thread mode is given, so EventBus uses POSTING and this runs on the thread that posted
     * the event; events with a null payloadDto are dropped.
     */
    @Subscribe
    public fun onSubscribeMqttData(mqttDataEvent: MqttDataEvent) {
        if (null != mqttDataEvent.payloadDto) {
            viewModel.handleMqttPayload(mqttDataEvent.payloadDto!!)
        }
    }
}
