/*
 * Connects a script-side plugin channel to the native Bluetooth, beacon, mesh, comm rod and
 * companion-device services. Most public methods check their input, look up the service they need
 * through PluginManager and the cached DeviceBean, call that service, and answer through the
 * success or error callback by way of TUNIResultUtil. Results that keep arriving come back as
 * named events, which the on* methods post to TUNIEventBus with the tag as prefix: scan hits,
 * connection status, transparent data, transfer progress and comm rod dp changes. State shared
 * across calls lives in fields: the ids of beacon-scanned devices, the scanned and connected comm
 * rod devices keyed by uuid, the beacon fence manager and a lazily created CdmBleManager.
 * onContainerDestroy stops the beacon scans, tears down the comm rod controllers and releases the
 * CdmBleManager, so those fields must stay in step with the calls that fill them.
 */
package com.calverex.smart.plugin.tunibluetoothmanager;

import android.content.IntentSender;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIEventBus;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.sdk.ble.core.bean.FileTransferInfo;
import com.calverex.sdk.ble.core.commRod.BleCommRodScanner;
import com.calverex.sdk.ble.core.protocol.api.ActionProgressResponse;
import com.calverex.sdk.ble.core.protocol.entity.ChannelDataDps;
import com.calverex.sdk.blelib.utils.BluetoothUtils;
import com.calverex.sdk.blescan.ThingBleScanner;
import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.os.ThingOSBLE;
import com.calverex.smart.android.ble.IThingBeaconManager;
import com.calverex.smart.android.ble.IThingBleCommRodCtrl;
import com.calverex.smart.android.ble.IThingBleManager;
import com.calverex.smart.android.ble.IThingBleOperator;
import com.calverex.smart.android.ble.IThingDeviceConnectManager;
import com.calverex.smart.android.ble.api.BleConnectStatusListener;
import com.calverex.smart.android.ble.api.BluetoothBondStateBean;
import com.calverex.smart.android.ble.api.DataCustom2ChannelListener;
import com.calverex.smart.android.ble.api.LeScanSetting;
import com.calverex.smart.android.ble.api.OnBleDataTransferListener;
import com.calverex.smart.android.ble.api.ScanDeviceBean;
import com.calverex.smart.android.ble.api.ScanType;
import com.calverex.smart.android.ble.builder.BleConnectBuilder;
import com.calverex.smart.android.ble.builder.BlueConnectParam;
import com.calverex.smart.android.blemesh.IMeshCommonControl;
import com.calverex.smart.android.blemesh.IMeshStateControl;
import com.calverex.smart.android.blemesh.ISigMeshControl;
import com.calverex.smart.android.blemesh.IThingMeshManager;
import com.calverex.smart.android.blemesh.IThingMeshService;
import com.calverex.smart.android.blemesh.api.MeshConnectStatusListener;
import com.calverex.smart.android.common.cdmbluetooth.CdmBleManager;
import com.calverex.smart.android.common.cdmbluetooth.callback.ICdmBleAssociationCallback;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleDevice;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleDeviceType;
import com.calverex.smart.android.common.cdmbluetooth.request.CdmBleAssociationRequest;
import com.calverex.smart.android.common.utils.HexUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.device.utils.ThingBleUtil;
import com.calverex.smart.ble.bs.os.ThingOSBlueService;
import com.calverex.smart.home.sdk.bean.DeviceBizPropBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.interior.api.IThingBlePlugin;
import com.calverex.smart.interior.api.IThingBlueMeshPlugin;
import com.calverex.smart.interior.api.IThingDeviceActivatorPlugin;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.api.IThingGroupPlugin;
import com.calverex.smart.modular.annotation.ThingRequireApi;
import com.calverex.smart.plugin.tunibluetoothmanager.beacon.BeaconFenceManager;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.ActiveDeviceExtendModuleParams;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.BLEBigDataChannelData;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.BLEBigDataChannelDeviceToAppSuccessResponse;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.BLERSSIBean;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.BTBondParams;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.BTDeviceInfoResponse;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.BeaconFenceConfigParams;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.BeaconFenceConfigResponse;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.BeaconFenceParams;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.BleMeshLowPowerConnectionParams;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.BluetoothConnectReq;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.BluetoothDisconnectReq;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.CommRodConnectParams;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.CommRodConnectStatusEvent;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.CommRodDeviceModel;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.CommRodDpsChangeEvent;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.CommRodDpsPublish;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.CommRodScanDeviceEvent;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.CommRodSchemaUploadEvent;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.CompanionDeviceAssociatedResult;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.CompanionDeviceAssociationRequestParams;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.CompanionDeviceAssociationResult;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.CompanionDeviceParams;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.Device;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.FileTransferProgressResult;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.LeaveBeaconFenceEvent;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.LocalDeviceEntryParams;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.LocalDeviceExitParams;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.MeshProxyOrRelayStateParams;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.RecordBleConnectEventParams;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.ThingBLEBigDataBean;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.ThingBLEBigDataProgressEvent;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.ThingBLEBigDataResultBean;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.ThingBLECapabilitySupportParams;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.ThingBLECapabilitySupportResult;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.ThingBLEConnectStatusEvent;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.ThingBLEEncryptDeviceBean;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.ThingBLEFileTransferParams;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.ThingBLEFileTransferResult;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.ThingBLEOnlineStateBean;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.ThingBLEScanDeviceEvent;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.ThingBLEScanParams;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.ThingBLETransparentDataBean;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.ThingMeshVendorControlEventParams;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.sdk.ThingBaseSdk;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IMultiModeActivatorListener;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.sdk.bean.MultiModeActivatorBean;
import com.calverex.smart.sdk.bean.SigMeshBean;
import com.calverex.smart.sdk.builder.MeshConnectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@ThingRequireApi(types = IThingBleManager.class)
public class TUNIBluetoothManager extends ThingBaseUniPlugin implements ITUNIBluetoothManagerSpec {

    /**
     * Used as the log tag and as the prefix of every event name sent by the on* methods, so
     * renaming it changes the event names that script listeners subscribe to.
     */
    private static final String TAG = "TUNIBluetoothManager";

    /**
     * Ids of devices for which startBLEScanBeacon started a beacon scan that stopBLEScanBeacon has
     * not stopped yet; onContainerDestroy stops scanning for whatever ids are left. Stays null
     * when the constructor finds no IThingBlePlugin.
     */
    private Set<String> devIdSet;

    /**
     * Taken once from IThingBlePlugin in the constructor and reused by most methods; it is null
     * when that plugin is missing, and checkDeviceIdAndBleManager reports that case as
     * DEVICEKIT_SERVICE_NULL.
     */
    private IThingBleManager mThingBleManager;
    /**
     * Holds the per-device fence settings and calls beaconFenceLeaveCallback when a device leaves
     * its fence; it is created only when the constructor finds IThingBlePlugin.
     */
    private BeaconFenceManager beaconFenceManager;
    /**
     * Created lazily by ensureCdmBleManager because it needs an Activity; onContainerDestroy
     * releases it and sets the field back to null.
     */
    private CdmBleManager mCdmBleManager;
    /**
     * Scan hits from startBLECommRodScanDevice keyed by uuid. connectBLECommRodDevice receives
     * only the uuid and uses this map to get the ScanDeviceBean back. A later hit for the same
     * uuid replaces the earlier bean, and the shown code never removes entries.
     */
    private final Map<String, ScanDeviceBean> scanDeviceBeanMap = new ConcurrentHashMap<>(30);
    /**
     * Connected comm rod controllers keyed by uuid. Connect adds or replaces an entry, disconnect
     * removes it, and onContainerDestroy disconnects and destroys every controller still held.
     */
    private final Map<String, IThingBleCommRodCtrl> bleCommRodCtrlMap = new HashMap<>();

    /**
     * Turns a fence-leave notification from BeaconFenceManager into a LeaveBeaconFenceEvent with
     * the device id and text, and posts it through onLeaveBeaconFence.
     */
    BeaconFenceManager.BeaconFenceLeaveCallback beaconFenceLeaveCallback = new BeaconFenceManager.BeaconFenceLeaveCallback() {
        @Override
        public void onLeave(String deviceId, String text) {
            LeaveBeaconFenceEvent event = new LeaveBeaconFenceEvent();
            event.deviceId = deviceId;
            event.text = text;

            onLeaveBeaconFence(event);
        }
    };

    /**
     * If IThingBlePlugin is not available, the constructor returns before creating devIdSet,
     * mThingBleManager and beaconFenceManager, so all three stay null for the life of the
     * instance.
     */
    public TUNIBluetoothManager(TUNIContext mUniContext) {
        super(mUniContext);

        IThingBlePlugin plugin = PluginManager.service(IThingBlePlugin.class);
        if (plugin == null) return;
        devIdSet = new ArraySet<>();
        mThingBleManager = plugin.getThingBleManager();
        beaconFenceManager = new BeaconFenceManager(beaconFenceLeaveCallback);
    }

    /**
     * Checks the common preconditions of device-based calls in this order: a non-empty device id,
     * an available IThingDevicePlugin, the device present in the cached device list, and a BLE
     * manager. It reports the first failing check to error and returns true, so callers write if
     * (check) return. False means every check passed and nothing was reported.
     */
    private boolean checkDeviceIdAndBleManager(Device device, ITUNIChannelCallback<ThingPluginResult> error) {
        if (device == null || TextUtils.isEmpty(device.deviceId)) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
            return true;
        }

        IThingDevicePlugin thingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (thingDevicePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return true;
        }

        DeviceBean dev = thingDevicePlugin.getDevListCacheManager().getDev(device.deviceId);
        if (null == dev) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL);
            return true;
        }

        if (null == mThingBleManager) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return true;
        }
        return false;
    }

    @Override
    public void startBLEScan(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        TUNIResultUtil.success(success);
    }

    @Override
    public void stopBLEScan(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        TUNIResultUtil.success(success);
    }

    /**
     * Requests a forced direct BLE connection for one cached device. success fires as soon as the
     * request is handed to connectBleDevice, not when the link is up; to learn the connected
     * state, use directConnectBLEDevice or subscribeBLEConnectStatus.
     */
    @Override
    public void connectBLEDevice(Device device, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (checkDeviceIdAndBleManager(device, error)) return;

        IThingDevicePlugin thingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (thingDevicePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        DeviceBean dev = thingDevicePlugin.getDevListCacheManager().getDev(device.deviceId);
        if (null == dev) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL);
            return;
        }

        // connectBleDevice takes a list of builders, so the single builder goes into a one-element
        // list.
        ArrayList<BleConnectBuilder> builders = new ArrayList<>();
        BleConnectBuilder builder = new BleConnectBuilder().setDirectConnect(true).setLevel(BleConnectBuilder.Level.FORCE).setDevId(device.deviceId);
        builders.add(builder);
        mThingBleManager.connectBleDevice(builders);
        TUNIResultUtil.success(success);
    }

    /**
     * Disconnects one BLE device. It answers success once the device reports any status other than
     * CONNECTED, or DEVICEKIT_DISCONNECT_ThingBLE_DEVICE_ERROR if 10 seconds pass without such a
     * status.
     */
    @Override
    public void disconnectBLEDevice(Device device, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (checkDeviceIdAndBleManager(device, error)) return;

        IThingDevicePlugin thingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (thingDevicePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        DeviceBean dev = thingDevicePlugin.getDevListCacheManager().getDev(device.deviceId);
        if (null == dev) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL);
            return;
        }

        List<BleConnectBuilder> bleConnectBuilderList = new ArrayList<BleConnectBuilder>(1);
        BleConnectBuilder builder = new BleConnectBuilder().setDevId(device.deviceId);
        bleConnectBuilderList.add(builder);
        try {
            mThingBleManager.disconnectBleDevice(bleConnectBuilderList);

            // The timeout runnable is posted on the main looper, and the status listener cancels
            // it with removeCallbacks, so both must keep using this same handler and runnable.
            SafeHandler safeHandler = new SafeHandler(Looper.getMainLooper());
            Runnable runnable = () -> TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DISCONNECT_ThingBLE_DEVICE_ERROR);
            safeHandler.postDelayed(runnable, 10_000);

            // Any status string that is not exactly CONNECTED counts as disconnected, null
            // included, because TextUtils.equals("CONNECTED", null) is false. Such a report
            // cancels the 10 second timeout and answers success.
            mThingBleManager.registerDeviceConnectStatus(device.deviceId, (s, s1) -> {
                if (!TextUtils.equals("CONNECTED", s1)) {
                    safeHandler.removeCallbacks(runnable);
                    TUNIResultUtil.success(success);
                }
            });
        } catch (Exception exception) {
            // Any exception thrown by the disconnect or registration calls is reported as the
            // disconnect error.
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DISCONNECT_ThingBLE_DEVICE_ERROR);
        }
    }

    /**
     * Reads RSSI only for devices whose cached DeviceBean has BLE communication; any other device
     * gets INCORRECT_PARAM without a read request.
     */
    @Override
    public void getBLEDeviceRSSI(@NonNull Device device, ITUNIChannelCallback<ThingPluginResult<BLERSSIBean>> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (checkDeviceIdAndBleManager(device, error)) return;

        IThingDevicePlugin mThingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (mThingDevicePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        DeviceBean mDeviceBean = mThingDevicePlugin.getDevListCacheManager().getDev(device.deviceId);
        if (mDeviceBean == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL);
            return;
        }

        if (mDeviceBean.isHasBleCommunication()) {
            mThingBleManager.readBleRssi(device.deviceId, (isSuccess, rssi) -> {
                BLERSSIBean bleRSSIBean = new BLERSSIBean();
                // A reading of 0 counts as failure even when isSuccess is true, so success only
                // carries a non-zero signal. For example, (true, -60) gives signal -60, and (true,
                // 0) gives INTERNAL_ERROR.
                boolean success1 = isSuccess && rssi != 0;

                if (success1) {
                    bleRSSIBean.signal = rssi;
                    TUNIResultUtil.success(success, bleRSSIBean);
                } else {
                    TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR);
                }
            });

        } else {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
        }
    }

    /**
     * Encrypts the keys of the key device (keyDeviceId) with the keys of the target device
     * (deviceId) and returns the ciphertext as a hex string. Both devices must be in the cached
     * device list. An empty keyDeviceId or a missing key device is reported with the
     * key_device_bean_error_msg text, which tells it apart from a problem with the target.
     */
    @Override
    public void getEncryptLocalKeyWithData(ThingBLEEncryptDeviceBean delegateDevice, ITUNIChannelCallback<ThingPluginResult<String>> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (null == delegateDevice || TextUtils.isEmpty(delegateDevice.deviceId)) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
            return;
        }

        if (TextUtils.isEmpty(delegateDevice.keyDeviceId)) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID, ThingBaseSdk.getApplication().getString(R.string.key_device_bean_error_msg));
            return;
        }

        if (null == mThingBleManager) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        IThingDevicePlugin mThingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (mThingDevicePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }
        DeviceBean mDeviceBean = mThingDevicePlugin.getDevListCacheManager().getDev(delegateDevice.deviceId);
        DeviceBean keyDeviceBean = mThingDevicePlugin.getDevListCacheManager().getDev(delegateDevice.keyDeviceId);

        if (mDeviceBean == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL);
            return;
        }
        if (keyDeviceBean == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL, ThingBaseSdk.getApplication().getString(R.string.key_device_bean_error_msg));
            return;
        }

        // keys of the key device
        String zpEntrustKey = keyDeviceBean.getLocalKey();
        String zpEntrustSecKey = keyDeviceBean.getSecKey();
        // keys of the target device
        String lockEntrustKey = mDeviceBean.getLocalKey();
        String lockEntrustSecKey = mDeviceBean.getSecKey();
        // The v2 scheme is used only when both devices pass isSupportV2Security; if either one
        // fails, the older scheme below runs.
        boolean isLockSupportedV2Security = isSupportV2Security(mDeviceBean);
        boolean isZpSupportedV2Security = isSupportV2Security(keyDeviceBean);
        // Stays empty when encryptAESCBCNoPadding returns null, and success is then still called
        // with the empty string.
        String result = "";

        if (isLockSupportedV2Security && isZpSupportedV2Security) {
            // The v2 branch takes substring(0, 16) of all four keys, so each must be at least 16
            // characters. A 15-character key is rejected here with DEVICEKIT_LOCAL_KEY_INVALID and
            // does not reach the substring call.
            if (TextUtils.isEmpty(zpEntrustKey) ||
                    TextUtils.isEmpty(zpEntrustSecKey) ||
                    TextUtils.isEmpty(lockEntrustKey) ||
                    TextUtils.isEmpty(lockEntrustSecKey) ||
                    zpEntrustKey.length() < 16 ||
                    zpEntrustSecKey.length() < 16 ||
                    lockEntrustKey.length() < 16 ||
                    lockEntrustSecKey.length() < 16) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_LOCAL_KEY_INVALID);
                return;
            }
            // AES-CBC without padding. The target's first 16 local-key characters form the key and
            // its first 16 secret-key characters form the IV. The plaintext is the key device's
            // first 16 local-key characters followed by its first 16 secret-key characters, 32
            // characters in all, each part converted by stringToByte.
            byte[] aesKeyZP = UniBleHelper.getInstance().stringToByte(lockEntrustKey.substring(0, 16));
            byte[] aesIVZP = UniBleHelper.getInstance().stringToByte(lockEntrustSecKey.substring(0, 16));
            byte[] aesData = UniBleHelper.getInstance().stringToByte(zpEntrustKey.substring(0, 16) + zpEntrustSecKey.substring(0, 16));

            byte[] encryptResult = UniBleHelper.getInstance().encryptAESCBCNoPadding(aesKeyZP, aesIVZP, aesData);
            if (encryptResult != null) {
                result = UniBleHelper.getInstance().bytesToHexString(encryptResult);
            }
        } else { // 老协议 逻辑
            // The older scheme reads only the two local keys, each of which must be at least 6
            // characters; secret keys are not used in this branch.
            if (TextUtils.isEmpty(zpEntrustKey) ||
                    TextUtils.isEmpty(lockEntrustKey) ||
                    zpEntrustKey.length() < 6 ||
                    lockEntrustKey.length() < 6) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_LOCAL_KEY_INVALID);
                return;
            }
            // The key and the plaintext are each six key characters converted by stringToByte and
            // followed by these ten zero bytes; the IV below is sixteen zero bytes.
            byte[] aesZeroBuffer = new byte[10];
            Arrays.fill(aesZeroBuffer, (byte) 0);

            byte[] aesKeyZP = UniBleHelper.getInstance().mergeBytes(UniBleHelper.getInstance().stringToByte(lockEntrustKey.substring(0, 6)), aesZeroBuffer);
            byte[] aesIVZP = new byte[16];
            Arrays.fill(aesIVZP, (byte) 0);
            byte[] aesData = UniBleHelper.getInstance().mergeBytes(UniBleHelper.getInstance().stringToByte(zpEntrustKey.substring(0, 6)), aesZeroBuffer);

            byte[] encryptResult = UniBleHelper.getInstance().encryptAESCBCNoPadding(aesKeyZP, aesIVZP, aesData);
            if (encryptResult != null) {
                result = UniBleHelper.getInstance().bytesToHexString(encryptResult);
            }
        }
        TUNIResultUtil.success(success, result);
    }

    /**
     * Parses the btScyChannel entry of the device meta map as a JSON object. It returns true only
     * when enable reads "1" and version reads "1.0" once both are turned into strings. For
     * example, {"enable":1,"version":"1.0"} passes because String.valueOf(1) is "1", while version
     * "1.1" or a missing entry gives false.
     */
    private boolean isSupportV2Security(DeviceBean deviceBean) {
        boolean readyState = false;
        Map<String, Object> meta = deviceBean.getMeta();
        if (meta != null && meta.containsKey("btScyChannel")) {
            Object channelObj = meta.get("btScyChannel");
            HashMap<String, Object> retMap = JSON.parseObject(String.valueOf(channelObj), new TypeReference<HashMap<String, Object>>() {
            });
            if (TextUtils.equals("1", String.valueOf(retMap.get("enable"))) && TextUtils.equals("1.0", String.valueOf(retMap.get("version")))) {
                readyState = true;
            }
        }
        return readyState;
    }

    /**
     * Starts a bind scan through IThingBleOperator. Each device id found is posted as an
     * onBLEScanBindDevice event, not passed to the success callback.
     */
    @Override
    public void startBLEScanBindDevice(@NonNull ThingBLEScanParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        // interval is passed straight to startScanBindDevice; zero or negative values are rejected
        // before any service is looked up.
        if (params.interval <= 0) {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM, "Argument  interval must be greater than 0");
            return;
        }

        IThingBlePlugin mThingBlePlugin = PluginManager.service(IThingBlePlugin.class);
        if (mThingBlePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL, "IThingBlePlugin is null");
            return;
        }
        IThingBleOperator mThingBleOperator = mThingBlePlugin.getThingBleOperator();

        ScanType scanType1;
        // Maps the script-side scan type name to ScanType. Names are case-sensitive, and
        // THING_BEACON is requested with the spelling "Thing_BEACON". Any unknown name falls back
        // to SINGLE.
        switch (params.scanType) {
            case "SINGLE_QR":
                scanType1 = ScanType.SINGLE_QR;
                break;
            case "SIG_MESH":
                scanType1 = ScanType.SIG_MESH;
                break;
            case "MESH":
                scanType1 = ScanType.MESH;
                break;
            case "Thing_BEACON":
                scanType1 = ScanType.THING_BEACON;
                break;
            case "SINGLE":
                scanType1 = ScanType.SINGLE;
                break;
            case "NORMAL":
                scanType1 = ScanType.NORMAL;
                break;
            default:
                scanType1 = ScanType.SINGLE;
                break;
        }

        mThingBleOperator.startScanBindDevice(params.interval, scanType1, new IThingResultCallback<String>() {

            @Override
            public void onSuccess(String resultDeviceId) {
                ThingBLEScanDeviceEvent event = new ThingBLEScanDeviceEvent();
                event.deviceId = resultDeviceId;
                onBLEScanBindDevice(event);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {

                // Error code "205954" is answered with success instead of error; every other code
                // goes to error as DEVICEKIT_BLE_DEVICE_SCAN_BIND_ERROR. This line is the only
                // place this method calls success.
                if (TextUtils.equals("205954", errorCode)) {
                    TUNIResultUtil.success(success);
                } else {
                    TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_BLE_DEVICE_SCAN_BIND_ERROR, errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Creates a Bluetooth bond with the MAC in params through IThingBleOperator. The outcome of
     * createBond is passed on as success, or as INTERNAL_ERROR with the service's code and
     * message.
     */
    @Override
    public void connectBTBond(@NonNull BTBondParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        IThingBlePlugin mThingBlePlugin = PluginManager.service(IThingBlePlugin.class);
        if (mThingBlePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }
        IThingBleOperator mThingBleOperator = mThingBlePlugin.getThingBleOperator();
        mThingBleOperator.createBond(params.mac, new IResultCallback() {

            @Override
            public void onError(String code, String error0) {
                TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, code, error0);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.success(success);
            }
        });
    }

    /**
     * Removes the bond for the MAC in params, passing the outcome of removeBond on the same way as
     * connectBTBond.
     */
    @Override
    public void disconnectBTBond(@NonNull BTBondParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        IThingBlePlugin mThingBlePlugin = PluginManager.service(IThingBlePlugin.class);
        if (mThingBlePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }
        IThingBleOperator mThingBleOperator = mThingBlePlugin.getThingBleOperator();
        mThingBleOperator.removeBond(params.mac, new IResultCallback() {
            @Override
            public void onError(String code, String error0) {
                TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, code, error0);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.success(success);
            }
        });
    }

    /**
     * Fetches the bond and connection state of the device. connectState 2 becomes isConnected true
     * and every other value false. A null state bean still answers success, with an empty response
     * whose fields keep their defaults.
     */
    @Override
    public void getBTDeviceInfo(@NonNull Device device, ITUNIChannelCallback<ThingPluginResult<BTDeviceInfoResponse>> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (checkDeviceIdAndBleManager(device, error)) return;

        mThingBleManager.getBluetoothState(device.deviceId, new IThingResultCallback<BluetoothBondStateBean>() {
            @Override
            public void onSuccess(BluetoothBondStateBean bluetoothBondStateBean) {
                BTDeviceInfoResponse btDeviceInfoResponse = new BTDeviceInfoResponse();
                if (bluetoothBondStateBean != null) {
                    btDeviceInfoResponse.deviceName = bluetoothBondStateBean.bluetoothName;
                    btDeviceInfoResponse.isConnected = bluetoothBondStateBean.connectState == 2;
                    btDeviceInfoResponse.isBond = bluetoothBondStateBean.pair;
                    btDeviceInfoResponse.mac = bluetoothBondStateBean.mac;
                }
                TUNIResultUtil.success(success, btDeviceInfoResponse);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_GET_BT_INFO_ERROR, errorCode, errorMessage);
            }
        });
    }

    /**
     * Activates an extension module of a device. activeType 2 sends ssid and password to
     * activeExtenModuleByBLEActived, 1 calls it without network data, and 0 runs a multi-mode
     * Wi-Fi enable through the activator plugin. Any other value gives INCORRECT_PARAM.
     */
    @Override
    public void activeDeviceExtendModule(@NonNull ActiveDeviceExtendModuleParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (TextUtils.isEmpty(params.deviceId)) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
            return;
        }
        if (params.activeType == null) {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM, "activeType is null");
            return;
        }

        // Shared by activeType 1 and 2; type 0 uses its own listener because the activator reports
        // through IMultiModeActivatorListener.
        IResultCallback iResultCallback = new IResultCallback() {
            @Override
            public void onError(String code, String errorMessage) {
                TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, code, errorMessage);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.success(success);
            }
        };

        switch (params.activeType) {
            case 2:
                HashMap<String, Object> map = new HashMap<>();
                map.put("ssid", params.ssid);
                map.put("pwd", params.password);
                mThingBleManager.activeExtenModuleByBLEActived(params.deviceId, map, iResultCallback);
                break;
            case 1:
                mThingBleManager.activeExtenModuleByBLEActived(params.deviceId, iResultCallback);
                break;
            case 0:
                MultiModeActivatorBean multiModeActivatorBean = new MultiModeActivatorBean();
                multiModeActivatorBean.devId = params.deviceId;
                multiModeActivatorBean.ssid = params.ssid;
                multiModeActivatorBean.pwd = params.password;
                // The multi-mode activation times out after 60000 ms, that is one minute.
                multiModeActivatorBean.timeout = 60000;
                IMultiModeActivatorListener iMultiModeActivatorListener = new IMultiModeActivatorListener() {
                    @Override
                    public void onSuccess(DeviceBean deviceBean) {
                        TUNIResultUtil.success(success);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, Object handle) {
                        TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, String.valueOf(errorCode), errorMsg);
                    }
                };

                // Type 0 needs only the activator plugin. If it is missing, the error is reported
                // after the bean and listener are built, and no activation starts.
                IThingDeviceActivatorPlugin activatorPlugin = PluginManager.service(IThingDeviceActivatorPlugin.class);
                if (null == activatorPlugin) {
                    TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
                    return;
                }
                activatorPlugin.getActivator().newMultiModeActivator().startWifiEnable(multiModeActivatorBean, iMultiModeActivatorListener);
                break;
            default:
                TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM, "activeType is invalid");
                break;
        }

    }

    /**
     * Connects through the blue service manager and fills unset request fields with defaults:
     * source type 0, timeout 15000 ms, connect type 0. Unlike connectBLEDevice, success here waits
     * for connectDeviceWithCallback to report the outcome.
     */
    @Override
    public void connectBluetoothDevice(@NonNull BluetoothConnectReq request, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (TextUtils.isEmpty(request.devId)) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
            return;
        }

        IThingDevicePlugin mThingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (mThingDevicePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        DeviceBean mDeviceBean = mThingDevicePlugin.getDevListCacheManager().getDev(request.devId);
        if (mDeviceBean == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL);
            return;
        }

        IThingDeviceConnectManager mThingDeviceConnectManager = ThingOSBlueService.getBlueServiceManager();
        BlueConnectParam mBlueConnectParam = new BlueConnectParam.Builder()
                .setDevId(request.devId)
                .setSourceType(request.souceType == null ? 0 : request.souceType)
                .setTimeoutMillis(request.timeoutMillis == null ? 15000 : request.timeoutMillis)
                .setConnectType(request.connectType == null ? 0 : request.connectType)
                .build();

        mThingDeviceConnectManager.connectDeviceWithCallback(mBlueConnectParam, new IResultCallback() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.success(success);
            }

            @Override
            public void onError(String code, String message) {
                TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, code, message);
            }
        });
    }

    /**
     * Disconnects through the blue service manager. It answers once the BLE manager reports a
     * status other than CONNECTED, or with DEVICEKIT_DISCONNECT_ThingBLE_DEVICE_ERROR after 10
     * seconds.
     */
    @Override
    public void disconnectBluetoothDevice(@NonNull BluetoothDisconnectReq request, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (TextUtils.isEmpty(request.devId)) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
            return;
        }

        IThingDevicePlugin mThingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (mThingDevicePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        DeviceBean mDeviceBean = mThingDevicePlugin.getDevListCacheManager().getDev(request.devId);
        if (mDeviceBean == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL);
            return;
        }

        // The timeout and the status listener are set up before disconnectDevice is called, so a
        // status change that arrives during that call still finds the listener registered.
        try {
            SafeHandler safeHandler = new SafeHandler(Looper.getMainLooper());
            Runnable runnable = () -> TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DISCONNECT_ThingBLE_DEVICE_ERROR);
            safeHandler.postDelayed(runnable, 10_000);

            // As in disconnectBLEDevice, any status other than exactly CONNECTED ends the wait
            // with success and cancels the timeout.
            mThingBleManager.registerDeviceConnectStatus(request.devId, (s, s1) -> {
                if (!TextUtils.equals("CONNECTED", s1)) {
                    safeHandler.removeCallbacks(runnable);
                    TUNIResultUtil.success(success);
                }
            });

            // Only devId and connectType are set here; the source type and timeout that
            // connectBluetoothDevice sets keep the builder's defaults.
            IThingDeviceConnectManager mThingDeviceConnectManager = ThingOSBlueService.getBlueServiceManager();
            BlueConnectParam mBlueConnectParam = new BlueConnectParam.Builder()
                    .setDevId(request.devId)
                    .setConnectType(request.connectType == null ? 0 : request.connectType)
                    .build();

            mThingDeviceConnectManager.disconnectDevice(mBlueConnectParam);
        } catch (Exception exception) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DISCONNECT_ThingBLE_DEVICE_ERROR);
        }

    }

    /**
     * Starts a beacon scan for one device and records its id in devIdSet, so onContainerDestroy
     * can stop the scan if the script never calls stopBLEScanBeacon.
     */
    @Override
    public void startBLEScanBeacon(Device device, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (checkDeviceIdAndBleManager(device, error)) return;

        IThingBlePlugin mThingBlePlugin = PluginManager.service(IThingBlePlugin.class);
        if (mThingBlePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        IThingBeaconManager mThingBeaconManager = mThingBlePlugin.getThingBeaconManager();
        List<String> devIds = new ArrayList<>();
        devIds.add(device.deviceId);
        mThingBeaconManager.startScanBeacon(Collections.unmodifiableList(devIds));
        devIdSet.add(device.deviceId);
        TUNIResultUtil.success(success);
    }

    /**
     * Stops the beacon scan for one device and removes its id from devIdSet; removing an id that
     * was never added leaves the set unchanged.
     */
    @Override
    public void stopBLEScanBeacon(Device device, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (checkDeviceIdAndBleManager(device, error)) return;

        IThingBlePlugin mThingBlePlugin = PluginManager.service(IThingBlePlugin.class);
        if (mThingBlePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        IThingBeaconManager mThingBeaconManager = mThingBlePlugin.getThingBeaconManager();
        List<String> devIds = new ArrayList<>();
        devIds.add(device.deviceId);
        mThingBeaconManager.stopScanBeacon(Collections.unmodifiableList(devIds));
        devIdSet.remove(device.deviceId);
        TUNIResultUtil.success(success);
    }

    /**
     * Sends raw data received from the device as hex strings in onBLETransparentDataReport events
     * until the script unsubscribes.
     */
    @Override
    public void subscribeBLETransparentDataReport(Device device, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (checkDeviceIdAndBleManager(device, error)) return;

        OnBleDataTransferListener onBleDataTransferListener = new OnBleDataTransferListener() {
            @Override
            public void onReceive(byte[] bytes) {
                ThingBLETransparentDataBean mThingBLETransparentDataBean = new ThingBLETransparentDataBean();
                mThingBLETransparentDataBean.deviceId = device.deviceId;
                mThingBLETransparentDataBean.data = UniBleHelper.getInstance().bytesToHexString(bytes);
                onBLETransparentDataReport(mThingBLETransparentDataBean);
            }
        };
        // The listener is cached by device id in UniBleHelper because unregisterTransferListener
        // must be given the same object instance later.
        UniBleHelper.getInstance().cacheDevDataTransferListener(device.deviceId, onBleDataTransferListener);
        mThingBleManager.registerTransferListener(device.deviceId, onBleDataTransferListener);
        TUNIResultUtil.success(success);
    }

    @Override
    public void unsubscribeBLETransparentDataReport(Device device, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (checkDeviceIdAndBleManager(device, error)) return;
        // If no listener is cached, nothing is unregistered and success is still returned, so
        // unsubscribing twice is not an error.
        OnBleDataTransferListener onBleDataTransferListener = UniBleHelper.getInstance().getDevDataTransferListener(device.deviceId);
        if (onBleDataTransferListener != null) {
            UniBleHelper.getInstance().removeCacheDevDataTransferListener(device.deviceId);
            mThingBleManager.unregisterTransferListener(device.deviceId, onBleDataTransferListener);
        }
        TUNIResultUtil.success(success);
    }

    /**
     * Posts every connect status change of the device as an onBLEConnectStatusChange event,
     * carrying the devId and status string given by the BLE manager.
     */
    @Override
    public void subscribeBLEConnectStatus(Device device, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (checkDeviceIdAndBleManager(device, error)) return;

        mThingBleManager.registerDeviceConnectStatus(device.deviceId, new BleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String devId, String status) {
                ThingBLEConnectStatusEvent mThingBLEConnectStatusEvent = new ThingBLEConnectStatusEvent();
                mThingBLEConnectStatusEvent.deviceId = devId;
                mThingBLEConnectStatusEvent.status = status;
                onBLEConnectStatusChange(mThingBLEConnectStatusEvent);
            }
        });
        TUNIResultUtil.success(success);
    }

    /**
     * Removes the connection status listener for the device through unregisterDevcieConnectStatus
     * and answers success without checking whether one was registered.
     */
    @Override
    public void unsubscribeBLEConnectStatus(Device device, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (checkDeviceIdAndBleManager(device, error)) return;

        mThingBleManager.unregisterDevcieConnectStatus(device.deviceId);
        TUNIResultUtil.success(success);
    }

    /**
     * Reads the whole file at filePath into memory and sends it to the device. It posts
     * onFileTransferProgress events and finishes with the Boolean result of postFileTransfer. It
     * gets its own IThingBleManager from the plugin instead of using the field, so it does not
     * depend on what the constructor found.
     */
    @Override
    public void postBLEFileTransfer(@NonNull ThingBLEFileTransferParams request, ITUNIChannelCallback<ThingPluginResult<ThingBLEFileTransferResult>> success, ITUNIChannelCallback<ThingPluginResult> error) {
        IThingBlePlugin mThingBlePlugin = PluginManager.service(IThingBlePlugin.class);
        if (mThingBlePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        IThingBleManager mThingBleManager = mThingBlePlugin.getThingBleManager();
        if (null == mThingBleManager) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        // Only the request and its deviceId are checked; a file that cannot be read shows up below
        // as DEVICEKIT_BLE_TRANSFER_FILE_DONT_EXIT.
        if (null == request || null == request.deviceId) {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM);
            return;
        }

        byte[] data;
        try {
            data = UniFileHelper.getFileData(request.filePath);
        } catch (IOException e) {
            e.printStackTrace();
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_BLE_TRANSFER_FILE_DONT_EXIT, "file error");
            return;
        }

        // File id, identifier and version are copied into the FileTransferInfo and read back from
        // it for each progress event, together with the request's deviceId and filePath.
        FileTransferInfo fileTransferInfo = new FileTransferInfo.Builder()
                .setFileId(request.fileId)
                .setFileIdentifier(request.fileIdentifier)
                .setFileVersion(request.fileVersion)
                .setData(data)
                .build();

        mThingBleManager.postFileTransfer(request.deviceId, fileTransferInfo, new ActionProgressResponse<Boolean>() {
            @Override
            public void onProgress(int progress) {
                FileTransferProgressResult mFileTransferProgressResult = new FileTransferProgressResult();
                mFileTransferProgressResult.fileId = fileTransferInfo.getFileId();
                mFileTransferProgressResult.fileIdentifier = fileTransferInfo.getFileIdentifier();
                mFileTransferProgressResult.fileVersion = fileTransferInfo.getFileVersion();
                mFileTransferProgressResult.deviceId = request.deviceId;
                mFileTransferProgressResult.progress = progress;
                mFileTransferProgressResult.filePath = request.filePath;

                onFileTransferProgress(mFileTransferProgressResult);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_BLE_FILE_TRANSFER_ERROR, String.valueOf(errorCode), errorMsg);
            }

            @Override
            public void onSuccess(Boolean result) {
                ThingBLEFileTransferResult mThingBLEFileTransferResult = new ThingBLEFileTransferResult();
                mThingBLEFileTransferResult.result = result;
                TUNIResultUtil.success(success, mThingBLEFileTransferResult);
            }
        });
    }

    @Override
    public void cancelBLEFileTransfer(@NonNull ThingBLEFileTransferParams request, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        TUNIResultUtil.success(success);
    }

    /**
     * Sends requestParams over the device's big data channel. Progress goes out as two kinds of
     * event, device transfer progress and cloud upload progress. Received dps are posted as
     * onBLEBigDataChannelDeviceToAppSuccess, and the final map from onDataFinish answers success.
     */
    @Override
    public void postBLEBigDataChannelWithProgress(ThingBLEBigDataBean params, ITUNIChannelCallback<ThingPluginResult<ThingBLEBigDataResultBean>> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (null == params || TextUtils.isEmpty(params.deviceId)) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
            return;
        }
        if (null == mThingBleManager) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }
        // The device id is written into the caller's requestParams map under devId before the map
        // is handed on, so any devId already in the map is overwritten.
        params.requestParams.put("devId", params.deviceId);
        mThingBleManager.postDataChannel(params.requestParams, new DataCustom2ChannelListener() {
            @Override
            public void onDataFinish(Map<String, Object> map) {
                ThingBLEBigDataResultBean bleBigDataResultBean = new ThingBLEBigDataResultBean();
                bleBigDataResultBean.deviceId = params.deviceId;
                bleBigDataResultBean.resultParams = map;
                TUNIResultUtil.success(success, bleBigDataResultBean);
            }

            @Override
            public void onDpsReceived(List<ChannelDataDps> channelDataDps) {

                // Each ChannelDataDps becomes one entry whose dps string is parsed as a JSON
                // object. A null or empty list still posts an event, with an empty data list.
                ArrayList<BLEBigDataChannelData> dpsArrayList = new ArrayList<>();
                if (null != channelDataDps && channelDataDps.size() > 0) {
                    for (ChannelDataDps dps0 : channelDataDps) {
                        BLEBigDataChannelData bleBigDataChannelData = new BLEBigDataChannelData();
                        bleBigDataChannelData.dpsTime = dps0.getDpsTime();
                        bleBigDataChannelData.dps = JSON.parseObject(dps0.getDps());
                        dpsArrayList.add(bleBigDataChannelData);
                    }
                }
                BLEBigDataChannelDeviceToAppSuccessResponse bleBigDataChannelDeviceToAppSuccessResponse = new BLEBigDataChannelDeviceToAppSuccessResponse();
                bleBigDataChannelDeviceToAppSuccessResponse.data = dpsArrayList;
                onBLEBigDataChannelDeviceToAppSuccess(bleBigDataChannelDeviceToAppSuccessResponse);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_POST_ThingBLE_BIGDATA_CHANNEL_WITH_PROGRESS_ERROR, String.valueOf(errorCode), errorMsg);
            }

            @Override
            public void onProgress(int progress) {
                ThingBLEBigDataProgressEvent bleBigDataProgressEvent = new ThingBLEBigDataProgressEvent();
                bleBigDataProgressEvent.progress = progress;
                bleBigDataProgressEvent.deviceId = params.deviceId;
                onBLEBigDataChannelProgressEvent(bleBigDataProgressEvent);
            }

            @Override
            public void onUploadProgress(int progress) {
                ThingBLEBigDataProgressEvent bleBigDataProgressEvent = new ThingBLEBigDataProgressEvent();
                bleBigDataProgressEvent.progress = progress;
                bleBigDataProgressEvent.deviceId = params.deviceId;
                onBLEBigDataChannelUploadCloudProgress(bleBigDataProgressEvent);
            }
        });
    }

    /**
     * Answers in the same call with the value of isBleLocalOnline for the device, with no callback
     * from the BLE manager.
     */
    @Override
    public void getBLEOnlineState(Device device, ITUNIChannelCallback<ThingPluginResult<ThingBLEOnlineStateBean>> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (checkDeviceIdAndBleManager(device, error)) return;

        ThingBLEOnlineStateBean mThingBLEOnlineStateBean = new ThingBLEOnlineStateBean();
        mThingBLEOnlineStateBean.isOnline = mThingBleManager.isBleLocalOnline(device.deviceId);
        TUNIResultUtil.success(success, mThingBLEOnlineStateBean);
    }

    /**
     * Sends hex-encoded data to the device. The data string is converted with hexStringToBytes
     * before publishTransferData, and the service outcome is passed on as success or
     * DEVICEKIT_PUBLISH_ThingBLE_DATA_ERROR.
     */
    @Override
    public void publishBLETransparentData(ThingBLETransparentDataBean transparentDataBean, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {

        if (null == transparentDataBean || TextUtils.isEmpty(transparentDataBean.deviceId)) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
            return;
        }

        IThingDevicePlugin mThingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (mThingDevicePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        DeviceBean mDeviceBean = mThingDevicePlugin.getDevListCacheManager().getDev(transparentDataBean.deviceId);
        if (mDeviceBean == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL);
            return;
        }

        if (null == mThingBleManager) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        mThingBleManager.publishTransferData(transparentDataBean.deviceId, UniBleHelper.getInstance().hexStringToBytes(transparentDataBean.data), new IResultCallback() {
            @Override
            public void onError(String code, String errorMessage) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_PUBLISH_ThingBLE_DATA_ERROR, code, errorMessage);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.success(success);
            }
        });
    }

    /**
     * Answers with what parseBleDeviceCapability returns for the fixed capability value 2 against
     * the device's bluetoothCapability. A device without a DeviceBizPropBean gets
     * DEVICEKIT_DEVICE_MODEL_NULL rather than false.
     */
    @Override
    public void bluetoothCapabilityOfBLEBeacon(Device device, ITUNIChannelCallback<ThingPluginResult<Boolean>> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (checkDeviceIdAndBleManager(device, error)) return;

        IThingDevicePlugin mThingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (mThingDevicePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        DeviceBean mDeviceBean = mThingDevicePlugin.getDevListCacheManager().getDev(device.deviceId);

        if (null == mDeviceBean || null == mDeviceBean.getDeviceBizPropBean()) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL);
            return;
        }
        TUNIResultUtil.success(success, ThingBleUtil.parseBleDeviceCapability(mDeviceBean.getDeviceBizPropBean().getBluetoothCapability(), 2));

    }

    /**
     * Checks the capability number given by the caller. Unlike bluetoothCapabilityOfBLEBeacon, a
     * device missing from the cache or lacking a DeviceBizPropBean gets success with isSupport
     * false, not an error.
     */
    @Override
    public void bluetoothCapabilityIsSupport(@NonNull ThingBLECapabilitySupportParams params, ITUNIChannelCallback<ThingPluginResult<ThingBLECapabilitySupportResult>> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (TextUtils.isEmpty(params.deviceId)) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
            return;
        }

        IThingDevicePlugin mThingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (mThingDevicePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }
        DeviceBean mDeviceBean = mThingDevicePlugin.getDevListCacheManager().getDev(params.deviceId);
        boolean isCapability = false;
        if (null != mDeviceBean) {
            DeviceBizPropBean deviceBizProp = mDeviceBean.getDeviceBizPropBean();
            if (deviceBizProp != null) {
                isCapability = ThingBleUtil.parseBleDeviceCapability(deviceBizProp.getBluetoothCapability(), params.capability);
            }
        }

        ThingBLECapabilitySupportResult mThingBLECapabilitySupportResult = new ThingBLECapabilitySupportResult();
        mThingBLECapabilitySupportResult.isSupport = isCapability;
        TUNIResultUtil.success(success, mThingBLECapabilitySupportResult);
    }

    /**
     * Scans for SINGLE and SINGLE_QR devices for up to two minutes (2 * 60 * 1000 = 120000 ms).
     * Each hit is remembered by uuid in scanDeviceBeanMap and posted as onBLECommRodScanDevice.
     * success is answered right after the scan starts.
     */
    @Override
    public void startBLECommRodScanDevice(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        L.i(TAG, "startBLECommRodScanDevice()");
        LeScanSetting scanSetting = new LeScanSetting.Builder()
                .addScanType(ScanType.SINGLE)
                .addScanType(ScanType.SINGLE_QR)
                .setTimeout(2 * 60 * 1000L)
                .build();

        // 开始扫描
        BleCommRodScanner.INSTANCE.startScanBleDevice(scanSetting, scanDeviceBean -> {
            L.d(TAG, "startBLECommRodScanDevice() startScanBleDevice bean:" + scanDeviceBean.toString());

            CommRodScanDeviceEvent commRodScanDeviceEvent = new CommRodScanDeviceEvent();
            commRodScanDeviceEvent.deviceInfo = new CommRodDeviceModel();
            commRodScanDeviceEvent.deviceInfo.deviceId = scanDeviceBean.getId();
            commRodScanDeviceEvent.deviceInfo.name = scanDeviceBean.getName();
            commRodScanDeviceEvent.deviceInfo.mac = scanDeviceBean.getMac();
            commRodScanDeviceEvent.deviceInfo.isActive = scanDeviceBean.getIsbind();
            commRodScanDeviceEvent.deviceInfo.pid = scanDeviceBean.getProductId();
            commRodScanDeviceEvent.deviceInfo.uuid = scanDeviceBean.getUuid();
            // The bean must be stored before connectBLECommRodDevice is called for this uuid,
            // because connect receives only the uuid and looks the bean up in this map.
            scanDeviceBeanMap.put(scanDeviceBean.getUuid(), scanDeviceBean);
            onBLECommRodScanDevice(commRodScanDeviceEvent);
        });
        TUNIResultUtil.success(success);
    }

    @Override
    public void stopBLECommRodScanDevice(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        // Stops scanning through a ThingBleScanner instance obtained with the application context,
        // not through BleCommRodScanner.
        ThingBleScanner newInstance = ThingBleScanner.newInstance(ThingBaseSdk.getApplication());
        newInstance.stopScan();
        TUNIResultUtil.success(success);
    }

    /**
     * Builds a controller for a scanned device from the remembered ScanDeviceBean plus the schema
     * and machine key in the request, then connects it. Because put replaces, each uuid keeps at
     * most one controller in bleCommRodCtrlMap.
     */
    @Override
    public void connectBLECommRodDevice(@NonNull CommRodConnectParams connectParams, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        L.i(TAG, "connectBLECommRodDevice() params:" + JSON.toJSONString(connectParams));
        // A uuid that was never scanned gives getThingCommRodCtrl a null bean. If no controller
        // comes back, the call fails with METHOD_UNKNOWN.
        IThingBleCommRodCtrl bleCommRodCtrl = ThingOSBLE.getThingCommRodCtrl(scanDeviceBeanMap.get(connectParams.deviceInfo.uuid),
                connectParams.schema, connectParams.machineKey);

        if (bleCommRodCtrl == null) {
            TUNIResultUtil.error(error, TUNIPluginError.METHOD_UNKNOWN);
            return;
        }
        // A different controller already stored for the uuid is disconnected and destroyed before
        // the new one takes its place. If getThingCommRodCtrl returns the same instance, it is
        // kept as it is.
        IThingBleCommRodCtrl previousCtrl = bleCommRodCtrlMap.get(connectParams.deviceInfo.uuid);
        if (previousCtrl != null && previousCtrl != bleCommRodCtrl) {
            previousCtrl.disconnect();
            previousCtrl.destroy();
        }

        // Schema uploads from the device are tagged with this request's uuid and posted as
        // onBLECommRodSchemaUpload.
        bleCommRodCtrl.registerSchemaListener(schema -> {
            CommRodSchemaUploadEvent schemaUploadEvent = new CommRodSchemaUploadEvent();
            schemaUploadEvent.uuid = connectParams.deviceInfo.uuid;
            schemaUploadEvent.schema = schema;
            onBLECommRodSchemaUpload(schemaUploadEvent);
        });

        // Guards the two callbacks below so that only the first of onError or onSuccess reaches
        // the script; any later callback from the same connect attempt is ignored.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        // All controllers share the single devListener, which forwards dp changes and online
        // changes by uuid.
        bleCommRodCtrl.registerDevListener(devListener);

        // connect reports asynchronously; success is answered only from this callback, never when
        // the call returns.
        bleCommRodCtrl.connect(new IResultCallback() {
            @Override
            public void onError(String code, String message) {
                L.w(TAG, "connectBLECommRodDevice() connect onError code:" + code + ", error:" + message);
                if (atomicBoolean.compareAndSet(false, true)) {
                    TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, code, message);
                }
            }

            @Override
            public void onSuccess() {
                L.i(TAG, "connectBLECommRodDevice() connect onSuccess");
                if (atomicBoolean.compareAndSet(false, true)) {
                    TUNIResultUtil.success(success);
                }
            }
        });

        // The controller is stored after connect starts, so it is in the map whether the
        // connection later succeeds or fails, and disconnectBLECommRodDevice can find it by uuid.
        bleCommRodCtrlMap.put(connectParams.deviceInfo.uuid, bleCommRodCtrl);
    }

    /**
     * Disconnects, destroys and forgets the controller for the uuid; an unknown uuid is reported
     * as METHOD_UNKNOWN.
     */
    @Override
    public void disconnectBLECommRodDevice(@NonNull CommRodDeviceModel deviceInfo, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        L.i(TAG, "disconnectBLECommRodDevice() device:" + JSON.toJSONString(deviceInfo));
        IThingBleCommRodCtrl bleCommRodCtrl = bleCommRodCtrlMap.get(deviceInfo.uuid);
        if (bleCommRodCtrl == null) {
            L.w(TAG, "disconnectBLECommRodDevice() bleCommRodCtrl is null");
            TUNIResultUtil.error(error, TUNIPluginError.METHOD_UNKNOWN);
            return;
        }

        // 断开连接并在断开后销毁连接
        bleCommRodCtrl.disconnect();
        bleCommRodCtrl.destroy();
        bleCommRodCtrlMap.remove(deviceInfo.uuid);
        TUNIResultUtil.success(success);
    }

    @Override
    public void publishBLECommRodDps(@NonNull CommRodDpsPublish dpsPublish, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        L.i(TAG, "publishBLECommRodDps() dpsPublish:" + JSON.toJSONString(dpsPublish));
        // Looked up by the uuid of the device model. A uuid with no stored controller is reported
        // as METHOD_UNKNOWN before anything is sent.
        IThingBleCommRodCtrl bleCommRodCtrl = bleCommRodCtrlMap.get(dpsPublish.deviceInfo.uuid);
        if (bleCommRodCtrl == null) {
            L.w(TAG, "publishBLECommRodDps() bleCommRodCtrl is null");
            TUNIResultUtil.error(error, TUNIPluginError.METHOD_UNKNOWN);
            return;
        }

        // dpsPublish.dps is turned into a JSON string for publishDps, and this flag lets only the
        // first result reach the script.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        // 发布dp点数据
        bleCommRodCtrl.publishDps(JSON.toJSONString(dpsPublish.dps), new IResultCallback() {
            @Override
            public void onError(String code, String errorMsg) {
                L.i(TAG, "publishBLECommRodDps() publishDps onError code:" + code + ", error:" + errorMsg);
                if (atomicBoolean.compareAndSet(false, true)) {
                    TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_PUBLISH_DPS_ERROR, code, errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                L.i(TAG, "publishBLECommRodDps() publishDps onSuccess");
                if (atomicBoolean.compareAndSet(false, true)) {
                    TUNIResultUtil.success(success);
                }
            }
        });
    }

    /**
     * Synchronous variant that returns a success result with null data.
     */
    @Override
    public ThingPluginResult startBLEScanSync() {
        return TUNIResultUtil.syncSuccess(null);
    }

    /**
     * Synchronous variant that returns a success result with null data.
     */
    @Override
    public ThingPluginResult stopBLEScanSync() {
        return TUNIResultUtil.syncSuccess(null);
    }

    @Override
    public void registerLeaveBeaconFenceEvent(@NonNull BeaconFenceParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        // A null deviceId is rejected, but an empty string is passed on to the fence manager.
        if (null != params.deviceId) {
            beaconFenceManager.registerBeaconFenceEvent(params.deviceId);
            TUNIResultUtil.success(success);
        } else {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID, "device id  is invalid");
        }
    }

    /**
     * Unregisters without any check on deviceId and answers success whenever the manager call
     * returns.
     */
    @Override
    public void unregisterLeaveBeaconFenceEvent(@NonNull BeaconFenceParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        beaconFenceManager.unregisterBeaconFenceEvent(params.deviceId);
        TUNIResultUtil.success(success);
    }

    /**
     * Writes the fence settings for one device: the RSSI threshold only when the caller supplied
     * one, and the three on/off flags on every call, so a flag the caller left out is written with
     * whatever value the params object holds.
     */
    @Override
    public void writeBeaconFenceConfig(@NonNull BeaconFenceConfigParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (params != null && !TextUtils.isEmpty(params.deviceId)) {

            if (null != params.beaconFenceRssi) {
                beaconFenceManager.setConfigRssi(params.deviceId, params.beaconFenceRssi);
            }

            beaconFenceManager.setIsOpenEventApproaching(params.deviceId, params.isOpenEventWhenApproachingBeaconFence);
            beaconFenceManager.setIsOpenNotify(params.deviceId, params.isOpenNotifyWhenLeaveBeaconFence);
            beaconFenceManager.setIsOpenEventLeave(params.deviceId, params.isOpenEventWhenLeaveBeaconFence);

            TUNIResultUtil.success(success);
        } else {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID, "device id  is invalid");
        }
    }

    /**
     * Reads back the RSSI threshold and the three flags stored by writeBeaconFenceConfig for the
     * device.
     */
    @Override
    public void readBeaconFenceConfig(@NonNull Device device, ITUNIChannelCallback<ThingPluginResult<BeaconFenceConfigResponse>> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (TextUtils.isEmpty(device.deviceId)) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID, "device id  is invalid");
            return;
        }

        BeaconFenceConfigResponse beaconFenceConfigResponse = new BeaconFenceConfigResponse();
        beaconFenceConfigResponse.deviceId = device.deviceId;
        beaconFenceConfigResponse.beaconFenceRssi = beaconFenceManager.getConfigRssi(beaconFenceConfigResponse.deviceId);
        beaconFenceConfigResponse.isOpenEventWhenApproachingBeaconFence = beaconFenceManager.getIsOpenEventApproaching(device.deviceId);
        beaconFenceConfigResponse.isOpenEventWhenLeaveBeaconFence = beaconFenceManager.getIsOpenEventLeave(device.deviceId);
        beaconFenceConfigResponse.isOpenNotifyWhenLeaveBeaconFence = beaconFenceManager.getIsOpenNotify(device.deviceId);
        TUNIResultUtil.success(success, beaconFenceConfigResponse);
    }

    /**
     * Reports false when the device does not support BLE, without asking whether Bluetooth is
     * enabled.
     */
    @Override
    public void bluetoothIsPowerOn(ITUNIChannelCallback<ThingPluginResult<Boolean>> success, ITUNIChannelCallback<ThingPluginResult> error) {
        boolean bool = false;
        if (BluetoothUtils.isBleSupported()) {
            bool = BluetoothUtils.isBluetoothEnabled();
        }
        TUNIResultUtil.success(success, bool);
    }

    /**
     * The event is recorded only when IThingBlePlugin is available, but success is answered either
     * way.
     */
    @Override
    public void recordBleConnectEvent(@NonNull RecordBleConnectEventParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (TextUtils.isEmpty(params.deviceId)) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
            return;
        }
        IThingBlePlugin plugin = PluginManager.service(IThingBlePlugin.class);
        if (plugin != null) {
            IThingBleManager bleManager = plugin.getThingBleManager();
            L.i("thingble_" + TAG, "recordBleConnectEvent: " + params.deviceId + " " + params.src + " " + params.actId);
            bleManager.recordBleConnectEvent(params.deviceId, params.src, params.actId);
        }
        TUNIResultUtil.success(success);
    }

    /**
     * Answers whether a companion-device association exists for the device id or MAC. Below API
     * 31, or when no association address is found, it answers success with isAssociated false
     * rather than an error. The CdmBleManager is obtained first, so a missing Activity fails with
     * code 2005 even on older systems.
     */
    @Override
    public void isCompanionDeviceAssociated(@NonNull CompanionDeviceParams params, ITUNIChannelCallback<ThingPluginResult<CompanionDeviceAssociatedResult>> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (TextUtils.isEmpty(params.devIdOrMac)) {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM, "devIdOrMac is empty");
            return;
        }

        CdmBleManager manager = ensureCdmBleManager();
        if (manager == null) {
            TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, "2005", "CdmBleManager init failed, Activity unavailable");
            return;
        }

        if (Build.VERSION.SDK_INT < 31) {
            CompanionDeviceAssociatedResult result = new CompanionDeviceAssociatedResult();
            result.isAssociated = false;
            TUNIResultUtil.success(success, result);
            return;
        }

        try {
            // Resolves the id or MAC to a stored association address, with an empty string as the
            // default. MacAddressFormatter normalizes the address before the manager lookup.
            String btAddress = ThingOSBLE.manager().queryAssociationAddress(params.devIdOrMac, "");
            if (TextUtils.isEmpty(btAddress)) {
                CompanionDeviceAssociatedResult result = new CompanionDeviceAssociatedResult();
                result.isAssociated = false;
                TUNIResultUtil.success(success, result);
                return;
            }
            boolean associated = manager.isDeviceAssociated(MacAddressFormatter.format(btAddress));
            CompanionDeviceAssociatedResult result = new CompanionDeviceAssociatedResult();
            result.isAssociated = associated;
            TUNIResultUtil.success(success, result);
        } catch (Exception e) {
            L.e(TAG, "isCompanionDeviceAssociated error", e);
            TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * Starts the system companion-device association flow. Failures carry string codes: 2005 when
     * there is no Activity, 2001 below API 31, 2006 when no address is known for devIdOrMac, and
     * 2100 when the chooser cannot start or the association fails.
     */
    @Override
    public void requestCompanionDeviceAssociation(@NonNull CompanionDeviceAssociationRequestParams params, ITUNIChannelCallback<ThingPluginResult<CompanionDeviceAssociationResult>> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (TextUtils.isEmpty(params.devIdOrMac)) {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM, "devIdOrMac is empty");
            return;
        }

        CdmBleManager manager = ensureCdmBleManager();
        if (manager == null) {
            TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, "2005", "CdmBleManager init failed, Activity unavailable");
            return;
        }

        try {
            if (Build.VERSION.SDK_INT < 31) {
                TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, "2001", "CDM requires Android 12 or above");
                return;
            }

            String btAddress = ThingOSBLE.manager().queryAssociationAddress(params.devIdOrMac, "");
            if (TextUtils.isEmpty(btAddress)) {
                TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, "2006", "btAddress is empty");
                return;
            }

            // deviceType "CLASSIC", in any letter case, selects a classic association. Every other
            // value selects BLE, null included, because equalsIgnoreCase(null) is false.
            CdmBleDeviceType type = "CLASSIC".equalsIgnoreCase(params.deviceType)
                    ? CdmBleDeviceType.CLASSIC
                    : CdmBleDeviceType.BLE;
            // Unset options get defaults: an empty name prefix and a 30000 ms timeout.
            // singleDevice is passed as given.
            CdmBleAssociationRequest request = new CdmBleAssociationRequest.Builder()
                    .setDeviceType(type)
                    .setNamePrefix(params.namePrefix != null ? params.namePrefix : "")
                    .setSingleDevice(params.singleDevice)
                    .setAddress(MacAddressFormatter.format(btAddress))
                    .setTimeoutMs(params.timeoutMs != null ? params.timeoutMs : 30000L)
                    .build();

            manager.requestAssociation(request, new ICdmBleAssociationCallback.SimpleCallback() {
                @Override
                public void onAssociationPending(@NonNull IntentSender intentSender) {
                    try {
                        if (getUniContext() == null || getUniContext().getActivity() == null) {
                            TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, "2005", "Activity unavailable");
                            return;
                        }
                        getUniContext().getActivity().startIntentSenderForResult(intentSender, 1001, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        L.e(TAG, "requestCompanionDeviceAssociation startIntentSender error", e);
                        TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, "2100", "Failed to launch chooser");
                    }
                }

                @Override
                public void onResult(boolean success1, @Nullable CdmBleDevice device, @Nullable String errorMessage) {
                    // A reported success without a device is still treated as failure. The error
                    // message falls back to "association failed" when the manager gives none.
                    if (!success1 || device == null) {
                        TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, "2100", errorMessage != null ? errorMessage : "association failed");
                        return;
                    }

                    CompanionDeviceAssociationResult result = new CompanionDeviceAssociationResult();
                    result.devIdOrMac = device.getAddress();
                    result.displayName = device.getDisplayName();
                    TUNIResultUtil.success(success, result);
                }
            });
        } catch (Exception e) {
            L.e(TAG, "requestCompanionDeviceAssociation error", e);
            TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * Removes the companion association for the device id or MAC. The API level and the Activity
     * are checked before the manager is obtained, and a false result from disassociate is reported
     * as error 2006.
     */
    @Override
    public void disassociateCompanionDevice(@NonNull CompanionDeviceParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (TextUtils.isEmpty(params.devIdOrMac)) {
            TUNIResultUtil.error(error, TUNIPluginError.INCORRECT_PARAM, "devIdOrMac is empty");
            return;
        }

        if (Build.VERSION.SDK_INT < 31) {
            TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, "2001", "CDM requires Android 12 or above");
            return;
        }

        if (getUniContext() == null || getUniContext().getActivity() == null) {
            TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, "2005", "Activity unavailable");
            return;
        }

        CdmBleManager manager = ensureCdmBleManager();
        if (manager == null) {
            TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, "2005", "CdmBleManager init failed, Activity unavailable");
            return;
        }

        try {
            // Unlike the other companion calls, this one does not check the looked-up address for
            // emptiness; it is formatted and passed to disassociate as it is.
            String address = ThingOSBLE.manager().queryAssociationAddress(params.devIdOrMac, "");
            boolean result = manager.disassociate(MacAddressFormatter.format(address));
            if (result) {
                TUNIResultUtil.success(success);
            } else {
                TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, "2006", "disassociate fail");
            }
        } catch (Exception e) {
            L.e(TAG, "disassociateCompanionDevice error", e);
            TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * Marks a device or a group as entered for local control, and a non-empty groupId takes
     * precedence over deviceId. A plain sig mesh device gets a local status query; any other
     * single device enters the device console. Success does not wait for the mesh query, whose
     * result is only logged.
     */
    @Override
    public void localDeviceEntry(@NonNull LocalDeviceEntryParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        IMeshCommonControl meshControl = null;
        if (!TextUtils.isEmpty(params.groupId)) {
            List<DeviceBean> groupDeviceList;
            try {
                // Each of these leaves groupDeviceList null: a groupId that is not a number, a
                // missing group plugin, a missing group, or a group whose type is not 3. That case
                // ends in DEVICEKIT_GROUP_ID_INVALID.
                long groupId = Long.parseLong(params.groupId);
                IThingGroupPlugin groupPlugin = PluginManager.service(IThingGroupPlugin.class);
                if (groupPlugin != null) {
                    GroupBean groupBean = groupPlugin.getGroupCacheInstance().getGroupBean(groupId);
                    if (groupBean != null && groupBean.getGroupType() == 3) {
                        groupDeviceList = groupPlugin.getGroupCacheInstance().getDeviceBeanList(groupId);
                    } else {
                        groupDeviceList = null;
                    }
                } else {
                    groupDeviceList = null;
                }
            } catch (Exception e) {
                groupDeviceList = null;
            }

            // prefer the first online device, otherwise the first one of the group
            DeviceBean targetDevice = null;
            // For example, with devices [A offline, B online, C online] the loop picks B. If all
            // are offline it keeps A, the first one, and an empty list leaves targetDevice null.
            if (groupDeviceList != null) {
                for (DeviceBean groupDevice : groupDeviceList) {
                    if (targetDevice == null) {
                        targetDevice = groupDevice;
                    }
                    if (groupDevice.getIsOnline()) {
                        targetDevice = groupDevice;
                        break;
                    }
                }
            }

            if (targetDevice == null) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_GROUP_ID_INVALID);
                return;
            }

            // Only plain sig mesh devices are queried, not sig mesh Wi-Fi or virtual ones. A group
            // target of another kind gets success without any call.
            if (targetDevice.isSigMesh() && !targetDevice.isSigMeshWifi() && !targetDevice.isVirtual()) {
                IThingBlueMeshPlugin mThingBlueMeshPlugin = PluginManager.service(IThingBlueMeshPlugin.class);
                if (mThingBlueMeshPlugin != null) {
                    meshControl = mThingBlueMeshPlugin.getMeshControl(targetDevice.getDevId());
                }
                if (meshControl != null) {
                    meshControl.querySubDevStatusByLocal(targetDevice.getCategory(), targetDevice.getNodeId(), new IResultCallback() {
                        @Override
                        public void onError(String code, String message) {
                            L.i(TAG, "querySubDevStatusByLocal onError() called with: code = [" + code + "], error = [" + message + "]");
                        }

                        @Override
                        public void onSuccess() {
                            L.d(TAG, "querySubDevStatusByLocal onSuccess() called");
                        }
                    });
                }
            }
            TUNIResultUtil.success(success);
            return;
        }

        if (TextUtils.isEmpty(params.deviceId)) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
            return;
        }

        IThingDevicePlugin mThingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (mThingDevicePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        DeviceBean mDeviceBean = mThingDevicePlugin.getDevListCacheManager().getDev(params.deviceId);
        if (mDeviceBean == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL);
            return;
        }

        // A plain sig mesh device gets a local status query through its mesh control. Every other
        // device, sig mesh Wi-Fi and virtual ones included, enters through enterDeviceConsole.
        if (mDeviceBean.isSigMesh() && !mDeviceBean.isSigMeshWifi() && !mDeviceBean.isVirtual()) {
            IThingBlueMeshPlugin mThingBlueMeshPlugin = PluginManager.service(IThingBlueMeshPlugin.class);
            if (mThingBlueMeshPlugin != null) {
                meshControl = mThingBlueMeshPlugin.getMeshControl(mDeviceBean.getDevId());
            }
            if (meshControl != null) {
                meshControl.querySubDevStatusByLocal(mDeviceBean.getCategory(), mDeviceBean.getNodeId(), new IResultCallback() {
                    @Override
                    public void onError(String code, String message) {
                        L.i(TAG, "querySubDevStatusByLocal onError() called with: code = [" + code + "], error = [" + message + "]");
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "querySubDevStatusByLocal onSuccess() called");
                    }
                });
            }
        } else {
            ThingOSBLE.connectService().enterDeviceConsole(params.deviceId);
        }
        TUNIResultUtil.success(success);
    }

    /**
     * Exits the device console when deviceId is given. With only a groupId nothing is exited and
     * success is answered; with neither, the call fails with DEVICEKIT_DEVICE_ID_INVALID.
     */
    @Override
    public void localDeviceExit(@NonNull LocalDeviceExitParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (!TextUtils.isEmpty(params.deviceId)) {
            ThingOSBLE.connectService().exitDeviceConsole(params.deviceId);
            TUNIResultUtil.success(success);
            return;
        }
        if (TextUtils.isEmpty(params.groupId)) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
            return;
        }
        TUNIResultUtil.success(success);
    }

    /**
     * Connects to the device's sig mesh node and reports connect status changes as events.
     *
     * @param data    device params
     * @param success successCallback
     * @param error   errorCallback
     */
    @Override
    public void startBLEMeshLowPowerConnection(@NonNull BleMeshLowPowerConnectionParams data, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (!TextUtils.isEmpty(data.deviceId)) {
            IThingDevicePlugin mThingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
            if (mThingDevicePlugin == null) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL, "IThingDevicePlugin is null");
                return;
            }
            DeviceBean mDeviceBean = mThingDevicePlugin.getDevListCacheManager().getDev(data.deviceId);
            if (mDeviceBean == null) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL);
                return;
            }

            // Both the mesh id and the node id of the cached device are needed: the mesh id
            // selects the SigMeshBean, and the node id names the node to connect.
            if (TextUtils.isEmpty(mDeviceBean.getMeshId())) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_MESH_ID_INVALID);
                return;
            }

            if (TextUtils.isEmpty(mDeviceBean.getNodeId())) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_NODE_ID_INVALID);
                return;
            }

            IThingBlueMeshPlugin mThingBlueMeshPlugin = PluginManager.service(IThingBlueMeshPlugin.class);
            if (mThingBlueMeshPlugin == null) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL, "ThingBlueMeshPlugin is null");
                return;
            }

            IThingMeshManager mThingMeshManager = mThingBlueMeshPlugin.getMeshManager();
            if (mThingMeshManager == null) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL, "IThingMeshManager is null");
                return;
            }

            if (mThingBlueMeshPlugin.getSigMeshInstance() == null) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL, "ISigMeshManager is null");
                return;
            }

            SigMeshBean mSigMeshBean = mThingBlueMeshPlugin.getSigMeshInstance().getSigMeshBean(mDeviceBean.getMeshId());
            if (null == mSigMeshBean) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SIGMESH_MODEL_NULL);
                return;
            }

            // Each connect status reported for the node is posted as onBLEConnectStatusChange. The
            // event carries the requested deviceId, not the node id, and the integer status as a
            // string; status 1 becomes "1".
            MeshConnectBuilder meshConnectBuilder = new MeshConnectBuilder.Builder()
                    .setNodeIds(mDeviceBean.getNodeId())
                    .setSigMeshBean(mSigMeshBean)
                    .setConnectStrategy(2)
                    .setConnectStatusListener(new MeshConnectStatusListener() {
                        @Override
                        public void onConnectStatusChanged(String nodeId, int i) {
                            ThingBLEConnectStatusEvent mThingBLEConnectStatusEvent = new ThingBLEConnectStatusEvent();
                            mThingBLEConnectStatusEvent.deviceId = data.deviceId;
                            mThingBLEConnectStatusEvent.status = String.valueOf(i);
                            onBLEConnectStatusChange(mThingBLEConnectStatusEvent);
                        }
                    })
                    .build();
            List<MeshConnectBuilder> meshConnectBuilders = new ArrayList<>();
            meshConnectBuilders.add(meshConnectBuilder);
            mThingMeshManager.connectMesh(meshConnectBuilders);
            // success means the connect request was handed to connectMesh; the outcome of the
            // connection comes only through the status events.
            TUNIResultUtil.success(success);
        } else {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
        }
    }

    /**
     * Disconnects the mesh connection to the device's node.
     *
     * @param params  device params
     * @param success successCallback
     * @param error   errorCallback
     */
    @Override
    public void stopBLEMeshLowPowerConnection(@NonNull BleMeshLowPowerConnectionParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (!TextUtils.isEmpty(params.deviceId)) {
            IThingDevicePlugin mThingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
            if (mThingDevicePlugin == null) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL, "IThingDevicePlugin is null");
                return;
            }
            DeviceBean mDeviceBean = mThingDevicePlugin.getDevListCacheManager().getDev(params.deviceId);
            if (mDeviceBean == null) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL);
                return;
            }

            if (TextUtils.isEmpty(mDeviceBean.getMeshId())) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_MESH_ID_INVALID);
                return;
            }

            if (TextUtils.isEmpty(mDeviceBean.getNodeId())) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_NODE_ID_INVALID);
                return;
            }

            IThingBlueMeshPlugin mThingBlueMeshPlugin = PluginManager.service(IThingBlueMeshPlugin.class);
            if (mThingBlueMeshPlugin == null) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL, "ThingBlueMeshPlugin is null");
                return;
            }

            IThingMeshManager mThingMeshManager = mThingBlueMeshPlugin.getMeshManager();
            if (mThingMeshManager == null) {
                TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL, "IThingMeshManager is null");
                return;
            }

            // The disconnect is addressed by the device's mesh id and node id, which is why the
            // same DeviceBean lookup and checks as in the connect call run first.
            mThingMeshManager.disConnectWireNodeId(mDeviceBean.getMeshId(), mDeviceBean.getNodeId());
            TUNIResultUtil.success(success);
        } else {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
        }
    }

    /**
     * Sends a vendor payload to a mesh node by local pass-through. Only nodeId is checked; meshId
     * is passed as given, and HexUtil converts the hex payload to bytes before sending.
     */
    @Override
    public void publishMeshCustomDataEvent(@NonNull ThingMeshVendorControlEventParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (TextUtils.isEmpty(params.nodeId)) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
            return;
        }
        IThingDevicePlugin thingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (thingDevicePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }
        IThingBlueMeshPlugin mThingBlueMeshPlugin = PluginManager.service(IThingBlueMeshPlugin.class);
        if (mThingBlueMeshPlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL, "ThingBlueMeshPlugin is null");
            return;
        }
        IThingMeshService mThingMeshService = mThingBlueMeshPlugin.getThingMeshService();
        String meshId = params.meshId;
        String nodeId = params.nodeId;
        byte[] hexParams = HexUtil.hexStringToBytes(params.payloadHexString);
        L.i(TAG, "publishMeshCustomDataEvent() meshId: " + meshId + " nodeId: " + nodeId + " params: " + params.payloadHexString + " opCode: " + params.opCode);
        mThingMeshService.passThroughByLocal(meshId,
                nodeId,
                131072004,
                params.opCode,
                hexParams,
                new IResultCallback() {
                    @Override
                    public void onError(String code, String message) {
                        L.w(TAG, "publishMeshCustomDataEvent()  onError code:" + code + ", error:" + message);
                        TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, code, message);

                    }

                    @Override
                    public void onSuccess() {
                        L.i(TAG, "publishMeshCustomDataEvent() onSuccess");
                        TUNIResultUtil.success(success);
                    }
                });

    }

    /**
     * Switches the relay state of a mesh device on or off through its mesh control, passing the
     * cached DeviceBean together with the isOpen flag.
     */
    @Override
    public void updateMeshRelayState(@NonNull MeshProxyOrRelayStateParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (TextUtils.isEmpty(params.deviceId)) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
            return;
        }

        IThingDevicePlugin mThingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (mThingDevicePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        DeviceBean mDeviceBean = mThingDevicePlugin.getDevListCacheManager().getDev(params.deviceId);
        if (mDeviceBean == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL);
            return;
        }
        IThingBlueMeshPlugin mThingBlueMeshPlugin = PluginManager.service(IThingBlueMeshPlugin.class);
        if (mThingBlueMeshPlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL, "ThingBlueMeshPlugin is null");
            return;
        }

        // The mesh control is cast to ISigMeshControl and used through IMeshStateControl, the type
        // that offers switchRelayState and switchProxyState.
        IMeshStateControl isigMeshControl = (ISigMeshControl) mThingBlueMeshPlugin.getMeshControl(params.deviceId);
        if (isigMeshControl == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL, "ThingBlueMeshPlugin is null");
            return;
        }
        isigMeshControl.switchRelayState(mDeviceBean, params.isOpen, new IResultCallback() {
            @Override
            public void onError(String code, String message) {
                TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, code, message);

            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.success(success);
            }
        });
    }

    /**
     * Follows the same steps as updateMeshRelayState but calls switchProxyState.
     */
    @Override
    public void updateMeshProxyState(@NonNull MeshProxyOrRelayStateParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (TextUtils.isEmpty(params.deviceId)) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_ID_INVALID);
            return;
        }

        IThingDevicePlugin mThingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (mThingDevicePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        DeviceBean mDeviceBean = mThingDevicePlugin.getDevListCacheManager().getDev(params.deviceId);
        if (mDeviceBean == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL);
            return;
        }

        IThingBlueMeshPlugin mThingBlueMeshPlugin = PluginManager.service(IThingBlueMeshPlugin.class);
        if (mThingBlueMeshPlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL, "ThingBlueMeshPlugin is null");
            return;
        }

        IMeshStateControl isigMeshControl = (ISigMeshControl) mThingBlueMeshPlugin.getMeshControl(params.deviceId);
        if (isigMeshControl == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL, "IThingMeshManager is null");
            return;
        }
        isigMeshControl.switchProxyState(mDeviceBean, params.isOpen, new IResultCallback() {
            @Override
            public void onError(String code, String message) {
                TUNIResultUtil.error(error, TUNIPluginError.INTERNAL_ERROR, code, message);
            }

            @Override
            public void onSuccess() {
                TUNIResultUtil.success(success);
            }
        });
    }

    /**
     * Requests a forced direct connection. It answers success when the device reports CONNECTED,
     * or DEVICEKIT_CONNECT_ThingBLE_DEVICE_ERROR after 30 seconds.
     */
    @Override
    public void directConnectBLEDevice(@NonNull Device device, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> error) {
        if (checkDeviceIdAndBleManager(device, error)) return;

        IThingDevicePlugin thingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        if (thingDevicePlugin == null) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_SERVICE_NULL);
            return;
        }

        DeviceBean dev = thingDevicePlugin.getDevListCacheManager().getDev(device.deviceId);
        if (null == dev) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_DEVICE_MODEL_NULL);
            return;
        }

        BleConnectBuilder builder = new BleConnectBuilder().setDirectConnect(true).setLevel(BleConnectBuilder.Level.FORCE).setDevId(device.deviceId);
        mThingBleManager.directConnectBleDevice(builder);

        try {
            SafeHandler safeHandler = new SafeHandler(Looper.getMainLooper());
            Runnable runnable = () -> TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_CONNECT_ThingBLE_DEVICE_ERROR);
            safeHandler.postDelayed(runnable, 30_000);

            // Only the exact status CONNECTED ends the wait; any other status leaves the 30 second
            // timeout running.
            mThingBleManager.registerDeviceConnectStatus(device.deviceId, (s, s1) -> {
                if (TextUtils.equals("CONNECTED", s1)) {
                    safeHandler.removeCallbacks(runnable);
                    TUNIResultUtil.success(success);
                }
            });
        } catch (Exception e) {
            TUNIResultUtil.error(error, TUNIPluginError.DEVICEKIT_CONNECT_ThingBLE_DEVICE_ERROR);
        }
    }

    /**
     * Forwards dp and online status changes of connected comm rod devices as events.
     */
    private final IDevListener devListener = new IDevListener() {
        // Device info updates, removals and network status changes are only logged; no event is
        // posted for them.
        @Override
        public void onDevInfoUpdate(String uuid) {
            L.d(TAG, "onDevInfoUpdate devId:" + uuid);
        }

        @Override
        public void onDpUpdate(String uuid, String dps) {
            L.d(TAG, "onDpUpdate devId:" + uuid + ", dpStr:" + dps);
            CommRodDpsChangeEvent dpsChangeEvent = new CommRodDpsChangeEvent();
            dpsChangeEvent.uuid = uuid;
            // The dps JSON string is parsed into its inner map, so the event carries the dp ids as
            // keys with their values as parsed.
            dpsChangeEvent.dps = JSON.parseObject(dps).getInnerMap();
            onBLECommRodDpsChange(dpsChangeEvent);
        }

        @Override
        public void onRemoved(String uuid) {
            L.d(TAG, "onRemoved devId:" + uuid);
        }

        @Override
        public void onStatusChanged(String uuid, boolean online) {
            L.d(TAG, "onStatusChanged devId:" + uuid + ", online:" + online);
            CommRodConnectStatusEvent connectStatusEvent = new CommRodConnectStatusEvent();
            connectStatusEvent.uuid = uuid;
            // online maps to "CONNECTED" and offline to "CONNECT_BREAK"; these are the status
            // strings sent in onBLECommRodConnectStatusChange.
            connectStatusEvent.status = online ? "CONNECTED"
                    : "CONNECT_BREAK";
            onBLECommRodConnectStatusChange(connectStatusEvent);
        }

        @Override
        public void onNetworkStatusChanged(String uuid, boolean status) {
            L.d(TAG, "onNetworkStatusChanged devId:" + uuid + ", status:" + status);
        }
    };

    /**
     * Like every on* event method below, this posts only while a TUNIContext is attached; with
     * none, the event is dropped without notice. The event name is TAG, a dot and the method name,
     * here TUNIBluetoothManager.onFileTransferProgress.
     */
    @Override
    public void onFileTransferProgress(FileTransferProgressResult result) {
        if (null != getUniContext()) {
            TUNIEventBus.sendEvent(getUniContext(), TAG + "." + "onFileTransferProgress", result);
        }
    }

    @Override
    public void onBLEConnectStatusChange(ThingBLEConnectStatusEvent data) {
        if (null != getUniContext()) {
            TUNIEventBus.sendEvent(getUniContext(), TAG + "." + "onBLEConnectStatusChange", data);
        }
    }

    @Override
    public void onBLETransparentDataReport(ThingBLETransparentDataBean data) {
        if (null != getUniContext()) {
            TUNIEventBus.sendEvent(getUniContext(), TAG + "." + "onBLETransparentDataReport", data);
        }
    }

    @Override
    public void onBLEBigDataChannelProgressEvent(ThingBLEBigDataProgressEvent data) {
        if (null != getUniContext()) {
            TUNIEventBus.sendEvent(getUniContext(), TAG + "." + "onBLEBigDataChannelProgressEvent", data);
        }
    }

    @Override
    public void onBLEBigDataChannelUploadCloudProgress(ThingBLEBigDataProgressEvent data) {
        if (null != getUniContext()) {
            TUNIEventBus.sendEvent(getUniContext(), TAG + "." + "onBLEBigDataChannelUploadCloudProgress", data);
        }
    }

    @Override
    public void onBLEBigDataChannelDeviceToAppSuccess(BLEBigDataChannelDeviceToAppSuccessResponse data) {
        if (null != getUniContext()) {
            TUNIEventBus.sendEvent(getUniContext(), TAG + "." + "onBLEBigDataChannelDeviceToAppSuccess", data);
        }
    }

    @Override
    public void onBLEScanBindDevice(ThingBLEScanDeviceEvent data) {
        if (null != getUniContext()) {
            TUNIEventBus.sendEvent(getUniContext(), TAG + "." + "onBLEScanBindDevice", data);
        }
    }

    @Override
    public void onLeaveBeaconFence(LeaveBeaconFenceEvent data) {
        // The event name posted is TUNIBluetoothManager.onLeaveBeanFence, which differs from the
        // method name; listeners must subscribe to that exact string.
        if (null != getUniContext()) {
            TUNIEventBus.sendEvent(getUniContext(), TAG + "." + "onLeaveBeanFence", data);
        }
    }

    @Override
    public void onBLECommRodConnectStatusChange(CommRodConnectStatusEvent data) {
        if (null != getUniContext()) {
            TUNIEventBus.sendEvent(getUniContext(), TAG + "." + "onBLECommRodConnectStatusChange", data);
        }
    }

    @Override
    public void onBLECommRodDpsChange(CommRodDpsChangeEvent data) {
        if (null != getUniContext()) {
            TUNIEventBus.sendEvent(getUniContext(), TAG + "." + "onBLECommRodDpsChange", data);
        }
    }

    @Override
    public void onBLECommRodScanDevice(CommRodScanDeviceEvent data) {
        if (null != getUniContext()) {
            TUNIEventBus.sendEvent(getUniContext(), TAG + "." + "onBLECommRodScanDevice", data);
        }
    }

    @Override
    public void onBLECommRodSchemaUpload(CommRodSchemaUploadEvent data) {
        if (null != getUniContext()) {
            TUNIEventBus.sendEvent(getUniContext(), TAG + "." + "onBLECommRodSchemaUpload", data);
        }
    }

    /**
     * Runs after the base class teardown. It stops the beacon scans still listed in devIdSet,
     * disconnects and destroys every stored comm rod controller, and releases the CdmBleManager.
     * Exceptions are caught and printed, so a failing step skips the steps after it without
     * propagating.
     */
    @Override
    public void onContainerDestroy() {
        super.onContainerDestroy();
        try {
            if (null != devIdSet && !devIdSet.isEmpty()) {
                // The set is copied into a list because stopScanBeacon takes a List.
                List<String> devIds = new ArrayList<>(devIdSet);
                IThingBlePlugin plugin = PluginManager.service(IThingBlePlugin.class);
                if (plugin != null) {
                    IThingBeaconManager mThingBeaconManager = plugin.getThingBeaconManager();
                    mThingBeaconManager.stopScanBeacon(Collections.unmodifiableList(devIds));
                }
            }

            if (bleCommRodCtrlMap.size() > 0) {
                for (IThingBleCommRodCtrl bleCommRodCtrl : bleCommRodCtrlMap.values()) {
                    if (bleCommRodCtrl != null) {
                        bleCommRodCtrl.disconnect();
                        bleCommRodCtrl.destroy();
                    }
                }
            }

            // Setting the field back to null lets ensureCdmBleManager create a new manager if a
            // companion call comes after destruction.
            if (mCdmBleManager != null) {
                mCdmBleManager.release();
                mCdmBleManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the CdmBleManager on first use from the current Activity and returns the cached one
     * after that. It returns null while no Activity is available, and callers report that as error
     * 2005.
     */
    private CdmBleManager ensureCdmBleManager() {
        if (mCdmBleManager == null && getUniContext() != null && getUniContext().getActivity() != null) {
            mCdmBleManager = new CdmBleManager(getUniContext().getActivity());
        }
        return mCdmBleManager;
    }
}
