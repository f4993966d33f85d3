package com.zenlanex.smart.gzlminiapp.core.view.viewmodel

/**
 * Where a mini-app page stands between waiting for content and being rendered or failing.
 */
enum class GZLPageStatus {
    PAGE_WAITING,
    PAGE_DRAW_FINISH,
    PAGE_RENDER_FINISH,
    PAGE_FAILURE
}
