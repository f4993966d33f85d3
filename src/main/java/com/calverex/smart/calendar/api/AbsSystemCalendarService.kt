package com.calverex.smart.calendar.api

import android.app.Activity
import android.content.Context
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.calendar.api.bean.CalendarBean
import com.calverex.smart.calendar.api.bean.EventBean

/**
 * System calendar operations. Save, update and complete all need a CalendarBean account such as
 * createCalendarAccount returns. getClient gives an ISystemCalendarClient with the same operations
 * but no Context argument. The delete here accepts a null EventBean and reports one Boolean, while
 * the client's delete requires a non-null event. createCalendarAccount takes the colour as an Int,
 * but CalendarBean stores it as a String.
 */
abstract class AbsSystemCalendarService : MicroService() {

    /**
     * 获取日历相关权限状态
     *
     * 检查当前应用是否具有读取或写入日历的权限
     *
     * @param context Android上下文
     * @param activity 宿主Activity，可为空
     * @return 权限状态
     */
    abstract fun fetchCalendarPermission(
        context: Context,
        activity: Activity? = null
    ): CalendarPermissionStatus

    /**
     * 注册日历权限监听
     *
     * @param activity 宿主Activity
     * @param onResult 授权结果回调
     */
    abstract fun registerCalendarAuthorization(activity: Activity,onResult: (Boolean) -> Unit)

    /**
     * 跳转到系统设置页面
     *
     * 当用户拒绝权限时，引导用户到系统设置页面手动开启权限
     *
     * @param context Android上下文
     */
    abstract fun jumpToSystemPermissionSettings(context: Context)

    /**
     * 获取日历客户端实例
     *
     * @param context Android上下文
     * @return 日历客户端实例
     */
    abstract fun getClient(context: Context): ISystemCalendarClient

    /**
     * 根据日历名称创建日历账户
     *
     * @param context Android上下文
     * @param calendarName 日历名称
     * @param calendarColor 日历颜色
     * @return 创建的日历账户
     */
    abstract fun createCalendarAccount(
        context: Context,
        calendarName: String,
        calendarColor: Int
    ): CalendarBean

    /**
     * 保存日历事件列表
     *
     * @param context Android上下文
     * @param calendarBean 日历账户
     * @param calendarEventList 待保存的事件列表
     * @return 保存成功的事件列表
     */
    abstract fun saveCalendarEvents(
        context: Context,
        calendarBean: CalendarBean,
        calendarEventList: List<EventBean>
    ): List<EventBean>

    /**
     * 更新日历事件列表
     *
     * @param context Android上下文
     * @param calendarBean 日历账户
     * @param calendarEventList 待更新的事件列表
     * @return 更新成功的事件列表
     */
    abstract fun updateCalendarEvents(
        context: Context,
        calendarBean: CalendarBean,
        calendarEventList: List<EventBean>
    ): List<EventBean>


    /**
     * 完成事件列表
     *
     * @param context Android上下文
     * @param calendarBean 日历账户
     * @param calendarEventList 待完成的事件列表
     * @return 更新后的事件列表
     */
    abstract fun completedEvents(
        context: Context,
        calendarBean: CalendarBean,
        calendarEventList: List<EventBean>
    ): List<EventBean>

    /**
     * 删除指定的日历事件
     *
     * @param context Android上下文
     * @param eventBean 待删除的事件
     * @return 删除是否成功
     */
    abstract fun deleteCalendarEvent(
        context: Context,
        eventBean: EventBean?
    ): Boolean
}
