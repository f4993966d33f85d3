package com.zenlanex.smart.gzlminiapp.core.api.difflayer.bean

/** A call on a native view of a page: the view (id, of type type), its page, the API and its arguments. */
class InvokeParams {
    @JvmField var id: String? = null
    @JvmField var pageId: String? = null
    @JvmField var apiName: String? = null
    @JvmField var type: String? = null
    @JvmField var params: MutableMap<String, String>? = null
}
