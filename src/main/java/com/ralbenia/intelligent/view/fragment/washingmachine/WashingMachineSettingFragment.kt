/*
 * Shows the settings screen for the washing machine held in
 * DeviceInfoModule.getInstance().currentDevice, and hides or shows rows according to that device's
 * shared, afterSale, feedback and des values and to the machine's online and exception state.
 * onInitView must bind every lateinit view first, because the listeners set up in onEvent and
 * refreshDeviceInfoViews use those fields. Volume and water level flow both ways: LiveData in the
 * activity-scoped WashingMachineViewModel sets the seek bars through the apply methods, and
 * releasing a seek bar rounds its value to a step and sends it through checkLockAndDo. Other rows
 * open screens through ARouter, and a renamed device comes back as a sticky EventBus event matched
 * on request code 2.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.DeviceShareImpl
import com.base.valvodex.router.provider.DeviceShareServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.GsonUtils
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.H5LinkUtil
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.ShareDealRequest
import com.valvodex.model.control.VolumeValueResponse
import com.valvodex.model.control.WaterVolumeResponse
import com.valvodex.model.event.WashingMachineActivityResultEvent
import com.valvodex.model.home.UnBindBean
import com.valvodex.networklib.utils.Constant
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.WashingMachineViewModel
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Uses no presenter: getViewImp returns null and lazyFetchData is empty, so all device data
 * arrives through the view model observers that onEvent registers.
 */
class WashingMachineSettingFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any?>, BaseModel>>(){
    /**
     * activityViewModels gives the host activity's instance, so this fragment observes the same
     * LiveData and lock state as the activity and its other fragments.
     */
    private val viewModel: WashingMachineViewModel by activityViewModels()
    /**
     * Used only by unbindDevice, to post the share acceptance request that removes a shared
     * device.
     */
    private var deviceShareServices: DeviceShareServices = DeviceShareImpl()

    private lateinit var fl: FrameLayout
    private lateinit var scrollView: ScrollView
    private lateinit var tvModelWashing: TextView
    private lateinit var nameDivier: View
    private lateinit var rlName: RelativeLayout
    private lateinit var tvNameWashing: TextView
    private lateinit var edit: ImageView
    private lateinit var secondDivier: View
    private lateinit var llVolumeContainer: RelativeLayout
    private lateinit var tvVolumeTitle: TextView
    private lateinit var ivVolumeWashing: ImageView
    private lateinit var sbVolumeWashing: SeekBar
    private lateinit var tvVolumeWashing: TextView
    private lateinit var viewVolumeDivider: View
    private lateinit var llWaterVolumeContainer: RelativeLayout
    private lateinit var tvWaterVolumeTitle: TextView
    private lateinit var ivWaterVolumeWashing: ImageView
    private lateinit var sbWaterVolumeWashing: SeekBar
    private lateinit var tvWaterVolumeWashing: TextView
    private lateinit var waterVolumeDivider: View
    private lateinit var llWifiContainer: RelativeLayout
    private lateinit var tvWifiWashing: TextView
    private lateinit var ivWifiArrow: ImageView
    private lateinit var viewWifiDivider: View
    private lateinit var rlConsumablesManagement: RelativeLayout
    private lateinit var rlUseCourse: RelativeLayout
    private lateinit var version: TextView
    private lateinit var oveal: ImageView
    private lateinit var arrow: ImageView
    private lateinit var rlHelpAndFeed: RelativeLayout
    private lateinit var rlProductSpecification: RelativeLayout
    private lateinit var rlServerDivider: View
    private lateinit var rlServer: RelativeLayout
    private lateinit var tvServer: TextView
    private lateinit var ivServer: ImageView
    private lateinit var rlUnbindWashing: RelativeLayout
    private lateinit var unbindTv: TextView
    private lateinit var tvUnbindWashing: TextView
    private lateinit var rlUnbindArrow: ImageView

    /**
     * Volume as a percentage: a multiple of 10 when set from the device, or one of 0, 20, 40, 60,
     * 80, 100 when set by the user.
     */
    private var volume = 0
    /**
     * Water level as a gear from 1 to 5, mapped to seek bar progress in steps of 25.
     */
    private var waterVolume = 0
    /**
     * Assigned only in the volume seek bar's release handler, just before it is passed to
     * sendVoiceState.
     */
    private lateinit var voiceState: Constant.VoiceState


    /**
     * Only logs here; showing or hiding the fragment does not refresh any views.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.d("[onHiddenChanged]$hidden")

    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_washing_machine_setting
    }

    override fun onEvent() {
        // The name text and the edit icon both open the same rename screen with request code 2.
        tvNameWashing.setOnClickListener { openEditNameFromName(it) }
        edit.setOnClickListener {
            openEditName(it)
        }
        // Looks the view up again by id; it is the same view that onInitView stored in
        // rlConsumablesManagement.
        rootView.findViewById<RelativeLayout>(R.id.rl_consumables_management).setOnClickListener{
            openConsumablesManagement(it)
        }
        rootView.findViewById<View>(R.id.ll_wifi_container).setOnClickListener {
            openWifiShare(it)
        }
        // The back icon in the title bar finishes the whole host activity, not just this fragment.
        rootView.findViewById<View>(R.id.iv_left_icon).setTriggerClick(block = {
            closeActivity(it)
        })
        rlUnbindWashing.setTriggerClick(block = {
            onUnbindClick(it)
        })
        rlUseCourse.setTriggerClick(block = {
            openUseCourse(it)
        })
        rlProductSpecification.setTriggerClick(block = {
            openProductSpecification(it)
        })
        rlHelpAndFeed.setOnClickListener {
            openFeedback(it)
        }
        // onProgressChanged ignores fromUser, so the mute icon also changes when applyVolumeValue
        // sets progress from the device.
        sbVolumeWashing.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (progress == 0) {
                    ivVolumeWashing.setBackgroundResource(R.mipmap.ic_volumn_mute_washing)
                }else {
                    ivVolumeWashing.setBackgroundResource(R.mipmap.ic_volumn_washing)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The value is rounded up to the next step of 20 only when the bar is released. For
            // example, progress 37 falls in 21..40 and gives volume 40 and VOICE_STATE_04. The
            // thumb stays at 37 while the label shows 40%.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val progress = seekBar?.progress
                if (progress==0) {
                    voiceState = Constant.VoiceState.VOICE_STATE_00
                    volume = 0
                }else if (progress in 1..20) {
                    voiceState = Constant.VoiceState.VOICE_STATE_02
                    volume = 20
                }else if (progress in 21..40) {
                    volume = 40
                    voiceState = Constant.VoiceState.VOICE_STATE_04
                }else if (progress in 41..60) {
                    volume = 60
                    voiceState = Constant.VoiceState.VOICE_STATE_06
                }else if (progress in 61..80) {
                    volume = 80
                    voiceState = Constant.VoiceState.VOICE_STATE_08
                }else if (progress in 81..100) {
                    volume = 100
                    voiceState = Constant.VoiceState.VOICE_STATE_0A
                }
                // The label is updated right after this call, whatever the lock check decides; a
                // failed check only shows a toast.
                sendVoiceState(voiceState)
                tvVolumeWashing.text = "${volume}%"

            }

        })
        sbWaterVolumeWashing.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Progress 0 is gear 1, and each band of 25 above it is the next gear. For example,
            // progress 60 falls in 51..75 and gives gear 4. applyWaterVolume maps gear 4 back to
            // progress 75, which falls in the same band, so the two mappings agree.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val progress = seekBar?.progress
                if (progress==0) {
                    waterVolume = 1
                }else if (progress in 1..25) {
                    waterVolume = 2
                }else if (progress in 26..50) {
                    waterVolume = 3
                }else if (progress in 51..75) {
                    waterVolume = 4
                }else if (progress in 76..100) {
                    waterVolume = 5
                }
                sendWaterVolume(waterVolume)
                tvWaterVolumeWashing.text = String.format(resources.getString(R.string.gear), waterVolume)
            }

        })
        // Observers are registered with the fragment as lifecycle owner, so they stop when the
        // fragment is destroyed and receive the current value when they start.
        viewModel.volumeData.observe(this) {
            onVolumeValueResponse(it)
        }
        viewModel.waterVolumeData.observe(this) {
            onWaterVolumeResponse(it)
        }
        viewModel.exceptionData.observe(this){
            onExceptionChanged(it)
        }
        // The observed value is passed on inverted, see onOfflineChanged.
        viewModel.onlineData.observe(this) {
            onOfflineChanged(it)
        }
        rlServer.setTriggerClick(block = {
            openAfterSaleService(it)
        })
    }

    /**
     * These four handlers only forward LiveData values to the public apply or state methods.
     */
    private fun onWaterVolumeResponse(waterVolume: WaterVolumeResponse) {
        applyWaterVolume(waterVolume)
    }

    private fun onVolumeValueResponse(volumeValue: VolumeValueResponse) {
        applyVolumeValue(volumeValue)
    }
    private fun onExceptionChanged(isException: Boolean) {
        onExceptionState(isException)
    }
    /**
     * setOfflineState gets the negation of the observed value: true shows the volume and water
     * rows, and false hides them.
     */
    private fun onOfflineChanged(isOffline: Boolean) {
        setOfflineState(!isOffline)
    }

    /**
     * Binds every lateinit view field. This must finish before refreshDeviceInfoViews runs or any
     * listener fires, or the fields throw UninitializedPropertyAccessException.
     */
    override fun onInitView(mSavedInstanceState: Bundle?) {
        fl = rootView.findViewById(R.id.fl)
        scrollView = rootView.findViewById(R.id.scrollView)
        tvModelWashing = rootView.findViewById(R.id.tv_model_washing)
        nameDivier = rootView.findViewById(R.id.name_divier)
        rlName = rootView.findViewById(R.id.rl_name)
        tvNameWashing = rootView.findViewById(R.id.tv_name_washing)
        edit = rootView.findViewById(R.id.edit)
        secondDivier = rootView.findViewById(R.id.second_divier)
        llVolumeContainer = rootView.findViewById(R.id.ll_volume_container)
        tvVolumeTitle = rootView.findViewById(R.id.tv_volume_title)
        ivVolumeWashing = rootView.findViewById(R.id.iv_volume_washing)
        sbVolumeWashing = rootView.findViewById(R.id.sb_volume_washing)
        tvVolumeWashing = rootView.findViewById(R.id.tv_volume_washing)
        viewVolumeDivider = rootView.findViewById(R.id.view_volume_divider)
        llWaterVolumeContainer = rootView.findViewById(R.id.ll_water_volume_container)
        tvWaterVolumeTitle = rootView.findViewById(R.id.tv_water_volume_title)
        ivWaterVolumeWashing = rootView.findViewById(R.id.iv_water_volume_washing)
        sbWaterVolumeWashing = rootView.findViewById(R.id.sb_water_volume_washing)
        tvWaterVolumeWashing = rootView.findViewById(R.id.tv_water_volume_washing)
        waterVolumeDivider = rootView.findViewById(R.id.water_volume_divider)
        llWifiContainer = rootView.findViewById(R.id.ll_wifi_container)
        tvWifiWashing = rootView.findViewById(R.id.tv_wifi_washing)
        ivWifiArrow = rootView.findViewById(R.id.iv_wifi_arrow)
        viewWifiDivider = rootView.findViewById(R.id.view_wifi_divider)
        rlConsumablesManagement = rootView.findViewById(R.id.rl_consumables_management)
        rlUseCourse = rootView.findViewById(R.id.rl_use_course)
        version = rootView.findViewById(R.id.version)
        oveal = rootView.findViewById(R.id.oveal)
        arrow = rootView.findViewById(R.id.arrow)
        rlHelpAndFeed = rootView.findViewById(R.id.rl_help_and_feed)
        rlProductSpecification = rootView.findViewById(R.id.rl_product_specification)
        rlServerDivider = rootView.findViewById(R.id.rl_server_divider)
        rlServer = rootView.findViewById(R.id.rl_server)
        tvServer = rootView.findViewById(R.id.tv_server)
        ivServer = rootView.findViewById(R.id.iv__server)
        rlUnbindWashing = rootView.findViewById(R.id.rl_unbind_washing)
        unbindTv = rootView.findViewById(R.id.unbind_tv)
        tvUnbindWashing = rootView.findViewById(R.id.tv_unbind_washing)
        rlUnbindArrow = rootView.findViewById(R.id.rl_unbind_arrow)
        rootView.findViewById<TextView>(R.id.tv_tit).text = getString(R.string.str_x3_setting)
        // Sets the first visibility from the device data and the view model's machine state,
        // before any LiveData update arrives.
        refreshDeviceInfoViews()
    }
    private fun refreshDeviceInfoViews() {
        tvModelWashing.text = DeviceInfoModule.getInstance().currentDevice?.model
        updateSharedDeviceViews()
        // Only machine state 2 counts as offline here; it hides the volume and water rows until
        // onlineData reports otherwise.
        val machineState = viewModel.getMachineState()
        setOfflineState(machineState == 2)
        // The after-sales row shows only when a device exists, its afterSale is 0 and an H5 or
        // mini-program title is set. The H5 title takes precedence, the same order
        // openAfterSaleService uses.
        if(DeviceInfoModule.getInstance().currentDevice == null || DeviceInfoModule.getInstance().currentDevice.afterSale != 0){
            rlServerDivider.visibility = View.GONE
            rlServer.visibility = View.GONE
        }else{
            if(!DeviceInfoModule.getInstance().openX3H5Tit.isNullOrEmpty()){
                tvServer.text = DeviceInfoModule.getInstance().openX3H5Tit
            }else if(!DeviceInfoModule.getInstance().openX3AppletTit.isNullOrEmpty()){
                tvServer.text = DeviceInfoModule.getInstance().openX3AppletTit
            }else{
                rlServerDivider.visibility = View.GONE
                rlServer.visibility = View.GONE
            }
        }
        // The manual row needs a non-empty des, because openProductSpecification appends des to
        // the viewer URL.
        rlProductSpecification.visibility = if(DeviceInfoModule.getInstance().currentDevice?.des.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The feedback row shows only when a device exists and its feedback is 0.
        rlHelpAndFeed.visibility = if(DeviceInfoModule.getInstance().currentDevice!=null && DeviceInfoModule.getInstance().currentDevice.feedback==0) View.VISIBLE else View.GONE
    }
    fun openAfterSaleService(view:View){
        // Uses the same precedence as refreshDeviceInfoViews: an H5 title opens the web view with
        // openX3H5Url, and otherwise a mini-program title launches WeChat.
        if (!DeviceInfoModule.getInstance().openX3H5Tit.isNullOrEmpty()){
            ARouter.getInstance().build("/control_center/activities/washingmaching/WashineMachineWebViewActivity")
                .withString("p_webview_tit", getString(R.string.device_after_sale_service))
                .withString(
                    "p_webview_url", "" + DeviceInfoModule.getInstance().openX3H5Url
                ).navigation()
        }else if (!DeviceInfoModule.getInstance().openX3AppletTit.isNullOrEmpty()){
            val wxapi = WXAPIFactory.createWXAPI(
                BaseApplication.getAppContext(),
                getString(R.string.wechat_app_id)
            )
            // Without WeChat installed the user only sees a toast, and no request is sent.
            if (wxapi != null && !wxapi.isWXAppInstalled) {
                toastShow(getString(R.string.set_page_without_wechat_tips))
                return
            }
            val launchMiniProgram = WXLaunchMiniProgram.Req()
            launchMiniProgram.userName = getString(R.string.wechat_original_id_applet)
            // Opens the released build of the mini program named by wechat_original_id_applet.
            launchMiniProgram.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            wxapi.sendReq(launchMiniProgram)
        }

    }
    /**
     * true hides the consumables row and the Wi-Fi divider, and false shows them.
     * updateSharedDeviceViews runs last so that showing the rows never reveals them for a shared
     * device, which must keep them hidden.
     */
    fun setWifiAndConsumablesVisible(exception: Boolean) {
        if (exception) {
            rlConsumablesManagement.visibility = View.GONE
            viewWifiDivider.visibility = View.GONE
        }else {
            rlConsumablesManagement.visibility = View.VISIBLE
            viewWifiDivider.visibility = View.VISIBLE
        }
        updateSharedDeviceViews()
    }
    fun onExceptionState(exception: Boolean) {
        setWifiAndConsumablesVisible(exception)
    }

    /**
     * Offline hides both control rows and their dividers, and for a shared device also
     * secondDivier. Online shows them all again. The call at the end also hides consumables while
     * offline, and for a shared device it hides waterVolumeDivider again.
     */
    fun setOfflineState(offline: Boolean) {
        if(offline){
            llVolumeContainer.visibility = View.GONE
            llWaterVolumeContainer.visibility = View.GONE
            viewVolumeDivider.visibility = View.GONE
            waterVolumeDivider.visibility = View.GONE
            if(DeviceInfoModule.getInstance().currentDevice != null && DeviceInfoModule.getInstance().currentDevice.shared==1){
                secondDivier.visibility = View.GONE
            }
        }else{
            llVolumeContainer.visibility = View.VISIBLE
            llWaterVolumeContainer.visibility = View.VISIBLE
            secondDivier.visibility = View.VISIBLE
            viewVolumeDivider.visibility = View.VISIBLE
            waterVolumeDivider.visibility = View.VISIBLE
        }

        setWifiAndConsumablesVisible(offline)
    }

    /**
     * Re-reads the Wi-Fi name and device name on every resume, so values changed in other screens
     * appear when the user returns.
     */
    override fun onResume() {
        super.onResume()
        if (DeviceInfoModule.getInstance().currentDevice != null) {
            Logger.d("WashingMachineSettingFragment--->onresume")
            // The name is set without a case check here, unlike the rename event handler.
            tvWifiWashing.text = DeviceInfoModule.getInstance().currentDevice?.params?.wifiName
            tvNameWashing.text = DeviceInfoModule.getInstance().currentDevice.name
        }
    }

    /**
     * Nothing to fetch lazily, because the view model observers deliver all remote state.
     */
    override fun lazyFetchData() {

    }

    override fun getViewImp(): BaseView<Any?>? {
        return null
    }
    private fun closeActivity(view: View){
        activity?.finish()
    }
    /**
     * Stores the current device's sn as currentOperateSn in the shared DeviceInfoModule before
     * opening the Wi-Fi screen with check_wifi set. Nothing happens when no device is selected.
     */
    private fun openWifiShare(view:View){
        if(DeviceInfoModule.getInstance().currentDevice!=null){
            DeviceInfoModule.getInstance().currentOperateSn = DeviceInfoModule.getInstance().currentDevice.sn
            ARouter.getInstance().build("/control_center/activities/wifi/WifiShareToDeviceActivity").withBoolean("check_wifi",true).navigation()
        }
    }
    private fun openConsumablesManagement(view:View){
        ARouter.getInstance().build("/control_center/activities/washingmaching/ConsumablesManagementActivity").navigation()
    }
    /**
     * Request code 2 must match the requestCode check in onSubScribeActivityResult, or the new
     * name is ignored.
     */
    private fun openEditName(view:View){
        ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
            .withInt("modify_name", 1)
            .withString("device_name", tvNameWashing.text.toString())
            .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
            .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model).navigation(
                activity, 2
            )
    }
    /**
     * Does the same as openEditName; it is the handler for taps on the name text.
     */
    fun openEditNameFromName(view:View){
        ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
            .withInt("modify_name", 1)
            .withString("device_name", tvNameWashing.text.toString())
            .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
            .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model).navigation(
                activity, 2
            )
    }
    /**
     * A shared device (shared == 1) is removed here after a yes/no confirmation; an owned device
     * is handed to the separate unbind screen. Tapping the left button just closes the dialog.
     */
    private fun onUnbindClick(view: View){
        if (DeviceInfoModule.getInstance().currentDevice.shared == 1) {

            PopWindowUtils.showContentWithTwoBtns(
                context, resources.getString(R.string.str_no),
                resources.getString(R.string.str_yes),
                getString(R.string.str_delete_device),
                object :ContentWithBtnPopWindow.TwoBtnClickListener{
                override fun onLeftBtnClick() {
                }

                override fun onRightBtnClick() {
                    // The progress dialog shown here is dismissed by the request's error or
                    // success callback.
                    showDialog()
                    unbindDevice()
                }

            })
        }else{
            ARouter.getInstance().build("/control_center/activities/washingmaching/WashingMachineUnbindActivity").navigation()
        }
    }

    /**
     * 解绑设备
     */
    private fun unbindDevice() {
        val currentDevice = DeviceInfoModule.getInstance().currentDevice ?: return

        // acceptState 1 together with the device's shareId is the body sent to getShareInfo; the
        // id is converted to a string.
        val request = ShareDealRequest()
        request.acceptState = 1
        request.ids = currentDevice.shareId.toString() + ""
        // The result is cast to Flowable<Any> so it can take the lifecycle transformer.
        // bindToLifecycle ends the subscription with the fragment, and callbacks run on the main
        // thread because they change the UI.
        deviceShareServices.getShareInfo(
            GsonUtils.toJson(
                request
            )
        ).let { it as Flowable<Any> }.compose(bindToLifecycle<Any>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<Any>() {
                override fun onError(ex: ResponseThrowable) {
                    dismissDialog()
                    toastShow(ex.errorMsg)
                }

                // Posts an UnBindBean tagged unbind_tag with the device sn so other EventBus
                // subscribers can drop the device. Then it removes the Bluetooth bond and reports
                // the unbind before closing the screen.
                override fun onSuccess(o: Any) {

                    val unbindBean = UnBindBean()
                    unbindBean.tag = "unbind_tag"
                    unbindBean.sn = DeviceInfoModule.getInstance().currentDevice?.sn
                    EventBus.getDefault().post(unbindBean)

                    // The sn is passed to BluetoothAdapter.getRemoteDevice as a hardware address;
                    // that call throws IllegalArgumentException for a string that is not a valid
                    // address.
                    DeviceInfoModule.getInstance().currentDevice?.let {
                        //移除绑定的设备
                        Ble.getInstance().unbindDevice(
                            Ble.getInstance().bluetoothAdapter.getRemoteDevice(it.sn),
                            it.model
                        )
                        //上传分析数据
                        BuriedPointUtils.reportUnbindDevice(
                            it.model + "_" + (UserLoginData.getLoginInfo()?.accountInfo?.account)
                        )
                    }

                    dismissDialog()
                    toastShow(R.string.delete_sucess)
                    // Finishing the activity leaves the settings flow after the shared device is
                    // deleted.
                    activity!!.finish()
                }
            })
    }
    /**
     * Opens the usage tutorial page from H5LinkUtil in the general web view.
     */
    fun openUseCourse(view: View) {
        ARouter.getInstance().build("/my/activities/WebViewActivity")
            .withString("p_webview_tit", getString(R.string.str_use_course))
            .withString(
                "p_webview_url", H5LinkUtil.washingUseCourseUrl()
            )
            .navigation()
    }

    /**
     * The manual viewer URL is the fixed prefix from H5LinkUtil followed by the device's des, and
     * gesture support is enabled for the document.
     */
    fun openProductSpecification(view: View) {
        ARouter.getInstance().build("/my/activities/WebViewActivity")
            .withString("p_webview_tit", getString(R.string.product_manual))
            .withString(
                "p_webview_url",
                H5LinkUtil.manualPdfViewerUrl() + DeviceInfoModule.getInstance().currentDevice?.des
            ).withBoolean("p_webview_support_gesture", true).navigation()
    }
    /**
     * The feedback page URL is built from the whole current device by NetWorkApi.buildServiceUrl.
     */
    private fun openFeedback(view: View) {
        ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
            .withString("p_webview_tit", getString(R.string.app_feedback))
            .withString(
                "p_webview_url",
                NetWorkApi.buildServiceUrl(DeviceInfoModule.getInstance().currentDevice)
            )
            .navigation()
    }
    /**
     * 适配解绑文案
     */
    fun updateSharedDeviceViews() {
        // Only hides views and relabels the unbind row for a shared device; for other devices it
        // changes nothing. That lets it run after any visibility change to re-hide rows that
        // shared devices must not see.
        if(DeviceInfoModule.getInstance().currentDevice != null && DeviceInfoModule.getInstance().currentDevice.shared==1){
            rlName.visibility = View.GONE
            nameDivier.visibility = View.GONE
            llWifiContainer.visibility = View.GONE
            waterVolumeDivider.visibility = View.GONE

            rlConsumablesManagement.visibility = View.GONE
            viewWifiDivider.visibility = View.GONE

            unbindTv.text = getString(R.string.delete_device)
        }
    }

    /**
     * The device reports volume in tenths. For example, voiceVolume 7 becomes 70 here, sets the
     * bar to 70 and shows 70%. Setting the progress also fires the listener's onProgressChanged,
     * which updates the mute icon.
     */
    fun applyVolumeValue(volumeValue: VolumeValueResponse) {
        volume = volumeValue.voiceVolume * 10
        sbVolumeWashing.progress = volume
        tvVolumeWashing.text = "$volume%"
    }

    /**
     * Gear g maps to progress (g - 1) * 25, so gear 1 is 0 and gear 5 is 100, which are the seek
     * bar's ends.
     */
    fun applyWaterVolume(waterValume: WaterVolumeResponse) {
        waterVolume = waterValume.waterVolume
        sbWaterVolumeWashing.progress = (waterVolume - 1) * 25
        tvWaterVolumeWashing.text = String.format(resources.getString(R.string.gear), waterVolume)
    }

    /**
     * The command is sent only if the view model's lock check succeeds. Otherwise a device-in-use
     * toast appears, and the seek bar and label are not reverted.
     */
    fun sendVoiceState(state: Constant.VoiceState) {
        viewModel.checkLockAndDo(object : WashingMachineViewModel.OnDoCallBack {
            override fun onSuccess() {
                viewModel.sendVoiceState(state)
            }
            override fun onFailure() {
                toastShow(R.string.device_in_use)
            }

        })
    }

    /**
     * Follows the same lock-guarded pattern as sendVoiceState, for the water gear.
     */
    fun sendWaterVolume(waterVolume: Int) {
        viewModel.checkLockAndDo(object : WashingMachineViewModel.OnDoCallBack {
            override fun onSuccess() {
                viewModel.sendWaterVolume(waterVolume)
            }
            override fun onFailure() {
                toastShow(R.string.device_in_use)
            }

        })
    }


    /**
     * Returning true requests EventBus registration, which the sticky subscriber below needs in
     * order to get rename results.
     */
    override fun needRegisterEvent(): Boolean {
        return true
    }

    /**
     * Because the event is sticky, a result posted while the fragment is not registered is still
     * delivered when it registers. Only a successful result with data and request code 2 is
     * handled and then removed; any other result stays sticky.
     */
    @Subscribe(sticky = true)
    fun onSubScribeActivityResult(result: WashingMachineActivityResultEvent){
        if (null != result.data && Activity.RESULT_OK == result.resultCode && result.requestCode ==2) {
            val intent: Intent = result.data!!
            val name = intent.getStringExtra("device_name")
            // The comparison ignores case, so renaming "Washer" to "washer" neither updates the
            // name nor reports an edit.
            if(!DeviceInfoModule.getInstance().currentDevice.name.equals(name, ignoreCase = true)){
                BuriedPointUtils.reportDeviceNameEdit()
                DeviceInfoModule.getInstance().currentDevice.name = name
                tvNameWashing.text = name
            }
            EventBus.getDefault().removeStickyEvent(result)
        }
    }
}
