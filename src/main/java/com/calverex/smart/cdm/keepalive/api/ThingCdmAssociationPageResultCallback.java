package com.calverex.smart.cdm.keepalive.api;

/**
 * Callback of the keep-alive service's association list page; no implementation in the app reads a result from it yet.
 */
public interface ThingCdmAssociationPageResultCallback {
}
