/*
 * Declares an empty interface with no methods.
 */
package com.ralbenia.intelligent.otatwo.besota.bessdk.utils;

public interface SendMessageCommunitor {
}
