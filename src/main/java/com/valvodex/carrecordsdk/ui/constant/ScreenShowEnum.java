/*
 * Four display modes with no fields; only name and ordinal distinguish them.
 */
package com.valvodex.carrecordsdk.ui.constant;

//车机屏幕表现方式
public enum ScreenShowEnum {
    DEFAULT,
    MIRROR,
    FLIP,
    MIX
}
