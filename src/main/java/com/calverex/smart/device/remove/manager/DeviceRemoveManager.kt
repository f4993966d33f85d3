/*
 * Drives the user-facing removal of one device: removeDevice picks a dialog from the device's
 * online, shared and bond state, and the chosen path ends in unBindDevice, resumeFactorySegment or
 * unBindShareDevice. Before an unbind or factory reset is sent, checkSubscribeOrService asks the
 * server about subscriptions, value-added services and mall credentials, and may put a warning
 * dialog in front of the action. After a successful removal, a device still bonded over classic
 * Bluetooth or HID goes through removeBond, whose callbacks send onDeviceRemoved and the final
 * status. Other devices report at once through notifyDevRmSuccess. btDeviceBean is fetched
 * asynchronously at construction and decides which bond path runs; FactoryResetCallback reads it
 * and the internal fields to do the same after a reset.
 */
package com.calverex.smart.device.remove.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.android.ble.api.BluetoothBondStateBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.utils.ThingBleUtil
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.businessinject.BusinessInjectManager
import com.calverex.smart.device.bean.DeviceDetailEventModel
import com.calverex.smart.device.device_remove.R
import com.calverex.smart.device.remove.action.DeviceRemoveTrackingUtils
import com.calverex.smart.device.remove.api.callback.RemoveHandlerMessageCallback
import com.calverex.smart.device.remove.api.callback.RemoveLoadingStatusCallback
import com.calverex.smart.device.remove.bean.CheckServiceStatusResult
import com.calverex.smart.device.remove.bean.MallCredentialResult
import com.calverex.smart.device.remove.business.DeviceRemoveBusiness
import com.calverex.smart.device.remove.proxy.DeviceCoreProxy
import com.calverex.smart.device.remove.util.OdBtUnlockUtil
import com.calverex.smart.personal.account.security.plug.util.RemoveTipDialogUtil
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.network.error.api.NetworkErrorHandler
import com.calverex.smart.outdoor.domain.api.AbsOutdoorDomainService
import com.calverex.smart.outdoor.domain.api.usecase.IOutdoorDeviceManagerUseCase
import com.calverex.smart.panel.base.event.SelfRemove
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDevice
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.uispecs.component.util.UiThreadUtil
import com.calverex.smart.utils.ProgressUtil

/**
 * The primary constructor leaves both callbacks null, so loading changes and status messages are
 * dropped unless the four-argument constructor is used.
 */
class DeviceRemoveManager(context: Context, deviceId: String) {
    internal var mContext: Context = context
    internal var mDevId: String = deviceId
    private var mLoadingCallback: RemoveLoadingStatusCallback? = null
    internal var mHandlerCallback: RemoveHandlerMessageCallback? = null
    /**
     * Resolved once at construction. Later removal and reset requests go to this instance, and
     * they are skipped silently when it is null.
     */
    internal var mDevice: IThingDevice? = DeviceCoreProxy.getDevice(mDevId)
    /**
     * Null when no AbsOutdoorDomainService is registered. checkDpIsBind and checkBtDeviceIsPair
     * then treat the device as unbound and not paired.
     */
    private val deviceManagerUseCase: IOutdoorDeviceManagerUseCase? =
        (MicroServiceManager.getInstance()
            .findServiceByInterface(AbsOutdoorDomainService::class.java.name) as AbsOutdoorDomainService?)?.outdoorDeviceManagerUseCase
    /**
     * Filled by getDeviceBtMac's callback. While it is null or has no mac, unbind and reset
     * success fall back to the HID bond check instead of removeBtRelation.
     */
    internal var btDeviceBean: BluetoothBondStateBean? = null

    /**
     * Runs after the property initializers above, so deviceManagerUseCase is already set when
     * needHIDRemoveBond reaches checkDpIsBind; moving this block above them would see it null.
     */
    init {
        getDeviceBtMac()
    }

    /**
     * Factory reset path. It logs the delete event with type "1" and captures capability, bond
     * need and mac before the dialog. On confirm it runs the subscription checks, then resets the
     * device with a FactoryResetCallback that carries those captured values.
     */
    fun resumeFactorySegment() {
        DeviceRemoveTrackingUtils.statDeviceDeleteEvent(mDevId, "1")
        val hasBleLinkCapability = hasBleCapability(BLE_LINK_CAPABILITY_INDEX)
        val needHIDRemoveBond = needHIDRemoveBond()
        L.d(TAG, "resumeFactorySegment  needRemoveBond=${needHIDRemoveBond},btDeviceBean=${btDeviceBean}")
        val mac = DeviceCoreProxy.getDeviceInfo(mDevId)?.mac ?: ""

        // Returns when the context is not an Activity (the safe cast gives null, and null !=
        // false) or the activity is finishing, so no dialog is shown on a dying window.
        if ((mContext as? Activity)?.isFinishing != false) return
        FamilyDialogUtils.showConfirmAndCancelDialog(
            mContext as Activity,
            mContext.resources.getString(R.string.thing_panel_confirm_unbind_and_remove_data),
            mContext.resources.getString(R.string.thing_control_panel_factory_reset_info),
            object : FamilyDialogUtils.ConfirmAndCancelListener {
                override fun onConfirmClick() {
                    checkSubscribeOrService {
                        ProgressUtil.showLoading(mContext, null)
                        mDevice?.resetFactory(
                            FactoryResetCallback(
                                this@DeviceRemoveManager,
                                needHIDRemoveBond,
                                mac,
                                hasBleLinkCapability
                            )
                        )
                    }
                }
                override fun onCancelClick() {}
            }
        )
    }

    /**
     * Reached from the one-option menu. For a third-party Matter device the title is the unbind
     * confirmation and the body is empty; otherwise title and body are both the factory reset info
     * text. Confirm leads to unBindDevice after checkSubscribeOrService.
     */
    internal fun showSingleUnBindDialog() {
        val deviceBean = BusinessInjectManager.getInstance().deviceCoreCache.getDeviceBean(mDevId)
        val tipContent = if (isThirdPartMaterDevice(deviceBean)) "" else mContext.resources.getString(R.string.thing_control_panel_factory_reset_info)
        val title = if (isThirdPartMaterDevice(deviceBean)) mContext.resources.getString(R.string.thing_panel_confirm_unbind_device) else mContext.resources.getString(R.string.thing_control_panel_factory_reset_info)

        FamilyDialogUtils.showConfirmAndCancelDialog(
            mContext as Activity,
            title,
            tipContent,
            object : FamilyDialogUtils.ConfirmAndCancelListener {
                override fun onConfirmClick() {
                    checkSubscribeOrService { unBindDevice() }
                }
                override fun onCancelClick() {}
            }
        )
    }

    private fun getCheckTipDesc(isGateway: Boolean): String {
        return if (isGateway) {
            mContext.getString(R.string.single_gateway_device_delete_alert_content)
        } else {
            mContext.getString(R.string.batch_devices_or_single_nongateway_device_delete_alert_content)
        }
    }

    /**
     * Mall object ids are device uuids. A null or blank uuid gives null, and that device is left
     * out of the mall check.
     */
    private fun buildMallObjectId(deviceBean: DeviceBean): String? {
        return deviceBean.uuid?.takeIf { it.isNotBlank() }
    }

    /**
     * Sub-devices come from the device plugin's list cache; the result is null when the plugin or
     * its cache is unavailable.
     */
    private fun getSubDevList(): List<DeviceBean>? {
        val devicePlugin = PluginManager.service(IThingDevicePlugin::class.java)
        return devicePlugin?.devListCacheManager?.getSubDevList(mDevId)
    }

    /**
     * A device counts as a gateway when its communicationId equals its devId and protocolAttribute
     * is positive; for example, equal ids with protocolAttribute 0 is not a gateway.
     */
    private fun isGateway(deviceBean: DeviceBean): Boolean {
        return TextUtils.equals(deviceBean.communicationId, deviceBean.devId) && deviceBean.protocolAttribute > 0
    }

    /**
     * Warning shown before removal. With isMall the buttons are cancel and ok, and only ok (index
     * 1) continues. Otherwise, deleteFlag true gives go-to-service, continue-delete and cancel,
     * and index 1 continues. deleteFlag false or null gives only go-to-service and ok, and ok does
     * not continue.
     */
    internal fun showCheckSubscribeOrServiceTip(isGateway: Boolean, deleteFlag: Boolean?, vasUrl: String?, isMall: Boolean, callback: () -> Unit) {
        val tipDesc = getCheckTipDesc(isGateway)
        val items = if (isMall) {
            arrayOf(mContext.getString(com.calverex.smart.base.R.string.cancel), mContext.getString(R.string.alert_ok))
        } else {
            if (deleteFlag != null && deleteFlag) {
                arrayOf(mContext.getString(R.string.goto_service), mContext.getString(R.string.delete_continue), mContext.getString(com.calverex.smart.base.R.string.cancel))
            } else {
                arrayOf(mContext.getString(R.string.goto_service), mContext.getString(R.string.alert_ok))
            }
        }
        RemoveTipDialogUtil.showChooseDialog(
            mContext,
            "",
            tipDesc,
            items,
            false,
            object : RemoveTipDialogUtil.SingleChooseListener {
                // Returns false only when index 0 opens the vasUrl mini app; every other choice
                // returns true.
                override fun onChoose(index: Int): Boolean {
                    if (isMall) {
                        return if (index == 1) {
                            callback()
                            true
                        } else true
                    }
                    return when (index) {
                        // A null vasUrl turns go-to-service into a plain true return with no
                        // navigation.
                        0 -> vasUrl?.let {
                            val bundle = Bundle().apply { putString("url", it) }
                            UrlRouter.execute(UrlRouter.makeBuilder(mContext, "miniApp", bundle))
                            false
                        } ?: true
                        1 -> {
                            // Only the three-button layout has continue-delete at index 1. In the
                            // two-button layout index 1 is ok, and the removal stops here.
                            if (items.size > 2) callback()
                            true
                        }
                        else -> true
                    }
                }
            }
        )
    }

    /**
     * Second stage of the pre-removal check. An empty id list or a failed request runs callback
     * directly, so this check alone never holds removal back. A successful response shows the mall
     * warning only when hasMallCredential finds a matching credential.
     */
    private fun checkMallCredentialStatus(
        business: DeviceRemoveBusiness,
        objectIds: List<String>,
        isGateway: Boolean,
        callback: () -> Unit
    ) {
        if (objectIds.isEmpty()) {
            callback()
            return
        }
        business.checkMallCredentialStatus(
            DeviceRemoveBusiness.MallObjectType.DEVICE,
            ArrayList(objectIds),
            object : Business.ResultListener<ArrayList<MallCredentialResult>> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: ArrayList<MallCredentialResult>?,
                    apiName: String?
                ) {
                    L.i(TAG, "mall check failed apiName=$apiName errorCode=${bizResponse?.errorCode} errorMsg=${bizResponse?.errorMsg}")
                    callback()
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: ArrayList<MallCredentialResult>?,
                    apiName: String?
                ) {
                    // Credentials are matched against the device's ownerId, read again when the
                    // response arrives.
                    val currentHomeId = DeviceCoreProxy.getDeviceInfo(mDevId)?.ownerId
                    val hasCredential = hasMallCredential(bizResult, objectIds, currentHomeId)
                    L.i(TAG, "mall check success size=${bizResult?.size ?: 0} hasCredential=${hasCredential}")
                    if (hasCredential) {
                        showCheckSubscribeOrServiceTip(isGateway, false, null, true, callback)
                    } else {
                        callback()
                    }
                }
            }
        )
    }

    /**
     * Collects the device id and its uuid, plus the ids and uuids of every sub-device when it is a
     * gateway, then calls checkServiceStatus first. A subscription or service brings up the
     * service warning. No result, neither flag set, or a failure moves on to the mall check. For
     * example, gateway "g" with sub-devices "a" and "a" sends "g,a" after distinct().
     */
    private fun checkSubscribeOrService(callback: () -> Unit) {
        val deviceInfo = DeviceCoreProxy.getDeviceInfo(mDevId)
        // With no device info or ownerId the method returns without calling callback, so the
        // confirmed unbind or reset never starts.
        val currentHomeId = deviceInfo?.ownerId ?: return
        val mac = deviceInfo
        val deviceIds = mutableListOf(mDevId)
        var objectIds = mutableListOf<String>()
        var isGateway = isGateway(mac)
        buildMallObjectId(mac)?.let { objectIds.add(it) }
        L.i(TAG, "isGateway" + ":" + isGateway)
        if (isGateway) {
            getSubDevList()?.forEach {
                deviceIds.add(it.devId)
                buildMallObjectId(it)?.let { objectId -> objectIds.add(objectId) }
            }
        }
        val deviceIdString = deviceIds.distinct().joinToString(",")
        // Uuids are trimmed, empty ones dropped and duplicates removed, so two sub-devices that
        // share a uuid give one object id.
        objectIds = objectIds.map { it.trim() }.filter { it.isNotEmpty() }.distinct().toMutableList()
        val business = DeviceRemoveBusiness()
        business.checkServiceStatus(
            currentHomeId,
            deviceIdString,
            object : Business.ResultListener<CheckServiceStatusResult> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: CheckServiceStatusResult?,
                    apiName: String?
                ) {
                    L.i(TAG, "checkServiceStatus onFailure")
                    checkMallCredentialStatus(business, objectIds, isGateway, callback)
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: CheckServiceStatusResult?,
                    apiName: String?
                ) {
                    L.i(TAG, "checkServiceStatus onSuccess")
                    // haveSubscribe and haveService are nullable, and only an explicit true
                    // triggers the warning.
                    if (bizResult != null && (bizResult.haveSubscribe == true || bizResult.haveService == true)) {
                        showCheckSubscribeOrServiceTip(isGateway, bizResult.deleteFlag, bizResult.vasUrl, false, callback)
                    } else {
                        checkMallCredentialStatus(business, objectIds, isGateway, callback)
                    }
                }
            }
        )
    }

    /**
     * True when any credential outside the VoIP catalog names one of objectIds and is owned by
     * currentHomeId. For example, objectId "u1" with objectIds ["u1"] and objectOwner equal to the
     * home id gives true. The same entry with catalogCode "VoIP" and externalCode "voip" is
     * skipped, and a null list gives false.
     */
    internal fun hasMallCredential(
        credentials: List<MallCredentialResult>?,
        objectIds: List<String>,
        currentHomeId: String?
    ): Boolean {
        return credentials?.any { result ->
            if (result.catalogCode == "VoIP" && result.externalCode == "voip") {
                return@any false
            }
            !result.objectId.isNullOrBlank() && result.objectId in objectIds &&
                !result.objectOwner.isNullOrBlank() && result.objectOwner == currentHomeId
        } == true
    }

    /**
     * Posts the device_remove detail event only when the is_outdoor_support resource is true.
     */
    internal fun deviceRemoveEvent() {
        if (isOutdoorSupport()) {
            val detailEvent = DeviceDetailEventModel().apply {
                id = "device_remove"
                from = "APP"
            }
            ThingSdk.getEventBus().post(detailEvent)
        }
    }

    /**
     * Needs both btDeviceBean and its mac. Without them nothing happens: no loading is shown and
     * no status is sent.
     */
    internal fun removeBtRelation() {
        btDeviceBean?.let { mac ->
            mac.mac?.let {
                ProgressUtil.showLoading(mContext, null)
                removeBond(it, mac.bluetoothName)
            }
        }
    }

    /**
     * Removes the system Bluetooth bond for mac, then finishes the removal. On success the removal
     * is reported with isUnBindSuccess true. On failure a dialog naming bluetoothName asks the
     * user to unpair by hand. Both buttons still report the device removed, and confirm also opens
     * the system Bluetooth settings. Callers on the HID path pass an empty name.
     */
    internal fun removeBond(mac: String, bluetoothName: String) {
        val hasBleLinkCapability = hasBleCapability(BLE_LINK_CAPABILITY_INDEX)
        DeviceCoreProxy.thingBlePlugin?.thingBleOperator?.removeBond(
            ThingBleUtil.convertMac(mac),
            object : IResultCallback {
                @SuppressLint("StringFormatInvalid")
                override fun onError(code: String, error: String) {
                    L.e(TAG, "removeBond fail, cause by errorCode: $code; errorCode: $error")
                    ProgressUtil.hideLoading()
                    FamilyDialogUtils.showConfirmAndCancelDialog(
                        mContext,
                        mContext.getString(R.string.ble_system_unbind_alert_title),
                        mContext.getString(R.string.ble_system_unbind_alert_new_message, bluetoothName),
                        mContext.getString(R.string.ble_system_unbind_alert_confirm_title),
                        mContext.getString(com.calverex.smart.base.R.string.cancel),
                        object : BooleanConfirmAndCancelListener {
                            override fun onCancel(o: Any?): Boolean {
                                DeviceCoreProxy.getDeviceService()?.onDeviceRemoved(mDevId)
                                notifyDevRmSuccess(hasBleLinkCapability)
                                deviceRemoveEvent()
                                return true
                            }

                            override fun onConfirm(o: Any?): Boolean {
                                mContext.startActivity(Intent("android.settings.BLUETOOTH_SETTINGS"))
                                DeviceCoreProxy.getDeviceService()?.onDeviceRemoved(mDevId)
                                notifyDevRmSuccess(hasBleLinkCapability)
                                deviceRemoveEvent()
                                return true
                            }
                        }
                    )
                }

                override fun onSuccess() {
                    ProgressUtil.hideLoading()
                    L.d(TAG, "removeBond success!")
                    DeviceCoreProxy.getDeviceService()?.onDeviceRemoved(mDevId)
                    notifyDevRmSuccess(hasBleLinkCapability, true)
                    deviceRemoveEvent()
                }
            }
        )
    }

    /**
     * Bottom menu. It offers one option for third-party Matter devices, otherwise unbind and
     * unbind-plus-clear-data; index 1 leads to the factory reset.
     */
    private fun showChoice(deviceBean: DeviceBean?) {
        val items = if (isThirdPartMaterDevice(deviceBean)) {
            arrayOf(mContext.getString(R.string.thing_remove_binding))
        } else {
            arrayOf(
                mContext.getString(R.string.thing_remove_binding),
                mContext.getString(R.string.thing_remove_binding_and_clean_data)
            )
        }
        FamilyDialogUtils.showBottomChooseDialog(
            mContext,
            items,
            object : FamilyDialogUtils.SingleChooseListener {
                override fun onCancelClick() {}
                override fun onChoose(index: Int) {
                    when (index) {
                        // A single option is offered only for third-party Matter devices
                        0 -> if (items.size == 1) showSingleUnBindDialog() else showUnBindDialog()
                        1 -> resumeFactorySegment()
                    }
                }
            }
        )
    }

    /**
     * Standard unbind confirm. Confirm runs the subscription and mall checks before unBindDevice.
     */
    internal fun showUnBindDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            mContext as Activity,
            mContext.resources.getString(R.string.thing_panel_confirm_unbind_device),
            mContext.resources.getString(R.string.device_confirm_remove),
            object : FamilyDialogUtils.ConfirmAndCancelListener {
                override fun onConfirmClick() {
                    checkSubscribeOrService { unBindDevice() }
                }
                override fun onCancelClick() {}
            }
        )
    }

    /**
     * Shared devices skip the subscription checks; confirm removes only the received share.
     */
    private fun showUnBindShareDeviceDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            mContext,
            mContext.getString(com.calverex.smart.base.R.string.thing_simple_confirm_title),
            mContext.getString(com.calverex.smart.base.R.string.device_confirm_removeshare),
            object : FamilyDialogUtils.ConfirmAndCancelListener {
                override fun onConfirmClick() {
                    unBindShareDevice()
                }
                override fun onCancelClick() {}
            }
        )
    }

    /**
     * Plain unbind. It records delete event type "0", posts SelfRemove, then removes the device.
     * Capability, bond need and mac are read before the request so the success branch acts on
     * those values. On error it only hides the loading and shows the network error tip, and sends
     * no status message.
     */
    internal fun unBindDevice() {
        DeviceRemoveTrackingUtils.statDeviceDeleteEvent(mDevId, "0")
        ThingSmartSdk.getEventBus().post(SelfRemove())
        mLoadingCallback?.showLoading()
        val hasBleLinkCapability = hasBleCapability(BLE_LINK_CAPABILITY_INDEX)
        val needHIDRemoveBond = needHIDRemoveBond()
        L.d(TAG, "unBindDevice end  needRemoveBond=${needHIDRemoveBond},btDeviceBean=${btDeviceBean}")
        val deviceMac = DeviceCoreProxy.getDeviceInfo(mDevId)?.mac ?: ""
        mDevice?.removeDevice(object : IResultCallback {
            override fun onSuccess() {
                mLoadingCallback?.hideLoading()
                UiThreadUtil.runOnUiThread {
                    ThingToast.show(mContext, mContext.getString(R.string.device_has_unbinded))
                }
                // A btDeviceBean with a mac wins over the HID bond path. On both bond paths
                // onDeviceRemoved and the final status are sent later from the removeBond
                // callbacks, not here.
                if (btDeviceBean?.mac != null) {
                    removeBtRelation()
                    mHandlerCallback?.handlerMessageStatus(1020)
                } else if (!needHIDRemoveBond) {
                    DeviceCoreProxy.getDeviceService()?.onDeviceRemoved(mDevId)
                    // With no bond to remove, the removal is reported at once. isUnBindSuccess
                    // false keeps the outdoor success toast in notifyDevRmSuccess from showing.
                    notifyDevRmSuccess(hasBleLinkCapability, false)
                } else {
                    removeBond(deviceMac, "")
                    mHandlerCallback?.handlerMessageStatus(1020)
                }
            }

            override fun onError(code: String, error: String) {
                L.e(TAG, "removeDevice fail, cause by errorCode: $code; errorCode: $error")
                mLoadingCallback?.hideLoading()
                DeviceCoreProxy.getNetworkErrorHandlerService()?.showErrorTip(mContext, code, mContext.getString(R.string.fail) + " " + error)
            }
        })
    }

    /**
     * Entry point. The BT unlock check runs first, and when it reports offline only a hint dialog
     * is shown. Otherwise an online HID state leads to the share dialog or the choice menu, and an
     * offline one shows the need-online hint. Both checks return true whenever the device is
     * online, so an online device always reaches the share dialog or the menu.
     */
    fun removeDevice() {
        val isBTDeviceOnline = isBTDeviceOnline()
        val isHIDDeviceOnline = isHIDDeviceOnline()
        L.i(TAG, "removeDevice  hidDeviceOnline=$isHIDDeviceOnline,btDeviceOnline=$isBTDeviceOnline")
        if (!isBTDeviceOnline) {
            showUnbindHidOrBtDeviceDialog(false)
            return
        } else if (isHIDDeviceOnline) {
            if (isSharedDevice()) {
                showUnBindShareDeviceDialog()
            } else {
                showChoice(DeviceCoreProxy.getDeviceInfo(mDevId))
            }
        } else {
            showUnbindHidOrBtDeviceDialog(true)
        }
        L.i(TAG, "removeDevice  end")
    }

    /**
     * false shows the BT unlock unpair hint and true the HID need-online hint. Both are shown
     * without a listener.
     */
    private fun showUnbindHidOrBtDeviceDialog(isHidDevice: Boolean) {
        if (!isHidDevice) {
            FamilyDialogUtils.showConfirmAndCancelDialog(
                mContext,
                mContext.resources.getString(com.calverex.smart.base.R.string.thing_simple_confirm_title),
                mContext.resources.getString(R.string.thing_od_bt_unlock_remove_bond_hint)
            )
        } else {
            FamilyDialogUtils.showConfirmAndCancelDialog(
                mContext,
                mContext.resources.getString(com.calverex.smart.base.R.string.thing_simple_confirm_title),
                mContext.resources.getString(R.string.panel_unbind_hid_device_need_online)
            )
        }
    }

    /**
     * Removes the share this account received. Success reports the device removed with status
     * 1013; failure shows the error tip and sends no status.
     */
    private fun unBindShareDevice() {
        ThingSmartSdk.getEventBus().post(SelfRemove())
        DeviceCoreProxy.thingDeviceSharePlugin?.shareInstance?.removeReceivedDevShare(mDevId, object : IResultCallback {
            override fun onSuccess() {
                DeviceCoreProxy.getDeviceService()?.onDeviceRemoved(mDevId)
                mHandlerCallback?.handlerMessageStatus(1013)
            }

            override fun onError(code: String, error: String) {
                L.e(TAG, "removeReceivedDevShare fail, cause by errorCode: $code; errorCode: $error")
                NetworkErrorHandler.showErrorTip(mContext, code, mContext.getString(R.string.fail) + " " + error)
            }
        })
    }

    /**
     * needShowPrompt is the BLE link capability flag. When it is set, status 1019 is sent, plus a
     * success toast on outdoor builds after a successful bond removal; otherwise status 1013 is
     * sent. The status goes out immediately, while the toast waits for the UI thread.
     */
    internal fun notifyDevRmSuccess(needShowPrompt: Boolean, isUnBindSuccess: Boolean = false) {
        if (needShowPrompt) {
            UiThreadUtil.runOnUiThread {
                if (isOutdoorSupport() && isUnBindSuccess) {
                    ThingToast.show(mContext, mContext.getString(R.string.od_unlock_unbind_success))
                }
            }
            mHandlerCallback?.handlerMessageStatus(1019)
        } else {
            mHandlerCallback?.handlerMessageStatus(1013)
        }
    }

    /**
     * Read from a boolean resource, so the answer is set by the app's resources rather than by the
     * device.
     */
    fun isOutdoorSupport(): Boolean {
        return mContext.resources.getBoolean(R.bool.is_outdoor_support)
    }

    private fun isSharedDevice(): Boolean {
        val mac = DeviceCoreProxy.getDeviceInfo(mDevId)
        return mac?.isShare ?: false
    }

    /**
     * Bound when the current DP_HID_BOND value is the string "bind". A missing use case or value
     * counts as unbound.
     */
    private fun checkDpIsBind(deviceId: String): Boolean {
        val hidBindStatus = deviceManagerUseCase?.getCurrentDPValue(deviceId, DP_HID_BOND, String::class.java)
        L.d(TAG, "checkDpIsBind  currentDPValue=$hidBindStatus,deviceId=$deviceId")
        return hidBindStatus == "bind"
    }

    /**
     * Only outdoor builds can report a pair, and only when Bluetooth unlock is supported and
     * OdBtUnlockUtil finds reported data for the device.
     */
    private fun checkBtDeviceIsPair(): Boolean {
        val isOutdoor = isOutdoorSupport()
        L.i(TAG, "checkBtDeviceIsPair isOutdoor=$isOutdoor")
        if (isOutdoor) {
            val isOutdoorBtUnlockSupport = deviceManagerUseCase?.isBtUnlockSupport() ?: false
            val reportDataIsExit = OdBtUnlockUtil.reportDataIsExit(mContext, mDevId)
            L.d(TAG, "checkBtDeviceIsPair  btUnlockSupport=$isOutdoorBtUnlockSupport,reportDataIsExit=$reportDataIsExit")
            return isOutdoorBtUnlockSupport && reportDataIsExit
        }
        return false
    }

    /**
     * Fetches the bond state asynchronously, and only for devices with the BT pair capability bit
     * or a pending HID bond while btDeviceBean is still null. A null result leaves btDeviceBean
     * null, and errors are only logged.
     */
    private fun getDeviceBtMac() {
        if ((hasBleCapability(BLE_SUPPORT_BT_PAIR) || needHIDRemoveBond()) && btDeviceBean == null) {
            DeviceCoreProxy.thingBlePlugin?.thingBleManager?.getBluetoothState(
                mDevId,
                object : IThingResultCallback<BluetoothBondStateBean> {
                    override fun onSuccess(result: BluetoothBondStateBean?) {
                        if (result != null) {
                            btDeviceBean = result
                            L.d(TAG, "getDeviceBtMac  btDeviceBean=${btDeviceBean?.mac}")
                        } else {
                            L.e(TAG, "BluetoothBondStateBean is null or result.mac is null!!!!")
                        }
                    }

                    override fun onError(errorCode: String, errorMessage: String) {
                        L.e(TAG, "getBluetoothState failure : errorCode = $errorCode;errorMessage : $errorMessage")
                    }
                }
            )
        }
    }

    /**
     * Bonded means the BLE plugin reports BOND_BONDED or BOND_BONDING for the converted mac, or
     * the hid_bind DP reads bound. With no BLE plugin only the DP is checked.
     */
    private fun checkDeviceIsBond(deviceId: String, devMac: String?): Boolean {
        val macParse = ThingBleUtil.convertMac(devMac)
        val isBond = DeviceCoreProxy.thingBlePlugin?.let { blePlugin ->
            blePlugin.thingBleOperator.getBondState(macParse) == BluetoothDevice.BOND_BONDED ||
                blePlugin.thingBleOperator.getBondState(macParse) == BluetoothDevice.BOND_BONDING
        } ?: return checkDpIsBind(deviceId)
        L.d(TAG, "checkDeviceIsBond  mac=$macParse,preMac=$devMac,isBond=$isBond ")
        return isBond || checkDpIsBind(deviceId)
    }

    /**
     * Returns false only when the device is offline, not shared, has induction_bind_status in its
     * schema and checkBtDeviceIsPair holds. Every other case returns true, including a thrown
     * exception or missing device info. The isOnline read at the inner return is false there,
     * because an online device has already returned.
     */
    private fun isBTDeviceOnline(): Boolean {
        val checkBtDeviceIsPair = checkBtDeviceIsPair()
        val mac = DeviceCoreProxy.getDeviceInfo(mDevId)
        if (mac != null) {
            if (mac.isOnline) return true
            if (!mac.isShare) {
                try {
                    // The device's own schemaMap wins, and the product schema's dpCodeSchemaMap is
                    // the fallback.
                    val btSchemeBean = (mac.schemaMap ?: mac.productBean.schemaInfo.dpCodeSchemaMap)?.get(DP_BT_UNLOCK)
                    L.d(TAG, "isBTDeviceOnline  btSchemeBean=$btSchemeBean")
                    if (checkBtDeviceIsPair && btSchemeBean != null) {
                        val online = mac.isOnline
                        L.d(TAG, "isBTDeviceOnline  online=$online")
                        return online
                    }
                } catch (e: Exception) {
                    L.e(TAG, "isBTDeviceOnline:${e.message}")
                }
            }
        }
        L.e(TAG, "final isBTDeviceOnline: return true")
        return true
    }

    /**
     * Same pattern as isBTDeviceOnline, for HID. It returns false only for an offline, unshared
     * device whose schema has hid_bind and which checkDeviceIsBond reports bound; anything else,
     * exceptions included, gives true.
     */
    @Suppress("DEPRECATION")
    private fun isHIDDeviceOnline(): Boolean {
        val deviceInfo = DeviceCoreProxy.getDeviceInfo(mDevId)
        if (deviceInfo != null) {
            if (deviceInfo.isOnline) return true
            if (!deviceInfo.isShare) {
                try {
                    val hidSchemeBean = (deviceInfo.schemaMap ?: deviceInfo.productBean.schemaInfo.dpCodeSchemaMap)?.get(DP_HID_BOND)
                    L.d(TAG, "isHIDDeviceOnline  hidSchemeBean=$hidSchemeBean")
                    if (hidSchemeBean != null && checkDeviceIsBond(deviceInfo.devId, deviceInfo.mac)) {
                        return deviceInfo.isOnline
                    }
                } catch (e: Exception) {
                    L.e(TAG, "isDeviceSupportUnbind:${e.message}")
                }
            }
        }
        L.e(TAG, "final isDeviceSupportUnbind: return true")
        return true
    }

    /**
     * True when the device is not shared, has the hid_bind DP and is bonded per checkDeviceIsBond.
     * Missing info, no DP or an exception gives false. It is called at construction and again
     * right before an unbind or reset.
     */
    private fun needHIDRemoveBond(): Boolean {
        val deviceInfo = DeviceCoreProxy.getDeviceInfo(mDevId)
        if (deviceInfo != null && !deviceInfo.isShare) {
            try {
                val hidSchemeBean = (deviceInfo.schemaMap ?: deviceInfo.productBean.schemaInfo.dpCodeSchemaMap)?.get(DP_HID_BOND)
                L.d(TAG, "needHIDRemoveBond  b  hidSchemeBean=$hidSchemeBean")
                if (hidSchemeBean != null) {
                    return checkDeviceIsBond(deviceInfo.devId, deviceInfo.mac)
                }
            } catch (e: Exception) {
                L.e(TAG, "isDeviceSupportUnbind:${e.message}")
            }
        }
        return false
    }

    /**
     * Tests one bit index of the device's bluetoothCapability through ThingBleUtil; missing device
     * info or biz props give false. Index 3 decides the prompt branch in notifyDevRmSuccess, and
     * index 6 whether getDeviceBtMac fetches.
     */
    private fun hasBleCapability(capability: Int): Boolean {
        return DeviceCoreProxy.getDeviceInfo(mDevId)?.deviceBizPropBean?.let { bean ->
            ThingBleUtil.parseBleDeviceCapability(bean.bluetoothCapability, capability)
        } ?: false
    }

    private fun isThirdPartMaterDevice(deviceBean: DeviceBean?): Boolean {
        return deviceBean?.isTripartiteMatter ?: false
    }

    /**
     * DP_HID_BOND and DP_BT_UNLOCK are DP codes looked up in the device schema; the two numeric
     * constants are bit indexes passed to hasBleCapability.
     */
    companion object {
        const val TAG = "Device_remove"
        const val BLE_LINK_CAPABILITY_INDEX = 3
        const val BLE_SUPPORT_BT_PAIR = 6
        const val HID_BOND = "bind"
        const val DP_HID_BOND = "hid_bind"
        const val DP_BT_UNLOCK = "induction_bind_status"
    }

    /**
     * Runs the primary constructor and its init block first, then sets the two callbacks. The
     * context and id it assigns again are the same values.
     */
    constructor(
        context: Context,
        deviceId: String,
        loadingCallback: RemoveLoadingStatusCallback?,
        handlerCallback: RemoveHandlerMessageCallback?
    ) : this(context, deviceId) {
        mContext = context
        mDevId = deviceId
        mLoadingCallback = loadingCallback
        mHandlerCallback = handlerCallback
    }
}
