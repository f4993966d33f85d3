package com.ralbenia.intelligent.view.activity.headsetting

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.utils.BuriedPointUtils
import com.valvodex.model.control.ResetNameBean
import com.valvodex.model.event.DeviceRenameEvent
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus

class EarPhoneSettingV2ActivityModifyNickNameSubscriber(private val newName: String, private val activity: EarPhoneSettingV2Activity):RxSubscriber<Any>() {
    override fun onError(ex: ResponseThrowable?) {
        activity.dismissDialog()
        // A null error or null message shows an empty toast; the dialog is dismissed on both the
        // error and success paths.
        activity.toastShow(ex?.errorMsg ?: "")
    }

    override fun onSuccess(t: Any?) {
        Logger.d("名称修改返回：$newName")
        activity.dismissDialog()
        EarPhoneSettingV2Activity.getPopupView(activity)?.dismiss()
        EventBus.getDefault().post(DeviceRenameEvent(true))
        // The title and the current device name take newName, the requested value, not anything
        // from the response t.
        EarPhoneSettingV2Activity.getNameTitle(activity).text = newName
        DeviceInfoModule.getInstance().currentDevice.name = newName
        BuriedPointUtils.Companion.reportDeviceRename()
        EventBus.getDefault().post(ResetNameBean(newName))
    }

}
