package com.calverex.smart.plugin.tuniphonevibratemanager.bean;

/**
 * Parameters of notificationVibrate; the plugin reads none of them.
 */
public class NotificationBean {
}
