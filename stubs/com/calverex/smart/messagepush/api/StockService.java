// Stand-in for the device SDK's watch stock service: the stocks a watch shows, kept in step with the watch.
package com.calverex.smart.messagepush.api;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.messagepush.api.bean.StockCommonListener;
import com.calverex.smart.messagepush.api.bean.StockIsSyncBean;
import com.calverex.smart.messagepush.api.bean.StockOptBean;
import com.calverex.smart.messagepush.api.bean.StockSyncCallback;

public abstract class StockService extends MicroService {
    public abstract void addStock(StockOptBean bean, StockCommonListener listener);

    public abstract void checkAndCover(StockOptBean bean, StockCommonListener listener);

    public abstract void deleteStock(StockOptBean bean, StockCommonListener listener);

    public abstract void sortStock(StockOptBean bean, StockCommonListener listener);

    /** Whether the watch's stocks are in step with the phone's. */
    public abstract boolean isSync(StockIsSyncBean bean);

    public abstract void addStockSyncCallback(StockSyncCallback callback);

    public abstract void removeStockSyncCallback(StockSyncCallback callback);
}
