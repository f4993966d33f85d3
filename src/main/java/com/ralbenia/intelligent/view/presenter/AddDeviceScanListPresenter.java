/*
 * Supports the add-device scan screen. It pulls a group serial from each BLE scan result through
 * BleAdvDataProcessingUtil. It decides whether a scanned device may be added by comparing it with
 * the account's device list in DeviceInfoModule. It connects through the Ble singleton, or posts a
 * toast event when Bluetooth is off, and writes a version query chosen by model. Hex helpers turn
 * firmware and advert strings into version numbers, product codes and text.
 */
package com.ralbenia.intelligent.view.presenter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.base.module_common.manager.DeviceManager;
import com.valvodex.ble.manager.Ble;
import com.valvodex.ble.utils.BleUtils;
import com.valvodex.model.home.HomeAllBean;
import com.valvodex.model.home.ToastBean;
import com.blankj.utilcode.util.ConvertUtils;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.model.SimpleBleData;
import com.ralbenia.intelligent.utils.EnergyStorageUtil;
import com.ralbenia.intelligent.utils.util_ble.BleAdvDataProcessingUtil;
import com.ralbenia.intelligent.utils.util_ble.BleCommandConst;
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager;
import com.ralbenia.intelligent.view.activity.energystorage.strategy.NRGController;
import com.ralbenia.intelligent.view.activity.energystorage.strategy.PES600WController;
import com.ralbenia.intelligent.view.callback.IAddDeviceScanListPresenter;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddDeviceScanListPresenter implements IAddDeviceScanListPresenter {
    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("send_connect_state");
        filter.addAction("hard_upgrad_action");
        filter.addAction("send_device_msg");
        filter.addAction("send_disConnect_state");
        return filter;
    }

    @Override
    public String parseScanResult(ScanResult result) {
        return BleAdvDataProcessingUtil.Companion.getGroupSn(result);
    }

    @Override
    public void requestVersion(String model,String address,int level) {
        Log.e("requestVersion","model:" + model);
        if (model.equals("IPBM82-26")) {
            Ble.getInstance().writeData(BleUtils.hexToBytes("BA07"), address);
        }
        else if(DeviceManager.INSTANCE.isChargingNebula(model)){
            String data = ChargingNebulaDataResolveManager.Companion.buildQueryInstructions("02");
            Ble.getInstance().writeData(BleUtils.hexToBytes(data), address);
        }
        else if(model.equals("IPBM82-26S")){
            Ble.getInstance().writeData(BleUtils.hexToBytes("BA07"), address);
        }
        else if (DeviceManager.INSTANCE.isBa19VersionDevice(model)){
            Ble.getInstance().writeData(BleUtils.hexToBytes("BA19"), address);
        }
        else if (level == 5){
            String command = EnergyStorageUtil.Companion.buildCommand(this.getEnergyController(model).getApi().readPrefix(), "0001");
            Ble.getInstance().writeData(BleUtils.hexToBytes(command), address);
        }
    }

    @Override
    public boolean isSmSeries(String model) {
        // Same rule as the first check in isDeviceAddable; keep the two in step.
        return model.startsWith("SM") || "NOH-AN00".equals(model);
    }

    @Override
    public void connectScannedDevice(Context context, ScanResult result) {
        if (Ble.getInstance().isBluetoothEnabled()) {
            String name = result.getDevice().getName();
            // An empty device name falls back to the scan record's advertised name; with no scan
            // record, the empty name is passed on.
            String model = TextUtils.isEmpty(name) && result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : name;
            Ble.getInstance().connect(result.getDevice(), model);
        }
        else {
            EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.ID,null, R.string.please_open_ble));
        }
    }

    @Override
    public void connectDevice(Context context, BluetoothDevice device) {
        if (Ble.getInstance().isBluetoothEnabled()) {
            Ble.getInstance().connectDevice(device, device.getName());
            EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.ID,null, R.string.connect_timeout));
        }
        else {
            EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.ID,null, R.string.please_open_ble));
        }
    }

    @Override
    public void postSimpleBleData(Context context, String model) {
        EventBus.getDefault().post(new SimpleBleData(model, ""));
    }

    @Override
    public boolean isDeviceAddable(ScanResult result, String model, String name,String sn) {
        // Reads the shared list directly, so the answer reflects whatever DeviceInfoModule holds
        // at call time.
        List<HomeAllBean.DevicesDTO> devices = DeviceInfoModule.getInstance().devicesDTOList;
        // SM-series devices are addable only when the given name equals the device name or the
        // scan record's advertised name.
        if (model.startsWith("SM") || "NOH-AN00".equals(model)) {
            if (!name.equals(result.getDevice().getName()) && (result.getScanRecord() == null || !name.equals(result.getScanRecord().getDeviceName()))) {
                return false;
            }
        }

        if (devices == null || devices.isEmpty()) {
            return true;
        }
        for (HomeAllBean.DevicesDTO device : devices) {
            // A stored device with the same serial blocks adding; stored null serials never match.
            if (device.getSn() != null && device.getSn().equals(sn)) {
                return false;
            }
            // For one model name, compared ignoring case, a stored unique serial that contains
            // this device's Bluetooth address also blocks adding.
            if ("AeQur G10".equalsIgnoreCase(name)) {
                if (device.getUniqSn() != null && device.getUniqSn().contains(result.getDevice().getAddress())) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String formatVersion(String soft) {
        // Four hex digits become three parts, the last shown as two decimal digits, e.g. "1A05"
        // gives "1.10.05"; any other length gives "".
        if (!TextUtils.isEmpty(soft) && soft.length() == 4) {
            List<String> verList = new ArrayList<>();
            verList.add(ConvertUtils.hexString2Int(soft.substring(0, 1)) + "");
            verList.add(ConvertUtils.hexString2Int(soft.substring(1, 2)) + "");
            verList.add(String.format("%02d", ConvertUtils.hexString2Int(soft.substring(2, 4))));
            return TextUtils.join(".", verList);
        } else {
            return "";
        }
    }

    @Override
    public String extractProductCode(String str) {
        // Characters 4-6 select the field. If they are "00" or "01", or characters 6-10 are not
        // "0000", those four characters are the code; otherwise characters 10-14 are. E.g.
        // "xxxx02000012AB" gives "12AB". Input shorter than 14 gives "".
        if (!TextUtils.isEmpty(str) && str.length() >= 14) {
            String first = str.substring(4, 6);
            String second = str.substring(6, 10);
            if ("00".equals(first) || "01".equals(first) || !"0000".equals(second)) {
                return second;
            }
            return str.substring(10, 14);
        }
        return "";
    }

    @Override
    public String hexToString(String hex){
        // Empty input returns null. Spaces are dropped first, so "48 69" decodes to "Hi" as UTF-8.
        // An odd last character is ignored, and a pair that is not hex leaves a zero byte.
        if (TextUtils.isEmpty(hex)) {
            return null;
        }
        String realHex = hex.replace(" ","");
        byte[] baKeyword = new byte[realHex.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(realHex.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            realHex = new String(baKeyword, Charset.forName("UTF-8"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return realHex;
    }

    /**
     * Unknown models fall back to a PES600WController, so requestVersion always gets a controller
     * to read the prefix from.
     */
    public final NRGController getEnergyController(String model) {
        NRGController controller =
                (NRGController) BleCommandConst.EnergyStorage.INSTANCE.getControllerMap().get(model);
        if (controller == null) {
            controller = new PES600WController();
        }
        return controller;
    }

}
