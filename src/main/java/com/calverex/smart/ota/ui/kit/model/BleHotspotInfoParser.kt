/*
 * Turns a loosely typed hotspot map into a string-keyed map, or returns null when no usable ssid
 * is present; non-string keys and null values are dropped.
 */
package com.calverex.smart.ota.ui.kit.model

object BleHotspotInfoParser {
    fun parse(raw: Map<*, *>): Map<String, Any>? {
        // A missing, non-string or empty ssid ends parsing here, before anything is copied.
        val ssid = (raw["ssid"] as? String)?.takeIf { it.isNotEmpty() } ?: return null
        val password = raw["password"] as? String
        val encryptType = raw["encryptType"]

        val normalized = HashMap<String, Any>()
        raw.forEach { (k, v) ->
            if (k is String && v != null) normalized[k] = v
        }
        normalized["ssid"] = ssid
        if (password != null) normalized["password"] = password
        if (encryptType != null) normalized["encryptType"] = encryptType

        return normalized
    }
}
