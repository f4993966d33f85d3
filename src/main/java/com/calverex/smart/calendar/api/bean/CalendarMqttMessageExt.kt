@file:JvmName("CalendarMqttMessageBeanKt")

package com.calverex.smart.calendar.api.bean

fun CalendarMqttMessageBean.getEventBean():List<EventBean>{
    if(data?.todos?.isNotEmpty() == true){
        val list = ArrayList<EventBean>()
        for (todo in data.todos){
            if(todo.todoId.isNotEmpty()){
                // isReminder is true only when reminderMinutes is non-null and non-empty. timeType
                // is passed as isAllDay without change.
                list.add(
                    EventBean(
                        id = todo.todoId,
                        calendarEventId = todo.calendarEventId,
                        title = todo.title,
                        startTime = todo.taskTime,
                        endTime = todo.endTaskTime,
                        isAllDay = todo.timeType,
                        isReminder = todo.reminderMinutes?.isNotEmpty() == true,
                        repeatType = todo.getRecurrenceType(),
                        reminderTimeList = todo.reminderMinutes,
                        remark = todo.remark,
                        miniAppUrl = todo.miniAppUrl
                    )
                )
            }
        }
        return list
    }

    return emptyList()
}


fun EventMqttTodoBean.getRecurrenceType():RepeatType {
    // Codes 0 through 6 each map to one repeat kind. Any other code, negative ones included, falls
    // back to None, just like 0.
    return when(repeatType){
        0 -> {
            RepeatType.None
        }
        1 -> {
            RepeatType.Daily
        }
        2 -> {
            RepeatType.Weekly
        }
        3 -> {
            RepeatType.MonthlyCurrentWeek
        }
        4 -> {
            RepeatType.Monthly
        }
        5 -> {
            RepeatType.Yearly
        }
        6 -> {
            RepeatType.Weekday
        }
        else -> {
            RepeatType.None
        }
    }
}
