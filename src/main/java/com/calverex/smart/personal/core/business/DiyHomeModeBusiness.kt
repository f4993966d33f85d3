/*
 * Sends three async API requests that each require a session: order a whole-home experience, query
 * the user's config data and save it. Every method builds an ApiParams from an API name and
 * version, marks it as session-required and adds any post data. It then passes the params, a
 * result class and the caller's listener to Business.asyncRequest. The methods share no state and
 * can be called in any order.
 */
package com.calverex.smart.personal.core.business

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingApiParams
import com.calverex.smart.personal.core.PersonalUtil
import com.calverex.smart.personal.core.bean.DiyHomeDataBean
import com.calverex.smart.personal.core.bean.DiyHomeVasOrder

class DiyHomeModeBusiness : Business() {

    fun experienceDeviceOrder(listener: ResultListener<DiyHomeVasOrder>) {
        val apiParams: ThingApiParams = ApiParams(
            "m.life.app.whole.home.experience.order",
            "1.0"
        )
        apiParams.setSessionRequire(true)
        asyncRequest(apiParams, DiyHomeVasOrder::class.java, listener)
    }

    fun queryDiyHomeModeData(listener: ResultListener<DiyHomeDataBean>) {
        val apiParams: ThingApiParams = ApiParams(
            "m.life.app.user.config.query",
            "1.3"
        )
        apiParams.setSessionRequire(true)
        // Sends a fixed cloudApiVersion of 35 and the kit version under extParam.kitNameVersion.
        // This query uses API version 1.3, while the other two calls use 1.0.
        apiParams.putPostData("cloudApiVersion", 35)
        apiParams.putPostData(
            "extParam",
            mapOf(("kitNameVersion" to PersonalUtil.getKitVersion()))
        )
        asyncRequest(apiParams, DiyHomeDataBean::class.java, listener)
    }

    fun saveDiyHomeModeData(
        diyHomeData: List<Map<String, String>>,
        listener: ResultListener<Boolean>
    ) {
        val apiParams: ThingApiParams = ApiParams(
            "m.life.app.user.config.save",
            "1.0"
        )
        apiParams.setSessionRequire(true)
        // The list of string maps is posted unchanged under configData, and the listener gets a
        // Boolean result.
        apiParams.putPostData("configData", diyHomeData)
        asyncRequest(apiParams, Boolean::class.java, listener)
    }


}
