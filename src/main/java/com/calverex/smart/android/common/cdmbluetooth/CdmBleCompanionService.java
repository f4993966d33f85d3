/*
 * Receives companion-device presence callbacks from the platform and rebroadcasts them to the host
 * app through AbstractCdmPresenceReceiver. The handlers gate on SDK level so each release forwards
 * through one callback family. Below API 33 that is the String-address callbacks, from 33 to 35
 * the AssociationInfo callbacks, and from 36 the DevicePresenceEvent callback. Addresses are
 * resolved from the CompanionDeviceManager's associations and uppercased, with null replaced by an
 * empty string before dispatch. On creation the service also sends one wake hint listing every
 * associated address. Lifecycle callbacks log an association snapshot for diagnostics.
 */
package com.calverex.smart.android.common.cdmbluetooth;

import android.annotation.SuppressLint;
import android.companion.AssociationInfo;
import android.companion.CompanionDeviceManager;
import android.companion.CompanionDeviceService;
import android.companion.DevicePresenceEvent;
import android.content.Context;
import android.content.Intent;
import android.net.MacAddress;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.calverex.smart.android.common.cdmbluetooth.callback.AbstractCdmPresenceReceiver;
import com.calverex.smart.android.common.utils.L;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Companion Device SDK callback receiver.
 * <p>
 * This service is the ONLY component that directly receives CDM callbacks from the platform.
 * 此服务是唯一直接接收平台 CDM 回调的组件。
 * 
 * Responsibilities / 职责：
 * 1. Receive platform callbacks（onDeviceAppeared / onDeviceDisappeared / onDevicePresenceEvent）
 *    接收平台回调（设备出现/消失事件）
 * 2. Normalize device info (MAC addr, name, association id)
 *    标准化设备信息（MAC 地址、设备名称、关联 ID）
 * 3. Forward enriched events to host app via broadcasts
 *    通过广播向宿主 App 转发增强后的事件
 * 4. Receive only, no self-wakeup logic
 *    只负责接收回调，不做重新唤醒相关的动作
 *
 */
@RequiresApi(Build.VERSION_CODES.S)
public class CdmBleCompanionService extends CompanionDeviceService {

    /** API 36 callback method. / API 36 回调方法。*/
    private static final int API_DEVICE_PRESENCE_EVENT = 36; // Build.VERSION_CODES.BAKLAVA

    private static final String TAG = "CdmBleCompanionSvc";

    /**
     * Logs a snapshot first, then sends the wake hint, so every creation of the service produces
     * at most one wake-hint broadcast.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        L.i(TAG, "CdmBleCompanionService created");
        L.d(TAG, "onCreate sdk=" + Build.VERSION.SDK_INT);
        logAssociationSnapshot("onCreate");
        dispatchServiceWakeHints();
    }

    /**
     * The snapshot is taken before super.onDestroy so the manager is queried while the service is
     * still fully alive.
     */
    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy");
        logAssociationSnapshot("onDestroy");
        super.onDestroy();
        L.i(TAG, "CdmBleCompanionService destroyed");
    }

    @Override
    public void onRebind(@NonNull Intent intent) {
        L.d(TAG, "onRebind action=" + intent.getAction());
        logAssociationSnapshot("onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(@NonNull Intent intent) {
        L.d(TAG, "onUnbind action=" + intent.getAction());
        logAssociationSnapshot("onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * API 36+ callback：Device presence events.
     */
    @RequiresApi(API_DEVICE_PRESENCE_EVENT)
    public void onDevicePresenceEvent(@NonNull DevicePresenceEvent event) {
        // Presence events carry only an association id, so the address and display name are looked
        // up from the manager's association list before forwarding.
        int eventValue = event.getEvent();
        int associationId = event.getAssociationId();

        L.d(TAG, "onDevicePresenceEvent raw: event=" + eventValue + ", associationId=" + associationId);
        ResolvedDevice resolvedDevice = resolveDeviceInfo(associationId);
        // A null result means the raw value has no mapping here. Such events are logged and then
        // dropped rather than forwarded.
        CdmPresenceEventType eventType = CdmPresenceEventType.fromSystemValue(eventValue);

        L.i(TAG, "onDevicePresenceEvent: type=" + (eventType != null ? eventType : "UNKNOWN(" + eventValue + ")")
                + ", address=" + resolvedDevice.address
                + ", name=" + resolvedDevice.name
                + ", associationId=" + associationId);

        if (eventType != null) {
            L.d(TAG, "Dispatching DevicePresenceEvent to host: address="
                    + resolvedDevice.address + ", id=" + associationId + ", type=" + eventType);
            // Uses the overload that carries the association id, so the host receives the id along
            // with the address and name.
            AbstractCdmPresenceReceiver.sendEventToHost(
                    this,
                    resolvedDevice.address != null ? resolvedDevice.address : "",
                    resolvedDevice.name,
                    eventType,
                    associationId
            );
        } else {
            L.d(TAG, "Skip dispatch for DevicePresenceEvent: associationId=" + associationId
                    + ", resolvedAddress=" + resolvedDevice.address
                    + ", eventType=UNKNOWN");
        }
    }

    /**
     * Legacy API callback：Device first appears.
     */
    @SuppressLint("deprecation")
    @Override
    public void onDeviceAppeared(@NonNull AssociationInfo associationInfo) {
        // On API 36 and above the presence-event callback handles this device. Returning here
        // keeps the same appearance from being dispatched twice.
        if (Build.VERSION.SDK_INT >= API_DEVICE_PRESENCE_EVENT) {
            L.d(TAG, "Ignore AssociationInfo onDeviceAppeared on API " + Build.VERSION.SDK_INT
                    + ", DevicePresenceEvent is expected instead");
            return;
        }
        String address = getAddressFromAssociation(associationInfo);
        // -1 stands in for the id on releases below 33, where the id is not read. On such releases
        // getAddressFromAssociation also returns null, so the host receives an empty address.
        int associationId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? associationInfo.getId() : -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            L.i(TAG, "onDeviceAppeared (AssociationInfo): address=" + address + ", id=" + associationId);
        }
        L.d(TAG, "Dispatching AssociationInfo appeared to host: address="
                + address + ", id=" + associationId);
        // No display name is resolved on this path, so null is sent for the name.
        AbstractCdmPresenceReceiver.sendEventToHost(
                this,
                address != null ? address : "",
                null,
                CdmPresenceEventType.BLE_APPEARED,
                associationId
        );
    }

    /**
     * Legacy API callback：Device disappears.
     */
    @SuppressLint("deprecation")
    @Override
    public void onDeviceDisappeared(@NonNull AssociationInfo associationInfo) {
        // Mirrors onDeviceAppeared(AssociationInfo): skipped on API 36 and above so disappearance
        // is dispatched only once.
        if (Build.VERSION.SDK_INT >= API_DEVICE_PRESENCE_EVENT) {
            L.d(TAG, "Ignore AssociationInfo onDeviceDisappeared on API " + Build.VERSION.SDK_INT
                    + ", DevicePresenceEvent is expected instead");
            return;
        }
        String address = getAddressFromAssociation(associationInfo);
        int associationId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? associationInfo.getId() : -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            L.i(TAG, "onDeviceDisappeared (AssociationInfo): address=" + address + ", id=" + associationId);
        }
        L.d(TAG, "Dispatching AssociationInfo disappeared to host: address="
                + address + ", id=" + associationId);
        AbstractCdmPresenceReceiver.sendEventToHost(
                this,
                address != null ? address : "",
                null,
                CdmPresenceEventType.BLE_DISAPPEARED,
                associationId
        );
    }

    /**
     * Legacy API callback：Device first appears (String address based).
     * This callback is preserved for backward compatibility. / 为向后兼容保留。
     */
    @SuppressLint("deprecation")
    @Override
    public void onDeviceAppeared(@NonNull String address) {
        // From API 33 the AssociationInfo callback carries this event instead. Returning here
        // avoids a duplicate broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            L.d(TAG, "Ignore String onDeviceAppeared on API " + Build.VERSION.SDK_INT
                    + ", AssociationInfo callback is expected instead");
            return;
        }
        L.i(TAG, "onDeviceAppeared (String): address=" + address);
        L.d(TAG, "Dispatching String appeared to host: address=" + address);
        // This overload sends no association id, because the String callback only provides an
        // address.
        AbstractCdmPresenceReceiver.sendEventToHost(
                this,
                address,
                null, // No device name available from legacy callback / 旧版回调无设备名称
                CdmPresenceEventType.BLE_APPEARED
        );
    }

    /**
     * Legacy API callback：Device disappears (String address based).
     */
    @SuppressLint("deprecation")
    @Override
    public void onDeviceDisappeared(@NonNull String address) {
        // Same gate as the String onDeviceAppeared: active only below API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            L.d(TAG, "Ignore String onDeviceDisappeared on API " + Build.VERSION.SDK_INT
                    + ", AssociationInfo callback is expected instead");
            return;
        }
        L.i(TAG, "onDeviceDisappeared (String): address=" + address);
        L.d(TAG, "Dispatching String disappeared to host: address=" + address);
        AbstractCdmPresenceReceiver.sendEventToHost(
                this,
                address,
                null, // No device name available from legacy callback / 旧版回调无设备名称
                CdmPresenceEventType.BLE_DISAPPEARED
        );
    }

    /**
     * Collects every non-empty associated address into one list and broadcasts it in a single
     * hint. Example: associations X, Y with no MAC, and a second X give one hint listing only X.
     * If no address survives, nothing is sent. Any exception is caught and logged, so a failure
     * here cannot break onCreate.
     */
    @SuppressLint("MissingPermission")
    private void dispatchServiceWakeHints() {
        try {
            CompanionDeviceManager companionDeviceManager =
                    (CompanionDeviceManager) getSystemService(Context.COMPANION_DEVICE_SERVICE);
            if (companionDeviceManager == null) {
                L.d(TAG, "dispatchServiceWakeHints skipped: cdm unavailable");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                List<AssociationInfo> associations = companionDeviceManager.getMyAssociations();
                if (associations == null || associations.isEmpty()) {
                    L.d(TAG, "dispatchServiceWakeHints skipped: no associations");
                    return;
                }
                // LinkedHashSet drops duplicate addresses while keeping the manager's order.
                Set<String> addressSet = new LinkedHashSet<>();
                for (AssociationInfo associationInfo : associations) {
                    String address = getAddressFromAssociation(associationInfo);
                    if (address == null || address.isEmpty()) {
                        L.d(TAG, "dispatchServiceWakeHints skip empty address, associationId="
                                + associationInfo.getId());
                        continue;
                    }
                    addressSet.add(address);
                    L.d(TAG, "dispatchServiceWakeHints collect: associationId="
                            + associationInfo.getId() + ", address=" + address);
                }
                if (addressSet.isEmpty()) {
                    L.d(TAG, "dispatchServiceWakeHints skipped: no valid addresses");
                    return;
                }
                ArrayList<String> addressList = new ArrayList<>(addressSet);
                L.d(TAG, "Dispatching service wake hint once: addressList=" + addressList);
                AbstractCdmPresenceReceiver.sendServiceWakeHintToHost(this, addressList);
                // The return keeps API 33+ devices off the deprecated string-list path below.
                return;
            }
            // Below API 33 associations come back as plain address strings, and these are not
            // uppercased.
            @SuppressWarnings("deprecation")
            List<String> addresses = companionDeviceManager.getAssociations();
            if (addresses == null || addresses.isEmpty()) {
                L.d(TAG, "dispatchServiceWakeHints skipped: no legacy associations");
                return;
            }
            Set<String> addressSet = new LinkedHashSet<>();
            for (String address : addresses) {
                if (address == null || address.isEmpty()) {
                    L.d(TAG, "dispatchServiceWakeHints skip empty legacy address");
                    continue;
                }
                addressSet.add(address);
                L.d(TAG, "dispatchServiceWakeHints collect legacy: address=" + address);
            }
            if (addressSet.isEmpty()) {
                L.d(TAG, "dispatchServiceWakeHints skipped: no valid legacy addresses");
                return;
            }
            ArrayList<String> addressList = new ArrayList<>(addressSet);
            L.d(TAG, "Dispatching service wake hint once (legacy): addressList=" + addressList);
            AbstractCdmPresenceReceiver.sendServiceWakeHintToHost(this, addressList);
        } catch (Exception e) {
            L.w(TAG, "dispatchServiceWakeHints failed", e);
        }
    }

    /**
     * Extract device address from AssociationInfo via API 33+ getDeviceMacAddress().
     *
     * @param associationInfo Association information
     * @return Device address or null
     */
    @SuppressLint("MissingPermission")
    @Nullable
    private String getAddressFromAssociation(@NonNull AssociationInfo associationInfo) {
        // API 33+: prefer official getDeviceMacAddress() / API 33+ 优先调用官方接口
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                MacAddress macAddress = associationInfo.getDeviceMacAddress();
                if (macAddress != null) {
                    return macAddress.toString().toUpperCase();
                }
            }
        } catch (Exception e) {
            L.w(TAG, "Failed to get address via getDeviceMacAddress()", e);
        }
        return null;
    }

    /**
     * Diagnostics only: all failures are swallowed and logged at debug level, so logging can never
     * interrupt a lifecycle callback.
     */
    @SuppressLint("MissingPermission")
    private void logAssociationSnapshot(@NonNull String stage) {
        try {
            CompanionDeviceManager companionDeviceManager =
                    (CompanionDeviceManager) getSystemService(Context.COMPANION_DEVICE_SERVICE);
            if (companionDeviceManager == null) {
                L.d(TAG, stage + " associations: cdm unavailable");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                List<AssociationInfo> associations = companionDeviceManager.getMyAssociations();
                if (associations == null || associations.isEmpty()) {
                    L.d(TAG, stage + " associations: empty");
                    return;
                }
                StringBuilder snapshot = new StringBuilder();
                for (AssociationInfo associationInfo : associations) {
                    if (snapshot.length() > 0) {
                        snapshot.append(", ");
                    }
                    snapshot.append("id=").append(associationInfo.getId())
                            .append(" addr=").append(getAddressFromAssociation(associationInfo));
                }
                L.d(TAG, stage + " associations(" + associations.size() + "): " + snapshot);
                return;
            }
            L.d(TAG, stage + " associations(legacy): " + companionDeviceManager.getAssociations());
        } catch (Exception e) {
            L.d(TAG, stage + " associations: query failed " + e.getMessage());
        }
    }

    /**
     * Resolve device information from CompanionDeviceManager using associationId.
     *
     * @param associationId Association id
     * @return ResolvedDevice containing device info
     */
    @SuppressLint("MissingPermission")
    @NonNull
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private ResolvedDevice resolveDeviceInfo(int associationId) {
        String address = null;
        String name = null;
        try {
            CompanionDeviceManager cdm = (CompanionDeviceManager)
                    getSystemService(Context.COMPANION_DEVICE_SERVICE);
            if (cdm != null) {
                List<AssociationInfo> associations = cdm.getMyAssociations();
                L.d(TAG, "resolveDeviceInfo associationId=" + associationId
                        + ", associationCount=" + associations.size());
                for (AssociationInfo association : associations) {
                    if (association.getId() == associationId) {
                        address = getAddressFromAssociation(association);
                        // The name is taken from the association's display name and stays null
                        // when none is set.
                        CharSequence deviceName = association.getDisplayName();
                        if (deviceName != null) {
                            name = deviceName.toString();
                        }
                        L.d(TAG, "resolveDeviceInfo matched: associationId=" + associationId
                                + ", address=" + address + ", name=" + name);
                        break;
                    }
                }
            } else {
                L.d(TAG, "resolveDeviceInfo skipped: CompanionDeviceManager unavailable");
            }
        } catch (Exception e) {
            L.w(TAG, "Failed to resolve device info for associationId=" + associationId, e);
        }
        if (address == null) {
            L.d(TAG, "resolveDeviceInfo no match for associationId=" + associationId);
        }
        // The empty-string fallback upholds ResolvedDevice's non-null address, so callers can read
        // it without a null check.
        return new ResolvedDevice(address != null ? address : "", name);
    }

    /**
     * Resolved device information holder.
     */
    public static final class ResolvedDevice {
        @NonNull
        final String address;
        @Nullable
        final String name;

        public ResolvedDevice(@NonNull String address, @Nullable String name) {
            this.address = address;
            this.name = name;
        }
    }
}
