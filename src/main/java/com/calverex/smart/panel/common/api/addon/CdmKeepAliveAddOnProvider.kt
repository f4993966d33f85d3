package com.calverex.smart.panel.common.api.addon

import com.calverex.smart.api.service.MicroService

/**
 * Service that makes the add-on keeping a companion-device (CDM) connection alive while a panel
 * runs. The bundle that owns the connection registers it; the panel service asks for it by name.
 */
abstract class CdmKeepAliveAddOnProvider : MicroService() {

    /** The add-on, or null when none is needed. */
    abstract fun create(): PanelAddOn?
}
