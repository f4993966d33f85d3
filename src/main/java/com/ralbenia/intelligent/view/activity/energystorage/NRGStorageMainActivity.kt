/*
 * Runs the main screen for an energy storage device. It takes a device DTO from the launching
 * intent or from DeviceInfoModule and hands it to four view models. It then registers a BLE
 * broadcast receiver over them, issues the first queries and builds a bottom tab bar that has a
 * parallel-operation tab only when the device supports it. EventBus subscriber methods pass
 * incoming BLE data to three of the view models and feed outgoing send beans into the main view
 * model's queue. They also keep the toolbar's right icon in step with the selected tab. Results
 * from child screens are sorted by result code into re-queries, a rename or a PO list update.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.LocationCheckUtil
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.navigationbar.NavigateTabBar
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.manager.PopWindowControllerManager
import com.valvodex.ble.manager.Ble
import com.valvodex.model.ble_model.BleSendBean
import com.valvodex.model.control.ActivityResultData
import com.valvodex.model.control.DeviceFileLogBean
import com.valvodex.model.control.req.ReqDeviceFileLogBean
import com.valvodex.model.event.BleCleanNrgEven
import com.valvodex.model.event.ErgStorageBleEvent
import com.valvodex.model.event.ErgStorageFinishEvent
import com.valvodex.model.event.RightIconEvent
import com.valvodex.model.event.RightIconEvent1
import com.valvodex.model.home.HomeAllBean
import com.blankj.utilcode.util.PermissionUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.NRGBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.NRGMainPOViewModel
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import com.ralbenia.intelligent.view.viewmodel.NrgLogViewModel
import com.ralbenia.intelligent.view.viewmodel.NrgMainViewModel
import com.ralbenia.intelligent.view.activity.energystorage.bean.POWrap
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Other screens reach this activity through ARouter by this path rather than by class reference.
 */
@Route(path = "/control_center/activities/NGRStorageMainActivity", name = "储能主页面", extras = 2)
class NRGStorageMainActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * These views are assigned in onInitView, so touching them before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbar: ComToolBar
    lateinit var ngrContainer: FrameLayout
    lateinit var navigate_ngr_main: NavigateTabBar

    /**
     * Only this view model can receive the device from the intent; the other three are always
     * given DeviceInfoModule's current device.
     */
    private val nrgViewModel by viewModels<NRGViewModel>()
    val nrgMainViewModel by viewModels<NrgMainViewModel>()
    val nrgLogViewModel by viewModels<NrgLogViewModel>()
    val nrgMainPoViewModel by viewModels<NRGMainPOViewModel>()

    /**
     * Stays null unless the intent carried "ngr_dto_key"; a non-null value also hides the tab bar
     * in initData.
     */
    private var ngrDevice: HomeAllBean.DevicesDTO? = null
    /**
     * Caches the flag from the last RightIconEvent, so a later switch to the wave tab reflects
     * events that arrived while another tab was showing.
     */
    private var showRightIcon = false

    override fun getLayoutId(): Int = R.layout.activity_ngr_main

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        ngrContainer = findViewById(R.id.ngr_container)
        navigate_ngr_main = findViewById(R.id.navigate_ngr_main)
        mIsDispatchTouch = false
        // Starts with no right icon, which matches the home tab that is built first.
        toolbar.setRightIcon(0)

        // A missing extra leaves ngrDevice null, so initData falls back to the module's current
        // device.
        intent.getSerializableExtra("ngr_dto_key")?.let { serializable ->
            ngrDevice = serializable as HomeAllBean.DevicesDTO
        }
    }

    override fun onEvent() {
        toolbar.setOnBackClickListener { finish() }
        // With PO support the tabs are home 0, PO 1, wave 2, setting 3, so index 1 is the PO tab
        // that shows the add icon; without support no click starts a scan.
        toolbar.setOnRightClickListener { _ ->
            if (nrgMainPoViewModel.isCurrentDevicePoSupported() && navigate_ngr_main.currentSelectedTab == 1) {
                startAddDeviceScan()
            }
        }
        observeViewModels()
        initData()
    }

    private fun observeViewModels() {
        // A download error is only logged; on success the frame is acknowledged and logging turned
        // on, whatever value isSuccess holds.
        nrgLogViewModel.observeLogDownload(
            this,
            { th: ResponseThrowable ->
                Logger.d(th.toString())
            },
            { isSuccess: Boolean ->
                nrgLogViewModel.isFrameAcknowledged()
                nrgLogViewModel.logging = true
            }
        )
        // On a transfer failure logging stops and a false result is sent; on success the file URL
        // is uploaded with the device's model and sn, and nothing happens if nrgViewModel has no
        // device.
        nrgLogViewModel.observeLogTransfer(
            this,
            { th: ResponseThrowable ->

                nrgLogViewModel.stopLogging()
                nrgLogViewModel.sendLogResult(false)
            },
            { bean: DeviceFileLogBean ->
                nrgViewModel.deviceDto?.let { dto ->
                    nrgLogViewModel.controlRequest.uploadFileLog(ReqDeviceFileLogBean(bean.url, dto.model, dto.sn))
                }
            }
        )
        // On upload the result sent is true on any success callback and false on error, which also
        // stops logging.
        nrgLogViewModel.observeLogUpload(
            this,
            { th: ResponseThrowable ->

                nrgLogViewModel.stopLogging()
                nrgLogViewModel.sendLogResult(false)
            },
            { isSuccess: Boolean ->

                nrgLogViewModel.sendLogResult(true)
            }
        )
        // Any state other than 2 re-queries machine states; state 2 instead calls writeWithTimeout
        // with 130.
        nrgViewModel.getConnectStateLiveData().observe(this) { state ->
            if (state != 2) nrgViewModel.queryMachineStates()
            else if (state == 2) nrgViewModel.writeWithTimeout(130)
        }
    }

    private fun initData() {
        if (ngrDevice == null) {
            // No intent device: nrgViewModel uses the same current device as the other view models
            // and the tab bar stays visible.
            nrgViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        } else {
            nrgViewModel.setDeviceDto(ngrDevice)
            // The tabs are still added below; only the bar is hidden, so the home tab is the
            // screen shown.
            navigate_ngr_main.visibility = View.GONE
        }
        // These three are bound to the module's current device even when an intent device was
        // passed, so they can target a different device than nrgViewModel.
        nrgMainViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        nrgLogViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        nrgMainPoViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        // A new receiver is created and registered each time initData runs.
        NRGBleBroadcastReceiver(
            this,
            nrgViewModel,
            nrgMainViewModel,
            nrgLogViewModel,
            nrgMainPoViewModel
        ).register()
        // The queries follow setDeviceDto so they run against the device just set.
        nrgViewModel.queryBasicInfo()
        nrgViewModel.queryMachineStates()
        nrgViewModel.querySettings()
        nrgViewModel.queryAllStatus()
        nrgMainPoViewModel.sendPoBeanEvent()
        // Log binding uses nrgViewModel's device and is skipped when it is null.
        nrgViewModel.deviceDto?.let { dto ->
            nrgLogViewModel.controlRequest.bindDevice(dto.model, dto.sn)
        }
        // Tabs are built last, after nrgMainPoViewModel has its device, so
        // isCurrentDevicePoSupported is checked against that device.
        initNavigationBar()
    }

    /**
     * The order of addTab calls fixes the tab indices that the right-click and RightIconEvent
     * handlers test: home 0, optional PO 1, wave 1 or 2, setting 2 or 3.
     */
    private fun initNavigationBar() {
        navigate_ngr_main.addTab(
            NRGStorageHomeFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_ngr_home_unselect, R.mipmap.ic_ngr_home_select, "ds_home", false
            ), R.layout.comui_tab_view_wrap
        )

        if (nrgMainPoViewModel.isCurrentDevicePoSupported()) {
            navigate_ngr_main.addTab(
                NRGParallelOperationFragment::class.java,
                NavigateTabBar.TabParam(
                    R.mipmap.ic_ngr_po_unselect, R.mipmap.ic_ngr_po_select, "ds_po", false
                ), R.layout.comui_tab_view_wrap
            )
        }

        navigate_ngr_main.addTab(
            NRGStorageWaveFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_ngr_wave_unselect, R.mipmap.ic_ngr_wave_select, "ds_wave", false
            ), R.layout.comui_tab_view_wrap
        )

        navigate_ngr_main.addTab(
            NRGStorageSettingFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.ic_ngr_setting_unselect, R.mipmap.ic_ngr_setting_select, "ds_setting", false
            ), R.layout.comui_tab_view_wrap
        )

        // The listener selects the tab itself, then sets the toolbar title and right icon from the
        // fragment class of the chosen tab.
        navigate_ngr_main.setTabSelectListener { holder ->
            navigate_ngr_main.selectTab(holder)
            when (holder.fragmentClass) {
                NRGStorageHomeFragment::class.java -> toolbar.setTitle("").setRightIcon(0)

                NRGStorageSettingFragment::class.java -> toolbar.setTitle(getString(R.string.str_ngr_setting))
                    .setRightIcon(0)

                // Only this tab gets an icon that the right-click handler acts on.
                NRGParallelOperationFragment::class.java -> toolbar.setTitle(getString(R.string.str_paraller_operation))
                    .setRightIcon(R.mipmap.ic_nrg_right_add)

                NRGStorageWaveFragment::class.java -> {
                    toolbar.setTitle(getString(R.string.str_wave)).setRightIcon(0)
                    // The battery icon appears only if the last RightIconEvent asked for it.
                    if (showRightIcon) {
                        toolbar.setRightIcon(ContextCompatUtils.getDrawable(R.mipmap.icon_nrg_battery))
                        // Width and height are reset to WRAP_CONTENT so the drawable shows at its
                        // own size; the cast needs the icon view to sit in a ConstraintLayout.
                        toolbar.rightIconIv?.layoutParams?.let {
                            val params = it as ConstraintLayout.LayoutParams
                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            toolbar.rightIconIv?.layoutParams = params
                        }
                    } else {
                        toolbar.setRightIcon(0)
                    }
                    // A chart report is sent on every selection of the wave tab, with a null model
                    // if no device is set.
                    BuriedPointUtils.reportPowerStationChart(nrgViewModel.deviceDto?.model)
                }

                else -> toolbar.setTitle("").setRightIcon(0)
            }
        }
    }

    /**
     * This activity supplies no BaseView to its base class.
     */
    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onDestroy() {
        // Any exception from stopLogging is swallowed so super.onDestroy still runs.
        try {
            nrgLogViewModel.stopLogging()
        } catch (_: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Declared without a threadMode, so EventBus delivers it on the posting thread.
     */
    @org.greenrobot.eventbus.Subscribe
    fun onSubscribeRightIcon(rightIconEvent: RightIconEvent) {
        // The flag is stored before the tab checks, so an event received on another tab still
        // takes effect when the wave tab is selected later.
        showRightIcon = rightIconEvent.isShow
        // The wave tab is index 2 when a PO tab exists and index 1 when it does not; on any other
        // tab the method returns after caching.
        if (nrgMainPoViewModel.isCurrentDevicePoSupported()) {
            //有po页面
            if (navigate_ngr_main.currentSelectedTab != 2) return
        } else {
            if (navigate_ngr_main.currentSelectedTab != 1) return
        }
        if (!showRightIcon) {
            toolbar.setRightIcon(0)
            return
        }
        // The same battery icon and WRAP_CONTENT sizing are used as in the wave-tab branch of the
        // tab listener.
        toolbar.setRightIcon(ContextCompatUtils.getDrawable(R.mipmap.icon_nrg_battery))
        toolbar.rightIconIv?.layoutParams?.let {
            val params = it as ConstraintLayout.LayoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            toolbar.rightIconIv?.layoutParams = params
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeRightIcon(rightIconEvent1: RightIconEvent1) {
        // Only the visibility of the current icon view changes; the drawable is left as it is.
        toolbar.rightIconIv?.visibility =
            if (rightIconEvent1.isShow) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeNrgStorageBleEvent(bleEvent: ErgStorageBleEvent) {
        // Each packet goes to three view models with its sn; nrgMainViewModel does not receive
        // incoming data.
        nrgViewModel.onDataForSn(bleEvent.data, bleEvent.sn)
        nrgLogViewModel.handleDeviceData(bleEvent.data, bleEvent.sn)
        nrgMainPoViewModel.onDataForSn(bleEvent.data, bleEvent.sn)
    }


    /**
     * Only the right button has an action, which opens the system location settings.
     */
    fun showLocationPrompt(subTitle1: String, subTitle2: String) {
        PopWindowControllerManager.createLocationServiceDialog(subTitle1, subTitle2,
            object : PopWindowControllerManager.PopWindowBtnOnClickListener {
                override fun clickRight() {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            })
    }

    /**
     * 接收清除蓝牙发送队列事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeNrgStorageCleanBleReq(cleanEven: BleCleanNrgEven) {
        // When isClean is false the event does nothing.
        if (cleanEven.isClean) {
            nrgLogViewModel.logging = false
            nrgMainViewModel.clearQueue()
        }
    }

    /**
     * 接收关闭页面事件
     */
    @Subscribe
    fun onSubscribeFinish(nrgSFinishEvent: ErgStorageFinishEvent) {
        // No threadMode is given, so finish is called on the posting thread.
        if (nrgSFinishEvent.isFinish) finish()
    }

    /**
     * 接收蓝牙发送事件
     */
    @Subscribe
    fun onSubscribeBleSend(bleSendEvent: BleSendBean) {
        // A clean request empties the queue before this bean is enqueued, so the bean itself is
        // kept.
        if (bleSendEvent.isClean) {
            nrgLogViewModel.logging = false
            nrgMainViewModel.clearQueue()
        }
        nrgMainViewModel.enqueue(bleSendEvent)
    }

    /**
     * Checks run in order: scan permission, fine location, location service, Bluetooth. The first
     * failure shows its own prompt and returns before any scan state is set.
     */
    fun startAddDeviceScan() {
        if (com.base.valvodex.utils.PermissionUtils.getInstance().needsBluetoothScanPermission(this)) {
            PopWindowUtils.showContentWithTwoBtnsAndTitle(
                this@NRGStorageMainActivity,
                ContextCompatUtils.getString2(R.string.str_cancel),
                ContextCompatUtils.getString2(R.string.req_nearby_permission_sure),
                ContextCompatUtils.getString2(R.string.req_nearby_permission_tips),
                ContextCompatUtils.getString2(R.string.req_permission_tit)
            ) {
                PermissionUtils.launchAppDetailsSettings()
            }
            return
        }
        if (!LocationCheckUtil.hasFineLocationPermission(applicationContext)) {
            toastShow(R.string.access_location)
            return
        }
        // Location services may be off as long as DeviceInfoModule already has a coordinate.
        if (!LocationCheckUtil.isLocationServiceEnabled(applicationContext) && DeviceInfoModule.getInstance()
                .coordinate() == null
        ) {
            showLocationPrompt(
                ContextCompatUtils.getString2(R.string.location_prompt_desc),
                ContextCompatUtils.getString2(R.string.please_choose_high_accure)
            )
            return
        }

        if (Ble.getInstance().isBluetoothEnabled().not()) {
            toastShow(R.string.please_open_ble)
            return
        }

        // The scan screen takes the device's details from the module singleton; deviceType falls
        // back to 5 when the device or its type is null.
        DeviceInfoModule.getInstance().deviceName = nrgViewModel.deviceDto?.name
        DeviceInfoModule.getInstance().deviceModel = nrgViewModel.deviceDto?.model
        DeviceInfoModule.getInstance().deviceIcon = nrgViewModel.deviceDto?.deviceImgUrl
        DeviceInfoModule.getInstance().deviceType = nrgViewModel.deviceDto?.deviceType ?: 5
        DeviceInfoModule.getInstance().isAccessRefreshHomeData = true
        DeviceInfoModule.getInstance().isScanActivity = true
        // Auto-connect is turned off before the scan list opens.
        Ble.getInstance().setAutoConnect(false)
        ARouter.getInstance()
            .build("/control_center/activities/AddDeviceScanListActivity")
            .navigation(this@NRGStorageMainActivity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without an intent is ignored for every result code.
        if (data == null) return
        when (resultCode) {
            1 -> {
                Logger.d("ota_upgrade_success_2")
                // Result code 1 is forwarded unchanged on EventBus for other subscribers.
                EventBus.getDefault().post(ActivityResultData(requestCode, resultCode, data))
            }

            -1 -> {
                // -1 equals Activity.RESULT_OK. The rename is reported only on a case-insensitive
                // change, so "Box" to "box" is not reported. A null name compares unequal, is
                // reported and stored as null, and updateDeviceName receives "".
                val deviceName = data.getStringExtra("device_name")
                if (DeviceInfoModule.getInstance().currentDevice.name.equals(
                        deviceName, true
                    ).not()
                ) {
                    BuriedPointUtils.reportDeviceNameEdit()
                }
                DeviceInfoModule.getInstance().currentDevice.name = deviceName
                // nrgViewModel is rebound to the renamed current device even if it started with an
                // intent device.
                nrgViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
                nrgViewModel.updateDeviceName(deviceName ?: "")
            }

            // Codes 17, 10 and 11 each re-query the one setting the child screen may have changed.
            17 -> nrgViewModel.queryTempUnit()
            10 -> nrgViewModel.queryDcOutputVoltage()
            11 -> nrgViewModel.queryLedBrightness()
            // A missing "ngr_list_key" extra skips both the list update and exitPO.
            37 -> {
                // The extra is assumed to be an ArrayList of POWrap. The PO
                // choice is updated before exitPO is called.
                data.getSerializableExtra("ngr_list_key")?.let { serlist ->
                    (serlist as ArrayList<POWrap>).toMutableList()
                        .let { ngrs ->
                            nrgMainPoViewModel.choicePoDevices.data = ArrayList(ngrs)
                            nrgMainPoViewModel.exitPO()
                        }

                }
            }
        }
    }
}
