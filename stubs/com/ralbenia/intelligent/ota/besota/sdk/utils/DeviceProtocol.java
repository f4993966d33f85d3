// Stand-in for the BES OTA SDK's transport enum (vendor core, not in the tree).
package com.ralbenia.intelligent.ota.besota.sdk.utils;

public enum DeviceProtocol {
    PROTOCOL_BLE,
    PROTOCOL_SPP,
    PROTOCOL_GATT_BR_EDR
}
