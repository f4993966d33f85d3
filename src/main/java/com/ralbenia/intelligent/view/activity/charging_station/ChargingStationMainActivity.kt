/*
 * Hosts a charging-station device screen with three tabs (home, statistics, settings), each a
 * fragment placed in a NavigateTabBar under a shared toolbar. Two activity-scoped view models hold
 * the device state; initBleReceiver seeds both from DeviceInfoModule's current device and hands
 * them to a BLE broadcast receiver. EventBus subscribers pass on MQTT online changes, keep only
 * the device replies whose client id matches this device, apply renames and refresh version info
 * after OTA. onActivityResult writes results from child screens back into the global device and
 * the view models by request code. onInitView must bind the views first, because every later step
 * uses the lateinit views.
 */
package com.ralbenia.intelligent.view.activity.charging_station

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.navigationbar.NavigateTabBar
import com.base.module_common.mqtt.base.MqttManager
import com.base.module_common.util.ByteUtils
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.MqttDeviceResponseDataBean
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.valvodex.model.control.OrderChargingStationData
import com.valvodex.model.control.ResetNameBean
import com.valvodex.model.event.MqttOnlineEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_station.fragment.ChargingStationMainFragment
import com.ralbenia.intelligent.view.activity.charging_station.fragment.ChargingStationSettingFragment
import com.ralbenia.intelligent.view.activity.charging_station.fragment.ChargingStationStatisticsFragment
import com.ralbenia.intelligent.view.activity.charging_station.viewmodel.ChargingStationMainFragmentViewModel
import com.ralbenia.intelligent.view.activity.charging_station.viewmodel.ChargingStationSettingFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path, so other screens open it by route string, not by class
 * reference.
 */
@Route(path = "/control_center/activities/ChargingStationMainActivity")
class ChargingStationMainActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var toolbar: ComToolBar
    private lateinit var contentContainer: FrameLayout
    private lateinit var navigationBar: NavigateTabBar
    private val logTag = "ChargingStationMainActivity"


    /**
     * Both view models are scoped to this activity, so they outlive configuration changes and can
     * be shared with the hosted fragments.
     */
    private val mainViewModel by viewModels<ChargingStationMainFragmentViewModel>()
    private val settingViewModel by viewModels<ChargingStationSettingFragmentViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_charging_station_main
    }

    override fun getView(): BaseView<Any>? {
        return null
    }


    /**
     * Looks up this device's serial in the global Wi-Fi connection-state map and reposts that
     * entry as an MqttDeviceStatusBean. Nothing is posted when the dto is null, the serial is
     * empty or the map has no entry for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeOnlineChange(mqttOnlineEvent: MqttOnlineEvent) {
        val currentDevice = DeviceInfoModule.getInstance()
        val deviceStatusMap = currentDevice.wifiDeviceConnectState
        val devicesDTO = mainViewModel.deviceDto
        if (devicesDTO != null) {
            val deviceSn = devicesDTO.sn
            if (deviceSn !== null && !deviceSn.isEmpty()) {
                if (deviceStatusMap.containsKey(deviceSn)) {
                    EventBus.getDefault()
                        .post(deviceStatusMap[deviceSn]?.let { MqttDeviceStatusBean(it) })
                }
            }
        }
    }

    /**
     * Only the in-memory dto is renamed; the toolbar title is not refreshed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveFactory(bean: ResetNameBean) {
        mainViewModel.deviceDto?.name = bean.name
    }

    /**
     * Parses a raw MQTT reply laid out as a header, a length byte, the payload and then the
     * sender's client id. It reposts only the payload, and only when the client id matches this
     * device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMqttDeivceResponseData(mqttDeviceResponseDataBean: MqttDeviceResponseDataBean) {
        val hex = ByteUtils.bytesToHex(mqttDeviceResponseDataBean.byteArray)
        Logger.d("$logTag mqtt device reply data=$hex")
        if (TextUtils.isEmpty(hex)) {
            return
        }
        // Six hex chars cover the header and the length byte, so a reply of six chars or fewer has
        // no payload or client id to read.
        if (hex.length <= 6) {
            return
        }
        try {
            // The byte at hex offset 4 holds the payload length; the payload follows, then the client id
            val lengthHex = hex.substring(4, 6)
            // The byte counts bytes and each byte is two hex chars. For "AABB03112233CCDD", "03"
            // gives 6, lengthValue 12, data "112233" and client id "CCDD".
            val length = lengthHex.toInt(16) * 2
            val lengthValue = length + 6
            val data = hex.substring(6, lengthValue)
            val deviceClientId = hex.substring(lengthValue)
            val deviceClientIdValue = ByteUtils.formatHex(deviceClientId)
            Logger.d("mqtt response data deviceClientId = $deviceClientIdValue")

            // The expected id is built from the serial with MqttManager's buildCommand. When there
            // is no serial, the formatted id is compared against null.
            val currentclientId =
                mainViewModel.deviceDto?.serial?.let {
                    MqttManager.getInstance().buildCommand(it)
                }
            if (deviceClientIdValue == currentclientId) {
                EventBus.getDefault().post(MqttDeviceResponseHexDataBean(data))
            }
        } catch (e: Exception) {
            Logger.e(e, "$logTag mqtt device reply parse failed, data=$hex")
        }
    }

    /**
     * Subscribes to every String posted on the bus. Only the OTA success marker acts, and only
     * while the settings fragment is the selected tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveOtaUpgradeState(otaState: String) {
        if ("ota_success_flag" == otaState) {
            val fragment = navigationBar.getCurrSelectFragment()
            if (fragment is ChargingStationSettingFragment) {
                fragment.updateVersionInfo()
            }
        }
    }

    override fun onInitView(bundle: Bundle?) {
        // initBleReceiver must run before refreshToolbarTitle, because the title is read from the
        // dto it sets.
        initViews()
        initBleReceiver()
        initNavigationBar()
        refreshToolbarTitle()
        // The rescan icon starts hidden. onTabSelected shows it only on the statistics tab.
        toolbar.secondRightIconIv.setImageDrawable(ContextCompatUtils.getDrawable(R.mipmap.icon_ble_rescan))
        toolbar.setSecondRightIconSize(
                resources.getDimensionPixelSize(R.dimen.dp24),
                resources.getDimensionPixelSize(R.dimen.dp24)
            )
            .setSecondRightIconVisible(false)
            .setOnSecondRightIconClick { onBleRescanClick(it) }
        // The service-center icon is shown only when the current language is supported, the same
        // rule onTabSelected reapplies for tab 0.
        toolbar.setRightIconVisible(LanguageUtils.isSupportedLanguage())
    }

    override fun onEvent() {
        toolbar.setOnBackClickListener { onBackClick(it) }
        toolbar.setOnRightClickListener { openServiceCenter(it) }
        navigationBar.setTabSelectListener { onTabSelected(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for all request codes.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            2 -> {
                // Writes the new nickname to the global current device and re-seeds the main view
                // model from it. Then it refreshes the title and sends the name, with an empty
                // position, to the settings view model.
                val nickname = data?.getStringExtra("device_name")
                Logger.d("$logTag nickname=$nickname")
                DeviceInfoModule.getInstance().currentDevice.name = nickname
                mainViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
                refreshToolbarTitle()
                if (nickname != null) {
                    settingViewModel.updateDeviceInfo(nickname, "")
                }
            }

            6 -> {
                val orderData =
                    data?.getSerializableExtra("order_charging_data")
                // Replaces the whole order-data payload with the returned serializable.
                mainViewModel.getOrderData().data = orderData as OrderChargingStationData
            }

            7 -> {
                val orderData =
                    data?.getSerializableExtra("order_charging_data")
                mainViewModel.getOrderData().data = orderData as OrderChargingStationData
                Logger.d("$logTag onActivityResult frequency = ${mainViewModel.getOrderData().data}")
                // For time-slot orders the returned frequency is also pushed into plugStatus, so
                // observers of that LiveData update.
                if (mainViewModel.getOrderData().data.orderType == OrderType.ORDER_TIME_SLOT) {
                    mainViewModel.plugStatus.value = mainViewModel.getOrderData().data.frequency
                }
            }

            8 -> {
                // The new address goes onto the global device. The settings view model receives it
                // with an empty name, mirroring the nickname branch.
                val position = data?.getStringExtra("modify_address")
                Logger.d("modify device address: $position")
                DeviceInfoModule.getInstance().currentDevice.position = position
                if (position != null) {
                    settingViewModel.updateDeviceInfo("", position)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the global charging flag when the screen is destroyed, so it does not carry over
        // to the next device screen.
        DeviceInfoModule.getInstance().chargingStationIsCharging = false
    }


    /**
     * Selects the tab and then sets the toolbar for it. Index 0 shows the device name and the
     * service icon, index 1 the statistics title and the rescan icon, and any other index the
     * settings title with both icons hidden.
     */
    private fun onTabSelected(holder: NavigateTabBar.ViewHolder){
        navigationBar.selectTab(holder)
        when (holder.tabIndex) {
            0 -> {
                refreshToolbarTitle()
                toolbar.setSecondRightIconVisible(false)
                toolbar.setRightIconVisible(LanguageUtils.isSupportedLanguage())
            }

            1 -> {
                toolbar.setTitleText(resources.getString(R.string.recp_statistical))
                toolbar.setSecondRightIconVisible(true)
                toolbar.setRightIconVisible(false)
            }
            else -> {
                toolbar.setTitleText(resources.getString(R.string.my_setting))
                toolbar.setSecondRightIconVisible(false)
                toolbar.setRightIconVisible(false)
            }
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun openServiceCenter(v: View) {
        ARouter.getInstance()
            .build("/my/activities/ServiceCenterActivity")
            .withString(
                "p_webview_tit",
                DeviceInfoModule.getInstance().currentDevice?.name
            )
            .withString(
                "p_webview_url",
                NetWorkApi.buildServiceUrl(DeviceInfoModule.getInstance().currentDevice)
            )
            .navigation()
    }

    private fun onBleRescanClick(v: View) {
        syncDevice()
    }


    /**
     * Syncing needs connectState or netOnLineStatus to equal 2. If netOnLineStatus is 2 the user
     * only gets a toast, even when connectState is also 2. Otherwise charging records are queried
     * only when the MCU version is supported.
     */
    private fun syncDevice() {
        if (settingViewModel.connectState == 2
            || settingViewModel.deviceDto?.netOnLineStatus == 2
        ) {
            if (settingViewModel.deviceDto?.netOnLineStatus == 2) {
                toastShow(resources.getString(R.string.str_synchronize_during_bluetooth))
            } else {
                if (mainViewModel.isMcuVersionSupported()) {
                    settingViewModel.queryChargingRecords()
                } else {
                    toastShow(R.string.str_current_device_not_support)
                }
            }
        } else {
            toastShow(resources.getString(R.string.device_unconnect))
        }
    }


    /**
     * Both view models are seeded from the same current device before the receiver is registered.
     * BLE broadcasts then reach the two view models through it.
     */
    private fun initBleReceiver() {
        mainViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        settingViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(
            this,
            *arrayOf<BleViewModelV2>(mainViewModel, settingViewModel)
        ).register()
    }


    /**
     * Shows the device name; the title is null when no dto has been set.
     */
    private fun refreshToolbarTitle() {
        toolbar.setTitleText(
            mainViewModel.deviceDto?.name
        )
    }


    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        contentContainer = findViewById(R.id.fl_contain)
        navigationBar = findViewById(R.id.navigation_charging_station)
    }

    /**
     * The order of addTab calls sets the tab indices 0, 1 and 2 that onTabSelected switches on.
     * The settings tab falls into its else branch.
     */
    private fun initNavigationBar() {
        navigationBar.addTab(
            ChargingStationMainFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_charging_station_main_unselected,
                R.mipmap.icon_charging_station_main_selected,
                "\u9996\u9875",
                false
            ),
            R.layout.comui_tab_view1
        )
        navigationBar.addTab(
            ChargingStationStatisticsFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.charging_station_charistic_unselected,
                R.mipmap.charging_station_charistic_selected,
                "\u7edf\u8ba1",
                false
            ),
            R.layout.comui_tab_view1
        )
        navigationBar.addTab(
            ChargingStationSettingFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_charging_gun_setting_unselected,
                R.mipmap.icon_charging_gun_setting_selected,
                "\u8bbe\u7f6e",
                false
            ),
            R.layout.comui_tab_view1
        )
    }
}
