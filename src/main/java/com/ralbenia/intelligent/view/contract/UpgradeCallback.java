/*
 * Upgrade results: the downloaded firmware as a stream, or failure.
 */
package com.ralbenia.intelligent.view.contract;

import java.io.InputStream;

public interface UpgradeCallback {

    void onFirmwareStream(InputStream inputStream);

    void onUpgradeFailed();
}
