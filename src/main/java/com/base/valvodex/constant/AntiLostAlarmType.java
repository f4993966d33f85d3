/*
 * Declares an empty constant interface for alarm types that holds no values.
 */
package com.base.valvodex.constant;

public interface AntiLostAlarmType {
}
