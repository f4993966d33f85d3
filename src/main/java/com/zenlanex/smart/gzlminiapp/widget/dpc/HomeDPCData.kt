package com.zenlanex.smart.gzlminiapp.widget.dpc

/**
 * A home card that the cloud offers (thing.m.minipro.card.info): its show type (1 for an app card)
 * and icon.
 */
class HomeDPCData {
    var showType: Int = 0
    var iconUrl: String? = null
}
