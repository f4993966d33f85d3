/*
 * Declares an empty abstract class with no members, state or behavior.
 */
package com.calverex.smart.android.common.cdmwifi;

public abstract class CdmWifiMarkerA {
}
