/*
 * Scans for Bluetooth devices of the model stored in DeviceInfoModule, lists what is found and
 * connects to the one the user picks. initData builds a WifiDeviceScanPresenter around ControlImpl
 * and starts scanning. The presenter reports back through the UI callbacks: showDevices fills the
 * list, showNoDevice jumps to the Wi-Fi sharing page, and hideLoading shows a timeout dialog.
 * scanResults is the one list the adapter shows, and the connect button reads its selected index
 * from the adapter. EventBus DistributionNetBean events are passed on to the presenter. onDestroy
 * stops the scan and clears the global scan callback and flag.
 */
package com.ralbenia.intelligent.view.activity.wifi;

import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.ControlServices;
import com.base.valvodex.widget.popwindow.BottomPopWindow1;
import com.base.baseus.widget.popwindow.PopWindowUtils;
import com.valvodex.ble.manager.Ble;
import com.valvodex.model.event.DistributionNetBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.adapter.WashingMachineScanListAdapter;
import com.ralbenia.intelligent.view.animate.ScanningView;
import com.ralbenia.intelligent.view.callback.IWashingMachineScanCallBack;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.WifiDeviceScanPresenter;
import com.flyco.roundview.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 蓝牙设备搜索页面
 */
@Route(path = "/control_center/activities/wifi/WifiDeviceScanActivity", name = "Wifi设备蓝牙扫描页面")
public class WifiDeviceScanActivity extends BaseActivity implements View.OnClickListener, IWashingMachineScanCallBack.IWashingMachineScanUi, WashingMachineScanListAdapter.OnItemClickListener {

    public TextView titleView;
    public ImageView leftIconView;
    public ImageView rightIconView;
    public RecyclerView deviceRecyclerView;
    public RoundTextView connectButton;
    public RelativeLayout scanResultLayout;
    public LinearLayout scanLayout;
    public Handler mainHandler;
    /**
     * Index copied from the adapter on each connect click; connect() reuses the last copied value,
     * which stays 0 until the first click.
     */
    public int selectedPosition;
    public IWashingMachineScanCallBack.IWashingMachineScanPresenter presenter;
    public ControlServices controlServices;
    public WashingMachineScanListAdapter scanListAdapter;
    /**
     * Same list instance handed to the adapter; showDevices clears and refills it in place instead
     * of replacing it.
     */
    public List<ScanResult> scanResults;
    // 判断是哪个设备
    public String deviceModel = "Valvodex X3";
    public ScanningView scanningView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_washing_machine_scan;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tv_tit);
        leftIconView = findViewById(R.id.iv_left_icon);
        rightIconView = findViewById(R.id.iv_right_icon);
        deviceRecyclerView = findViewById(R.id.device_recycle_view);
        connectButton = findViewById(R.id.connect_washing_machine);
        scanResultLayout = findViewById(R.id.scan_result_rl);
        scanningView = findViewById(R.id.scanning_view);
        scanLayout = findViewById(R.id.scan_ll);

        initData();
    }


    private void initData() {
        controlServices = new ControlImpl();
        // Replaces the field's default model with the one held by DeviceInfoModule, before the
        // presenter uses it in startConnect below.
        deviceModel = DeviceInfoModule.getInstance().deviceModel;
        presenter = new WifiDeviceScanPresenter(this, controlServices);
        presenter.startScan(this);
        titleView.setText(R.string.add_washing_machine);
        // Main-thread handler handed to connectBluetooth on each connect.
        mainHandler = new Handler(getMainLooper());
        rightIconView.setImageResource(R.mipmap.scaning_refresh);
        leftIconView.setImageResource(R.mipmap.back_x);
        scanResults = new ArrayList<>();
        scanListAdapter = new WashingMachineScanListAdapter(this, R.layout.item_washing_machine_scan, scanResults, this);

        deviceRecyclerView.setAdapter(scanListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceRecyclerView.setLayoutManager(layoutManager);

        // Starts the search for the current model and the radar animation; the refresh icon and
        // the timeout dialog's retry repeat the same two calls.
        presenter.startConnect(deviceModel);
        scanningView.startScanning();

    }

    @Override
    public void onEvent() {
        leftIconView.setOnClickListener(this);
        rightIconView.setOnClickListener(this);
        connectButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == leftIconView) {
            finish();
        } else if (v == rightIconView) {
            // 如果当前蓝牙连接未打开，就提示准备打开
            if (!Ble.getInstance().isBluetoothEnabled()) {
                toastShow(R.string.please_open_ble);
                return;
            }
            // Loading dialog for a manual refresh; showDevices or showSearchTimeoutDialog
            // dismisses it.
            showDialog();
            presenter.startConnect(deviceModel);
        } else if (v == connectButton) {
            selectedPosition = scanListAdapter.getSelectedPosition();
            // Guards the index against the current list, e.g. position 2 with two results is
            // skipped and nothing connects.
            if (scanResults != null && scanResults.size() > selectedPosition) {
                presenter.connectBluetooth(scanResults.get(selectedPosition).getDevice(), mainHandler);
            }

        }
    }

    @Override
    public BaseView getView() {
        return null;
    }

    /**
     * Dismisses loading, stops the animation and swaps the scanning layout for the result layout.
     * It then copies the presenter's devices into scanResults and shows the refresh icon. The raw
     * List is added unchecked, so its elements must be ScanResult.
     */
    @Override
    public void showDevices(List devices) {
        // 显示搜索结果的时候停止动画
        dismissDialog();
        scanningView.stopScan();
        scanLayout.setVisibility(View.GONE);
        if (scanResults != null) {
            scanResultLayout.setVisibility(View.VISIBLE);
            scanResults.clear();
            scanResults.addAll(devices);
            scanListAdapter.setList(scanResults);
            rightIconView.setVisibility(View.VISIBLE);
            // onItemClick ignores its position, so this call only enables the connect button once
            // results exist.
            onItemClick(0);
        }
    }

    @Override
    public void showNoDevice() {
        // No device found: opens the Wi-Fi sharing page and closes this one.
        ARouter.getInstance().build("/control_center/activities/wifi/WifiShareToDeviceActivity").navigation(this);
        finish();
    }

    @Override
    public void hideLoading() {
        // Posts the timeout dialog to the UI thread, so this callback can arrive from any thread.
        runOnUiThread(this::showSearchTimeoutDialog);
    }


    @Override
    public void connect() {
        // Connects to the result at the last recorded selectedPosition.
        presenter.connectBluetooth(scanResults.get(selectedPosition).getDevice(), mainHandler);
    }


    @Override
    public void onDestroy() {
        // Stop errors are swallowed so teardown still runs.
        try {
            presenter.stopScan(this);
        } catch (Exception ignored) {

        }
        // Nulling the presenter is why the timeout dialog's retry checks presenter before using
        // it.
        presenter = null;
        super.onDestroy();

        if (scanningView != null) {
            scanningView.stopScan();
            scanningView = null;
        }

        // Drops the global Ble scan callback and clears the scan-page flag in the shared module.
        Ble.getInstance().setScanCallBack(null);
        DeviceInfoModule.getInstance().isScanActivity = false;

    }

    /**
     * Shows a bottom popup with retry and back buttons. Retry checks Bluetooth first, then
     * restarts the search and animation. Back closes the page. Meanwhile the refresh icon is
     * hidden and the animation stopped.
     */
    public final void showSearchTimeoutDialog() {

        dismissDialog();
        PopWindowUtils.showBottomPopWindow1(getApplicationContext(), new BottomPopWindow1.OnBtnClickListener() {

            @Override
            public void onButton2Click() {
                finish();
            }

            @Override
            public void onButton1Click() {
                // 如果当前蓝牙连接未打开，就提示准备打开
                if (!Ble.getInstance().isBluetoothEnabled()) {
                    toastShow(R.string.please_open_ble);
                    return;
                }
                if (presenter != null) {
                    presenter.startConnect(deviceModel);
                }
                if (null != scanningView) {
                    scanningView.startScanning();
                }
            }
        }, getString(R.string.search_timeout), getString(R.string.waiting_for_distribution_network), getString(R.string.search_again), getString(R.string.str_turn_back));
        rightIconView.setVisibility(View.GONE);
        scanningView.stopScan();
    }

    /**
     * Runs on the main thread; only beans with non-empty data are sent on to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void waitForBleResponse(DistributionNetBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            presenter.sendDistributionNet(bean);
        }
    }

    /**
     * Position is unused; each call just enables the connect button and gives it the active
     * colours.
     */
    @Override
    public void onItemClick(int position) {
        connectButton.setEnabled(true);
        connectButton.setTextColor(getColor(R.color.c_ffffff));
        connectButton.getDelegate().setBackgroundColor(getColor(R.color.c_fd6d06));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the page is hidden; the null check covers the reference
        // cleared in onDestroy.
        if (null != scanningView) {
            scanningView.stopScan();
        }
    }
}
