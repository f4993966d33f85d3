/*
 * Declares one method that starts a firmware upgrade from firmware info and a BES refresh
 * callback.
 */
package com.ralbenia.intelligent.view.callback;

import com.valvodex.model.control.FirmwareInfoBean;

public interface IEarBesUpgradeCallBack {

    void startUpgrade(FirmwareInfoBean firmwareInfoBean, IEarpodsVersionBesRefreshCallback refresh, String localName, boolean mUpgradeResult);

}
