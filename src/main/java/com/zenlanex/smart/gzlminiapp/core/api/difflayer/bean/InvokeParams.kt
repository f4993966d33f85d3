package com.zenlanex.smart.gzlminiapp.core.api.difflayer.bean

/** A call on a native view of a page: the view (id) and its page. */
class InvokeParams {
    var id: String? = null
    var pageId: String? = null
}
