package com.zenlanex.smart.gzlminiapp.core.bean

/** The kit APIs that only some mini apps may call, as the cloud lists them. */
class MiniWhiteListInfoBean {
    var kitWhitelistInfoList: List<KitWhiteListInfo>? = null

    /** An API (module and method) and the mini apps allowed to call it. */
    class KitWhiteListInfo {
        var moduleName: String? = null
        var methodName: String? = null
        var miniprogramIds: List<String>? = null
    }
}

/** An API of the white list, by module and method, with the mini apps allowed to call it. */
data class ApiWhiteList(
    val moduleName: String?,
    val methodName: String?,
    val miniprogramIds: Set<String>
)
