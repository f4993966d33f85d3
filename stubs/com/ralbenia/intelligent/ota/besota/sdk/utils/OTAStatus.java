// Stand-in for the BES OTA SDK's upgrade state enum (vendor core, not in the tree).
package com.ralbenia.intelligent.ota.besota.sdk.utils;

public enum OTAStatus {
    STATUS_STARTED,
    STATUS_UPDATING,
    STATUS_SUCCEED,
    STATUS_FAILED,
    STATUS_CANCELED
}
