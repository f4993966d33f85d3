/*
 * Empty marker annotation that is kept at runtime and declares no members.
 */
package com.valvodex.classicbluetoothsdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TaskPriority {
}
