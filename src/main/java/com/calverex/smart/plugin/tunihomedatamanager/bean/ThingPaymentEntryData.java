package com.calverex.smart.plugin.tunihomedatamanager.bean;

import java.util.Map;

/**
 * Answer of paymentControlEntry: the entry, its extension info, and whether it shows and forces in-app payment.
 */
public class ThingPaymentEntryData {
    public String entryID;
    public String entryName;
    public Map<String, Object> entryExtensionInfo;
    public boolean isDisplayed;
    public boolean isIAPForced;
}
