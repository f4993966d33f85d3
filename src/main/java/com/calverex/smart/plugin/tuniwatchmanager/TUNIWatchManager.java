/*
 * Bridges a container's stock-watch and app-query calls to services looked up at runtime. Each
 * stock call first checks that the stock service lookup succeeded and that the required fields are
 * present. It then converts plugin Stock beans into service StockBean objects through one shared
 * mapper, and relays the service listener's success or failure to the caller's success or error
 * callback. Sync progress flows the other way: listenStockSync registers one shared callback with
 * the stock service, each report becomes a container event, and container destruction unregisters
 * it. Install checks and the supported-app list are answered directly from the package manager and
 * a second service lookup.
 */
package com.calverex.smart.plugin.tuniwatchmanager;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIEventBus;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.messagepush.api.AbsWearMessagePushService;
import com.calverex.smart.messagepush.api.StockService;
import com.calverex.smart.messagepush.api.bean.StockBean;
import com.calverex.smart.messagepush.api.bean.StockCommonListener;
import com.calverex.smart.messagepush.api.bean.StockIsSyncBean;
import com.calverex.smart.messagepush.api.bean.StockOptBean;
import com.calverex.smart.messagepush.api.bean.StockSyncCallback;
import com.calverex.smart.messagepush.api.bean.StockSyncDataBean;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tuniwatchmanager.bean.HasInstallBean;
import com.calverex.smart.plugin.tuniwatchmanager.bean.HasInstallResultBean;
import com.calverex.smart.plugin.tuniwatchmanager.bean.LocalSupportAppListResponsed;
import com.calverex.smart.plugin.tuniwatchmanager.bean.Stock;
import com.calverex.smart.plugin.tuniwatchmanager.bean.StockAdd;
import com.calverex.smart.plugin.tuniwatchmanager.bean.StockCheckAndCover;
import com.calverex.smart.plugin.tuniwatchmanager.bean.StockDelete;
import com.calverex.smart.plugin.tuniwatchmanager.bean.StockIsSync;
import com.calverex.smart.plugin.tuniwatchmanager.bean.StockSort;
import com.calverex.smart.plugin.tuniwatchmanager.bean.StockSyncData;

import java.util.ArrayList;
import java.util.List;

public class TUNIWatchManager extends ThingBaseUniPlugin implements ITUNIWatchManagerSpec {

    private final String TAG = "TUNIWatchManager";

    /**
     * The stock service is looked up once, here. Every stock method depends on this single result.
     */
    public TUNIWatchManager(TUNIContext tuniContext) {
        super(tuniContext);
        stockService = MicroContext.findServiceByInterface(StockService.class.getName());
    }

    /**
     * Holds the result of the single lookup made in the constructor. Null means no StockService
     * was found; each stock method then reports UNDEFINED_SERVICE_ERROR, and onContainerDestroy
     * skips unregistering.
     */
    private final StockService stockService;

    /**
     * Sends one StockOptBean to the service carrying the stock to add, the converted
     * originalStocks list and the deviceId. Unlike deleteStock, an empty originalStocks list
     * passes validation here.
     */
    @WorkerThread
    @Override
    public void addStock(@NonNull StockAdd stockAdd, ITUNIChannelCallback<ThingPluginResult> callbackSuccess, ITUNIChannelCallback<ThingPluginResult> callbackError) {
        // The whole request is serialized for the log before any check, so rejected requests are
        // logged as well.
        L.i(TAG, "addStock() data:" + JSON.toJSONString(stockAdd));

        // The service check comes before the parameter checks, so a missing service is reported
        // even when parameters are also missing.
        if (stockService == null) {
            TUNIResultUtil.error(callbackError, TUNIPluginError.UNDEFINED_SERVICE_ERROR);
            return;
        }

        if (TextUtils.isEmpty(stockAdd.deviceId)) {
            L.e(TAG, "addStock() deviceId is empty");
            TUNIResultUtil.error(callbackError, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        if (TextUtils.isEmpty(stockAdd.stock.symbol)) {
            L.e(TAG, "addStock() stock.symbol is empty");
            TUNIResultUtil.error(callbackError, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        // Conversion keeps list order and yields exactly one StockBean per entry.
        List<StockBean> originalStockBeanList = new ArrayList<>();
        for (Stock origalStock : stockAdd.originalStocks) {
            originalStockBeanList.add(stock2StockBean(origalStock));
        }

        StockOptBean stockOptBean = new StockOptBean();
        stockOptBean.deviceId = stockAdd.deviceId;
        stockOptBean.stocks = originalStockBeanList;
        stockOptBean.stock = stock2StockBean(stockAdd.stock);
        // The result arrives later through the listener. Success carries no payload, so the caller
        // only learns that the operation completed.
        stockService.addStock(stockOptBean, new StockCommonListener() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.success(callbackSuccess);
            }

            @Override
            public void onFailure(int code, String message) {
                // The service's numeric code travels as text next to METHOD_UNKNOWN, so a failure
                // with code 5 and message m reaches the caller as METHOD_UNKNOWN, "5", m.
                TUNIResultUtil.error(callbackError, TUNIPluginError.METHOD_UNKNOWN,String.valueOf(code),message);
            }
        });
    }

    /**
     * Answers at once on the calling thread and never invokes callbackError, because an
     * uninstalled package yields hasInstall false rather than an error.
     */
    @Override
    public void appHasInstall(@NonNull HasInstallBean data, ITUNIChannelCallback<ThingPluginResult<HasInstallResultBean>> callbackSuccess, ITUNIChannelCallback<ThingPluginResult> callbackError) {
        HasInstallResultBean resultBean = new HasInstallResultBean();
        resultBean.hasInstall = hasInstall(data.packageName);
        TUNIResultUtil.success(callbackSuccess, resultBean);
    }

    @Override
    public ThingPluginResult appHasInstallSync(@NonNull HasInstallBean data) {
        HasInstallResultBean resultBean = new HasInstallResultBean();
        resultBean.hasInstall = hasInstall(data.packageName);
        return TUNIResultUtil.syncSuccess(resultBean);
    }

    /**
     * Passes the full converted stock list with no single stock set. Only deviceId is validated,
     * so an empty stocks list is sent to the service, unlike in sortStocks.
     */
    @WorkerThread
    @Override
    public void checkAndCoverStocks(@NonNull StockCheckAndCover data, ITUNIChannelCallback<ThingPluginResult> callbackSuccess, ITUNIChannelCallback<ThingPluginResult> callbackError) {
        L.i(TAG, "checkAndCoverStocks() data:" + JSON.toJSONString(data));
        if (stockService == null) {
            TUNIResultUtil.error(callbackError, TUNIPluginError.UNDEFINED_SERVICE_ERROR);
            return;
        }

        if (TextUtils.isEmpty(data.deviceId)) {
            L.e(TAG, "checkAndCoverStocks() deviceId is empty");
            TUNIResultUtil.error(callbackError, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        List<StockBean> originalStockBeanList = new ArrayList<>();
        for (Stock stock : data.stocks) {
            originalStockBeanList.add(stock2StockBean(stock));
        }

        StockOptBean stockOptBean = new StockOptBean();
        stockOptBean.deviceId = data.deviceId;
        stockOptBean.stocks = originalStockBeanList;
        stockService.checkAndCover(stockOptBean, new StockCommonListener() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.success(callbackSuccess);
            }

            @Override
            public void onFailure(int code, String message) {
                TUNIResultUtil.error(callbackError, TUNIPluginError.METHOD_UNKNOWN,String.valueOf(code),message);
            }
        });
    }

    /**
     * Validation is stricter than in addStock: deviceId, the target symbol and a non-empty
     * originalStocks list are all required.
     */
    @WorkerThread
    @Override
    public void deleteStock(@NonNull StockDelete data, ITUNIChannelCallback<ThingPluginResult> callbackSuccess, ITUNIChannelCallback<ThingPluginResult> callbackError) {
        L.i(TAG, "deleteStock() data:" + JSON.toJSONString(data));
        if (stockService == null) {
            TUNIResultUtil.error(callbackError, TUNIPluginError.UNDEFINED_SERVICE_ERROR);
            return;
        }

        if (TextUtils.isEmpty(data.deviceId)) {
            L.e(TAG, "deleteStock() deviceId is empty");
            TUNIResultUtil.error(callbackError, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        if (TextUtils.isEmpty(data.stock.symbol)) {
            L.e(TAG, "deleteStock() data.stock.symbol is empty");
            TUNIResultUtil.error(callbackError, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        // The checks run in order and the first failure ends the call. Every failed check reports
        // the same LACK_OF_PARAM, so the log line is the only way to tell which one failed.
        if (data.originalStocks.size() == 0) {
            L.e(TAG, "deleteStock() data.originalStocks is empty");
            TUNIResultUtil.error(callbackError, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        List<StockBean> originalStockBeanList = new ArrayList<>();
        for (Stock origalStock : data.originalStocks) {
            originalStockBeanList.add(stock2StockBean(origalStock));
        }

        StockOptBean stockOptBean = new StockOptBean();
        stockOptBean.deviceId = data.deviceId;
        stockOptBean.stocks = originalStockBeanList;
        stockOptBean.stock = stock2StockBean(data.stock);
        stockService.deleteStock(stockOptBean, new StockCommonListener() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.success(callbackSuccess);
            }

            @Override
            public void onFailure(int code, String message) {
                TUNIResultUtil.error(callbackError, TUNIPluginError.METHOD_UNKNOWN,String.valueOf(code),message);
            }
        });
    }

    /**
     * Looks up the wear push service on each call instead of using the stockService field, so it
     * works even when the stock service is missing.
     */
    @WorkerThread
    @Override
    public void getLocalSupportAppList(ITUNIChannelCallback<ThingPluginResult<LocalSupportAppListResponsed>> callbackSuccess, ITUNIChannelCallback<ThingPluginResult> callbackError) {
        AbsWearMessagePushService wearMessagePushService = MicroContext.findServiceByInterface(AbsWearMessagePushService.class.getName());
        if (wearMessagePushService == null) {
            TUNIResultUtil.error(callbackError, TUNIPluginError.UNDEFINED_SERVICE_ERROR);
            return;
        }
        // The list comes back synchronously from the service and is wrapped unchanged in the
        // response's array field.
        List<Integer> appList = wearMessagePushService.getLocalSupportAppList(getActivity());
        LocalSupportAppListResponsed resultBean = new LocalSupportAppListResponsed();
        resultBean.array = appList;
        TUNIResultUtil.success(callbackSuccess,resultBean);
    }

    /**
     * Neither deviceId nor syncType is validated; both are passed as given. The service answers
     * synchronously, and its boolean goes straight to the success callback.
     */
    @WorkerThread
    @Override
    public void isSync(@NonNull StockIsSync data, ITUNIChannelCallback<ThingPluginResult<Boolean>> callbackSuccess, ITUNIChannelCallback<ThingPluginResult> callbackError) {
        L.i(TAG, "isSync() data:" + JSON.toJSONString(data));
        if (stockService == null) {
            TUNIResultUtil.error(callbackError, TUNIPluginError.UNDEFINED_SERVICE_ERROR);
            return;
        }

        StockIsSyncBean stockIsSyncBean = new StockIsSyncBean();
        stockIsSyncBean.syncType = data.syncType;
        stockIsSyncBean.deviceId = data.deviceId;
        TUNIResultUtil.success(callbackSuccess,stockService.isSync(stockIsSyncBean));
    }

    // Forwards sync progress reported by the stock service to the container as an event.
    private final StockSyncCallback stockSyncCallback = new StockSyncCallback() {
        @Override
        public void onStockSyncCallback(StockSyncDataBean stockSyncDataBean) {
            // Copies each report field by field into a plugin StockSyncData and pushes it to the
            // container through onStockSyncUpdate. This instance is a single final field so that
            // onContainerDestroy can remove the same object that listenStockSync added.
            L.i(TAG, "onStockSyncCallback stockSyncData:" + stockSyncDataBean.toString());
            StockSyncData stockSyncData = new StockSyncData();
            stockSyncData.deviceId = stockSyncDataBean.deviceId;
            stockSyncData.syncType = stockSyncDataBean.syncType;
            stockSyncData.begin = stockSyncDataBean.begin;
            stockSyncData.result = stockSyncDataBean.result;
            stockSyncData.errorCode = stockSyncDataBean.errorCode;
            stockSyncData.errorMsg = stockSyncDataBean.errorMsg;
            onStockSyncUpdate(stockSyncData);
        }
    };

    /**
     * Reports success as soon as the callback is registered, before any sync event has arrived.
     * Later progress reaches the container only as TUNIWatchManager.onStockSyncUpdate events.
     */
    @WorkerThread
    @Override
    public void listenStockSync(ITUNIChannelCallback<ThingPluginResult> callbackSuccess, ITUNIChannelCallback<ThingPluginResult> callbackError) {
        L.i(TAG, "listenStockSync()");
        if (stockService == null) {
            TUNIResultUtil.error(callbackError, TUNIPluginError.UNDEFINED_SERVICE_ERROR);
            return;
        }
        stockService.addStockSyncCallback(stockSyncCallback);
        TUNIResultUtil.success(callbackSuccess);
    }

    /**
     * Unregisters the shared sync callback so the stock service stops forwarding events to this
     * plugin once its container is gone.
     */
    @Override
    public void onContainerDestroy() {
        super.onContainerDestroy();
        if (stockService != null) {
            stockService.removeStockSyncCallback(stockSyncCallback);
        }
    }

    /**
     * The converted list keeps the caller's order, so the order of data.stocks is the order handed
     * to sortStock. An empty list is rejected with LACK_OF_PARAM.
     */
    @WorkerThread
    @Override
    public void sortStocks(@NonNull StockSort data, ITUNIChannelCallback<ThingPluginResult> callbackSuccess, ITUNIChannelCallback<ThingPluginResult> callbackError) {
        L.i(TAG, "sortStocks() data:" + JSON.toJSONString(data));
        if (stockService == null) {
            TUNIResultUtil.error(callbackError, TUNIPluginError.UNDEFINED_SERVICE_ERROR);
            return;
        }

        if (TextUtils.isEmpty(data.deviceId)) {
            L.e(TAG, "sortStocks() deviceId is empty");
            TUNIResultUtil.error(callbackError, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        if (data.stocks.size() == 0) {
            L.e(TAG, "sortStocks() data.stocks is empty");
            TUNIResultUtil.error(callbackError, TUNIPluginError.LACK_OF_PARAM);
            return;
        }

        List<StockBean> sortStockBeanList = new ArrayList<>();
        for (Stock stock : data.stocks) {
            sortStockBeanList.add(stock2StockBean(stock));
        }

        StockOptBean stockOptBean = new StockOptBean();
        stockOptBean.deviceId = data.deviceId;
        stockOptBean.stocks = sortStockBeanList;
        stockService.sortStock(stockOptBean, new StockCommonListener() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.success(callbackSuccess);
            }

            @Override
            public void onFailure(int code, String message) {
                TUNIResultUtil.error(callbackError, TUNIPluginError.METHOD_UNKNOWN,String.valueOf(code),message);
            }
        });
    }

    /**
     * Sends the event under a fixed name. When no container context is available the update is
     * dropped without reporting anything.
     */
    @Override
    public void onStockSyncUpdate(StockSyncData data) {
        if (getUniContext() != null) {
            TUNIEventBus.sendEvent(getUniContext(),"TUNIWatchManager.onStockSyncUpdate",data);
        }
    }

    /**
     * Treats any successful package lookup as installed. PackageManager throws
     * NameNotFoundException for an unknown package, which is caught and mapped to false. The
     * returned PackageInfo itself is not used.
     */
    private boolean hasInstall(String packageName) {
        try {
            getActivity().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            L.w(TAG, "hasInstall exception:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a new StockBean on each call and copies only symbol, name, openingPrice and
     * currentPrice from the given Stock.
     */
    private StockBean stock2StockBean(Stock stock) {
        StockBean stockBean = new StockBean();
        stockBean.symbol = stock.symbol;
        stockBean.name = stock.name;
        stockBean.openingPrice = stock.openingPrice;
        stockBean.currentPrice = stock.currentPrice;
        return stockBean;
    }
}
