/*
 * Declares the channel operations for a watch's stock list and for app-install checks. These cover
 * querying locally supported apps; adding, checking-and-covering, deleting and sorting stocks;
 * asking whether stocks are synced; listening for sync; and checking whether an app is installed.
 * The asynchronous calls take a success callback and an error callback. On success isSync carries
 * a Boolean, getLocalSupportAppList a LocalSupportAppListResponsed and appHasInstall a
 * HasInstallResultBean, while the rest pass a bare ThingPluginResult.
 */
package com.calverex.smart.plugin.tuniwatchmanager;

import androidx.annotation.NonNull;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tuniwatchmanager.bean.HasInstallBean;
import com.calverex.smart.plugin.tuniwatchmanager.bean.HasInstallResultBean;
import com.calverex.smart.plugin.tuniwatchmanager.bean.LocalSupportAppListResponsed;
import com.calverex.smart.plugin.tuniwatchmanager.bean.StockAdd;
import com.calverex.smart.plugin.tuniwatchmanager.bean.StockCheckAndCover;
import com.calverex.smart.plugin.tuniwatchmanager.bean.StockDelete;
import com.calverex.smart.plugin.tuniwatchmanager.bean.StockIsSync;
import com.calverex.smart.plugin.tuniwatchmanager.bean.StockSort;
import com.calverex.smart.plugin.tuniwatchmanager.bean.StockSyncData;

/**
 * Two members break the callback pattern. appHasInstallSync returns its ThingPluginResult directly
 * instead of using callbacks, and onStockSyncUpdate takes a StockSyncData and returns nothing.
 * getLocalSupportAppList and listenStockSync take no bean, and every bean parameter except
 * onStockSyncUpdate's is marked non-null.
 */
public interface ITUNIWatchManagerSpec {

    /**
     * Query the locally supported apps
     */
    void getLocalSupportAppList(ITUNIChannelCallback<ThingPluginResult<LocalSupportAppListResponsed>> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Add a stock
     */
    void addStock(@NonNull StockAdd bean, ITUNIChannelCallback<ThingPluginResult> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Check device stocks and cover
     */
    void checkAndCoverStocks(@NonNull StockCheckAndCover bean, ITUNIChannelCallback<ThingPluginResult> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Delete device stocks
     */
    void deleteStock(@NonNull StockDelete bean, ITUNIChannelCallback<ThingPluginResult> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Whether to synchronize stocks
     */
    void isSync(@NonNull StockIsSync bean, ITUNIChannelCallback<ThingPluginResult<Boolean>> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Listen for stocks synchronize
     */
    void listenStockSync(ITUNIChannelCallback<ThingPluginResult> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * When libs callback this method, front end know the stockSync state
     */
    void onStockSyncUpdate(StockSyncData stockSyncData);

    /**
     * Sort device stocks
     */
    void sortStocks(@NonNull StockSort bean, ITUNIChannelCallback<ThingPluginResult> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Query whether the App is installed
     */
    ThingPluginResult appHasInstallSync(@NonNull HasInstallBean bean);

    /**
     * Query whether the App is installed async
     */
    void appHasInstall(@NonNull HasInstallBean bean, ITUNIChannelCallback<ThingPluginResult<HasInstallResultBean>> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

}
