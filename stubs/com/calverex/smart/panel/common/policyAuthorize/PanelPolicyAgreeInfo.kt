// Stand-in for the panel policy cloud API's agreement record: 0 with the codes still to agree to, or
// 1 when the device's policies are agreed.
package com.calverex.smart.panel.common.policyAuthorize

data class PanelPolicyAgreeInfo(
    var agreeResult: Int? = null,
    var agreementCodeList: List<String>? = null
)
