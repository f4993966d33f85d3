/*
 * Reacts to the bottom buttons of the upgrade notice pop-up. Close finishes the activity. The
 * right button disables auto-connect on the Ble singleton and passes the device model to
 * BuriedPointUtils.reportDeviceOta. It then picks an upgrade screen by model and opens it through
 * ARouter, with firmware and version extras read from the activity.
 */
package com.ralbenia.intelligent.view.activity.headphones

import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.utils.BuriedPointUtils
import com.valvodex.ble.manager.Ble
import com.ralbenia.intelligent.view.activity.headphones.widget.EarUpgradeNoticePopWindow
import com.ralbenia.intelligent.view.module.DeviceInfoModule

class UpgradeNoticeClickListener(private val activity: HeadPhoneMainActivity) :
    EarUpgradeNoticePopWindow.OnBottomBtnClickListener {
    override fun clickClose() {
        activity.finish()
    }

    override fun clickRight() {
        Ble.getInstance().setAutoConnect(false)
        // The !! throws NullPointerException if device or its model is null; auto-connect stays
        // disabled and no screen opens.
        BuriedPointUtils.reportDeviceOta(activity.device?.model!!)
        val earHeadSetViewModel = HeadPhoneMainActivity.getEarHeadSetViewModel(activity)
        // Supported models open the single-ear upgrade screen. Otherwise "Valvodex Storm 1" gets its
        // own screen, and every other model uses the public-version screen.
        val path = if (earHeadSetViewModel.isSupportedModel(activity.device?.model)) {
            "/control_center/activities/headphones/SingleEarUpgradeActivity"
        } else {
            if ("Valvodex Storm 1" == activity.device?.model) {
                "/control_center/activities/EarBesUpgradeActivity1"
            } else {
                "/control_center/activities/EarPublicVersionActivity"
            }
        }
        // Starts the screen for a result with request code 1; the current version gains a V
        // prefix, so 1.0.5 is sent as V1.0.5.
        ARouter.getInstance().build(path)
            .withSerializable(
                "version_info_flag",
                HeadPhoneMainActivity.getFirmwareInfo(activity)
            )
            .withBoolean(
                "new_version_flag",
                HeadPhoneMainActivity.getClearAlertShown(activity)
            )
            .withString(
                "current_version_flag",
                "V" + HeadPhoneMainActivity.getCurrentVersion(activity)
            )
            .withString("ota_info", HeadPhoneMainActivity.getOtaInfo(activity))
            .withBoolean("double_connect", DeviceInfoModule.getInstance().isDoubleEarConnect)
            .navigation(activity, 1)
    }
}
