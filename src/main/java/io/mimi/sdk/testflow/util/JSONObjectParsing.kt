package io.mimi.sdk.testflow.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * The JSON object as a map: nested objects become maps, arrays become lists and JSON null becomes
 * null.
 */
internal fun JSONObject.parseMap(): Map<String, Any?> =
    keys().asSequence().associateWith { parseJsonValue(get(it)) }

private fun parseJsonValue(value: Any?): Any? = when (value) {
    is JSONObject -> value.parseMap()
    is JSONArray -> (0 until value.length()).map { parseJsonValue(value.get(it)) }
    JSONObject.NULL -> null
    else -> value
}
