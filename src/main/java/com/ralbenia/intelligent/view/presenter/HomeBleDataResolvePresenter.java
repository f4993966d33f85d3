/*
 * Routes Bluetooth traffic for the home page's device list. BLE notifications and connection
 * changes arrive through the BleDataListener installed in resolveAll. Classic data and connect
 * results arrive through the IClassicBluetoothConnectCallBack methods. Both are turned into
 * IHomeFragmentCallBack calls, handler messages and EventBus posts, chosen mainly by the leading
 * hex bytes of each packet. A connect flagged as needing a bind ends in a server call that binds
 * the device to the account, in some cases after asking the device or the server for its color.
 * resolveAll fills the callback, context, fragment and connect-state map fields, and
 * resolveCommand fills those plus the handler and device list, so the classic handlers and
 * onConnected depend on those calls having run.
 */
package com.ralbenia.intelligent.view.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.base.baseus.model.PublicDeviceInfoModule;
import com.base.baseus.model.UserLoginData;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.ControlServices;
import com.base.valvodex.utils.BuriedPointUtils;
import com.base.baseus.utils.LanguageUtils;
import com.base.valvodex.utils.ThreadPoolManager;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.module_common.ai.helper.BtHelper;
import com.base.module_common.constant.control.BleDeviceConstant;
import com.base.module_common.constant.control.DeviceResVersion1;
import com.base.module_common.extension.ConstantExtensionKt;
import com.base.module_common.manager.BluetoothDataWriteManager;
import com.base.module_common.manager.DeviceManager;
import com.base.module_common.mqtt.base.MqttManager;
import com.base.module_common.mqtt.bean.MqttDeviceInfoDto;
import com.base.module_common.mqtt.process.MqttCmdConst;
import com.base.module_common.util.HeadPhoneDataResolveManager;
import com.base.module_common.util.Utils;
import com.valvodex.ble.api.BleApi;
import com.valvodex.ble.listener.BleDataListener;
import com.valvodex.ble.manager.Ble;
import com.valvodex.ble.utils.BleUtils;
import com.valvodex.ble.utils.LogUtils;
import com.valvodex.classicbluetoothsdk.bluetooth.callback.IClassicBluetoothConnectCallBack;
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassBt;
import com.valvodex.model.control.AwakenAiBean;
import com.valvodex.model.control.ClassicStatueBean;
import com.valvodex.model.control.EarMtuData;
import com.valvodex.model.control.EarRssiData;
import com.valvodex.model.control.QueryColorBean;
import com.valvodex.model.control.ResetNameBean;
import com.valvodex.model.control.ResourceDownloadNotifyBean;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.event.XimalayaToH5Event;
import com.valvodex.model.home.HomeAllBean;
import com.valvodex.model.home.ToastBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.model.SimpleBleData;
import com.ralbenia.intelligent.model.StylusBleData;
import com.ralbenia.intelligent.utils.GestureBleManager;
import com.ralbenia.intelligent.utils.util_ble.BleAdvDataProcessingUtil;
import com.ralbenia.intelligent.utils.util_ble.BleCommandConst;
import com.ralbenia.intelligent.utils.util_ble.BleCommandUtil;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.activity.energystorage.strategy.NRGController;
import com.ralbenia.intelligent.view.activity.energystorage.strategy.PES600WController;
import com.ralbenia.intelligent.view.activity.fridge.FridgeCmdManager;
import com.ralbenia.intelligent.view.activity.sleepalarm.protocol.SleepAlarmProtocolManager;
import com.ralbenia.intelligent.view.callback.IHomeBleDataResolveCallBack;
import com.ralbenia.intelligent.view.callback.IHomeFragmentCallBack;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as both the fragment's data-resolve callback and the classic connect callback. resolveAll
 * registers this object with ClassBt, so classic connect results and received data come back here.
 */
public class HomeBleDataResolvePresenter implements IHomeBleDataResolveCallBack, IClassicBluetoothConnectCallBack {

    public final String TAG = "HomeBleDataResolvePresenter";

    /**
     * Server API used for binding and color lookup, and passed to handleDeviceAction when
     * resolveStatus handles a classic disconnect.
     */
    public final ControlServices mControlServices = new ControlImpl();
    /**
     * Set by resolveAll and resolveCommand. Several methods null-check it before use.
     * handleClassicCommand, onConnected and notifyOtaResult call it directly.
     */
    public IHomeFragmentCallBack mIHomeFragmentCallBack;
    /**
     * The fragment's connect-state map, keyed by address. onConnected writes 2 into it, so
     * resolveAll or resolveCommand must have set it before a connect reports back.
     */
    public Map<String, Integer> mConnectStates;
    /**
     * Set only by resolveCommand. Message 1000 is sent on it after status changes, and classic
     * battery updates also pass it on.
     */
    public Handler handler;
    public HomeFragment homeFragment;
    public Context mContext;
    /**
     * The last SimpleBleData built for handler message 1001 or 1003. It is replaced each time one
     * of those messages is sent.
     */
    public SimpleBleData bleData;
    /**
     * Set only by resolveCommand. The classic handlers, onConnected and handleAiAwakenData read
     * this field, while the BLE listener uses the list captured in resolveAll.
     */
    public List<HomeAllBean.DevicesDTO> deviceList;

    /**
     * Pending bind flags. resolveCommand writes the value it receives as deviceName, and the
     * entries are read back by device address in onConnected and in the AA3A color
     * reply. An entry is removed once a bind is started, so each connect binds at most once.
     */
    public final Map<String, Boolean> needBindMap = new HashMap<>();

    /**
     * Binds the device to the account with the given color. setDeviceBattery gets -1 on failure and 0
     * on success. On this page it also gets 3 on a classic disconnect and -1 on a classic connect
     * failure.
     */
    public final void bindDeviceToCloud(String model, String name, String sn, int color) {
        // The model's resource version goes with the request. compose(bindToLifecycle) ties the
        // subscription to homeFragment, so that field must be set before a bind starts.
        mControlServices.bindDeviceWithColor(model, name, sn, color, DeviceResVersion1.getDeviceVersion(model))
                .compose(homeFragment.bindToLifecycle()).subscribe(new RxSubscriber<Object>() {
                    @Override
                    public void onError(ResponseThrowable t) {
                        // A failed bind shows the server's error text as a toast and reports -1
                        // for this sn.
                        EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.STR, t.getErrorMsg(), 0));
                        if (mIHomeFragmentCallBack != null) {
                            mIHomeFragmentCallBack.setDeviceBattery(sn, -1);
                        }
                    }

                    @Override
                    public void onSuccess(Object object) {
                        Logger.d(TAG + "设备绑定成功");
                        if (mIHomeFragmentCallBack != null) {
                            mIHomeFragmentCallBack.setDeviceBattery(sn, 0);
                        }
                        EventBus.getDefault().post(new ResourceDownloadNotifyBean(model));
                        // Marks the home data for refresh. The delayed status event is posted 300
                        // ms later only when handler is set, and only resolveCommand sets it.
                        DeviceInfoModule.getInstance().isAccessRefreshHomeData = true;
                        if (handler != null) {
                            handler.postDelayed(() -> EventBus.getDefault().post("nrg_bpm600_postatus_update_notify"), 300);
                        }

                        Logger.d(TAG + "设备绑定成功 model:" + model + ",name=" + name + ",sn =" + sn);
                        // After a successful bind, AI earbuds get BAFE01 and AI keyboards get
                        // BA2B01. A model that passes both checks gets both commands.
                        if (DeviceManager.INSTANCE.isEarphone(model)) {
                            if (DeviceManager.INSTANCE.isAiEarbud(model)) {
                                BtHelper.INSTANCE.setAIBleCommand("BAFE01", model, sn);
                            }
                            if (DeviceManager.INSTANCE.isAiKeyboard(model)) {
                                BtHelper.INSTANCE.setAIBleCommand("BA2B01", model, sn);
                            }
                        }
                        if (mIHomeFragmentCallBack != null) {
                            // onConnectResult comes last, after the resource download notice, the
                            // refresh flag and the AI setup.
                            mIHomeFragmentCallBack.onConnectResult(model, sn);
                        }
                    }
                });
    }

    /**
     * Looks up the color the server holds for this sn and binds with it, keeping the given color
     * as the fallback. For example, a reply with code 0 and color 3 binds with 3. Code 0 with a
     * null color, a non-zero code, a null reply or a network error all bind with the caller's
     * color, so a bind is always attempted.
     */
    public final void bindColorDevice(String model, String name, String sn, int color) {
        mControlServices.getDeviceRealColor(model, sn).compose(homeFragment.bindToLifecycle()).subscribe(new RxSubscriber<QueryColorBean>() {
            @Override
            public void onSuccess(QueryColorBean queryColorBean) {
                Integer bindColor = null;
                if (queryColorBean != null && queryColorBean.getCode() == 0) {
                    if (queryColorBean.getColor() != null) {
                        bindColor = queryColorBean.getColor();
                    }
                }
                if (bindColor == null) {
                    bindColor = color;
                }
                bindDeviceToCloud(model, name, sn, bindColor);
            }

            @Override
            public void onError(ResponseThrowable responseThrowable) {
                bindDeviceToCloud(model, name, sn, color);
            }
        });
    }

    /**
     * Model and display name both start as the trimmed Bluetooth name. The name is replaced by
     * tempClassicDevice's product name only when that entry has the same model and a non-empty
     * product name. The device address is used as the sn.
     */
    public final void bindClassicDevice(BluetoothDevice device, int color) {
        String model = device.getName().trim();
        String name = device.getName().trim();
        if (DeviceInfoModule.getInstance().tempClassicDevice != null) {
            if (model.equals(DeviceInfoModule.getInstance().tempClassicDevice.getModel())) {
                if (!TextUtils.isEmpty(DeviceInfoModule.getInstance().tempClassicDevice.getProdName())) {
                    name = DeviceInfoModule.getInstance().tempClassicDevice.getProdName();
                }
            }
        }
        // Only Valvodex Inspire XC1 in the overseas area looks up a server color before binding.
        // Every other device binds straight away.
        if (!LanguageUtils.isChinaServer() && "Valvodex Inspire XC1".equals(model)) {
            // The server color lookup applies only to this one model and only off the China
            // server. Every other case binds directly with the color passed in.
            bindColorDevice(model, name, device.getAddress(), color);
        } else {
            bindDeviceToCloud(model, name, device.getAddress(), color);
        }
    }

    /**
     * Dispatches one BLE notification, and only while the fragment is attached. The order of
     * checks matters. Four model-based handlers run first and each returns true to stop. Then come
     * the continue-listen prefixes, then a chain on the hex prefix. Anything unmatched is posted
     * as a DistributionNetBean. bleApi is not read here.
     */
    public void handleBleCommand(Context context, HomeFragment homeFragment, BleApi bleApi, List<HomeAllBean.DevicesDTO> deviceList, Handler handler, IHomeFragmentCallBack iHomeFragmentCallback, BluetoothDevice device, String repData, ControlServices controlServices) {
        if (homeFragment != null && homeFragment.isAdded()) {
            String sn = device.getAddress();
            String model = device.getName();
            //设备名为空时按sn从设备列表取型号
            if (TextUtils.isEmpty(model)) {
                // The list lookup ignores case. With no match the model becomes "". That matches
                // no model check below, so only the prefix branches can apply.
                if (!TextUtils.isEmpty(sn) && deviceList != null && !deviceList.isEmpty()) {
                    for (HomeAllBean.DevicesDTO devicesDTO : deviceList) {
                        if (sn.equalsIgnoreCase(devicesDTO.getSn())) {
                            model = devicesDTO.getModel();
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(model)) {
                    model = "";
                }
            }

            // Special models and energy-storage models consume every non-empty packet, so their
            // data never reaches the prefix chain.
            if (handleSpecialDevice(repData, model, iHomeFragmentCallback, sn)) {
                return;
            } else if (handleEnergyStorageDevice(repData, model, iHomeFragmentCallback, sn)) {
                return;
            }

            // Distribution-net and stylus models likewise take every non-empty packet. An empty
            // packet passes all four handlers and ends in the final branch.
            if (handleDistributionNetData(repData, model, sn)) {
                return;
            } else if (handleStylusData(repData, model, sn)) {
                return;
            }

            // Characters 10..12 must be "FF", and the length check keeps that substring in range.
            // For example, "AA21000000FF" gives "FF" and is handled here. The event is posted only
            // when both the language and the server are Chinese; otherwise the packet is logged
            // and dropped.
            if ((repData.startsWith("AA8C") || repData.startsWith("AA21")) && repData.length() >= 12
                    && "FF".equalsIgnoreCase(repData.substring(10, 12))) {
                if (LanguageUtils.isChinese() && LanguageUtils.isChinaServer()) {
                    EventBus.getDefault().post(new XimalayaToH5Event(repData));
                    return;
                }
                Logger.d(TAG + model + "不支持一键续听");
                return;
            }
            if (repData.startsWith("AA21") && repData.length() >= 12 && "FF".equalsIgnoreCase(repData.substring(10, 12))
                    && ("0F".equalsIgnoreCase(repData.substring(6, 8)) || "0F".equalsIgnoreCase(repData.substring(8, 10)))
                    && !PublicDeviceInfoModule.getInstance().selected) {
                EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.ID, null, R.string.str_open_or_switch_to_himalaya));
                return;
            }

            // AA08 acts only for the four names in supportsContinuousListen, and only while
            // isFirstShow is true, which is cleared here. Message 1003 is sent only if
            // findDeviceByMac finds the address in the list.
            if (repData.startsWith("AA08") && supportsContinuousListen(repData, model)) {
                if (DeviceInfoModule.getInstance().isFirstShow) {
                    DeviceInfoModule.getInstance().isFirstShow = false;
                    bleData = new SimpleBleData();
                    if (iHomeFragmentCallback.findDeviceByMac(sn, deviceList) != null) {
                        bleData.setAddress(iHomeFragmentCallback.findDeviceByMac(sn, deviceList).getSn());
                        bleData.setBleName(iHomeFragmentCallback.findDeviceByMac(sn, deviceList).getName());
                        Message message = new Message();
                        message.what = 1003;
                        message.obj = bleData;
                        handler.sendMessage(message);
                    }
                }
            } else if (repData.startsWith("AA02") && (DeviceManager.INSTANCE.isHeadsetDevice(model) || DeviceManager.INSTANCE.isAntiLost(model))) {
                //T系列耳机 处理逻辑
                if (model.startsWith("Valvodex T")) {
                    // Names with this prefix open the bind dialog instead of updating the battery.
                    // Other headset and anti-lost models broadcast the raw packet and push the
                    // parsed battery value.
                    iHomeFragmentCallback.showBindDialog(context, sn, repData, deviceList);

                } else {
                    Logger.d(TAG + "--->发送耳机电量广播");
                    iHomeFragmentCallback.sendBatteryInfoBroadcast(context, sn, repData);
                    iHomeFragmentCallback.updateHeadsetBattery(sn, BleUtils.parseBatteryInfo(repData), handler);
                }
            } else if (repData.equals("AA0401") || repData.equals("AA0400")) {
                //无需处理
            } else if (repData.startsWith("AA12")) {
                // Only a packet containing twelve zeros counts. A trailing "01" passes "0" to
                // handleDeviceAction and anything else passes "1". The pairing tip follows either
                // way.
                if (repData.contains("000000000000")) {
                    if (repData.endsWith("01")) {
                        iHomeFragmentCallback.handleDeviceAction(controlServices, sn, 0, "0", homeFragment, model);
                    } else {
                        iHomeFragmentCallback.handleDeviceAction(controlServices, sn, 0, "1", homeFragment, model);
                    }
                    iHomeFragmentCallback.showPairingTip(context, sn);
                }
            } else if (repData.startsWith("AA19")) {
                Logger.d("耳机版本号：" + repData);
                iHomeFragmentCallback.showErrorTip(context, repData, sn);
            } else if (repData.startsWith("AA1A")) {
                String repDataWorn = repData.substring(4, 6);
                // The flag is whether characters 4..6 equal "01". For example, "AA1A0100" gives
                // true and "AA1A0000" gives false. Unlike the classic path, no length check is
                // made here.
                iHomeFragmentCallback.refreshConnectState(context, repData, repDataWorn.equals("01"));
            } else if (repData.startsWith("AA1B0001") || repData.startsWith("AA1B0101")) {
                Logger.d("ble_ota_success_reply_broadcast");
                // AA1B0001 and AA1B0101 count as success, and AA1B0000 and AA1B0100 as failure.
                // Any other AA1B packet falls through to the final branch.
                notifyOtaResult(true, repData, device);

            } else if (repData.startsWith("AA1B0000") || repData.startsWith("AA1B0100")) {
                Logger.d("ble_ota_fail_reply_broadcast");
                notifyOtaResult(false, repData, device);
            } else if ("AA1C01".equals(repData)) {
                iHomeFragmentCallback.setLoadingState(context, true);
            } else if ("AA1C00".equals(repData)) {
                iHomeFragmentCallback.setLoadingState(context, false);
            } else if (repData.startsWith("AA22")) {
                iHomeFragmentCallback.showAlert(context, sn, repData);
                iHomeFragmentCallback.sendModelSetBroadcast(context, sn, repData);
            } else if (repData.startsWith("AA23")) {
                iHomeFragmentCallback.showPermissionTip(context, sn, repData);
            } else if (repData.startsWith("AA24")) {
                iHomeFragmentCallback.sendModelSetBroadcast(context, sn, repData);
            } else if (repData.startsWith("AA25")) {
                iHomeFragmentCallback.sendEarDetectionQueryBroadcast(context, sn, repData);
            } else if (repData.startsWith("AA26")) {
                iHomeFragmentCallback.showGuide(context, sn, repData);
            } else if (repData.startsWith("AA37")) {
                //判断设备是否绑定到账户
                if (containsDeviceSn(deviceList, device.getAddress())) {
                    // Runs only when the address is found by exact match in the list. The restore
                    // broadcast always goes out, and the restore steps run only when parseStateOn
                    // reports the state as on.
                    iHomeFragmentCallback.sendFactoryRestoreBroadcast(context, sn, repData);
                    if (BleCommandUtil.Companion.parseStateOn(repData)) {
                        restoreFactoryDevice(homeFragment, deviceList, device.getAddress());
                    }
                }
            } else {
                //配网详情返回
                DistributionNetBean distributionNetBean = new DistributionNetBean();
                // Every unmatched packet is posted as network-detail data. That includes AA27,
                // which then also updates the case value through handleVolumeReply.
                distributionNetBean.setSn(device.getAddress());
                distributionNetBean.setData(repData);
                EventBus.getDefault().post(distributionNetBean);
                Logger.d(TAG + " ble 【repData:】" + repData);
                if (repData.startsWith("AA27")) {
                    handleVolumeReply(sn, repData);
                    return;
                }
            }
        }

    }

    /**
     * True only for four model names compared ignoring case. repData only rules out empty input.
     */
    public final boolean supportsContinuousListen(String repData, String model) {
        if (TextUtils.isEmpty(repData)) {
            return false;
        }
        if ("Valvodex T1".equalsIgnoreCase(model) || "Valvodex T2".equalsIgnoreCase(model) || "Valvodex T2 Pro".equalsIgnoreCase(model) || "Valvodex T3".equalsIgnoreCase(model)) {
            return true;
        }

        return false;
    }

    /**
     * Claims the packet for twenty model names compared ignoring case. The heartbeat check runs
     * before the packet is handed to saveDeviceName, and it acts for a single model only.
     */
    public final boolean handleSpecialDevice(String repData, String model, IHomeFragmentCallBack iHomeFragmentCallback, String sn) {
        if (TextUtils.isEmpty(repData)) {
            return false;
        }

        if ("IPBM82-26".equalsIgnoreCase(model) ||
                "IPBM82-26S".equalsIgnoreCase(model) ||
                "Valvodex EF8".equalsIgnoreCase(model) ||
                "BS-PY001".equalsIgnoreCase(model) ||
                "BS-HA007 J1".equalsIgnoreCase(model) ||
                "BS-HA007 A1".equalsIgnoreCase(model) ||
                "BS-CX007".equalsIgnoreCase(model) ||
                "BS-B08".equalsIgnoreCase(model) ||
                "Blade 2".equalsIgnoreCase(model) ||
                "BS-AIAC71".equalsIgnoreCase(model) ||
                "BS-AIAC72".equalsIgnoreCase(model) ||
                "Blade 2-140".equalsIgnoreCase(model) ||
                "BS-XM003".equalsIgnoreCase(model) ||
                "BS-XM002".equalsIgnoreCase(model) ||
                "BS-XM005".equalsIgnoreCase(model) ||
                "BS-XM006".equalsIgnoreCase(model) ||
                "BS-TS015".equalsIgnoreCase(model) ||
                "BS-XY001".equalsIgnoreCase(model) ||
                "BS-XY002".equalsIgnoreCase(model) ||
                "BS-XY003".equalsIgnoreCase(model)) {

            //冰箱主机心跳查询
            handleFridgeHeartbeat(repData, model, sn);

            iHomeFragmentCallback.saveDeviceName(sn, repData);
            return true;
        }
        return false;
    }

    /**
     * Replies to one exact packet from one model with a single command built by FridgeCmdManager
     * and sent back to the same sn. Any other packet or model does nothing.
     */
    public final void handleFridgeHeartbeat(String repData, String model, String sn) {
        //主机
        if ("BS-TS015".equalsIgnoreCase(model) && "AA0100050C0B010000".equalsIgnoreCase(repData)) {
            Logger.d(TAG + "fridgeMainTag 接收到冰箱主推心跳查询指令：" + repData + "---sn=" + sn);
            List<String> cmd = new ArrayList<>();

            cmd.add(FridgeCmdManager.INSTANCE.buildCmd02("0B", "0000"));

            FridgeCmdManager.INSTANCE.sendCommand(sn, cmd);
        }
    }

    /**
     * Compares the model, ignoring case, with every EnergyStorage constant. On the first match the
     * packet goes to onBindResult and true is returned.
     */
    public final boolean handleEnergyStorageDevice(String repData, String model, IHomeFragmentCallBack iHomeFragmentCallback, String sn) {
        if (TextUtils.isEmpty(repData)) {
            return false;
        }

        BleDeviceConstant.DeviceName.EnergyStorage[] energyStorage = BleDeviceConstant.DeviceName.EnergyStorage.values();
        for (BleDeviceConstant.DeviceName.EnergyStorage name : energyStorage) {
            if (name.getModel().equalsIgnoreCase(model)) {
                iHomeFragmentCallback.onBindResult(sn, repData);
                return true;
            }
        }
        return false;
    }

    /**
     * For distribution-net models, wraps the packet and sn in a DistributionNetBean. Empty packets
     * return false and are left to the caller.
     */
    public final boolean handleDistributionNetData(String repData, String model, String sn) {
        if (TextUtils.isEmpty(repData)) {
            return false;
        }
        if (DeviceManager.INSTANCE.isDistributionNetDevice(model)) {
            DistributionNetBean distributionNetBean = new DistributionNetBean();
            distributionNetBean.setSn(sn);
            distributionNetBean.setData(repData);
            EventBus.getDefault().post(distributionNetBean);
            return true;
        }
        return false;
    }

    /**
     * Stylus models have every non-empty packet posted as StylusBleData.
     */
    public final boolean handleStylusData(String repData, String model, String sn) {
        if (TextUtils.isEmpty(repData)) {
            return false;
        }

        //电容笔返回按键通知数据处理
        if (DeviceManager.INSTANCE.isStylus(model)) {
            StylusBleData stylusBleData = new StylusBleData(sn, repData);
            EventBus.getDefault().post(stylusBleData);
            return true;
        }
        return false;
    }

    /**
     * Logs one split packet and handles it. onReceived uses this when a multi-packet read yields
     * more than one packet.
     */
    public final void processClassicData(BluetoothDevice device, String repData) {
        LogUtils.debug(TAG + device.getName() + "---[method:onReceiveDataSuccess]---analysisClassicReceiveData2:" + repData);
        handleClassicCommand(repData, device);
    }

    @Override
    public void onReceiveError(String repData, BluetoothDevice device) {
        // Only logs. The failing data is not processed further.
        Logger.d(TAG + " classic receive data error");
    }

    /**
     * Classic counterpart of the prefix chain in handleBleCommand, without the model handlers and
     * without the fragment check. It reads mIHomeFragmentCallBack, mContext, handler and
     * deviceList from fields. The final branch adds AI awaken prefixes, the AA3A color reply that
     * finishes a pending bind, and volume parsing for one sleep model.
     */
    public final void handleClassicCommand(String repData, BluetoothDevice device) {
        String sn = device.getAddress();
        String name = device.getName();

        //classic连接蓝牙一键续听指令通知
        if ((repData.startsWith("AA8C") || repData.startsWith("AA21")) && repData.length() >= 12
                && "FF".equalsIgnoreCase(repData.substring(10, 12))) {
            if (LanguageUtils.isChinese() && LanguageUtils.isChinaServer()) {
                EventBus.getDefault().post(new XimalayaToH5Event(repData));
                return;
            }
            Logger.d(TAG + name + "不支持一键续听");
            return;
        }
        if (repData.startsWith("AA21") && repData.length() >= 12 && "FF".equalsIgnoreCase(repData.substring(10, 12))
                && ("0F".equalsIgnoreCase(repData.substring(6, 8)) || "0F".equalsIgnoreCase(repData.substring(8, 10)))
                && !PublicDeviceInfoModule.getInstance().selected) {
            EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.ID, null, R.string.str_open_or_switch_to_himalaya));
            return;
        }

        if (repData.startsWith("AA19")) {
            Logger.d("耳机版本号：" + repData);
            mIHomeFragmentCallBack.showErrorTip(mContext, repData, device.getAddress());
        } else if (repData.startsWith("AA02")) {
            Logger.d(TAG + "--->发送耳机电量广播");
            mIHomeFragmentCallBack.sendBatteryInfoBroadcast(mContext, sn, repData);
            mIHomeFragmentCallBack.updateHeadsetBattery(sn, BleUtils.parseBatteryInfo(repData), handler);
        } else if (repData.equals("AA0401") || repData.equals("AA0400")) {
            //无需处理
        } else if (repData.startsWith("AA12")) {
            if (repData.contains("000000000000")) {
                if (repData.endsWith("01")) {
                    Logger.d("经典蓝牙设备左从耳断连---sn=" + sn);
                    // A new ControlImpl is created for each call rather than reusing
                    // mControlServices. A trailing "01" passes "0" and anything else passes "1",
                    // as on the BLE path.
                    mIHomeFragmentCallBack.handleDeviceAction(new ControlImpl(), sn, 0, "0", homeFragment, name);
                } else {
                    Logger.d("经典蓝牙设备右从耳断连---sn=" + sn);
                    mIHomeFragmentCallBack.handleDeviceAction(new ControlImpl(), sn, 0, "1", homeFragment, name);
                }
                mIHomeFragmentCallBack.showPairingTip(mContext, sn);
            }
        } else if (repData.startsWith("AA1A")) {
            // Exactly 8 characters are required. "AA1A0100" gives true, "AA1A0000" gives false,
            // and "AA1A01" is ignored.
            if (repData.length() == 8) {
                String repDataWorn = repData.substring(4, 6);
                boolean flag = repDataWorn.equals("01");
                mIHomeFragmentCallBack.refreshConnectState(mContext, repData, flag);
            }
        } else if (repData.startsWith("AA22")) {
            Logger.d("双击长按配置设置返回通知三击配置设置返回通知");
            mIHomeFragmentCallBack.showAlert(mContext, sn, repData);
            mIHomeFragmentCallBack.sendModelSetBroadcast(mContext, sn, repData);
        } else if (repData.startsWith("AA23")) {
            mIHomeFragmentCallBack.showPermissionTip(mContext, sn, repData);
        } else if (repData.startsWith("AA24")) {
            mIHomeFragmentCallBack.sendModelSetBroadcast(mContext, sn, repData);
        } else if (repData.startsWith("AA25")) {
            mIHomeFragmentCallBack.sendEarDetectionQueryBroadcast(mContext, sn, repData);
        } else if (repData.startsWith("AA26")) {
            mIHomeFragmentCallBack.showGuide(mContext, sn, repData);
        } else if ("AA1C01".equals(repData)) {
            mIHomeFragmentCallBack.setLoadingState(mContext, true);
        } else if ("AA1C00".equals(repData)) {
            mIHomeFragmentCallBack.setLoadingState(mContext, false);
        } else if (repData.startsWith("AA1B0001") || repData.startsWith("AA1B0101")) {
            Logger.d("classic_ota_success_reply_broadcast");
            notifyOtaResult(true, repData, device);
        } else if (repData.startsWith("AA1B0000") || repData.startsWith("AA1B0100")) {
            Logger.d("classic_ota_fail_reply_broadcast");
            notifyOtaResult(false, repData, device);
        } else if (repData.startsWith("AA37")) {
            //判断设备是否绑定到账户
            if (containsDeviceSn(deviceList, device.getAddress())) {
                mIHomeFragmentCallBack.sendFactoryRestoreBroadcast(mContext, sn, repData);
                if (BleCommandUtil.Companion.parseStateOn(repData)) {
                    restoreFactoryDevice(homeFragment, deviceList, device.getAddress());
                }
            }
        } else {
            //配网详情返回
            DistributionNetBean distributionNetBean = new DistributionNetBean();
            distributionNetBean.setSn(device.getAddress());
            distributionNetBean.setData(repData);
            EventBus.getDefault().post(distributionNetBean);
            if (repData.startsWith("AA27")) {
                handleVolumeReply(sn, repData);
                return;
            }

            // AI awaken packets go to handleAiAwakenData. Like every packet in this branch, they
            // were already posted as a DistributionNetBean above.
            if (repData.startsWith("789B") || repData.startsWith("AA2C") || repData.startsWith("AA2F")) {
                handleAiAwakenData(repData, device);
                return;
            }
            if (repData.startsWith("AA3A")) {
                Logger.d("ear color return = " + repData);
                // A 6-character reply carries the color in its last byte: for "AA3A05",
                // parseInt("05", 16) gives 5. The flag is removed before binding, so a repeated
                // reply cannot bind twice. A reply with another length, or with no pending flag,
                // is only logged.
                if (repData.length() == 6) {
                    if (Boolean.TRUE.equals(needBindMap.get(device.getAddress()))) {
                        try {
                            needBindMap.remove(device.getAddress());
                            int color = Integer.parseInt(repData.substring(4), 16);
                            bindClassicDevice(device, color);
                        } catch (Exception exception) {
                            //ignore
                        }
                        return;
                    }
                }
            } else if ("Valvodex Sleep SK1".equals(device.getName())) {
                // parseVolume returns -1 when nothing is parsed. Otherwise the value is sent twice
                // through updateHeadsetBattery, so 40 is sent as "40-40".
                int volume = SleepAlarmProtocolManager.INSTANCE.parseVolume(repData);
                if (volume != -1) {
                    mIHomeFragmentCallBack.updateHeadsetBattery(sn, volume + "-" + volume, handler);
                }
            }
        }
    }

    /**
     * Makes this device the AI awaken device when none is set or its sn differs, taking the first
     * list entry whose sn equals the address. The current device is kept if no entry matches. The
     * raw packet is then posted with name and address. An exception thrown before the post,
     * including from a null list, is printed and the event is not sent.
     */
    public final void handleAiAwakenData(String repData, BluetoothDevice device) {
        try {
            if (BtHelper.INSTANCE.getAiAwakenDevice() == null || !TextUtils.equals(BtHelper.INSTANCE.getAiAwakenDevice().getSn(), device.getAddress())) {
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceList.get(i).getSn().equals(device.getAddress())) {
                        BtHelper.INSTANCE.setAiAwakenDevice(deviceList.get(i));
                        break;
                    }
                }
            }
            EventBus.getDefault().post(new AwakenAiBean(repData, device.getName(), device.getAddress()));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * 处理wifi设备连接状态
     */
    @Override
    public void resolveDevices(List originDeviceList,
                               IHomeFragmentCallBack iHomeFragmentCallbackIO,
                               Map connectStates, Handler handler, String serial, boolean isNeedBind) {
        // Sets the Wi-Fi entry found by serial to status 2 when a bind is pending and 0 otherwise,
        // records that in wifiDeviceConnectState, and sends message 1000 on the given handler. An
        // unknown serial only logs, and a null or empty list does nothing. connectStates is not
        // used.
        if (originDeviceList != null && originDeviceList.size() > 0) {
            HomeAllBean.DevicesDTO devicesDTO = iHomeFragmentCallbackIO.findDeviceByMac(serial, originDeviceList);
            if (devicesDTO != null) {
                Logger.d(TAG + "[resolveWifiDeviceState]设备更新状态");
                if (isNeedBind) {
                    devicesDTO.setStatus(2);
                } else {
                    devicesDTO.setStatus(0);
                }
                DeviceInfoModule.getInstance().wifiDeviceConnectState.put(serial, devicesDTO.getStatus());
                Logger.d("[resolveWifiDeviceState]" + devicesDTO.getStatus());
                handler.sendEmptyMessage(1000);

            } else {
                Logger.d(TAG + "[resolveWifiDeviceState]设备为空");
            }

        }
    }

    /**
     * 处理设备连接
     */
    @Override
    public void resolveDeviceData(String sn,
                                 HomeFragment homeFragment,
                                 Map connectStates,
                                 Handler handler,
                                 IHomeFragmentCallBack iHomeFragmentCallback,
                                 List devicesDTOList, boolean isNeedBind) {
        // A listed classic-connect model with a valid address is connected over BLE after 1000 ms,
        // with the model passed as the second argument. A listed classic model goes through
        // resolveCommand with no bind. A classic-connect model with an invalid address, or a
        // listed model of neither kind, gets nothing.
        HomeAllBean.DevicesDTO devicesDTO = findDeviceBySn(devicesDTOList, sn);
        if (devicesDTO != null) {
            if (DeviceManager.INSTANCE.isClassicConnect(devicesDTO.getModel())) {
                Logger.d(TAG + " connectClassicBluetooth mode = " + devicesDTO.getModel());
                if (BluetoothAdapter.checkBluetoothAddress(devicesDTO.getSn())) {
                    handler.postDelayed(() ->
                                    Ble.getInstance().connect(Ble.getInstance().getBluetoothAdapter().getRemoteDevice(devicesDTO.getSn()), devicesDTO.getModel())
                            , 1000);

                    return;
                }
            } else if (DeviceManager.INSTANCE.isClassicDevice(devicesDTO.getModel())) {
                resolveCommand(sn, devicesDTO.getModel(), homeFragment, connectStates, handler, iHomeFragmentCallback, devicesDTOList, false);
                return;
            }
        } else {
            // For an sn not in the list, the pending device map goes to
            // resolveClassicBluetoothLogic, but only when the map is non-empty and a bind is
            // wanted.
            HashMap pendingMap = iHomeFragmentCallback.getDeviceMap();
            BluetoothDevice pendingDevice = iHomeFragmentCallback.getConnectedDevice();
            if (pendingMap != null && pendingMap.size() > 0 && isNeedBind) {
                iHomeFragmentCallback.resolveClassicBluetoothLogic(devicesDTOList, homeFragment, this, connectStates, handler, pendingMap, pendingDevice);
            }
        }
    }

    @Override
    public void resolveStatus(String sn, List originDeviceList, Handler handler, Map connectStates) {
        HomeAllBean.DevicesDTO devicesDTO = findDeviceBySn(originDeviceList, sn);
        // Any tracked sn is marked 0 and released, even when it is not in the list.
        // setDeviceBattery(sn, 3) is always sent at the end.
        if (connectStates != null && connectStates.containsKey(sn)) {
            connectStates.put(sn, 0);
            ClassBt.getInstance().disconnect(sn);
        }
        // For a listed classic model, the disconnect is requested again, the entry is set to
        // status 0 and the page is refreshed with message 1000. If a callback is set, the rename
        // dialog and the device action, keyed by the entry's uniqSn, run as well.
        if (devicesDTO != null && DeviceManager.INSTANCE.isClassicDevice(devicesDTO.getModel())) {
            Logger.d("经典蓝牙设备【" + devicesDTO.getModel() + "---" + devicesDTO.getSn() + "】断连");
            ClassBt.getInstance().disconnect(sn);
            devicesDTO.setStatus(0);
            handler.sendEmptyMessage(1000);
            if (mIHomeFragmentCallBack != null) {
                mIHomeFragmentCallBack.showRenameDialog(mContext, sn);
                mIHomeFragmentCallBack.handleDeviceAction(mControlServices, devicesDTO.getUniqSn(), devicesDTO.getStatus(), "", homeFragment, devicesDTO.getModel());
            }
        }
        if (mIHomeFragmentCallBack != null) {
            mIHomeFragmentCallBack.setDeviceBattery(sn, 3);
        }
    }

    @Override
    public void resolveCommand(String deviceName,
                               String model,
                               HomeFragment homeFragment,
                               Map stringConnectStatesMap,
                               Handler handlerElse,
                               IHomeFragmentCallBack iHomeFragmentCallbackIO,
                               List originDeviceList, boolean isNeedBind) {
        // The connect runs 200 ms later on the given handler. Every field below is therefore
        // assigned before connectDevice runs and before any connect callback can read it. The bind
        // flag is stored under deviceName and replaces any earlier flag for that key.
        handlerElse.postDelayed(() -> connectDevice(model, deviceName), 200);

        Logger.d(TAG + " setConnectDevice isNeedBind = " + isNeedBind);
        this.homeFragment = homeFragment;
        mConnectStates = stringConnectStatesMap;
        mIHomeFragmentCallBack = iHomeFragmentCallbackIO;

        // getContext can return null for a detached fragment. In that case the tips shown later
        // through mContext get null.
        mContext = homeFragment.getContext();

        deviceList = originDeviceList;

        needBindMap.put(deviceName, isNeedBind);

        handler = handlerElse;
    }

    @Override
    public void resolveBleList(List originDeviceList, Handler handler) {
        // Only Valvodex X3 entries are marked disconnected, despite the log text. Message 1000 is
        // sent whenever the list is non-empty.
        if (originDeviceList != null && !originDeviceList.isEmpty()) {
            Logger.d(TAG + "[method:disconnectAllWifiDevice]" + "--->更新所有wifi设备为断连状态");
            for (HomeAllBean.DevicesDTO devicesDTO : (List<HomeAllBean.DevicesDTO>) originDeviceList) {
                if ("Valvodex X3".equals(devicesDTO.getModel())) {
                    devicesDTO.setStatus(0);
                    // Each reset entry's new status is also recorded in wifiDeviceConnectState
                    // under its sn.
                    DeviceInfoModule.getInstance().wifiDeviceConnectState.put(devicesDTO.getSn(), devicesDTO.getStatus());
                }
            }
            handler.sendEmptyMessage(1000);
        }
    }

    /**
     * 在线和离线设备处理
     */
    @Override
    public void resolveAll(Context context, HomeFragment homeFragment,
                           List originDeviceList,
                           Handler handler, IHomeFragmentCallBack iHomeFragmentCallbackIO,
                           ControlServices controlServices,
                           Map connectStates,
                           Map bindStatesInput,
                           Map startedStatesMap) {
        // Stores the shared fields, but not the handler or the device list. It then registers this
        // object as the classic connect callback and installs a BleDataListener on the Ble
        // singleton. The listener keeps using the list, maps, handler and callback passed to this
        // call.
        mConnectStates = connectStates;
        mIHomeFragmentCallBack = iHomeFragmentCallbackIO;
        mContext = context;
        this.homeFragment = homeFragment;
        BleApi api = Ble.getInstance();

        ClassBt.getInstance().setConnectCallBack(this);

        api.setBleDataListener(new BleDataListener() {
            @Override
            public void onConnectionStateChanged(final BluetoothDevice device, int bleState) {
                // Connection changes are ignored while isBleClose is set and for a null device.
                if (DeviceInfoModule.getInstance().isBleClose) {
                    return;
                }

                if (device == null) {
                    return;
                }

                Logger.d(TAG + "设备回连 HomeFragment：" + bleState);
                //AeQur G10 以转换后的sn记录状态
                if ("AeQur G10".equalsIgnoreCase(device.getName())) {
                    // This model's state is keyed by the sn derived from its MAC, and all other
                    // devices by address. The same split is used below for mtuStatus and
                    // startedStatesMap.
                    connectStates.put(BleAdvDataProcessingUtil.Companion.findSnByMac(device.getAddress()), bleState);
                } else {
                    connectStates.put(device.getAddress(), bleState);
                }
                // State 0 is the disconnect branch. It shows the pairing tip, drops the cached
                // headset battery, runs the mobile-alarm check, then clears the MTU entry and the
                // connection.
                if (bleState == 0) {
                    iHomeFragmentCallbackIO.showPairingTip(context, device.getAddress());
                    HomeAllBean.DevicesDTO devicesDTO = iHomeFragmentCallbackIO.findDeviceByMac(device.getAddress(), originDeviceList);
                    if (DeviceInfoModule.getInstance().headsetBatteryMap.containsKey(device.getAddress())) {
                        DeviceInfoModule.getInstance().headsetBatteryMap.remove(device.getAddress());
                    }

                    // The alarm check needs a listed entry with params, a mobile alarm other than
                    // "0", a logged-in user, started not equal to 1 and device type 1. A pending
                    // currentUnbindSn is cleared and the callback returns at once. That return
                    // skips the MTU and connection cleanup and the list update below.
                    if (devicesDTO != null && devicesDTO.getParams() != null && !"0".equals(devicesDTO.getParams().getMobileAlarm()) && UserLoginData.isLoggedIn()
                            && devicesDTO.getStarted() != 1 && devicesDTO.getDeviceType() == 1) {
                        if (!TextUtils.isEmpty(DeviceInfoModule.getInstance().currentUnbindSn)) {
                            DeviceInfoModule.getInstance().currentUnbindSn = "";
                            return;
                        }
                        Boolean antiLostFence = DeviceInfoModule.getInstance().antiLostFenceMap.get(device.getAddress());
                        // bindStatesInput acts as a one-shot. A fence or a closed alarm stores
                        // false. An existing false entry flips to true and sends message 1001,
                        // while an existing true entry does nothing. A missing entry stores false.
                        // For example, a connect stores false, the next disconnect sends 1001 and
                        // stores true, and a second disconnect without a reconnect sends nothing.
                        if ((antiLostFence != null && antiLostFence) || devicesDTO.getParams().isCloseMobileAlarm()) {
                            bindStatesInput.put(device.getAddress(), false);
                        } else if (bindStatesInput.containsKey(device.getAddress())) {
                            if (!((Boolean) bindStatesInput.get(device.getAddress()))) {
                                bindStatesInput.put(device.getAddress(), true);
                                bleData = new SimpleBleData();
                                bleData.setAddress(devicesDTO.getSn());
                                bleData.setBleName(devicesDTO.getName());
                                Message message = new Message();
                                message.what = 1001;
                                message.obj = bleData;
                                handler.sendMessage(message);
                            }
                        } else {
                            bindStatesInput.put(device.getAddress(), false);
                        }
                    }

                    if ("AeQur G10".equalsIgnoreCase(device.getName())) {
                        DeviceInfoModule.getInstance().mtuStatus.remove(BleAdvDataProcessingUtil.Companion.findSnByMac(device.getAddress()));
                    } else {
                        DeviceInfoModule.getInstance().mtuStatus.remove(device.getAddress());
                    }
                    api.clearConnection(device.getAddress());
                } else if (bleState == 2) {
                    Logger.d(TAG + " 首页 Ble连接成功回调处理");

                    // Resetting the entry to false re-arms the one-shot 1001 message for the next
                    // disconnect.
                    bindStatesInput.put(device.getAddress(), false);
                    // Classic-connect models always request bonding. Stylus models request it only
                    // when they are not already bonded.
                    if (DeviceManager.INSTANCE.isClassicConnect(device.getName())) {
                        Logger.d(TAG + " 首页 发起配对");
                        device.createBond();
                    }

                    if (DeviceManager.INSTANCE.isStylus(device.getName()) && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                        Logger.d(TAG + " 首页 电容笔发起配对");
                        device.createBond();
                    }

                    if ("AeQur G10".equalsIgnoreCase(device.getName())) {
                        startedStatesMap.put(BleAdvDataProcessingUtil.Companion.findSnByMac(device.getAddress()), true);
                    } else {
                        startedStatesMap.put(device.getAddress(), true);
                    }

                    iHomeFragmentCallbackIO.showNetworkTip(context, device.getAddress());

                    iHomeFragmentCallbackIO.onBleDeviceFound(handler, device);
                    if (DeviceManager.INSTANCE.isEarphone(device.getName())) {
                        BluetoothDataWriteManager.Companion.write(device.getName(), "BA02", device.getAddress());
                    }

                    if ("AeQur G10".equalsIgnoreCase(device.getName())) {
                        setMainBleSn(originDeviceList, device.getAddress());
                    }


                    if (device.getName() != null && device.getAddress() != null) {
                        // Only the BS_BPM600W model gets the language write, with the index from
                        // getLanguageIndex.
                        if (BleDeviceConstant.DeviceName.EnergyStorage.BS_BPM600W.getModel().equals(device.getName())) {
                            writeEnergyLevel(device.getName(), device.getAddress(), getLanguageIndex());
                        }
                    }

                    // Ends in onConnected, so a BLE connect also runs the classic-side bind and
                    // list update. That step relies on mConnectStates, which resolveAll has
                    // already set.
                    resolveBindBleDevice(device);

                }

                // The list update runs for every state, not only 0 and 2, whenever the captured
                // list is non-empty.
                if (originDeviceList != null && originDeviceList.size() > 0) {
                    // A scan in progress is stopped and the direct-connect result is reported,
                    // with success meaning state 2.
                    if (iHomeFragmentCallbackIO.isScanning()) {
                        Logger.d(TAG + "---设备直连结果埋点");
                        iHomeFragmentCallbackIO.setScanEnabled(false);
                        BuriedPointUtils.Companion.reportDeviceDirectConnectResult(device.getName(), device.getAddress(), bleState == 2);
                    }

                    for (HomeAllBean.DevicesDTO devicesDTO1 : (List<HomeAllBean.DevicesDTO>) originDeviceList) {
                        if (DeviceManager.INSTANCE.isStringDataDevice(devicesDTO1.getModel())) {
                            continue;
                        }

                        // Only the first entry whose sn contains the address is updated.
                        // String-data models are skipped before matching.
                        if (devicesDTO1.getSn().contains(device.getAddress())) {

                            devicesDTO1.setStatus(bleState);
                            if (devicesDTO1.getModel().contains("BS-GaN240")) {
                                iHomeFragmentCallbackIO.removeDevice(devicesDTO1.getSn());
                            }

                            // On a disconnect of an entry with started 0 whose started flag is
                            // true, the flag is set false. For models that unbind on disconnect,
                            // the device action runs after 3000 ms only if the flag is still
                            // false, so a connect that sets it true in the meantime cancels the
                            // action.
                            if (devicesDTO1.getStarted() == 0 && (bleState == 0)) {
                                if (startedStatesMap.containsKey(devicesDTO1.getUniqSn()) && ((Boolean) startedStatesMap.get(devicesDTO1.getUniqSn()))) {

                                    startedStatesMap.put(devicesDTO1.getUniqSn(), false);
                                    if (DeviceManager.INSTANCE.isUnbindOnDisconnect(devicesDTO1)) {

                                        handler.postDelayed(() -> {
                                            if (!((Boolean) startedStatesMap.get(devicesDTO1.getUniqSn()))) {
                                                iHomeFragmentCallbackIO.handleDeviceAction(controlServices, devicesDTO1.getUniqSn(), devicesDTO1.getStatus(), "", homeFragment, devicesDTO1.getModel());
                                            }
                                        }, 3000);
                                    }
                                    Logger.d("断连广播通知");
                                    iHomeFragmentCallbackIO.showRenameDialog(context, devicesDTO1.getSn());
                                }
                            }

                            // An MQTT proxy model that connects over BLE has its net status set to
                            // 0 and its MQTT entry's connect status reset.
                            if (DeviceManager.INSTANCE.isMqttProxyDevice(devicesDTO1.getModel()) && bleState == 2) {
                                devicesDTO1.setNetOnLineStatus(0);
                                resetMqttDeviceStatus(devicesDTO1.getSerial());
                            }
                            break;
                        }
                    }


                    // Message 1000 is sent whether or not any entry matched.
                    handler.sendEmptyMessage(1000);


                }
            }

            @Override
            public void onMtuChanged(String address, int mtu, int status) {
                // An MTU change starts the page refresh for the address, reports the connection
                // for tracking if the address is listed, then posts the MTU data.
                iHomeFragmentCallbackIO.startRefresh(handler, address);

                reportDeviceTracking(address, originDeviceList);

                EventBus.getDefault().post(new EarMtuData(address, mtu, status));
            }

            @Override
            public void onReadRssi(String address, String name, int rssi) {
                EventBus.getDefault().post(new EarRssiData(address, name, rssi));
            }

            @Override
            public void onCharacteristicChanged(BluetoothDevice device, byte[] receiveData) {
                String repData;
                // String-data models send text. Their bytes are decoded with the platform default
                // charset unless the hex starts with AA55, in which case "" is passed on. That
                // empty string skips the model handlers and ends as an empty DistributionNetBean.
                // All other devices are passed on as a hex string.
                if (DeviceManager.INSTANCE.isStringDataDevice(device.getName())) {
                    if (!BleUtils.bytesToHex(receiveData).startsWith("AA55")) {
                        repData = new String(receiveData);
                        LogUtils.debug(TAG + "---[method:onCharacteristicChanged]---蓝牙返回通知数据字符串:" + repData);
                    } else {
                        repData = "";
                    }
                } else {
                    repData = BleUtils.bytesToHex(receiveData);
                    LogUtils.debug(TAG + "---[method:onCharacteristicChanged]---蓝牙返回通知数据16进制字符串:" + repData);
                }
                handleBleCommand(context, homeFragment, api, originDeviceList, handler, iHomeFragmentCallbackIO, device, repData, controlServices);
            }

            @Override
            public void onConnectReady(BluetoothDevice device, int bleState) {
                // Anti-lost models are sent BA0500 when ready and the method returns. Other named
                // devices get no write.
                if (device != null && !TextUtils.isEmpty(device.getName())) {
                    if (DeviceManager.INSTANCE.isAntiLost(device.getName())) {
                        Logger.d(TAG + "--->防丢器设置不自动关机:name=" + device.getName() + "/sn=" + device.getAddress());
                        api.sendData(BleUtils.hexToBytes("BA0500"), device.getAddress());
                        return;
                    }
                    DeviceManager.INSTANCE.isEarphone(device.getName());
                }
            }

        });
    }

    @Override
    public void onConnected(BluetoothDevice device) {
        Logger.d(TAG + " classic connect success");
        // Marks the address connected (2) and posts ClassicStatueBean with 0 before any bind work.
        mConnectStates.put(device.getAddress(), 2);
        EventBus.getDefault().post(new ClassicStatueBean(0, device));
        if (DeviceManager.INSTANCE.isEarphone(device.getName())) {
            // Earphones get a status query. One sleep model gets the protocol query packet built
            // with 6, and the others get BA02.
            if ("Valvodex Sleep SK1".equals(device.getName())) {
                String query = SleepAlarmProtocolManager.INSTANCE.buildQueryPacket(6);
                BluetoothDataWriteManager.Companion.write(device.getName(), query, device.getAddress());
            } else {
                BluetoothDataWriteManager.Companion.write(device.getName(), "BA02", device.getAddress());
            }

        }

        // With a pending bind, color-query models ask the device for its color 200 ms later and
        // return, and the AA3A reply in handleClassicCommand finishes the bind. Other models drop
        // the flag and bind with color 0 immediately. A pending bind skips the list update below.
        if (Boolean.TRUE.equals(needBindMap.get(device.getAddress()))) {
            if (DeviceManager.INSTANCE.isColorQueryDevice(device.getName())) {
                //补充指令查询用户是否设置过颜色
                ThreadPoolManager.getInstance().schedule(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothDataWriteManager.Companion.write(device.getName(), "BA3A", device.getAddress());
                    }
                }, 200);
                return;
            }

            if (needBindMap.containsKey(device.getAddress())) {
                needBindMap.remove(device.getAddress());
            }
            bindClassicDevice(device, 0);
            return;
        }

        // Without a pending bind, the first entry whose sn contains the address is set to status
        // 2. The page then refreshes through the handler field, the network tip shows, and AI
        // earbuds or keyboards get their AI command.
        if (deviceList == null || deviceList.isEmpty()) {
            return;
        }

        for (HomeAllBean.DevicesDTO devicesDTO : deviceList) {
            if (!devicesDTO.getSn().contains(device.getAddress())) {
                continue;
            }

            devicesDTO.setStatus(2);
            //发送消息通知刷新页面状态
            handler.sendEmptyMessage(1000);

            mIHomeFragmentCallBack.showNetworkTip(mContext, device.getAddress());

            if (DeviceManager.INSTANCE.isEarphone(device.getName())) {
                if (DeviceManager.INSTANCE.isAiEarbud(device.getName())) {
                    BtHelper.INSTANCE.setAIBleCommand("BAFE01", device.getName(), device.getAddress());
                }
                if (DeviceManager.INSTANCE.isAiKeyboard(device.getName())) {
                    BtHelper.INSTANCE.setAIBleCommand("BA2B01", device.getName(), device.getAddress());
                }
            }
            return;
        }
    }

    @Override
    public void onConnectFailed(BluetoothDevice device) {
        // Posts ClassicStatueBean with -1 and reports -1 for the address.
        Logger.d(TAG + " classic connect fail");
        EventBus.getDefault().post(new ClassicStatueBean(-1, device));
        if (mIHomeFragmentCallBack != null) {
            mIHomeFragmentCallBack.setDeviceBattery(device.getAddress(), -1);
        }
    }

    @Override
    public void onSendSuccess(byte[] sendData, BluetoothDevice device) {
        Logger.d(TAG + " classic send data success");
    }

    @Override
    public void onSendError(byte[] sendData, String sendDes, BluetoothDevice device) {
        Logger.d(TAG + " classic send data error");
    }

    /**
     * Passes the OTA result to setRefreshing, then posts the raw reply as a DistributionNetBean so
     * listeners for network-detail data also receive it.
     */
    public final void notifyOtaResult(boolean success, String repData, BluetoothDevice device) {
        mIHomeFragmentCallBack.setRefreshing(mContext, success, repData);
        DistributionNetBean distributionNetBean = new DistributionNetBean();
        distributionNetBean.setSn(device.getAddress());
        distributionNetBean.setData(repData);
        EventBus.getDefault().post(distributionNetBean);
    }

    /**
     * Stores sn as the main BLE sn on the first entry whose uniqSn contains it. A null or empty
     * list or an empty sn does nothing.
     */
    public final void setMainBleSn(List<HomeAllBean.DevicesDTO> devicesDTOS, String sn) {
        if (devicesDTOS == null || devicesDTOS.isEmpty() || TextUtils.isEmpty(sn)) {
            return;
        }

        for (HomeAllBean.DevicesDTO devicesDTO : devicesDTOS) {
            if (devicesDTO.getUniqSn().contains(sn)) {
                devicesDTO.setMainBleSn(sn);
                return;
            }
        }
    }

    /**
     * Returns the first entry whose sn equals deviceSn exactly, with case counting. It returns
     * null for a null or empty list, an empty sn, or no match.
     */
    public final HomeAllBean.DevicesDTO findDeviceBySn(List<HomeAllBean.DevicesDTO> originDeviceList, String deviceSn) {
        if (originDeviceList == null || originDeviceList.isEmpty() || TextUtils.isEmpty(deviceSn)) {
            return null;
        }
        for (HomeAllBean.DevicesDTO devicesDTO : originDeviceList) {
            if (deviceSn.equals(devicesDTO.getSn())) {
                return devicesDTO;
            }
        }
        return null;
    }

    /**
     * Gets the remote device for sn from ClassBt and asks ClassBt to connect it. connectDevice
     * uses this for every non-stylus model.
     */
    public final void disconnectClassic(String sn) {
        BluetoothDevice deviceClassic = ClassBt.getInstance().getRemoteDevice(sn);
        ClassBt.getInstance().connect(deviceClassic);
    }

    /**
     * Connects over BLE to the device ClassBt resolves for sn. connectDevice passes the model as
     * datCmd.
     */
    public final void sendBleCommand(String sn, String datCmd) {
        BluetoothDevice device = ClassBt.getInstance().getRemoteDevice(sn);
        Ble.getInstance().connect(device, datCmd);
    }

    /**
     * Stylus models connect over BLE through sendBleCommand. Every other model goes through
     * disconnectClassic, which opens a classic connection.
     */
    public final void connectDevice(String model, String sn) {
        if (DeviceManager.INSTANCE.isStylus(model)) {
            sendBleCommand(sn, model);
            return;
        }
        disconnectClassic(sn);
    }

    /**
     * Matches sn ignoring case and reports only the first hit. The detail string joins model, sn
     * and "true" with "&&", for example "M1&&11:22&&true".
     */
    public final void reportDeviceTracking(String sn, List<HomeAllBean.DevicesDTO> originDeviceList) {
        if (TextUtils.isEmpty(sn) || originDeviceList == null || originDeviceList.isEmpty()) {
            return;
        }
        for (HomeAllBean.DevicesDTO devicesDTO : originDeviceList) {
            if (sn.equalsIgnoreCase(devicesDTO.getSn())) {
                BuriedPointUtils.Companion.reportDeviceConnect(devicesDTO.getModel(), sn, devicesDTO.getModel() + "&&" + sn + "&&true");
                return;
            }
        }
    }

    /**
     * Asks the server to reset the name. On success, the returned name goes to the first entry
     * with an exact sn match and the page refreshes. If a detail device is open, it is renamed and
     * a ResetNameBean is posted. Errors are ignored.
     */
    public final void renameDevice(String model, String sn, HomeFragment homeFragment, List<HomeAllBean.DevicesDTO> originDeviceList) {
        ControlImpl controlImpl = new ControlImpl();
        controlImpl.resetName(model, sn, DeviceResVersion1.getDeviceVersion(model)).compose(homeFragment.bindToLifecycle()).subscribe(new RxSubscriber<String>() {
            @Override
            public void onError(ResponseThrowable responseThrowable) {
            }

            @Override
            public void onSuccess(String s) {
                for (HomeAllBean.DevicesDTO item : originDeviceList) {
                    if (sn.equals(item.getSn())) {
                        item.setName(s);
                        break;
                    }
                }

                homeFragment.refreshHomeUi();
                //更新设备详情deviceName
                if (DeviceInfoModule.getInstance().currentDevice != null) {
                    DeviceInfoModule.getInstance().currentDevice.setName(s);
                    //通知页面刷新
                    EventBus.getDefault().post(new ResetNameBean(s));
                }
            }
        });
    }

    /**
     * Maps the app language, or the first system locale when none is set, to an index: zh 0, de 2,
     * pl 3, es 4, ja 5, ru 6, ko 7, anything else 1. For example, a Japanese locale gives 5 and
     * English keeps the default 1.
     */
    public final int getLanguageIndex() {
        int language = 1;
        Locale locale = com.blankj.utilcode.util.LanguageUtils.getAppContextLanguage();

        if (locale == null) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        //系统语言
        String deviceLanguage = locale.getLanguage();
        if ("zh".equalsIgnoreCase(deviceLanguage)) {
            language = 0;
        } else if ("ja".equalsIgnoreCase(deviceLanguage)) {
            language = 5;
        } else if ("de".equalsIgnoreCase(deviceLanguage)) {
            language = 2;
        } else if ("pl".equalsIgnoreCase(deviceLanguage)) {
            language = 3;
        } else if ("es".equalsIgnoreCase(deviceLanguage)) {
            language = 4;
        } else if ("ru".equalsIgnoreCase(deviceLanguage)) {
            language = 6;
        } else if ("ko".equalsIgnoreCase(deviceLanguage)) {
            language = 7;
        }
        return language;
    }

    @Override
    public void onReceived(byte[] data, BluetoothDevice device) {
        // Converts the read to hex once for logging and prefix checks. Packets starting with 789B
        // are logged under their own tag.
        String repData = BleUtils.bytesToHex(data);
        if (repData.startsWith("789B")) {
            LogUtils.debug("AiComment ---> 经典蓝牙返回通知数据16进制字符串:" + repData);
        } else {
            LogUtils.debug(TAG + "---[method:onReceiveDataSuccess]---经典蓝牙返回通知数据16进制字符串:" + repData);
        }
        // Multi-packet models have their raw bytes split by HeadPhoneDataResolveManager. A single
        // packet is handled directly, several packets go one by one through processClassicData,
        // and a null or empty result drops the read.
        if (DeviceManager.INSTANCE.isMultiPacketDevice(device.getName())) {
            //多包数据拆分后逐条处理
            List packets = HeadPhoneDataResolveManager.Companion.resolveData(data);
            if (packets != null && packets.size() > 0) {
                if (packets.size() == 1) {
                    LogUtils.debug(TAG + device.getName() + "---[method:onReceiveDataSuccess]---analysisClassicReceiveData1:" + (String) packets.get(0));
                    handleClassicCommand((String) packets.get(0), device);
                    return;
                }
                packets.forEach((Consumer<String>) packet -> processClassicData(device, packet));
            }
        } else {
            try {
                // These prefixes, and any data not starting with AA, are handled whole without
                // splitting.
                if (repData.startsWith("AA1B") || repData.startsWith("AA12") || repData.startsWith("AA80") || repData.startsWith("AA3D")
                        || repData.startsWith("AA3E") || repData.startsWith("AA8A")) {
                    handleClassicCommand(repData, device);
                    return;
                }
                if (!repData.startsWith("AA")) {
                    handleClassicCommand(repData, device);
                    return;
                }
                //按AA头拆分粘包数据
                String[] parts = repData.split("AA");
                // String.split drops trailing empty pieces, so data with only one AA, at its
                // start, gives two parts and is handled whole. For example, "AA1A0100AA0401"
                // splits into "", "1A0100" and "0401". Each non-empty piece is re-prefixed with AA
                // and handled if it is at least 6 characters long. The split works on text, so
                // every AA anywhere in the hex string starts a new piece.
                if (parts.length - 1 == 1) {
                    handleClassicCommand(repData, device);
                    return;
                }
                for (String part : parts) {
                    if (!TextUtils.isEmpty(part) && ("AA" + part).length() >= 6) {
                        handleClassicCommand("AA" + part, device);
                    }
                }
            } catch (Exception e) {
                // An exception in splitting or handling is logged, and the remaining pieces of
                // that read are not handled.
                Logger.e(e, TAG + " classic packet resolve error");
            }
        }
    }

    /**
     * 判断设备是否绑定到账户
     */
    public final boolean containsDeviceSn(List<HomeAllBean.DevicesDTO> originDeviceList, String deviceSn) {
        // Exact, case-sensitive sn match. Returns false for a null or empty list or an empty sn.
        if (originDeviceList == null || originDeviceList.isEmpty() || TextUtils.isEmpty(deviceSn)) {
            return false;
        }
        for (HomeAllBean.DevicesDTO item : originDeviceList) {
            if (deviceSn.equals(item.getSn())) {
                return true;
            }
        }
        return false;
    }

    public final void restoreFactoryDevice(HomeFragment homeFragment, List<HomeAllBean.DevicesDTO> originDeviceList
            , String deviceSn) {
        // Nothing happens unless the sn is found in the list.
        HomeAllBean.DevicesDTO devicesDTO = findDeviceBySn(originDeviceList, deviceSn);
        if (devicesDTO != null) {
            // Classic-restore models get only BA01. Other models get the full write sequence, with
            // the in-ear detection query, mode query, BA38 and BA57 steps depending on the model.
            if (DeviceManager.INSTANCE.isClassicRestore(devicesDTO.getModel())) {
                BluetoothDataWriteManager.Companion.write(devicesDTO.getModel(), "BA01", deviceSn);
            } else {
                BluetoothDataWriteManager.Companion.write(devicesDTO.getModel(), "BA30", deviceSn);
                BluetoothDataWriteManager.Companion.write(devicesDTO.getModel(), "BA33", deviceSn);
                BluetoothDataWriteManager.Companion.write(devicesDTO.getModel(), "BA42", deviceSn);
                BluetoothDataWriteManager.Companion.write(devicesDTO.getModel(), "BA53", deviceSn);
                BluetoothDataWriteManager.Companion.write(devicesDTO.getModel(), "BA40", deviceSn);
                if (!DeviceManager.INSTANCE.isNoBatteryDisplay(devicesDTO.getModel())) {
                    GestureBleManager.getInstance().queryInEarDetection(deviceSn, devicesDTO.getModel());
                }
                if (devicesDTO.getDelayMode() == 0) {
                    GestureBleManager.getInstance().queryMode(deviceSn, devicesDTO.getModel());
                }

                if (DeviceManager.INSTANCE.isSmartDetectSupported(devicesDTO.getModel())) {
                    BluetoothDataWriteManager.Companion.write(devicesDTO.getModel(), "BA38", deviceSn);
                }
                BluetoothDataWriteManager.Companion.write(devicesDTO.getModel(), "BA44", deviceSn);
                BluetoothDataWriteManager.Companion.write(devicesDTO.getModel(), "BA49", deviceSn);
                BluetoothDataWriteManager.Companion.write(devicesDTO.getModel(), "BA51", deviceSn);
                BluetoothDataWriteManager.Companion.write(devicesDTO.getModel(), "BA55", deviceSn);
                if ("AeQur VO20".equals(devicesDTO.getModel()) || "AeQur 30 Air".equals(devicesDTO.getModel())) {
                    BluetoothDataWriteManager.Companion.write(devicesDTO.getModel(), "BA57", deviceSn);
                }
            }
            //恢复出厂设置清空本地手势与EQ缓存
            MMKVUtils.putString(Utils.concatThree(devicesDTO.getSn(), devicesDTO.getModel(), "gesture_data_json"), "");
            // Together with the line above, this overwrites the gesture, gesture v2, current EQ
            // and custom EQ caches for this sn and model with empty strings. Each key is built by
            // concatThree from sn, model and a suffix.
            MMKVUtils.putString(Utils.concatThree(devicesDTO.getSn(), devicesDTO.getModel(), "gesture_data_json_v2"), "");
            MMKVUtils.putString(Utils.concatThree(devicesDTO.getSn(), devicesDTO.getModel(), "cache_current_eq"), "");
            MMKVUtils.putString(Utils.concatThree(devicesDTO.getSn(), devicesDTO.getModel(), "CACHE_CUSTOM_EQ_LIST"), "");
            // The server rename runs asynchronously. The noise-reduction caches are cleared and
            // the finish flag is posted, both on its own and paired with the sn, without waiting
            // for the rename.
            renameDevice(devicesDTO.getModel(), devicesDTO.getSn(), homeFragment, originDeviceList);
            DeviceInfoModule.getInstance().noiseReduceDto = null;
            DeviceInfoModule.getInstance().temporaryNoiseReduceDto = null;
            EventBus.getDefault().post("restory_finish_flag");

            EventBus.getDefault().post(new Pair<>(devicesDTO.getSn(), "restory_finish_flag"));
            // restoreFactoryMap records the sn as restored.
            DeviceInfoModule.getInstance().restoreFactoryMap.put(devicesDTO.getSn(), true);

        }
    }

    public final void resetMqttDeviceStatus(String deviceSn) {
        // Turns the device sn into its MQTT group id and compares it with the map keys, ignoring
        // case. The first match gets connect status 0 and the whole map is written back with
        // putAllDeviceInfo. A null or empty map, or no match, does nothing.
        String reqSn = MqttCmdConst.Companion.buildGroupId(deviceSn);
        HashMap<String, MqttDeviceInfoDto> mqttDeviceInfoMap = MqttManager.Companion.getInstance().getDeviceInfoMap();
        Set<String> keys = null;
        if (mqttDeviceInfoMap != null) {
            keys = mqttDeviceInfoMap.keySet();
        }
        if (keys == null || keys.isEmpty()) {
            return;
        }
        for (String serial : keys) {
            if (reqSn.equalsIgnoreCase(serial)) {
                MqttDeviceInfoDto deviceInfoDto = mqttDeviceInfoMap.get(serial);
                // A matching key whose value is null throws NullPointerException here instead of
                // being skipped.
                Objects.requireNonNull(deviceInfoDto);
                deviceInfoDto.setConnectStatus(0);
                MqttManager.Companion.getInstance().putAllDeviceInfo(mqttDeviceInfoMap);
                return;
            }
        }


    }

    public final void resolveBindBleDevice(BluetoothDevice device) {
        // BLE connects reuse the classic onConnected path for the bind and list updates.
        Logger.d(TAG + "--->resolveBindBleDevice " + device.getAddress());
        onConnected(device);
    }

    public final void handleVolumeReply(String sn, String repData) {
        try {
            // The value is the byte at characters 4..6 read as hex: "AA2732" gives 0x32, which is
            // 50, and that goes to updateNotifyCaseBattery. A non-hex byte is caught and ignored.
            if (!TextUtils.isEmpty(repData) && mIHomeFragmentCallBack != null) {
                String rep = repData.substring(4, 6);
                int volume = Integer.parseInt(rep, 16);
                mIHomeFragmentCallBack.updateNotifyCaseBattery(sn, volume);
            }
        } catch (NumberFormatException e) {
        }
    }

    public final NRGController getEnergyController(String model) {
        // Looks the model up in the controller map and falls back to a new PES600WController when
        // there is no entry.
        NRGController nrgController = (NRGController) BleCommandConst.EnergyStorage.INSTANCE.getControllerMap().get(model);
        if (nrgController == null) {
            nrgController = new PES600WController();
        }
        return nrgController;
    }

    public final void writeEnergyLevel(String model, String sn, int language) {
        // Builds the command from the controller's base-info API, "01" and the language index
        // formatted by toHexPadded with width 4. The command is converted to bytes and written
        // with 1 as the third argument.
        NRGController controller = getEnergyController(model);
        byte[] cmd = BleUtils.hexToBytes(
                controller.buildCommand(controller.getApi().getBaseInfo(), "01", ConstantExtensionKt.toHexPadded(language, 4)));
        Ble.getInstance().writeData(cmd, sn, 1);
    }

}
