/*
 * Picks the scheduler agent value for the current device from the exclusive customer service list.
 */
package com.ralbenia.intelligent.view.viewmodel

import com.valvodex.model.control.NgrDictBean

/**
 * Stores the first entry whose label equals the device model or "Valvodex PES600W", using "" for a
 * null value, and returns true. It returns false without touching schedulerAgentWrap otherwise.
 */
internal fun NRGViewModel.setSchedulerAgentCheck(data: NgrDictBean): Boolean {
    val im_exclusive_customer_service = data.im_exclusive_customer_service
    if (im_exclusive_customer_service.isNullOrEmpty()) return false
    for (customerService in im_exclusive_customer_service) {
        if (customerService.label == this.deviceDto?.model
            || customerService.label == "Valvodex PES600W"
        ) {
            schedulerAgentWrap.data = customerService.value ?: ""
            return true
        }
    }
    return false
}
