package com.zenlanex.smart.gzlminiapp.core.uiconfig

/** How the host app wants the container to look: whether the capsule (more and close) is hidden. */
class GZLUIConfigManager private constructor() {
    @Volatile
    var hideCapsule: Boolean = false

    companion object {
        private val instance = GZLUIConfigManager()

        @JvmStatic
        fun instance(): GZLUIConfigManager = instance
    }
}
