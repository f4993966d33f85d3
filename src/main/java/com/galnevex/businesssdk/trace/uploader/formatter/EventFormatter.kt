/*
 * Reads the user id, login state and membership from UserManager for each event. It combines them
 * with the tracing configuration, the device's build fields, the channel and the device id into
 * GlobalData, then serializes that and the event with one Gson instance the formatter keeps.
 */
package com.galnevex.businesssdk.trace.uploader.formatter

import android.os.Build
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.trace.config.TraceConfiguration
import com.galnevex.businesssdk.trace.model.TraceEvent
import com.galnevex.businesssdk.trace.time.TimeProvider
import com.galnevex.businesssdk.utils.ChannelUtil
import com.galnevex.businesssdk.utils.DeviceIdManager
import com.google.gson.Gson

/**
 * Turns one trace event into the two texts that DataEncoder packs: the global JSON (app, device
 * and user) and the event's own JSON.
 */
internal class EventFormatter(private val config: TraceConfiguration) {

    private val gson = Gson()

    fun format(event: TraceEvent): FormattedData {
        val userManager = UserManager.getInstance()
        val uid = userManager.getUid()
        val isLogin = userManager.isLogin()
        // Only page view and page exit events carry a page name; every other event, or a null
        // name, leaves currPage empty.
        val pageName = when (event) {
            is TraceEvent.PageView -> event.pageName
            is TraceEvent.PageExit -> event.pageName
            else -> null
        } ?: ""
        // clientSendTime is taken from TimeProvider when the event is formatted, not when it
        // happened. Build fields that are null become empty strings, and the same uid fills both
        // userId and ext.userid.
        val global = GlobalData(
            clientSendTime = TimeProvider.currentTimeMillis().toString(),
            appId = config.appId,
            appKey = config.appKey,
            deviceName = Build.MODEL ?: "",
            userId = uid,
            appPackage = BusinessSDK.getContext().packageName,
            channel = ChannelUtil.getChannelName(),
            version = config.appVersion,
            deviceId = DeviceIdManager.getDeviceId(),
            systemType = "android",
            deviceType = Build.MANUFACTURER ?: "",
            isLogin = isLogin.toString(),
            currPage = pageName,
            pageUrl = event.properties["pageUrl"] ?: "",
            ext = ExtData(
                brand = Build.BRAND ?: "",
                isMember = userManager.isVipUser().toString(),
                userid = uid
            )
        )
        // toJson(event) uses the event's runtime class, so the fields of its concrete subtype are
        // written too.
        return FormattedData(gson.toJson(global), gson.toJson(event))
    }
}
