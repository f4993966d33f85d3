/*
 * Handles the upgrade notice buttons on EarPodNewActivity. The right button turns off auto-connect
 * on the Ble manager, reports the OTA event and opens an upgrade screen chosen by model; close
 * finishes the activity.
 */
package com.ralbenia.intelligent.view.activity.headphones

import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.utils.BuriedPointUtils
import com.valvodex.ble.manager.Ble
import com.ralbenia.intelligent.view.activity.headphones.widget.EarUpgradeNoticePopWindow
import com.ralbenia.intelligent.view.module.DeviceInfoModule

class UpgradeNoticeBtnListener(private val activity: EarPodNewActivity) : EarUpgradeNoticePopWindow.OnBottomBtnClickListener {
    override fun clickRight() {
        Ble.getInstance().setAutoConnect(false)
        BuriedPointUtils.reportDeviceOta(activity.device?.model!!)
        // The order of checks matters: a model the view model supports goes to the single-ear
        // screen even if it matches a named model below. Any model that matches nothing falls back
        // to the public version screen.
        val path: String =
            if (activity.headSetViewModel.isSupportedModel(activity.device?.model)) {
                "/control_center/activities/headphones/SingleEarUpgradeActivity"
            } else if ("Valvodex Storm 1" == activity.device?.model) {
                "/control_center/activities/EarBesUpgradeActivity1"
            } else if ("Valvodex Inspire XP1" == activity.device?.model) {
                "/control_center/activities/EarBesUpgradeActivity2"
            } else {
                "/control_center/activities/EarPublicVersionActivity"
            }
        // Navigating with the activity and request code 1 starts the screen for a result, which
        // returns to this activity under code 1.
        ARouter.getInstance().build(path)
            .withSerializable("version_info_flag", activity.firmwareInfo)
            .withBoolean("new_version_flag", activity.isConnecting)
            .withString("current_version_flag", "V" + activity.statusText)
            .withString("ota_info", activity.region2)
            .withBoolean("double_connect", DeviceInfoModule.getInstance().isDoubleEarConnect)
            .navigation(activity, 1)
    }

    override fun clickClose() {
        activity.finish()
    }

}
