// Stand-in for the device SDK's business entry kinds.
package com.calverex.smart.commonbiz.business;

public enum BusinessEntryType {
    ENTRY_TYPE_FIXED,
    ENTRY_TYPE_DYNAMIC,
    ENTRY_TYPE_MINI_APP
}
