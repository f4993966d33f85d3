package com.calverex.smart.calendar.api

import android.app.Activity
import android.content.Context
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.calendar.api.bean.EventBean

abstract class AbsAiTodoCalendarService:MicroService() {
    /**
     * 保存AI识别到的待办任务到系统日历
     *
     * @param context Android上下文
     * @param calendarEventList 待办任务列表
     * @param type 保存类型
     * @return 保存成功的事件列表
     */
    abstract fun saveAiToDoEvents(
        context: Context,
        calendarEventList: List<EventBean>,
        type: Int
    ): List<EventBean>


    /**
     * Asks for calendar access from the given activity. The method returns nothing, so onResult is
     * the only place the outcome arrives: true when granted.
     */
    abstract fun requestCalendarPermission(
        activity: Activity,
        onResult: (Boolean) -> Unit
    )

    /**
     * 获取日历相关权限状态
     *
     * 检查当前应用是否具有读取或写入日历的权限
     * 用于管理AI待办事项功能所需的系统权限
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
     * 跳转到系统设置页面
     *
     * 当用户拒绝权限时，引导用户到系统设置页面手动开启权限
     *
     * @param context Android上下文
     */
    abstract fun jumpToSystemPermissionSettings(context: Context)

    /**
     * 注册MQTT监听，接收AI待办事项的变更消息
     */
    abstract fun registerCalendarMqttListener()

    /**
     * 取消注册MQTT监听
     *
     * 取消后将不再接收待办事项变更通知
     */
    abstract fun unregisterCalendarMqttListener()

    /**
     * 删除日历事件
     *
     * 从系统日历中删除指定的日历事件
     *
     * @param context Android上下文
     * @param eventBeanList 待删除的事件列表
     * @return 事件列表
     */
    abstract fun deleteCalendarEvent(context: Context, eventBeanList: List<EventBean>?):List<EventBean>
}
