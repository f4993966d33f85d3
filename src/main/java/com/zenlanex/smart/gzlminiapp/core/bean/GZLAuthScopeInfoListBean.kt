package com.zenlanex.smart.gzlminiapp.core.bean

import java.io.Serializable

/** The data permissions (scopes) that mini apps can ask for, as the cloud lists them. */
class GZLAuthScopeInfoListBean : Serializable {
    var dataAuthInfoList: List<GZLAuthScopeInfoBean>? = null

    /** A permission: its scope name, the icon and the i18n key of its name. */
    class GZLAuthScopeInfoBean : Serializable {
        var scope: String? = null
        var icon: String? = null
        var i18nCode: String = ""
    }
}
