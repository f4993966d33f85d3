/*
 * Starts InputWifiActivity and holds, in static fields, the callback and refresh request that the
 * page's results and refresh calls go through. Each launch serializes an InputWifiParams under
 * "wifiInfoParam" and stores the caller's callback before the activity opens. The five-argument
 * quit ends the flow: it either routes to the device guide or hands the SSID, password and click
 * type to the stored callback, then clears the callback and backs out of the activity. Only one
 * callback is held at a time, so a launch made before the previous page quits replaces it.
 */
package com.calverex.smart.activator.input.wifi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.calverex.smart.activator.core.kit.bean.ThingPidGuideInfoBean
import com.calverex.smart.activator.input.wifi.bean.InputWifiParams
import com.calverex.smart.activator.input.wifi.inter.InputWifiCallback
import com.calverex.smart.activator.input.wifi.inter.InputWifiClickTypeEnum
import com.calverex.smart.activator.input.wifi.inter.InputWifiRefreshRequest
import com.calverex.smart.activator.input.wifi.inter.WifiRequestCallback
import com.calverex.smart.activator.ui.kit.route.RouterOperator
import com.calverex.smart.api.router.UrlRouter
import com.calverex.stencil.utils.BaseActivityUtils

object ActivatorInputWifiManager {

    /**
     * Only the four-argument launchInputWifi sets this, and nothing here clears it, so a later
     * launch without a refresh request keeps the old one.
     */
    private var inputRefreshRequest: InputWifiRefreshRequest? = null
    /**
     * Cleared after every quit, so a result reaches only the callback from the most recent launch.
     */
    private var inputWifiCallback: InputWifiCallback? = null

    fun getInputWifiRefreshRequest(): InputWifiRefreshRequest? = inputRefreshRequest


    /**
     * 直接进入打开wifi页面
     */
    fun launchInputWifi(
        context: Context,
        wifiInfo: InputWifiParams = InputWifiParams(),
        wifiCallback: InputWifiCallback?
    ) {
        inputWifiCallback = wifiCallback
        val intent = Intent(context, InputWifiActivity::class.java)
        val params = Bundle()
        // The key must match the one InputWifiActivity.initBundle reads; without it the page reads
        // only the skip flag.
        params.putSerializable("wifiInfoParam", wifiInfo)
        intent.putExtras(params)
        // The cast throws ClassCastException if the Context is not an Activity.
        BaseActivityUtils.startActivityForResult(
            context as Activity,
            intent,
            0,
            3,
            false
        )
    }

    fun launchInputWifi(
        context: Context,
        wifiInfo: InputWifiParams = InputWifiParams(),
        refreshRequest: InputWifiRefreshRequest?,
        wifiCallback: InputWifiCallback?
    ) {
        // Stored before delegating so it is in place by the time the page can call
        // requestInputWifiRefresh.
        inputRefreshRequest = refreshRequest
        launchInputWifi(context, wifiInfo, wifiCallback)
    }

    fun launchWifiFreqList(
        context: Context,
        wifiInfo: InputWifiParams? = InputWifiParams(),
        wifiCallback: InputWifiCallback?
    ){
        inputWifiCallback = wifiCallback
        val intent = Intent(context, InputWifiActivity::class.java)
        // A null wifiInfo is sent as default parameters, so the extras and showWifiFreq flag are always set.
        val params = Bundle()
        params.putSerializable("wifiInfoParam", wifiInfo ?: InputWifiParams())
        // The page copies this flag into showWifiFreqList, which forces the frequency list as the
        // start page when DynmicConfigManager.enable5GWifiBand() is true.
        params.putBoolean("showWifiFreq",true)
        intent.putExtras(params)
        BaseActivityUtils.startActivityForResult(
            context as Activity,
            intent,
            0,
            3,
            false
        )
    }

    internal fun quit(
        context: Activity,
        ssid: String?,
        pwd: String = ""
    ) {
        // No guide info is passed, so the result always goes to the callback with the default
        // CONFIRM click type.
        quit(context, null, ssid, pwd)
    }

    internal fun quit(
        context: Activity,
        ssid: String?,
        pwd: String? = "",
        clickTypeEnum: InputWifiClickTypeEnum
    ) {
        quit(context, null, ssid, pwd, clickTypeEnum)
    }


    fun quit(
        activity: Activity,
        guideInfoBean: ThingPidGuideInfoBean?,
        ssid: String?,
        pwd: String? = "",
        clickTypeEnum: InputWifiClickTypeEnum = InputWifiClickTypeEnum.CONFIRM
    ) {
        // With guide info, the user is routed to the device guide with the SSID and password, and
        // the callback is not invoked, although it is still cleared below.
        if (guideInfoBean != null) {
            UrlRouter.execute(
                UrlRouter.makeBuilder(
                    activity,
                    "activator-device-guide",
                    null
                )
            )
            RouterOperator.goToDeviceGuide(activity, guideInfoBean, ssid, pwd)
        } else {
            inputWifiCallback?.wifiInfo(ssid, pwd, clickTypeEnum)
        }
        // Cleared in both branches so that a later quit cannot deliver a second result to a
        // finished flow.
        inputWifiCallback = null
        BaseActivityUtils.back(
            activity,
            4
        )
    }

    internal fun quit(
        context: Activity,
        clickTypeEnum: InputWifiClickTypeEnum
    ) {
        // Both SSID and password are sent as null, so the callback gets wifiInfo(null, null,
        // clickTypeEnum).
        quit(context, null, null, null, clickTypeEnum)
    }

    fun requestInputWifiRefresh(type: String, callback: WifiRequestCallback) {
        // Does nothing when no refresh request has been stored.
        inputRefreshRequest?.request(type, callback)
    }

}
