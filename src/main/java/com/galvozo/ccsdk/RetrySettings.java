/*
 * Mutable retry limit that defaults to 15, held by DeviceConfig.
 */
package com.galvozo.ccsdk;

public final class RetrySettings {

    public int maxRetries = 15;
}
