/*
 * Provides a manual test screen for a Bluetooth headset: buttons open the adapter, scan, connect
 * to the first scan result, and send encoded hex commands to that result's address. The shared
 * BleManager singleton is fetched and given this activity as its callback in onInitView, so every
 * click handler depends on that setup having run. Replies arrive through onDataReceived, where a
 * battery report is parsed into left and right levels; the other callbacks only log or do nothing.
 * Command buttons act only after a scan has produced at least one result.
 */
package com.ralbenia.intelligent;

import lib.core.ble.manager.BleManager;
import lib.core.ble.callback.BleCallback;
import lib.core.ble.factory.BleManagerFactory;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.valvodex.ble.utils.BleUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = "/control_center/activities/TestBleActivity", name = "蓝牙测试页面")
public class TestBleActivity extends BaseActivity implements View.OnClickListener, BleCallback {
    TextView openView, scanView, connectView, getMacView, getInfo3View,getInfo5View,getInfo6View, earBatteryText;
    BleManager bleManager;
    TextView getInfo7View,getInfo8View,getInfo9View,getInfo10View,getInfo11View,getInfo4View,getInfo2View;
    TextView spareViewH, spareViewI, spareViewJ, spareViewK, spareViewL, spareViewM, spareViewN, spareViewO, spareViewP;

    /**
     * Recreated for each battery report instead of being appended to, so the text built from it
     * holds only the latest reading.
     */
    StringBuilder resultBuilder=null;

    @Override
    public int getLayoutId() {
        return R.layout.test_blurtooth_view;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onEvent() {

    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        Log.e("threadId1",Thread.currentThread().getId()+"");
        openView = findViewById(R.id.open);
        scanView = findViewById(R.id.scan);
        connectView = findViewById(R.id.connect);
        getMacView = findViewById(R.id.get1);
        getInfo2View = findViewById(R.id.get2);
        getInfo3View = findViewById(R.id.get3);
        getInfo4View = findViewById(R.id.get4);
        getInfo5View = findViewById(R.id.get5);
        getInfo6View = findViewById(R.id.get6);
        getInfo7View = findViewById(R.id.get7);
        getInfo8View = findViewById(R.id.get8);
        getInfo9View = findViewById(R.id.get9);
        getInfo10View = findViewById(R.id.get10);
        getInfo11View = findViewById(R.id.get11);

        // Every button shares this activity as its listener; onClick tells them apart by comparing
        // view references.
        openView.setOnClickListener(this);
        scanView.setOnClickListener(this);
        connectView.setOnClickListener(this);
        getMacView.setOnClickListener(this);
        getInfo2View.setOnClickListener(this);
        getInfo3View.setOnClickListener(this);
        getInfo4View.setOnClickListener(this);
        getInfo5View.setOnClickListener(this);
        getInfo6View.setOnClickListener(this);
        getInfo7View.setOnClickListener(this);
        getInfo8View.setOnClickListener(this);
        getInfo9View.setOnClickListener(this);
        getInfo10View.setOnClickListener(this);
        getInfo11View.setOnClickListener(this);

        // Coarse location is requested at runtime on Android 6.0 and later because Bluetooth scan
        // results are withheld there without a location permission; request code 1 gets no special
        // handling in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }
        // Registering the callback routes the manager's device, connection and data events into
        // this activity's overrides.
        bleManager = BleManagerFactory.getInstance();
        bleManager.setCallback(this);
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi) {
        // getName returns null for devices that advertise no name, and the log then shows the text
        // null.
        Log.e("testactivity", device.getName()+"--"+rssi);
    }

    @Override
    public void onConnectionChanged(BluetoothDevice device, int state) {
    }

    @Override
    public void onDataReceived(BluetoothDevice device, String data) {
        // Battery reports start with AA02; the regex takes the two-character field after AA02 and
        // the one after the 00 separator, and requires a trailing 01.
        if (data.startsWith("AA02")){
            String regex = "AA02([0-9|a-z|A-Z]{2})00([0-9|a-z|A-Z]{2})01";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(data);
            if (matcher.find()){
                if (matcher.groupCount() == 2){
                    // Both fields are read as hex: for data AA025A003C01 the left level is 0x5A =
                    // 90 and the right is 0x3C = 60.
                    int leftC= Integer.valueOf(matcher.group(1),16);
                    int rightC= Integer.valueOf(matcher.group(2),16);
                    resultBuilder=new StringBuilder();
                    resultBuilder  .append("左耳电量："+leftC+"右耳电量"+rightC);
                    earBatteryText.setText(resultBuilder);
                }
            }
        } else if ("AA1001".equals(data)) {
            // AA1001 is logged as a success acknowledgement, messages starting with AA12 are
            // ignored, and any other message only writes a fixed log tag.
            Log.e("xsc", "success");
        } else if (!data.startsWith("AA12")) {
            Log.e("getdata_ear", "getdata_ear");
        }
    }

    @Override
    public void onStateChanged(String address, int profile, int state) {
    }

    @Override
    public void onClick(View v) {
        if (v == spareViewH || v == spareViewI || v == spareViewJ || v == spareViewK || v == spareViewL || v == spareViewM || v == spareViewN || v == spareViewO || v == spareViewP) {
            // spare views have no action
        } else if (v == openView) {
            bleManager.open();

        } else if (v == scanView) {
            // The same device name string is passed to scan here and to connect below, so the two
            // must be kept in step.
            bleManager.scan("Valvodex AirNora");
        } else if (v == connectView) {
            // Connects to the first scan result only; with a null or empty result list the click
            // does nothing.
            if (bleManager.getScanResults() != null && bleManager.getScanResults().size() > 0) {
                bleManager.connect(bleManager.getScanResults().get(0).getDevice(), "Valvodex AirNora");
            }
        } else if (bleManager.getScanResults() == null || bleManager.getScanResults().size() == 0) {
            // no scan result yet, so the command buttons below have no device to address
        } else if (v == getMacView) {
            // Each command branch below addresses the first scan result, which the guard above has
            // confirmed exists; each payload is a hex string passed through BleUtils.encodeCommand
            // before sending.
            Log.e("TestActivity","mac："+bleManager.getScanResults().get(0).getDevice().getAddress());
            bleManager.sendCommand(BleUtils.encodeCommand("BA12"), bleManager.getScanResults().get(0).getDevice()
                    .getAddress());
        } else if (v == getInfo2View) {
            bleManager.sendCommand(BleUtils.encodeCommand("BA02"), bleManager.getScanResults().get(0).getDevice()
                    .getAddress());
        } else if (v == getInfo3View) {
            // The six BA10 commands from get3 to get8 append two bytes, pairing a selector of 02,
            // 01 or 00 with a value of 01 or 00.
            bleManager.sendCommand(BleUtils.encodeCommand("BA100201"), bleManager.getScanResults().get(0).getDevice()
                    .getAddress());
        } else if (v == getInfo4View) {
            bleManager.sendCommand(BleUtils.encodeCommand("BA100200"), bleManager.getScanResults().get(0).getDevice()
                    .getAddress());
        } else if (v == getInfo5View) {
            bleManager.sendCommand(BleUtils.encodeCommand("BA100101"), bleManager.getScanResults().get(0).getDevice()
                    .getAddress());
        } else if (v == getInfo6View) {
            bleManager.sendCommand(BleUtils.encodeCommand("BA100100"), bleManager.getScanResults().get(0).getDevice()
                    .getAddress());
        } else if (v == getInfo7View) {
            bleManager.sendCommand(BleUtils.encodeCommand("BA100001"), bleManager.getScanResults().get(0).getDevice()
                    .getAddress());
        } else if (v == getInfo8View) {
            bleManager.sendCommand(BleUtils.encodeCommand("BA100000"), bleManager.getScanResults().get(0).getDevice()
                    .getAddress());
        } else if (v == getInfo9View) {
            bleManager.sendCommand(BleUtils.encodeCommand("BA1800"), bleManager.getScanResults().get(0).getDevice()
                    .getAddress());
        } else if (v == getInfo10View) {
            bleManager.sendCommand(BleUtils.encodeCommand("BA1700"), bleManager.getScanResults().get(0).getDevice()
                    .getAddress());
        } else if (v == getInfo11View) {
            bleManager.sendCommand(BleUtils.encodeCommand("BA19"), bleManager.getScanResults().get(0).getDevice()
                    .getAddress());
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only forwards to the superclass, so the screen carries on whether or not location access
        // was granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
