/*
 * Drives a device settings screen that shows model, name and version rows and hides or shows them
 * according to the device's connection state. onInitView binds the views, caches the current
 * device from DeviceInfoModule and seeds the connection flag from Ble. onEvent then registers
 * LiveData observers on the activity-scoped MainFragmentViewModel and wires the row clicks. The
 * `connected` flag is shared between the seed, the observers and the visibility rules. Both the
 * unbind path and the shared-device delete path end in finishUnbind, which posts an UnBindBean,
 * releases the Bluetooth binding and closes the host activity.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.fragment

import io.reactivex.rxjava3.core.Flowable
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.impl.DeviceShareImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.router.provider.DeviceShareServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GsonUtils
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.PopWindowControllerManager
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.ShareDealRequest
import com.valvodex.model.home.HomeAllBean
import com.valvodex.model.home.UnBindBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.mobilepower.activity.MobilePowerMainActivity
import com.ralbenia.intelligent.view.activity.mobilepower.viewmodel.MainFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.widget.MyInformationView
import com.orhanobut.logger.Logger

import java.io.File

import org.greenrobot.eventbus.EventBus

class MobilePowerSettingFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var offlineLayout: FrameLayout
    private lateinit var itemMode: MyInformationView
    private lateinit var itemName: MyInformationView
    private lateinit var lockLayout: FrameLayout
    private lateinit var leftText: TextView
    private lateinit var switchImage: ImageView
    private lateinit var itemVersion: MyInformationView
    private lateinit var itemRestore: MyInformationView
    private lateinit var itemHelp: MyInformationView
    private lateinit var itemUnbind: MyInformationView

    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null

    @Autowired
    @JvmField
    var mDeviceShareServices: DeviceShareServices? = null

    /**
     * Set from DeviceInfoModule in onInitView. While it is null, initView, the restore action and
     * acceptShare do nothing.
     */
    private var device: HomeAllBean.DevicesDTO? = null

    /**
     * Last known link state. It is seeded from Ble in onInitView, later overwritten by the
     * connect-state observer, and read by the version observers.
     */
    private var connected = false

    /**
     * Activity-scoped, so this fragment reads the same connection and version LiveData as the host
     * activity and its other fragments.
     */
    private val mainViewModel by activityViewModels<MainFragmentViewModel>()

    private val TAG = "MobilePowerSettingFragment"

    /**
     * The offline overlay and the restore row are exact opposites. The version row also needs
     * module versions, so isOnline true with hasModuleVersions false shows restore but hides
     * version.
     */
    private fun updateOnlineState(isOnline: Boolean) {
        offlineLayout.visibility = if (isOnline) View.GONE else View.VISIBLE
        itemRestore.visibility = if (isOnline) View.VISIBLE else View.GONE
        itemVersion.visibility =
            if (isOnline && mainViewModel.hasModuleVersions()) View.VISIBLE else View.GONE
    }

    /**
     * Falls back to a new ControlImpl when the service field is null. It reads the device from
     * DeviceInfoModule, not the cached `device` field.
     */
    private fun unbindDevice() {
        if (mControlServices == null) {
            mControlServices = ControlImpl()
        }
        Logger.d("$TAG mControlServices == null ${mControlServices == null}")
        val deviceDto = DeviceInfoModule.getInstance().currentDevice
        // Returns before showDialog, so a missing device leaves no progress dialog open.
        if (deviceDto == null) return
        showDialog()
        // On error the dialog is dismissed and the server message is toasted. On success
        // finishUnbind dismisses it and leaves the screen.
        mControlServices?.let { service ->
            service.unbindDeviceClearingData(deviceDto.sn, deviceDto.model)
                ?.let { it as Flowable<Any> }?.compose(bindToLifecycle<Any>())
                ?.subscribe(object : RxSubscriber<Any?>() {
                    override fun onError(ex: ResponseThrowable) {
                        dismissDialog()
                        toastShow(ex.errorMsg)
                    }

                    override fun onSuccess(obj: Any?) {
                        finishUnbind()
                    }
                })
        }

    }

    /**
     * Shared success path for unbind and shared-device delete. It flags the unbind in
     * DeviceInfoModule and broadcasts the sn over EventBus before any Bluetooth work, then
     * finishes the activity whether or not `device` is set.
     */
    private fun finishUnbind() {
        DeviceInfoModule.getInstance().isUnbind = true
        val unBindBean = UnBindBean()
        unBindBean.tag = "unbind_tag"
        unBindBean.sn = device?.sn
        EventBus.getDefault().post(unBindBean)
        device?.let {
            // The sn is used as a Bluetooth address only when it passes the platform's MAC format
            // check. For example "AA:BB:CC:DD:EE:FF" passes, while lowercase hex or a plain serial
            // skips the BLE unbind.
            if (BluetoothAdapter.checkBluetoothAddress(it.sn)) {
                Ble.getApi().unbindDevice(
                    Ble.getApi().getBluetoothAdapter()?.getRemoteDevice(it.sn),
                    it.model
                )
            }
            // Builds the report key as model, underscore, account, so model "M1" with account "u"
            // gives "M1_u". A missing account is concatenated as the text "null".
            BuriedPointUtils.reportUnbindDevice(
                it.model + "_" + UserLoginData.getLoginInfo()?.accountInfo?.account)
            dismissDialog()
        }
        activity?.finish()
    }

    /**
     * Connect state is observed with the view lifecycle, but the version LiveData is observed with
     * the fragment itself. Each version observer re-applies the same visibility rule as
     * updateOnlineState, so the version row appears as soon as versions arrive while connected.
     */
    private fun initObserver() {
        mainViewModel.getConnectStateLiveData().observe(viewLifecycleOwner) {
            Logger.d("$TAG===mConnectStatusLiveData connect statue = $it")
            // state 2 means connected
            connected = it == 2
            updateOnlineState(connected)
        }
        // Only the Bluetooth version updates the row text. The DC version observer below only
        // recomputes visibility.
        mainViewModel.bluetoothVersion.liveData.observe(this) {
            itemVersion.setRightTextValue(it)
            itemVersion.visibility =
                if (connected && mainViewModel.hasModuleVersions()) View.VISIBLE else View.GONE
        }
        mainViewModel.dcVersion.liveData.observe(this) {
            itemVersion.visibility =
                if (connected && mainViewModel.hasModuleVersions()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Runs from onInitView and again on every resume to re-copy the cached device's fields into
     * the rows. The help row is shown only when feedback equals 0.
     */
    private fun initView() {
        device?.let {
            itemMode.setRightTextValue(it.model)
            itemName.setRightTextValue(it.name)
            itemHelp.visibility = if (it.feedback == 0) View.VISIBLE else View.GONE
            itemVersion.setRightTextValue(mainViewModel.bluetoothVersion.value)
        }
    }

    /**
     * Used instead of unbindDevice for shared devices. It sends a JSON ShareDealRequest with
     * acceptState 1 and the share id, falling back to DeviceShareImpl when the field is null.
     * Success follows the same finishUnbind path.
     */
    private fun acceptShare() {
        device?.let {
            if (mDeviceShareServices == null) {
                mDeviceShareServices = DeviceShareImpl()
            }
            showDialog()
            val shareDealRequest = ShareDealRequest()
            shareDealRequest.acceptState = 1
            shareDealRequest.ids = it.shareId.toString()
            mDeviceShareServices?.getShareInfo(GsonUtils.toJson(shareDealRequest))
                ?.let { it as Flowable<Any> }?.compose(bindToLifecycle<Any>())
                ?.subscribe(object : RxSubscriber<Any?>() {
                    override fun onError(ex: ResponseThrowable) {
                        dismissDialog()
                        toastShow(ex.errorMsg)
                    }

                    override fun onSuccess(obj: Any?) {
                        finishUnbind()
                    }
                })
        }
    }

    /**
     * No presenter view is supplied to the base class.
     */
    override fun getViewImp(): BaseView<Any>? = null

    override fun getLayoutId(): Int = R.layout.fragment_mobile_power_settings

    /**
     * Views must be bound before initView and updateOnlineState, because both write to them. The
     * initial connection flag comes straight from Ble so the screen is correct before the first
     * LiveData emission.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        offlineLayout = rootView.findViewById(R.id.layout_offline)
        itemMode = rootView.findViewById(R.id.item_mode)
        itemName = rootView.findViewById(R.id.item_name)
        lockLayout = rootView.findViewById(R.id.layout_lock)
        leftText = rootView.findViewById(R.id.text_left)
        switchImage = rootView.findViewById(R.id.img_switch)
        itemVersion = rootView.findViewById(R.id.item_version)
        itemRestore = rootView.findViewById(R.id.item_restore)
        itemHelp = rootView.findViewById(R.id.item_help)
        itemUnbind = rootView.findViewById(R.id.item_unbind)
        device = DeviceInfoModule.getInstance().currentDevice
        initView()
        connected = Ble.getInstance().isConnected(DeviceInfoModule.getInstance().currentDevice.sn)
        updateOnlineState(connected)
    }

    override fun onEvent() {
        initObserver()
        // Opens the rename screen for a result with request code 2, passing the name currently
        // shown in the row.
        itemName.setTriggerClick {
            ARouter.getInstance()
                .build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withString("device_name", itemName.getRightTextValue())
                .withString("device_sn", device?.sn)
                .withString("device_model", device?.model)
                .navigation(activity, 2)
        }
        // Opens the service page with a URL built from the cached device.
        itemHelp.setTriggerClick {
            ARouter.getInstance()
                .build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", getString(R.string.app_feedback))
                .withString("p_webview_url", NetWorkApi.buildServiceUrl(device))
                .navigation()
        }
        // Asks for confirmation, then arms the host activity's timeout before writing command 000E
        // with payload "0001". The cast assumes the fragment is hosted by MobilePowerMainActivity.
        itemRestore.setTriggerClick {
            PopWindowControllerManager.showTwoTextButtonPopWindow(
                activity,
                resources.getText(R.string.cancel_restore_tit).toString(),
                null
            ) {
                if (this.device == null) {
                    return@showTwoTextButtonPopWindow
                }
                showDialog()
                (activity as MobilePowerMainActivity).timeOutSet()
                mainViewModel.writeCommand000E("0001")
            }
        }
        // The same shared == 1 test picks both the dialog text and the action: delete plus
        // acceptShare for shared devices, unbind plus unbindDevice otherwise.
        itemUnbind.setTriggerClick {
            PopWindowControllerManager.showTwoTextButtonPopWindow(
                activity,
                if (device != null && device?.shared == 1) {
                    resources.getString(R.string.str_delete_device)
                } else {
                    resources.getString(R.string.str_unbind_device)
                },
                null
            ) {
                if (device != null && device?.shared == 1) {
                    acceptShare()
                } else {
                    unbindDevice()
                }
            }
        }
        // Any missing version is passed on as the localized "none" string. The picture path is app
        // root, then model, then blade_main_pic.png, and a null model becomes the segment "null".
        itemVersion.setTriggerClick {
            val bluetoothVersion = (mainViewModel.bluetoothVersion.value) ?: getString(R.string.str_none)
            val dcVersion = (mainViewModel.dcVersion.value) ?: getString(R.string.str_none)
            val bmsVersion = (mainViewModel.bmsVersion.value) ?: getString(R.string.str_none)
            val path: String =
                FileUtils.getAppRootDir(context) + File.separator + mainViewModel.deviceDto?.model + File.separator + "blade_main_pic.png"
            ARouter.getInstance().build("/control_center/activities/MobilePowerVersionActivity")
                .withString("key_bl_version", bluetoothVersion)
                .withString("key_dc_version", dcVersion)
                .withString("key_bms_version", bmsVersion)
                .withString("key_pic_path", path)
                .navigation(activity)
        }
    }

    /**
     * Nothing is loaded lazily, because all data comes from DeviceInfoModule and the view model.
     */
    override fun lazyFetchData() {
    }

    override fun onResume() {
        super.onResume()
        initView()
    }

    /**
     * Tells the base fragment not to register this fragment for events. The fragment only posts
     * events.
     */
    override fun needRegisterEvent(): Boolean {
        return false
    }
}
