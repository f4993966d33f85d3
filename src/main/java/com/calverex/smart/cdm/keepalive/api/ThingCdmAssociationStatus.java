/*
 * Lifecycle states a device's association can report, from unknown through revoked.
 */
package com.calverex.smart.cdm.keepalive.api;

public enum ThingCdmAssociationStatus {
    UNKNOWN,
    UNSUPPORTED,
    UNAVAILABLE,
    NOT_ASSOCIATED,
    ASSOCIATING,
    ASSOCIATED,
    OBSERVING,
    ASSOCIATION_REVOKED
}
