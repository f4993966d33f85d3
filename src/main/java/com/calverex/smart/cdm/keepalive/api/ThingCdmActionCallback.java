package com.calverex.smart.cdm.keepalive.api;

/**
 * Callback of a keep-alive service action; no implementation in the app reads a result from it yet.
 */
public interface ThingCdmActionCallback {
}
