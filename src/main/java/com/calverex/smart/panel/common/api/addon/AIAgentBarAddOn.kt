package com.calverex.smart.panel.common.api.addon

/**
 * Add-on for an AI agent bar on the panel.
 */
interface AIAgentBarAddOn : PanelAddOn {
    companion object {
        /**
         * Boolean argument key expected in the args Bundle given to addons.
         */
        const val ARG_ENABLE_ON_FIRST_RN_PAGE = "enable_on_first_rn_page"
    }
}
