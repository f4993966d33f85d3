package com.zenlanex.smart.gzlminiapp.core.api.ide

import androidx.annotation.Keep

/**
 * A piece of a message exchanged with the IDE over MQTT or a web socket: long messages are split
 * into total pieces of the same id, numbered by index from 0.
 */
@Keep
class MQTTData {
    var id: String? = null
    var index: Int = 0
    var total: Int = 1
    var data: String? = null
}
