// Stand-in for the panel's privacy-policy and child-certification cloud APIs: there is no device
// cloud here, so each request goes to the Business stand-in, which answers it with a failure.
package com.calverex.smart.panel.common.policyAuthorize

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.personal.core.business.ParentAuthorizeInfo
import java.util.ArrayList

class PanelPolicyBusiness : Business() {

    fun getDeviceAgreeRecord(devId: String, pid: String, listener: ResultListener<PanelPolicyAgreeInfo>) {
        val params = ApiParams("panel.policy.agree.record", "1.0")
        params.setSessionRequire(true)
        params.putPostData("devId", devId)
        params.putPostData("productId", pid)
        asyncRequest(params, PanelPolicyAgreeInfo::class.java, listener)
    }

    fun getDevicePrivatePolicyList(
        pid: String,
        agreementCodeList: List<String>,
        listener: ResultListener<ArrayList<DevicePrivatePolicyInfo>>
    ) {
        val params = ApiParams("panel.policy.list", "1.0")
        params.setSessionRequire(true)
        params.putPostData("productId", pid)
        params.putPostData("agreementCodeList", agreementCodeList)
        asyncArrayList(params, DevicePrivatePolicyInfo::class.java, listener)
    }

    fun isSupportChildCertification(pid: String, listener: ResultListener<Boolean>) {
        val params = ApiParams("panel.child.certification.support", "1.0")
        params.setSessionRequire(true)
        params.putPostData("productId", pid)
        asyncRequest(params, Boolean::class.java, listener)
    }

    fun getChildCertification(listener: ResultListener<ParentAuthorizeInfo>) {
        val params = ApiParams("panel.child.certification.get", "1.0")
        params.setSessionRequire(true)
        asyncRequest(params, ParentAuthorizeInfo::class.java, listener)
    }
}
