/*
 * Declares calendar operations that take no Context. AbsSystemCalendarService.getClient(context)
 * returns this client, and each service method with a Context has a matching method here.
 */
package com.calverex.smart.calendar.api

import com.calverex.smart.calendar.api.bean.CalendarBean
import com.calverex.smart.calendar.api.bean.EventBean

interface ISystemCalendarClient {
    /**
     * 根据日历名称创建日历账户
     */
    fun createCalendarAccount(calendarName: String, calendarColor: Int): CalendarBean

    /**
     * 保存日历事件列表
     */
    fun saveCalendarEvents(calendarBean: CalendarBean, calendarEventList: List<EventBean>): List<EventBean>

    /**
     * 根据事件ID获取系统日历事件
     */
    fun getEventById(eventId: String): EventBean?

    /**
     * 更新日历事件列表
     */
    fun updateCalendarEvents(calendarBean: CalendarBean, calendarEventList: List<EventBean>): List<EventBean>

    /**
     * 完成事件列表
     */
    fun completedEvents(
        calendarBean: CalendarBean,
        calendarEventList: List<EventBean>
    ): List<EventBean>


    /**
     * Unlike the list-based save, update and complete methods, this takes one non-null event and
     * reports success as a Boolean.
     */
    fun deleteCalendarEvent(
        event: EventBean
    ): Boolean
}
