/*
 * Names the payment entry whose display data paymentControlEntry answers with.
 */
package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of paymentControlEntry.
 */
public class ThingPaymentControlEntryRequest {
    public String entryID;
}
