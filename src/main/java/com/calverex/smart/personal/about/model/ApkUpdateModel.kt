package com.calverex.smart.personal.about.model

/**
 * The about screen's app-update model. The check-version cell only releases it when the cell is
 * destroyed; it holds no request of its own.
 */
class ApkUpdateModel {
    fun onDestroy() {
    }
}
