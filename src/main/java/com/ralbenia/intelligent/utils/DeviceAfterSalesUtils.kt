/*
 * Reads after-sales entry settings from the DeviceInfoModule singleton and turns them into
 * yes-or-no checks for the current device. Each call reads the singleton again, so the results
 * follow whatever it currently holds.
 */
package com.ralbenia.intelligent.utils

import android.text.TextUtils
import com.ralbenia.intelligent.view.module.DeviceInfoModule

object DeviceAfterSalesUtils {

    fun getOpenX3H5Url(): String {
        return DeviceInfoModule.getInstance().openX3H5Url
    }

    /**
     * 是否存在显示进入服务端Entry
     */
    fun hasOpenX3Entry(): Boolean {
        val homeAllBean = DeviceInfoModule.getInstance().currentDevice
        // Requires a current device whose afterSale is 0, plus at least one non-empty title,
        // either H5 or applet. A missing device returns false.
        return if (homeAllBean != null && homeAllBean.afterSale == 0) {
            return !TextUtils.isEmpty(DeviceInfoModule.getInstance().openX3H5Tit) ||
                    !TextUtils.isEmpty(DeviceInfoModule.getInstance().openX3AppletTit)
        } else false
    }

    /**
     * 是否存在服务端H5 根据标题
     */
    fun hasOpenX3H5Title(): Boolean {
        return DeviceInfoModule.getInstance().openX3H5Tit != null && !TextUtils.isEmpty(DeviceInfoModule.getInstance().openX3H5Tit)
    }
}
