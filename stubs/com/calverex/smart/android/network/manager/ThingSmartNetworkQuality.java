// Stand-in for the SDK's network quality grades.
package com.calverex.smart.android.network.manager;

public enum ThingSmartNetworkQuality {
    UNKNOWN, POOR, MODERATE, GOOD, EXCELLENT
}
