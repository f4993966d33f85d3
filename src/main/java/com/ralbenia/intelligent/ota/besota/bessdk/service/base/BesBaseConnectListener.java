/*
 * Declares a single callback that receives an integer connection state code.
 */
package com.ralbenia.intelligent.ota.besota.bessdk.service.base;

public interface BesBaseConnectListener {
    void onConnectState(int what);
}
