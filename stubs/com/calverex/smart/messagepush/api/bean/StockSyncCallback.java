// Stand-in for the device SDK's stock sync listener: told how a sync with a watch goes.
package com.calverex.smart.messagepush.api.bean;

public interface StockSyncCallback {
    void onStockSyncCallback(StockSyncDataBean stockSyncDataBean);
}
