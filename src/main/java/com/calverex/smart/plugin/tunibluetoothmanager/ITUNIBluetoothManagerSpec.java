/*
 * Declares the Bluetooth operations a plugin exposes to callers. Most request methods take a
 * @NonNull parameter bean, often a Device, and report through a success callback and an error
 * callback that each carry a ThingPluginResult, with the success side typed when a payload is
 * returned. Methods named on... take one event bean, return void and have no callbacks. Two
 * deprecated sync scan methods return a ThingPluginResult directly. Many start/stop,
 * connect/disconnect and register/unregister pairs share a parameter type, though some pairs use
 * separate request beans.
 */
package com.calverex.smart.plugin.tunibluetoothmanager;

import androidx.annotation.NonNull;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunibluetoothmanager.bean.ActiveDeviceExtendModuleParams;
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

public interface ITUNIBluetoothManagerSpec {

    /**
     * Takes a ThingBLECapabilitySupportParams and yields a ThingBLECapabilitySupportResult on
     * success, while errors arrive as an untyped ThingPluginResult, the error shape every request
     * method here shares.
     */
    void bluetoothCapabilityIsSupport(@NonNull ThingBLECapabilitySupportParams params,
                                      ITUNIChannelCallback<ThingPluginResult<ThingBLECapabilitySupportResult>> successCallback,
                                      ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Takes no parameter bean, and the success payload is a boxed Boolean rather than a result
     * bean.
     */
    void bluetoothIsPowerOn(ITUNIChannelCallback<ThingPluginResult<Boolean>> successCallback,
                            ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Parameterless with untyped results on both callbacks; stopBLEScan and the sync pair
     * startBLEScanSync and stopBLEScanSync carry the same deprecation.
     */
    @Deprecated
    void startBLEScan(ITUNIChannelCallback<ThingPluginResult> successCallback,
                      ITUNIChannelCallback<ThingPluginResult> errorCallback);

    @Deprecated
    void stopBLEScan(ITUNIChannelCallback<ThingPluginResult> successCallback,
                     ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Identifies the target with a Device bean and returns a BLERSSIBean payload.
     */
    void getBLEDeviceRSSI(@NonNull Device params,
                          ITUNIChannelCallback<ThingPluginResult<BLERSSIBean>> successCallback,
                          ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Takes the same Device bean as disconnectBLEDevice and directConnectBLEDevice, and success
     * carries no typed payload.
     */
    void connectBLEDevice(@NonNull Device params,
                          ITUNIChannelCallback<ThingPluginResult> successCallback,
                          ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void disconnectBLEDevice(@NonNull Device params,
                             ITUNIChannelCallback<ThingPluginResult> successCallback,
                             ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Returns the state in a ThingBLEOnlineStateBean rather than a bare Boolean.
     */
    void getBLEOnlineState(@NonNull Device params,
                           ITUNIChannelCallback<ThingPluginResult<ThingBLEOnlineStateBean>> successCallback,
                           ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Input is a ThingBLEEncryptDeviceBean and the success payload is a plain String.
     */
    void getEncryptLocalKeyWithData(@NonNull ThingBLEEncryptDeviceBean params,
                                    ITUNIChannelCallback<ThingPluginResult<String>> successCallback,
                                    ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void activeDeviceExtendModule(@NonNull ActiveDeviceExtendModuleParams params,
                                  ITUNIChannelCallback<ThingPluginResult> successCallback,
                                  ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Receives the same ThingBLETransparentDataBean type that publishBLETransparentData takes as
     * input.
     */
    void onBLETransparentDataReport(ThingBLETransparentDataBean data);

    void publishBLETransparentData(@NonNull ThingBLETransparentDataBean params,
                                   ITUNIChannelCallback<ThingPluginResult> successCallback,
                                   ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Subscribe and unsubscribe both take a Device, so a caller can pass the same bean to each.
     */
    void subscribeBLETransparentDataReport(@NonNull Device params,
                                           ITUNIChannelCallback<ThingPluginResult> successCallback,
                                           ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void unsubscribeBLETransparentDataReport(@NonNull Device params,
                                             ITUNIChannelCallback<ThingPluginResult> successCallback,
                                             ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Delivers a ThingBLEConnectStatusEvent; the subscribe and unsubscribe methods below take only
     * a Device.
     */
    void onBLEConnectStatusChange(ThingBLEConnectStatusEvent event);

    void subscribeBLEConnectStatus(@NonNull Device params,
                                   ITUNIChannelCallback<ThingPluginResult> successCallback,
                                   ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void unsubscribeBLEConnectStatus(@NonNull Device params,
                                     ITUNIChannelCallback<ThingPluginResult> successCallback,
                                     ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Entry and exit use distinct beans, LocalDeviceEntryParams and LocalDeviceExitParams, unlike
     * most paired calls here.
     */
    void localDeviceEntry(@NonNull LocalDeviceEntryParams params,
                          ITUNIChannelCallback<ThingPluginResult> successCallback,
                          ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Takes a ThingBLEBigDataProgressEvent, the same type as
     * onBLEBigDataChannelUploadCloudProgress, so the receiving method rather than the bean type
     * tells the two progress streams apart.
     */
    void onBLEBigDataChannelProgressEvent(ThingBLEBigDataProgressEvent event);

    void onBLECommRodConnectStatusChange(CommRodConnectStatusEvent event);

    void recordBleConnectEvent(@NonNull RecordBleConnectEventParams params,
                               ITUNIChannelCallback<ThingPluginResult> successCallback,
                               ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Connect and disconnect use separate beans, BluetoothConnectReq and BluetoothDisconnectReq,
     * instead of the shared Device bean that connectBLEDevice uses.
     */
    void connectBluetoothDevice(@NonNull BluetoothConnectReq params,
                                ITUNIChannelCallback<ThingPluginResult> successCallback,
                                ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void disconnectBluetoothDevice(@NonNull BluetoothDisconnectReq params,
                                   ITUNIChannelCallback<ThingPluginResult> successCallback,
                                   ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void localDeviceExit(@NonNull LocalDeviceExitParams params,
                         ITUNIChannelCallback<ThingPluginResult> successCallback,
                         ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Carries a ThingBLEScanDeviceEvent, while startBLEScanBindDevice takes a ThingBLEScanParams
     * and returns no typed payload.
     */
    void onBLEScanBindDevice(ThingBLEScanDeviceEvent event);

    void startBLEScanBindDevice(@NonNull ThingBLEScanParams params,
                                ITUNIChannelCallback<ThingPluginResult> successCallback,
                                ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Needs no parameters or callbacks and hands back its ThingPluginResult directly, carrying the
     * same deprecation as startBLEScan.
     */
    @Deprecated
    ThingPluginResult startBLEScanSync();

    @Deprecated
    ThingPluginResult stopBLEScanSync();

    /**
     * Carries a LeaveBeaconFenceEvent; register and unregister below both take a
     * BeaconFenceParams.
     */
    void onLeaveBeaconFence(LeaveBeaconFenceEvent event);

    void unregisterLeaveBeaconFenceEvent(@NonNull BeaconFenceParams params,
                                         ITUNIChannelCallback<ThingPluginResult> successCallback,
                                         ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void registerLeaveBeaconFenceEvent(@NonNull BeaconFenceParams params,
                                       ITUNIChannelCallback<ThingPluginResult> successCallback,
                                       ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Writing takes a BeaconFenceConfigParams, but readBeaconFenceConfig takes only a Device and
     * returns a BeaconFenceConfigResponse, so the write and read shapes differ.
     */
    void writeBeaconFenceConfig(@NonNull BeaconFenceConfigParams params,
                                ITUNIChannelCallback<ThingPluginResult> successCallback,
                                ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void readBeaconFenceConfig(@NonNull Device params,
                               ITUNIChannelCallback<ThingPluginResult<BeaconFenceConfigResponse>> successCallback,
                               ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Takes a Device and yields a Boolean payload, the same result type as bluetoothIsPowerOn but
     * scoped by a device bean.
     */
    void bluetoothCapabilityOfBLEBeacon(@NonNull Device params,
                                        ITUNIChannelCallback<ThingPluginResult<Boolean>> successCallback,
                                        ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Carries a FileTransferProgressResult, a type separate from the big-data progress events.
     */
    void onFileTransferProgress(FileTransferProgressResult event);

    /**
     * Post and cancel take the same ThingBLEFileTransferParams; only the post returns a typed
     * ThingBLEFileTransferResult.
     */
    void postBLEFileTransfer(@NonNull ThingBLEFileTransferParams params,
                             ITUNIChannelCallback<ThingPluginResult<ThingBLEFileTransferResult>> successCallback,
                             ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void cancelBLEFileTransfer(@NonNull ThingBLEFileTransferParams params,
                               ITUNIChannelCallback<ThingPluginResult> successCallback,
                               ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Bond connect and disconnect share BTBondParams and return no typed payload.
     */
    void connectBTBond(@NonNull BTBondParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void disconnectBTBond(@NonNull BTBondParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Takes a Device and yields a BTDeviceInfoResponse.
     */
    void getBTDeviceInfo(@NonNull Device params, ITUNIChannelCallback<ThingPluginResult<BTDeviceInfoResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void directConnectBLEDevice(@NonNull Device params,
                                ITUNIChannelCallback<ThingPluginResult> successCallback,
                                ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Start and stop both take a Device and return untyped results.
     */
    void startBLEScanBeacon(@NonNull Device params,
                            ITUNIChannelCallback<ThingPluginResult> successCallback,
                            ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void stopBLEScanBeacon(@NonNull Device params,
                           ITUNIChannelCallback<ThingPluginResult> successCallback,
                           ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Yields a ThingBLEBigDataResultBean on success; the big-data progress methods take a
     * ThingBLEBigDataProgressEvent instead.
     */
    void postBLEBigDataChannelWithProgress(@NonNull ThingBLEBigDataBean params,
                                           ITUNIChannelCallback<ThingPluginResult<ThingBLEBigDataResultBean>> successCallback,
                                           ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Connect takes a CommRodConnectParams while disconnect takes a CommRodDeviceModel, so the two
     * differ in input type.
     */
    void connectBLECommRodDevice(@NonNull CommRodConnectParams params,
                                 ITUNIChannelCallback<ThingPluginResult> successCallback,
                                 ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void disconnectBLECommRodDevice(@NonNull CommRodDeviceModel params,
                                    ITUNIChannelCallback<ThingPluginResult> successCallback,
                                    ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Carries a CommRodScanDeviceEvent; the start and stop scan methods take no parameter bean at
     * all.
     */
    void onBLECommRodScanDevice(CommRodScanDeviceEvent event);

    void startBLECommRodScanDevice(ITUNIChannelCallback<ThingPluginResult> successCallback,
                                   ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void onBLECommRodSchemaUpload(CommRodSchemaUploadEvent event);

    void stopBLECommRodScanDevice(ITUNIChannelCallback<ThingPluginResult> successCallback,
                                  ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Input is a CommRodDpsPublish, while onBLECommRodDpsChange delivers the separate
     * CommRodDpsChangeEvent type.
     */
    void publishBLECommRodDps(@NonNull CommRodDpsPublish params,
                              ITUNIChannelCallback<ThingPluginResult> successCallback,
                              ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void onBLECommRodDpsChange(CommRodDpsChangeEvent event);

    /**
     * Carries a BLEBigDataChannelDeviceToAppSuccessResponse, a type distinct from the progress
     * events.
     */
    void onBLEBigDataChannelDeviceToAppSuccess(BLEBigDataChannelDeviceToAppSuccessResponse event);

    void onBLEBigDataChannelUploadCloudProgress(ThingBLEBigDataProgressEvent event);

    /**
     * Start and stop share BleMeshLowPowerConnectionParams and return untyped results.
     */
    void startBLEMeshLowPowerConnection(@NonNull BleMeshLowPowerConnectionParams params,
                                        ITUNIChannelCallback<ThingPluginResult> successCallback,
                                        ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void stopBLEMeshLowPowerConnection(@NonNull BleMeshLowPowerConnectionParams params,
                                       ITUNIChannelCallback<ThingPluginResult> successCallback,
                                       ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Proxy and relay updates share MeshProxyOrRelayStateParams and differ only by method.
     */
    void updateMeshProxyState(@NonNull MeshProxyOrRelayStateParams params,
                              ITUNIChannelCallback<ThingPluginResult> successCallback,
                              ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void updateMeshRelayState(@NonNull MeshProxyOrRelayStateParams params,
                              ITUNIChannelCallback<ThingPluginResult> successCallback,
                              ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Takes a ThingMeshVendorControlEventParams, and success carries no typed payload.
     */
    void publishMeshCustomDataEvent(@NonNull ThingMeshVendorControlEventParams params,
                                    ITUNIChannelCallback<ThingPluginResult> successCallback,
                                    ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Yields a CompanionDeviceAssociationResult; the check and disassociate methods below take
     * CompanionDeviceParams instead of this request bean.
     */
    void requestCompanionDeviceAssociation(@NonNull CompanionDeviceAssociationRequestParams params, ITUNIChannelCallback<ThingPluginResult<CompanionDeviceAssociationResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    /**
     * Yields a CompanionDeviceAssociatedResult; disassociateCompanionDevice takes the same params
     * but returns untyped success.
     */
    void isCompanionDeviceAssociated(@NonNull CompanionDeviceParams params, ITUNIChannelCallback<ThingPluginResult<CompanionDeviceAssociatedResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void disassociateCompanionDevice(@NonNull CompanionDeviceParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);
}
