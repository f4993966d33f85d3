/*
 * Shows a firmware upgrade notice popup for either headphone activity. It returns if a notice is
 * already showing and dismisses and clears any old popup. It attaches the formatted upgrade log
 * when the view model returns one and tags the firmware info with the device sn. Then it shows a
 * new popup with a button listener and marks the OTA notice as shown for the device's model and
 * sn. The EarPodNewActivity version also sets isRecordingBusy; the HeadPhoneMainActivity version
 * reaches its popup and view model through static accessors.
 */
package com.ralbenia.intelligent.view.activity.headphones

import com.base.module_common.manager.DeviceLocalCacheDataManager
import com.valvodex.model.control.FirmwareInfoBean
import com.ralbenia.intelligent.view.activity.headphones.widget.EarUpgradeNoticePopWindow

/**
 * shows the upgrade notification
 * @param activity the activity
 * @param firmwareInfoBean the firmware information bean
 */
fun showUpgradeNotice(activity: EarPodNewActivity,firmwareInfoBean: FirmwareInfoBean) {
    // When a notice is already showing, nothing changes here, not even the OTA notice mark.
    if (activity.isUpgradeDialogShowing()) {
        return
    }
    activity.upgradePopWindow?.let {
        activity.upgradePopWindow?.dismiss()
        activity.upgradePopWindow = null
    }
    val timeZoneLangUpgradeLog = activity.headSetViewModel.formatUpgradeLog(firmwareInfoBean.upgradeLog)
    // A null result keeps whatever localUpgradeLog the bean already held.
    if (timeZoneLangUpgradeLog != null) {
        firmwareInfoBean.localUpgradeLog = timeZoneLangUpgradeLog
    }
    firmwareInfoBean.sn = activity.device?.sn
    activity.upgradePopWindow = EarUpgradeNoticePopWindow(activity,firmwareInfoBean)
    activity.upgradePopWindow?.setOnBottomBtnClickListener(UpgradeNoticeBtnListener(activity))
    activity.upgradePopWindow?.showPopup()
    activity.isRecordingBusy = true
    DeviceLocalCacheDataManager.getInstance().markOtaNotice(activity.device?.model!!, activity.device?.sn!!, true)
}


fun showUpgradeNotice(activity: HeadPhoneMainActivity, firmwareInfoBean: FirmwareInfoBean) {
    if (!activity.isUpgradeDialogShowing) {
        if (HeadPhoneMainActivity.getUpgradeNoticePopWindow(activity) != null) {
            HeadPhoneMainActivity.getUpgradeNoticePopWindow(activity)?.dismiss()
            HeadPhoneMainActivity.setUpgradeNoticePopWindow(activity, null)
        }
        val localLog = HeadPhoneMainActivity.getEarHeadSetViewModel(activity)
            .formatUpgradeLog(firmwareInfoBean.upgradeLog)
        if (localLog != null) {
            firmwareInfoBean.localUpgradeLog = localLog
        }
        firmwareInfoBean.sn = activity.device?.sn
        HeadPhoneMainActivity.setUpgradeNoticePopWindow(activity, EarUpgradeNoticePopWindow(activity, firmwareInfoBean))
        HeadPhoneMainActivity.getUpgradeNoticePopWindow(activity)?.setOnBottomBtnClickListener(UpgradeNoticeClickListener(activity))
        HeadPhoneMainActivity.getUpgradeNoticePopWindow(activity)?.showPopup()
        DeviceLocalCacheDataManager.getInstance().markOtaNotice(
            activity.device?.model!!, activity.device?.sn!!, true
        )
    }
}
