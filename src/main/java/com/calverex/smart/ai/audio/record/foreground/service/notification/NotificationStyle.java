/*
 * Abstract base type for notification styles; it declares no members.
 */
package com.calverex.smart.ai.audio.record.foreground.service.notification;

public abstract class NotificationStyle {

}
