/*
 * Declares a listener interface with no methods to implement.
 */
package com.base.valvodex.callback;

public interface AliCallbackListener {
}
