/*
 * Defines three string keys naming calendar permission scopes: read, write, and both together.
 */
package com.calverex.smart.calendar.api

object CalendarPermissionConstants {
    /**
     * 读取权限
     */
    const val READ_CALENDAR = "READ_CALENDAR"

    /**
     * 写入权限
     */
    const val WRITE_CALENDAR = "WRITE_CALENDAR"

    /**
     * 全部权限
     */
    const val ALL_CALENDAR = "ALL_CALENDAR"
}
