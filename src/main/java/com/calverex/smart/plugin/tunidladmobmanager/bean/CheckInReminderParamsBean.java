package com.calverex.smart.plugin.tunidladmobmanager.bean;

/**
 * Parameters of requestCheckInReminder: the first check-in (epoch ms), the interval in days, the
 * calendar entry's title and notes, and the alarm's lead time in minutes (15 when absent).
 */
public class CheckInReminderParamsBean {
    public Long startDate;
    public Integer endDays;
    public String title;
    public String notes;
    public Integer alarmMinutes;
}
