/*
 * Gives each calendar permission state a fixed integer code from 0 to 2.
 */
package com.calverex.smart.calendar.api

enum class CalendarPermissionStatus(val code: Int) {
    /** 未授权 **/
    UNAUTHORIZED(0),

    /** 已授权 **/
    GRANTED(1),

    /** 拒绝授权 **/
    DENIED(2)
}
