package com.zenlanex.smart.gzlminiapp.widget.dpc.bean

/** The home cards of widgets as the cloud configures them: the entry codes that open them, and their style. */
class GZLWidgetDPCConfigBean {
    var entryCodes: List<String> = emptyList()
    var cardStyle: String? = null
}
