/*
 * Declares no methods, so implementing it adds no required behaviour.
 */
package com.ralbenia.intelligent.view.activity.energeek.ota;

public interface BluetoothManager {
}
