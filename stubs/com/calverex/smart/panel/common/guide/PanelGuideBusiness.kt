// Stand-in for the panel's guide cloud API: there is no device cloud here, so the query goes to the
// Business stand-in, which answers it with a failure.
package com.calverex.smart.panel.common.guide

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

class PanelGuideBusiness : Business() {

    fun queryPanelGuide(devId: String, pid: String, listener: ResultListener<PanelGuideResp>) {
        val params = ApiParams("panel.guide.query", "1.0")
        params.setSessionRequire(true)
        params.putPostData("devId", devId)
        params.putPostData("productId", pid)
        asyncRequest(params, PanelGuideResp::class.java, listener)
    }
}
