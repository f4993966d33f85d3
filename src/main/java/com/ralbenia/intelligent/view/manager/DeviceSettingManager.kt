/*
 * Wraps the device settings actions (rename, restore defaults, remove or unbind) behind dialogs
 * built on the given context, and adds a firmware info lookup. Each public show method builds and
 * shows a dialog. Its confirm button calls SettingCallback.onConfirmClick first, then starts a
 * private network request through the lazily created control or share service. Results come back
 * through RxSubscriber. A failure goes to onFail with the server message. A success updates the
 * shared DeviceInfoModule state, posts an UnBindBean on EventBus for removals, and then calls
 * onSuccess. Restore defaults makes no request and only hands the confirmation back to the caller.
 */
package com.ralbenia.intelligent.view.manager

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.impl.DeviceShareImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.router.provider.DeviceShareServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.GsonUtils
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.manager.BluetoothDataWriteManager
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ShareDealRequest
import com.valvodex.model.home.UnBindBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.dialog.CenterWithEditPopWindowV2
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import org.greenrobot.eventbus.EventBus

/**
 * 设备设置管理类，用于统一处理重命名、重设默认设置、移除设备/解绑设备等逻辑
 */
class DeviceSettingManager(private val appContext: Context) {

    /**
     * Created on first use, so showing only the restore dialog never builds a ControlImpl; the
     * firmware, rename and unbind calls share this one instance.
     */
    private val controlServices: ControlServices by lazy {
        ControlImpl()
    }

    /**
     * Created on first use; only the delete path needs it.
     */
    private val deviceShareServices: DeviceShareServices by lazy {
        DeviceShareImpl()
    }

    /**
     * 设备设置操作回调
     */
    interface SettingCallback {
        /** 操作成功，可携带新值（重命名时为新名称） */
        fun onSuccess(msg: String = "")
        /** 操作失败 */
        fun onFail(msg: String)
        /** 用户确认操作 */
        fun onConfirmClick()
    }

    /**
     * 获取最新固件信息
     * @param model 产品类型
     * @param onCallBack 回调
     */
    fun getFirmware(model: String?, onCallBack: (Boolean, FirmwareInfoBean?) -> Unit) {
        // A null model skips the request, so onCallBack is never called; the same happens if
        // getFirmwareInfo returns null.
        model?.let {
            controlServices.getFirmwareInfo(model)?.subscribe(object : RxSubscriber<FirmwareInfoBean>() {
                override fun onSuccess(t: FirmwareInfoBean?) {
                    onCallBack(true, t)
                }

                // Any error becomes (false, null), and the error detail is dropped.
                override fun onError(ex: ResponseThrowable) {
                    onCallBack(false, null)
                }
            })
        }
    }

    /**
     * 显示重命名对话框
     * @param curName 当前名称
     * @param deviceModel 设备产品类型
     * @param deviceSn 设备序列号
     * @param callback 操作回调
     */
    fun showRenameDialog(
        curName: String?,
        deviceModel: String,
        deviceSn: String,
        callback: SettingCallback,
    ) {
        val centerWithEditPopWindow = CenterWithEditPopWindowV2(appContext)
        centerWithEditPopWindow.setRtRight(appContext.getString(R.string.str_save))
        centerWithEditPopWindow.setRtLeft(appContext.getString(R.string.str_cancel))
        // The listener receives the edited text. onConfirmClick fires before that text is checked,
        // so it also fires for an empty name that is then rejected.
        centerWithEditPopWindow.setOnRightBtnClickListener {
            callback.onConfirmClick()
            modifyNickName(it, deviceModel, deviceSn, centerWithEditPopWindow, callback)
        }
        centerWithEditPopWindow.setTitle(appContext.getString(R.string.str_rename))
        // Pre-fills the field with the current name; a null curName is passed through unchanged.
        centerWithEditPopWindow.setEditContent(curName)
        centerWithEditPopWindow.show()
    }

    /**
     * 修改设备名称
     */
    private fun modifyNickName(
        nickName: String,
        deviceModel: String,
        deviceSN: String,
        dialog: CenterWithEditPopWindowV2,
        callback: SettingCallback
    ) {
        // An empty name shows an inline error and keeps the dialog open without sending any
        // request.
        if (TextUtils.isEmpty(nickName)) {
            dialog.showError(appContext.getString(R.string.self_define_name_is_not_empty))
            return
        }
        controlServices.renameDevice(deviceSN, nickName, deviceModel)?.subscribe(object : RxSubscriber<Any>() {
            // On failure the dialog stays open so the user can retry; a null exception or message
            // becomes an empty string.
            override fun onError(e: ResponseThrowable?) {
                callback.onFail(e?.errorMsg ?: "")
            }

            override fun onSuccess(data: Any?) {
                // Order on success: close the dialog, update the cached current device name so
                // other screens read the new one, report the edit, then pass the new name to
                // onSuccess.
                dialog.dismiss()
                DeviceInfoModule.getInstance().currentDevice.setName(nickName)
                BuriedPointUtils.reportDeviceNameEdit()
                callback.onSuccess(nickName)
            }
        })
    }

    /**
     * 显示重设默认设置确认弹窗
     * @param onConfirmClick 确认回调，可为空
     */
    fun showRestoreDefaultDialog(onConfirmClick: (() -> Unit)?) {
        // Cancel and confirm both dismiss the dialog, but only confirm calls onConfirmClick; with
        // a null callback, confirm just closes the dialog.
        ValvoDexNewUIPopWindow(
            appContext,
            PopWindowType.FullContentBtnNewStylePopWindow(
                appContext.getString(R.string.restore_default_operation_settings_tit), "",
                appContext.getString(R.string.str_cancel), appContext.getString(R.string.str_sure),
                { it.dismiss() },
                {
                    it.dismiss()
                    onConfirmClick?.invoke()
                },
                PopWindowPar(Gravity.CENTER, false, false),
                null
            )
        ).showPopWindow()
    }

    /**
     * 显示移除设备/解绑设备确认弹窗
     * @param deviceType 设备类型，1=删除，其他=解绑
     * @param deviceModel 设备产品类型
     * @param deviceSn 设备序列号
     * @param ids 设备唯一ID
     * @param callback 操作回调
     */
    fun showRemoveOrUnbindDialog(
        deviceType: Int,
        deviceModel: String,
        deviceSn: String,
        ids: String,
        callback: SettingCallback
    ) {
        // Only deviceType 1 means delete; every other value is treated as unbind, and the same
        // test chooses the request below.
        val title = if (deviceType == 1) {
            appContext.getString(R.string.str_delete_device)
        } else {
            appContext.getString(R.string.str_unbind_device)
        }
        ValvoDexNewUIPopWindow(
            appContext,
            PopWindowType.FullContentBtnNewStylePopWindow(
                title, "",
                appContext.resources.getString(R.string.str_cancel), appContext.resources.getString(R.string.str_sure),
                { it.dismiss() },
                {
                    // The dialog is dismissed right after the request starts, not when it
                    // finishes, so results reach the caller only through the callback.
                    callback.onConfirmClick()
                    if (deviceType == 1) {
                        deleteDevice(deviceModel, deviceSn, ids, callback)
                    } else {
                        unBindDevice(deviceModel, deviceSn, callback)
                    }
                    it.dismiss()
                },
                PopWindowPar(Gravity.CENTER, false, false),
                null
            )
        ).showPopWindow()
    }

    /**
     * 删除设备（分享设备接口）
     */
    private fun deleteDevice(deviceModel: String, deviceSn: String, ids: String, callback: SettingCallback) {
        // Removal goes through the share service, with a request carrying acceptState 1 and the
        // given ids, serialised to JSON by GsonUtils.
        val shareDealRequest = ShareDealRequest()
        shareDealRequest.acceptState = 1
        shareDealRequest.ids = ids
        val requestJson = GsonUtils.toJson(shareDealRequest)
        deviceShareServices.getShareInfo(requestJson)?.subscribe(object : RxSubscriber<Any>() {
            override fun onError(e: ResponseThrowable) {
                callback.onFail(e.errorMsg)
            }

            // Success handling matches unBindDevice. It marks the module as unbound and posts an
            // UnBindBean tagged "unbind_tag" with the serial so subscribers can react. It then
            // drops the device from BluetoothDataWriteManager and reports the model joined to the
            // account (for example, model X1 and account abc give "X1_abc"). Finally it calls
            // onSuccess with no value.
            override fun onSuccess(data: Any?) {
                DeviceInfoModule.getInstance().isUnbind = true
                val unBindBean = UnBindBean().apply {
                    tag = "unbind_tag"
                    sn = deviceSn
                }
                EventBus.getDefault().post(unBindBean)
                BluetoothDataWriteManager.removeDevice(deviceModel, deviceSn)
                BuriedPointUtils.reportUnbindDevice("${deviceModel}_${UserLoginData.getLoginInfo().getAccountInfo().getAccount()}")
                callback.onSuccess()
            }
        })
    }

    /**
     * 解绑设备
     */
    private fun unBindDevice(deviceModel: String, deviceSN: String, callback: SettingCallback) {
        // Unlike the other requests, the returned call is not null-checked here.
        controlServices.unbindDeviceClearingData(deviceSN, deviceModel).subscribe(object : RxSubscriber<Any>() {
            override fun onError(e: ResponseThrowable) {
                callback.onFail(e.errorMsg)
            }

            override fun onSuccess(data: Any?) {
                DeviceInfoModule.getInstance().isUnbind = true
                val unBindBean = UnBindBean().apply {
                    tag = "unbind_tag"
                    sn = deviceSN
                }
                EventBus.getDefault().post(unBindBean)
                BluetoothDataWriteManager.removeDevice(deviceModel, deviceSN)
                BuriedPointUtils.reportUnbindDevice("${deviceModel}_${UserLoginData.getLoginInfo().getAccountInfo().getAccount()}")
                callback.onSuccess()
            }
        })
    }
}
