/*
 * Source-only annotation holding six string status constants; the annotation itself is discarded
 * at compile time, while the constants stay usable.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SyncDownStatusDef {
    String UNSTART = "unStart";
    String START = "start";
    String ING = "ing";
    String FINISH = "finish";
    String ERROR = "error";
    String PAUSE = "pause";
}
