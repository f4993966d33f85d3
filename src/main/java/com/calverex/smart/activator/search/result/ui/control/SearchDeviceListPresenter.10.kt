package com.calverex.smart.activator.search.result.ui.control

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import com.google.android.flexbox.FlexboxLayoutManager
import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit
import com.calverex.smart.activator.core.kit.bean.SuccessDeviceMoreInfoBean
import com.calverex.smart.activator.core.kit.bean.WifiInfoRequestBean
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.input.wifi.inter.WifiRequestCallback
import com.calverex.smart.activator.search.result.R
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.databinding.ActivatorEditDeviceInfoDialogViewBinding
import com.calverex.smart.activator.search.result.plug.api.enums.ThingDeviceStateEnum
import com.calverex.smart.activator.search.result.ui.adapter.BindRoomItemAdapter
import com.calverex.smart.activator.search.result.ui.inter.ISearchDeviceListView
import com.calverex.smart.activator.search.result.util.getRoomList
import com.calverex.smart.activator.search.result.util.i
import com.calverex.smart.activator.search.result.util.RelationBean
import com.calverex.smart.activator.search.result.viewmodel.SearchActiveViewModel
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.activator.ui.kit.utils.SDKOperateManager
import com.calverex.smart.android.blemesh.api.IThingBlueMeshDevice
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.widget.common.dialog.ThingCommonDialog
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

class SearchDeviceListPresenter(
    val mContext: Context,
    val mView: ISearchDeviceListView,
    val mSearchActiveViewModel: SearchActiveViewModel
) {
    private var bleWiredDevice: ThingDisplayActiveBean? = null
    private var dismissHandler: Handler? = null
    var needWifiDevice: ThingDisplayActiveBean? = null
    val LOG_4G_PREFIX = "4G_FALLBACK"
    private var mPreDefaultDeviceRelationMap = mutableMapOf<String, RelationBean>()
    private var mIThingBlueMeshDevice: IThingBlueMeshDevice? = null
    private val autoBindLogicScope = CoroutineScope(Dispatchers.Main)
    var mDeviceIsAddHomeSet: MutableSet<String> = mutableSetOf()
    private val handledSuccessList = ArrayList<String>()
    private val _successDeviceMoreInfoGuideLiveData = MutableLiveData<SuccessDeviceMoreInfoBean>()
    private val successDeviceMoreInfoGuideLiveData: MutableLiveData<SuccessDeviceMoreInfoBean> =
        _successDeviceMoreInfoGuideLiveData
    private var supportDevNameEditable = false
    private var supportSubRelationEditable = false
    private var mGatewayBean: DeviceBean? = null
    private var isOpenDiyHome: Boolean = false
    private var mGatewayId: String? = null


    fun editDeviceInfo(thingDisplayActiveBean: ThingDisplayActiveBean) {
        val deviceBean = ThingActivatorDeviceCoreKit.getDataInstance()
            .getDev(thingDisplayActiveBean.successDevId)
        if (deviceBean == null) {
            ThingToast.show(mContext, mContext.getString(R.string.group_save_fail))
            return
        }

        val rootView: ActivatorEditDeviceInfoDialogViewBinding =
            ActivatorEditDeviceInfoDialogViewBinding.inflate(LayoutInflater.from(mContext))
        // Shared holder: the room click listener and the positive listener see the same element,
        // so the last room tapped is what gets saved. It stays unset when the room list is hidden.
        var relationInfo: Ref.ObjectRef<RelationBean> = Ref.ObjectRef<RelationBean>()

        var roomList: List<RelationBean>? = getRoomList()

        // handledSuccessList makes the automatic add to the home set happen once per device, so if
        // the id is later removed from mDeviceIsAddHomeSet, reopening the dialog does not add it
        // back.
        if (isOpenDiyHome) {
            if (getAutoAddDevice2DiyHome()) {
                if (!handledSuccessList.contains(deviceBean.devId)) {
                    handledSuccessList.add(deviceBean.devId)
                    mDeviceIsAddHomeSet.add(deviceBean.devId)
                }
            }
            rootView.tvHomecard.visibility = View.VISIBLE
            rootView.tvHomecardAdd.visibility = View.VISIBLE
            if (mDeviceIsAddHomeSet.contains(deviceBean.devId)) {
                rootView.tvHomecardAdd.setBackgroundResource(R.drawable.activator_room_choose)
                rootView.tvHomecardAdd.setTextColor(ThingTheme.B4().N2().n1)
            } else {
                rootView.tvHomecardAdd.setBackgroundResource(R.drawable.activator_room_unchoose)
                rootView.tvHomecardAdd.setTextColor(ThingTheme.B4().N2)
            }
            rootView.tvHomecardAdd.setOnClickListener {
                rootView.tvHomecardAdd.isSelected = !rootView.tvHomecardAdd.isSelected
            }
        } else {
            rootView.tvHomecard.visibility = View.GONE
            rootView.tvHomecardAdd.visibility = View.GONE
        }

        // Room binding is shown only when rooms exist and sub-relation editing is enabled.
        if (roomList.isNullOrEmpty() || !supportSubRelationEditable) {
            rootView.tvRoomBind.visibility = View.GONE
            rootView.roomRv.visibility = View.GONE
        } else {
            rootView.tvRoomBind.visibility = View.VISIBLE
            rootView.roomRv.visibility = View.VISIBLE

            relationInfo.element = roomListFilterChooseItem(deviceBean, roomList)

            rootView.roomRv.let { mRv ->
                val adapter = BindRoomItemAdapter(mContext, roomList)
                adapter.setOnItemClickListener {
                    relationInfo.element = it
                }
                val layoutManager = FlexboxLayoutManager(mContext)
                mRv.layoutManager = layoutManager
                mRv.adapter = adapter
            }
        }
        rootView.devieNameEt.setEnable(supportDevNameEditable)
        rootView.devieNameEt.setEditTextStr(deviceBean.name)

        // With dismiss-on-action off, the dialog stays open after a button tap until a listener
        // dismisses it.
        ThingCommonDialog.Builder(mContext)
            .setTitle(getString(R.string.thing_activator_pairing_edit_alert_title))
            .setDismissOnTouchOutside(false)
            .setCustomView(rootView.root)
            .setDismissOnAction(false)
            .setPositiveButton(
                getString(R.string.action_done),
                EditDeviceInfoPositiveListener(
                    rootView,
                    this,
                    deviceBean,
                    relationInfo,
                    thingDisplayActiveBean
                )
            )
            .setNegativeButton(getString(R.string.action_cancel),
                EditDeviceInfoNegativeListener()
            )
            .show()
    }

    fun failureJump(bean: ThingDisplayActiveBean) {
        // An already-bound device gets its own tip instead of the generic failure dialog.
        if (bean.errorCode == "DEVICE_ALREADY_BIND") {
            showDevAlreadyBindTip(bean)
            return
        }

        // The IP-mismatch code is compared case-insensitively and always uses the timeout title,
        // ignoring errorMsg.
        var mErrorTitle = if (bean.errorCode.equals("ACTIVE_IP_NOT_MATCHED", false)) {
            getString(R.string.thing_activator_add_device_timeout)
        } else {
            when (TextUtils.isEmpty(bean.errorMsg)) {
                true -> {
                    getString(R.string.thing_activator_add_device_timeout)
                }

                else -> {
                    bean.errorMsg
                }
            }
        }

        val contents = StringBuilder()
        // Matter devices replace the title with the mapped one. Each content line is prefixed with
        // a newline and a bullet, so the message starts with a line break.
        if (bean.isMatterDevice) {
            val data = ErrorCodeMappingController.getErrorInfoByCode(bean.errorCode)
            mErrorTitle = data.errorTitle
            data.errorContents?.let {
                for (item in it) {
                    contents.append("\n")
                    contents.append("·")
                    contents.append(getString(item.contentRes))
                }
            }
        } else {
            errorContentAssembly(bean, contents)
        }
        ThingCommonDialog.Builder(mContext).apply {
            setTitle(mErrorTitle)
            setMessageGravity(Gravity.START)
            setMessage(contents.toString())
            setPositiveButton(
                mContext.getString(R.string.thing_alert_confirm)
            )
            setDismissOnTouchOutside(true)
            show()
        }
    }

    fun fetchDeviceSsidListByRefresh(callback: WifiRequestCallback) {
        // 跳转前先拉取一次 Wi-Fi 列表
        if (needWifiDevice == null) {
            // 如果没有该设备，则直接跳转
            callback.onRequestCallback(emptyList())
            return
        }
        // Throws if the device lists no supported activator mode; the first mode drives both the
        // request and the fetch.
        val requestActiveMode: ThingDeviceActiveModeEnum =
            needWifiDevice!!.scanDeviceBean.supprotActivatorTypeList[0]

        val request = WifiInfoRequestBean(
            scanDeviceBean = needWifiDevice!!.scanDeviceBean,
            timeout = 20 * 1000L,
            activatorMode = requestActiveMode
        )
        mSearchActiveViewModel.fetchDeviceWifiListByActiveMode(
            activeMode = requestActiveMode,
            uniqueId = needWifiDevice!!.uniqueId,
            request = request,
            callback = FetchDeviceSsidListCallback(callback)
        )
    }

    fun getRemainingBatchMultiDevice(): List<ThingDisplayActiveBean> {
        return mView.allAvailableData
            .asSequence()
            .filter { it.isActivatable }
            .filter { it.isMultiModeDevice }
            .toList()
    }

    /**
     * Unlike getRemainingBatchMultiDevice, this also includes activatable devices that support
     * MULT_BLE but not MULT_MODE.
     */
    fun getRemainingBatchMultiBleDevice(): List<ThingDisplayActiveBean> {
        return mView.allAvailableData
            .asSequence()
            .filter { it.isActivatable }
            .filter {
                it.isSupport(ThingDeviceActiveModeEnum.MULT_MODE) || it.isSupport(
                    ThingDeviceActiveModeEnum.MULT_BLE
                )
            }
            .toList()
    }

    fun getGatewayIsSupportPlugPlay(): Boolean {
        // False when no gateway bean is held.
        return mGatewayBean?.zigBeeBleSubEnableStatus == 2
    }

    fun isPlugPlayActivatedFor(uuid: String?): Boolean {
        val plugPlayActivatedDevice = getPlugPlayActivatedDevice() ?: return false
        return isPlugPlayDeviceMatchUuid(plugPlayActivatedDevice, uuid)
    }

    fun onClickClosePage() {
        // Any device not in the failure state, including finished or waiting ones, makes closing
        // ask for confirmation; an empty list closes directly.
        val hasActivableDevice =
            mView.allData
                .filter { it.deviceState != ThingDeviceStateEnum.DEVICE_FAIL_STATE }.isNotEmpty()

        if (hasActivableDevice) {
            // The positive button only dismisses the dialog. Leaving the page is wired to the
            // negative button.
            ThingCommonDialog.Builder(mContext)
                .setTitle(getString(R.string.thing_activator_pair_exit_alert_title))
                .setPositiveButton(
                    getString(R.string.thing_activator_pair_exit_alert_cancel)
                )
                .setNegativeButton(getString(R.string.thing_activator_pair_exit_alert_confirm),
                    object : IThingCommonDialog.OnClickListener {
                        override fun onClick(dialog: IThingCommonDialog, which: Int) {
                            ThingActivatorEventPointsUploadKit.getInstance()
                                .clickCancelActiveContinue(
                                    mSearchActiveViewModel.linkmode
                                )
                            closePage(false)
                            dialog.dismiss()
                        }

                    }
                )
                .setDismissOnTouchOutside(false)
                .setDoubleButtonsOrientation(LinearLayout.VERTICAL)
                .setDialogType(1)
                .setShowCloseButton(false)
                .show()

            // The exposure event is sent after show(), once the dialog is on screen.
            ThingActivatorEventPointsUploadKit.getInstance()
                .exposeCancelActiveDialog(mSearchActiveViewModel.linkmode)
        } else {
            closePage(false)
        }
    }

    fun onClickDoneLogic() {
        closePage()
    }

    fun onDestroy() {
        // The scope is cancelled first so no coroutine starts new work while activations and mesh
        // listeners are being torn down.
        autoBindLogicScope.cancel()
        // 退出界面之前取消未发出的请求
        mSearchActiveViewModel.cancelAllActive()
        mIThingBlueMeshDevice?.unRegisterMeshDevListener()
        // A null token removes every pending callback and message on this handler.
        dismissHandler?.removeCallbacksAndMessages(null)
        dismissHandler = null
        mIThingBlueMeshDevice = null
    }

    /**
     * Every path ends in goNextDeviceActivate(), including states that match neither branch, so
     * one device timing out never stalls the queue.
     */
    fun itemTimeOut(thingDisplayActiveBean: ThingDisplayActiveBean) {
        i("presenter --- itemTimeOut ----,${thingDisplayActiveBean.deviceState}")
        if (thingDisplayActiveBean.isStartDoubleCheck) {
            // Throws if supprotActivatorTypeList is empty; only the first listed mode is
            // cancelled.
            mSearchActiveViewModel.cancelActive(
                thingDisplayActiveBean.scanDeviceBean.supprotActivatorTypeList[0]
            )
        }
        val isStaticIpMode =
            mSearchActiveViewModel.linkmode == ConfigModeEnum.STATIC_IP_BLE.type
        if (thingDisplayActiveBean.isSupport(ThingDeviceActiveModeEnum.BLE_WIRED)) {
            thingDisplayActiveBean.selectedActiveModeEnum = null
            // 静态IP配网场景下，已有具体错误信息时保留该信息
            val hasStaticIpError = isStaticIpMode && !thingDisplayActiveBean.errorMsg.isNullOrEmpty()
            if (!hasStaticIpError) {
                thingDisplayActiveBean.errorMsg = getString(R.string.activator_ble_wired_active_failure)
                i("presenter --- itemTimeOut ----itemRetryEffect")
            }
            // Static-IP mode shows the failure card right away; other modes offer a retry instead.
            if (isStaticIpMode) {
                // 静态IP蓝牙配网超时直接展示失败卡片
                mView.itemFailureEffect(listOf(thingDisplayActiveBean))
                i("presenter --- itemTimeOut ---- isStaticIpMode=$isStaticIpMode, hasStaticIpError=$hasStaticIpError")
            } else {
                mView.itemRetryEffect(listOf(thingDisplayActiveBean))
            }
        } else if (thingDisplayActiveBean.deviceState == ThingDeviceStateEnum.DEVICE_PROCESSING_STATE) {
            // A first 4G attempt that times out is not a failure: the device is marked as tried
            // over 4G and requeued for Wi-Fi retry, and devices waiting behind the 4G attempt are
            // promoted.
            if (thingDisplayActiveBean.is4GFirstActivating) {
                thingDisplayActiveBean.is4GAttempted = true
                thingDisplayActiveBean.is4GFirstActivating = false
                logw("$LOG_4G_PREFIX timeoutFallback uniqueId=${thingDisplayActiveBean.uniqueId} retryWithWifi=true")
                mView.itemRetryEffect(listOf(thingDisplayActiveBean))
                promote4GWaitingDualModeDevices("promote4GWaitTimeout")
            } else {
                mView.itemFailureEffect(listOf(thingDisplayActiveBean))
            }
        }
        goNextDeviceActivate()
    }


    fun getSuccessDeviceMoreInfoGuideLiveData(): MutableLiveData<SuccessDeviceMoreInfoBean> {
        return successDeviceMoreInfoGuideLiveData
    }

    fun refreshMoreGuideInfo(successDeviceMoreInfoBean: SuccessDeviceMoreInfoBean?) {
        // A null bean or a missing guide is only logged. Observers keep the previous value.
        if (successDeviceMoreInfoBean == null || successDeviceMoreInfoBean.moreConfigGuide == null) {
            loge("refreshMoreGuideInfo successDeviceMoreInfo = $successDeviceMoreInfoBean")
        } else {
            // postValue allows calls from a background thread; several posts before the main
            // thread runs deliver only the last one.
            _successDeviceMoreInfoGuideLiveData.postValue(successDeviceMoreInfoBean)
        }
    }

    fun preBindSubDevIntoGwSpace(subDevId: String) {
        // Without a gateway id nothing is recorded. A later call for the same subDevId replaces
        // the earlier relation.
        if (!TextUtils.isEmpty(mGatewayId)) {
            SDKOperateManager.getDeviceSubRelationBean(mGatewayId!!)
                ?.let { relationBean ->
                    val findRelation = RelationBean(relationBean, true)
                    mPreDefaultDeviceRelationMap[subDevId] = findRelation
                }
        }
    }

    fun resetBlueWiredDeviceStatus() {
        // No error message means the device goes back to the cancelled state; with one, it is
        // offered a retry.
        bleWiredDevice?.let {
            if (it.errorMsg.isNullOrEmpty()) {
                mView.itemCancelEffect(listOf(it))
            } else {
                mView.itemRetryEffect(listOf(it))
            }
        } ?: run {
            // Returns before goNextDeviceActivate(), so the queue advances only when a wired
            // device was held.
            loge("resetBlueWiredDeviceStatus bleWiredDevice is null !")
            return
        }
        bleWiredDevice = null
        goNextDeviceActivate()
    }

    fun isGatewaySupportInstallCode(): Boolean =
        mGatewayBean != null && mGatewayBean?.deviceBizPropBean != null && mGatewayBean!!.deviceBizPropBean.isZigbeeInstallCode

}
