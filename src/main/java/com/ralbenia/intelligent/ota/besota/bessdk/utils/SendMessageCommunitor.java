/*
 * Declares an empty interface with no methods.
 */
package com.ralbenia.intelligent.ota.besota.bessdk.utils;

public interface SendMessageCommunitor {
}
