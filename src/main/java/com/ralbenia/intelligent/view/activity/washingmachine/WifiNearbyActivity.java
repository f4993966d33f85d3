/*
 * Lists the Wi-Fi networks found by a scan. onInitView registers a WifiBroadcastReceiver for
 * scan-result broadcasts, binds an empty list to the adapter and asks WifiOperateManager to start
 * a scan. onEvent then makes this activity the receiver's callback, so onInitView must run first.
 * Each result batch replaces the list contents and is handed to the adapter.
 */
package com.ralbenia.intelligent.view.activity.washingmachine;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.manager.WifiOperateManager;
import com.base.baseus.receiver.WifiBroadcastReceiver;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.adapter.WifiNearbyListAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

@Route(name = "附近wifi列表页面", path = "/control_center/activities/washingmaching/WifiNearbyActivity")
public class WifiNearbyActivity extends BaseActivity implements WifiBroadcastReceiver.IWifiScanCallBack {

    public RecyclerView wifiListView;
    public List wifiList;
    public WifiNearbyListAdapter wifiListAdapter;
    public WifiOperateManager wifiOperateManager;
    public WifiBroadcastReceiver wifiReceiver;
    public final String tag = "WifiNearbyActivity";

    private void registerWifiReceiver() {
        wifiReceiver = new WifiBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Context.RECEIVER_EXPORTED and the flag overload of registerReceiver exist from API 33,
        // so older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(wifiReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(wifiReceiver, intentFilter);
        }
    }

    private void initData() {
        // The adapter is given this same list instance, which onScanResults refills in place.
        wifiList = new ArrayList();

        wifiListAdapter = new WifiNearbyListAdapter(R.layout.item_wifi_nearby_list, wifiList);
        wifiListView.setAdapter(wifiListAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        wifiListView.setLayoutManager(manager);

        startWifiScan();
    }

    public final void startWifiScan() {
        // A new manager is built on every call; the boolean returned by startScan is only logged.
        wifiOperateManager = new WifiOperateManager(this);
        boolean isStartScan = wifiOperateManager.startScan();
        Logger.d("WifiNearbyActivity==isStartScan==" + isStartScan);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_nearby;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; such errors are swallowed
        // so destroy completes.
        try {
            if (wifiReceiver != null) {
                unregisterReceiver(wifiReceiver);
                wifiReceiver = null;
            }
        } catch (Exception e) {
            //DO nothing
        }
    }

    @Override
    public void onEvent() {
        wifiReceiver.setScanCallBack(this);
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        wifiListView = findViewById(R.id.rv_wifi_list);
        registerWifiReceiver();

        initData();
    }


    @Override
    public void onScanResults(List scanResult) {
        // A null batch leaves the current list shown.
        if (scanResult == null) {
            return;
        }
        Logger.d(tag + "[scanResult--->]" + scanResult.size());
        if (wifiList != null) {
            // Clearing before adding makes each batch replace the previous one rather than append:
            // a scan with three networks leaves exactly three entries.
            wifiList.clear();
            wifiList.addAll(scanResult);
        }
        wifiListAdapter.setNewData(wifiList);
    }
}
