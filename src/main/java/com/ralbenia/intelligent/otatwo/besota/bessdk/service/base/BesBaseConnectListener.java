/*
 * Declares an empty interface that has no methods to implement.
 */
package com.ralbenia.intelligent.otatwo.besota.bessdk.service.base;

public interface BesBaseConnectListener {
}
