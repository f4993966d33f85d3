/*
 * Extends Business, so the account security page's requests share its lifecycle.
 * requestCloudProjectList asks the session-bound cloud project API for a list and relays the
 * answer to the caller's listener unchanged.
 */
package com.calverex.smart.personal.core

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.personal.core.bean.CloudProjectBean

/**
 * The account security page's cloud requests; onDestroy drops the answers still pending.
 */
class PersonalAccountCore : Business() {

    fun requestCloudProjectList(listener: ResultListener<List<CloudProjectBean>>) {
        val apiParams = ApiParams(API_CLOUD_PROJECT_LIST, "1.0")
        apiParams.setSessionRequire(true)
        // asyncArrayList answers with an ArrayList, so this adapter forwards both outcomes to a
        // listener typed on List. The response, the result and the API name pass through exactly
        // as they came.
        asyncArrayList(apiParams, CloudProjectBean::class.java, object : ResultListener<ArrayList<CloudProjectBean>> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<CloudProjectBean>?, apiName: String?) {
                listener.onFailure(bizResponse, bizResult, apiName)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<CloudProjectBean>?, apiName: String?) {
                listener.onSuccess(bizResponse, bizResult, apiName)
            }
        })
    }

    companion object {
        private const val API_CLOUD_PROJECT_LIST = "m.life.user.cloud.project.list"
    }
}
