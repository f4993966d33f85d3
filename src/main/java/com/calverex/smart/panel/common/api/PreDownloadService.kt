package com.calverex.smart.panel.common.api

import com.calverex.smart.api.service.MicroService

/**
 * Fetches the panels of devices ahead of their first opening, so that a panel opened just after
 * pairing shows at once.
 */
abstract class PreDownloadService : MicroService() {

    /** Pre-downloads the panels of the given devices (other entries are skipped). */
    abstract fun preDownloadDevicePanels(deviceOrGroups: List<Any>, panelType: Int = 0)
}
