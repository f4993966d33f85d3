/*
 * Error codes for note operations, each pairing a numeric code with an optional message that
 * defaults to empty; codeStr returns the code as decimal text.
 */
package com.calverex.smart.earphone.enhance.note

enum class NoteErrorCode(val code: Int, val msg: String = "") {
    FETCH_OFFLINE_LIST_FAILED(10090),
    OPEN_HOTSPOT_FAILED(10091, "OPEN_HOTSPOT_FAILED"),
    CONNECT_HOTSPOT_FAILED(10092, "CONNECT_HOTSPOT_FAILED"),
    FETCH_HOTSPOT_ROUTER_FAILED(10093, "FETCH_HOTSPOT_ROUTER_FAILED"),
    NOT_CONNECTED_WIFI(10094),
    AP_SPEED_EXCEPTION(10095),
    AP_DISCONNECT(10096),
    RECORDING_UNABLE_TRANSFORM(10097);

    fun codeStr() = code.toString()
}
