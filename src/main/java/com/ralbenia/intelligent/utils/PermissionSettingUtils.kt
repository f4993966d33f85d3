/*
 * Asks the user to grant microphone access in system settings, but only from the second call
 * onward. The first call only records in MMKV that the permission was asked. Later calls show a
 * full-screen prompt: confirming opens the app's permission settings page, and cancelling does
 * nothing.
 */
package com.ralbenia.intelligent.utils

import com.base.baseus.base.AppManager
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.manager.JumpPermissionManagement
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.popwindow.AuthorityPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.ralbenia.intelligent.R

object PermissionSettingUtils {

    /**
     * 麦克风权限 0 第一次  1 询问过
     */
    fun goRecordPermissionSetting() {
        val mInt = MMKVUtils.getInt("record_audio_permission", 0)
        // A missing key reads as 0, so the first call just stores 1 and returns without a prompt.
        if (mInt < 1) {
            MMKVUtils.putInt("record_audio_permission", 1)
            return
        }
        // Without a foreground activity there is nothing to show the window over, so it returns
        // silently.
        if (AppManager.getInstance().currentActivity() == null) return
        val activity = AppManager.getInstance().currentActivity()
        PopWindowUtils.showFullAuthorityPopWindow(activity,
            BaseApplication.appContext?.getString(R.string.str_access_to_mic),
            BaseApplication.appContext?.getString(R.string.str_grant_device_mic_permission),
            BaseApplication.appContext?.getString(R.string.str_ai_cancel),
            BaseApplication.appContext?.getString(R.string.str_ai_gosetting),
            object : AuthorityPopWindow.OnSureListener {
                override fun onSure() {
                    JumpPermissionManagement.getInstance().goPermissionSetting(BaseApplication.appContext)
                }

                override fun onCancel() {
                }
            })
    }
}
