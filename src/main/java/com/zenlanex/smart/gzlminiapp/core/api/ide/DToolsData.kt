package com.zenlanex.smart.gzlminiapp.core.api.ide

import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSEngineType

/**
 * The debug tools' settings, saved as one JSON object: the framework to use, the container version
 * to report, the route to open, the per-app "go to preview" list and the container switches.
 */
class DToolsData {
    var jssdkUrl: String? = null
    var jssdkVersion: String? = null
    var containerVersion: String? = null
    var routerUrlString: String? = null
    var preChangeListData: ArrayList<DToolsPreChangeData>? = null
    var memCache: Boolean? = null
    var useNewLauncher: Boolean? = null
    var useApiManagerV2: Boolean? = null
    var jssdkEagerInit: Boolean? = null
    var viewInjectParallel: Boolean? = null
    var useRawDataChannel: Boolean? = null
    var debugServerEnabled: Boolean? = null
    var jsEngineType: JSEngineType? = null
}
