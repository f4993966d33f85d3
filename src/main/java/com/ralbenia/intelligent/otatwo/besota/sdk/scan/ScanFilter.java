/*
 * Empty marker interface for scan filtering that declares no methods.
 */
package com.ralbenia.intelligent.otatwo.besota.sdk.scan;

public interface ScanFilter {
}
