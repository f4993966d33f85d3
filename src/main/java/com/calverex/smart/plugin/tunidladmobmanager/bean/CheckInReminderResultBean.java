package com.calverex.smart.plugin.tunidladmobmanager.bean;

/**
 * Answer of requestCheckInReminder: whether calendar access was granted and the reminder created.
 */
public class CheckInReminderResultBean {
    public boolean granted;
    public boolean hasCreated;
}
