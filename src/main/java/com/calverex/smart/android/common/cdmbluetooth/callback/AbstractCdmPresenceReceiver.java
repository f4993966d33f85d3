package com.calverex.smart.android.common.cdmbluetooth.callback;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.android.common.cdmbluetooth.CdmPresenceEventType;
import com.calverex.smart.android.common.utils.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receiver for CDM (Companion Device Manager) device presence events.
 * <p>
 * External user app should create its own subclass of this abstract class and register it in its own AndroidManifest.xml:
 * <pre>
 * &lt;receiver
 *     android:name=".YourCdmPresenceReceiver"
 *     android:exported="true"&gt;
 *     &lt;intent-filter&gt;
 *         &lt;action android:name="com.calverex.cdm.ACTION_PRESENCE_EVENT" /&gt;
 *     &lt;/intent-filter&gt;
 * &lt;/receiver&gt;
 * </pre>
 * Override the callbacks you need. Prefer overriding the v2 (association id aware) callbacks
 * when strategy / uniqueness matters. The legacy (address only) callbacks are kept for backward
 * compatibility.
 *
 * <p>Events are sent by {@link #sendEventToHost} as explicit broadcasts to every matching
 * receiver resolved in the app's own package, so a receiver declared with
 * {@code android:exported="false"} still receives them.
 *
 * @see CdmPresenceEventType
 */
@Keep
public abstract class AbstractCdmPresenceReceiver extends BroadcastReceiver {

    private static final String TAG = "CdmPresenceReceiver";

    /**
     * Broadcast action for CDM presence events.
     * External user app should register a BroadcastReceiver in their AndroidManifest.xml
     * with this action to receive CDM device events.
     */
    public static final String ACTION_CDM_PRESENCE_EVENT = "com.calverex.cdm.ACTION_PRESENCE_EVENT";

    /**
     * Intent extra key for the event type in the presence event.
     */
    public static final String EXTRA_EVENT_TYPE = "cdm_event_type";

    /**
     * Intent extra key for the device address in the presence event.
     */
    public static final String EXTRA_ADDRESS = "cdm_address";

    /**
     * Intent extra key for the association id in the presence event.
     */
    public static final String EXTRA_ASSOCIATION_ID = "cdm_association_id";

    /**
     * Intent extra key for the device name in the presence event.
     */
    public static final String EXTRA_NAME = "cdm_name";

    /**
     * Intent extra key for the address list carried by {@link CdmPresenceEventType#SERVICE_WAKE_HINT}.
     */
    public static final String EXTRA_ADDRESS_LIST = "cdm_address_list";

    /** Placeholder value passed to v2 callbacks when the system did not provide an association id. */
    public static final int ASSOCIATION_ID_UNKNOWN = -1;

    /**
     * Dispatches a CDM presence event (associationId unknown) from the host service.
     * See {@link #sendEventToHost(Context, String, String, CdmPresenceEventType, int)}.
     */
    public static void sendEventToHost(@NonNull Context context,
                                       @NonNull String address,
                                       @Nullable String name,
                                       @NonNull CdmPresenceEventType eventType) {
        // Without an association id, receivers get ASSOCIATION_ID_UNKNOWN (-1) in their v2
        // callbacks. The default v2 callbacks then forward to the legacy ones whenever the address
        // is non-empty.
        sendEventToHost(context, address, name, eventType, ASSOCIATION_ID_UNKNOWN);
    }

    /**
     * Dispatches a CDM presence event from the host service using an explicit broadcast target.
     * <p>
     * Enumerates registered CDM presence receivers via {@code queryBroadcastReceivers} and sends
     * to each resolved {@code ComponentName}, so receivers declared with {@code android:exported="false"}
     * still receive the event reliably.
     */
    public static void sendEventToHost(@NonNull Context context,
                                       @NonNull String address,
                                       @Nullable String name,
                                       @NonNull CdmPresenceEventType eventType,
                                       int associationId) {
        L.d(TAG, "sendEventToHost start: eventType=" + eventType + ", address=" + address
                + ", id=" + associationId + ", name=" + name + ", package=" + context.getPackageName());
        Intent hostIntent = new Intent(ACTION_CDM_PRESENCE_EVENT);
        // The event type travels as its int system value. onReceive decodes it with
        // fromSystemValue, so both sides must use the same mapping or the event is dropped as
        // unknown.
        hostIntent.putExtra(EXTRA_EVENT_TYPE, eventType.getSystemValue());
        hostIntent.putExtra(EXTRA_ADDRESS, address);
        hostIntent.putExtra(EXTRA_ASSOCIATION_ID, associationId);
        // A null name is left out of the intent rather than stored. getStringExtra on the
        // receiving side returns null for it either way.
        if (name != null) {
            hostIntent.putExtra(EXTRA_NAME, name);
        }
        // Limiting the intent to this app's own package means queryBroadcastReceivers only
        // resolves receivers declared in this app.
        hostIntent.setPackage(context.getPackageName());
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> receivers = pm.queryBroadcastReceivers(hostIntent,
                    PackageManager.GET_RESOLVED_FILTER);
            // If no receiver is declared, the event is logged and dropped. Nothing is queued or
            // retried.
            if (receivers == null || receivers.isEmpty()) {
                L.w(TAG, "No registered AbstractCdmPresenceReceiver found in host app");
                return;
            }
            L.d(TAG, "sendEventToHost resolved " + receivers.size() + " receiver(s)");
            for (ResolveInfo ri : receivers) {
                // Entries without activityInfo have no component to target, so they are skipped.
                // They are still counted in the totals logged around this loop.
                if (ri.activityInfo == null) {
                    L.d(TAG, "sendEventToHost skip receiver: empty activityInfo");
                    continue;
                }
                L.d(TAG, "sendEventToHost -> " + ri.activityInfo.packageName + "/" + ri.activityInfo.name);
                // Each receiver gets its own copy, so setComponent does not change the shared
                // template. The component makes the broadcast explicit, which is what reaches
                // receivers declared with exported="false".
                Intent delivery = new Intent(hostIntent);
                delivery.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                context.sendBroadcast(delivery);
            }
            L.d(TAG, "CDM event dispatched to " + receivers.size() + " receiver(s): "
                    + eventType + " address=" + address);
        } catch (Exception e) {
            // Every failure is logged and swallowed, including one partway through the loop after
            // some receivers were already sent to. The caller gets no signal either way.
            L.e(TAG, "Failed to send CDM presence event broadcast", e);
        }
    }

    // ==================== v2 callbacks (association id + Context aware) ====================

    /**
     * v2 callback: device appeared with the associationId from the CDM framework.
     * Default: falls back to the legacy {@link #onDeviceAppeared(Context, String, String)}.
     */
    public void onDeviceAppeared(@NonNull Context context,
                                 @NonNull String address,
                                 @Nullable String name,
                                 int associationId) {
        // The legacy callbacks need a non-empty address. An event that carries only an association
        // id reaches just the v2 overload. The same rule applies to the other three v2 defaults.
        if (!address.isEmpty()) {
            onDeviceAppeared(context, address, name);
        }
    }

    /**
     * v2 callback: device's BT link connected.
     */
    public void onDeviceConnected(@NonNull Context context,
                                  @NonNull String address,
                                  @Nullable String name,
                                  int associationId) {
        if (!address.isEmpty()) {
            onDeviceConnected(context, address, name);
        }
    }

    /**
     * v2 callback: device disappeared.
     */
    public void onDeviceDisappeared(@NonNull Context context,
                                    @NonNull String address,
                                    @Nullable String name,
                                    int associationId) {
        if (!address.isEmpty()) {
            onDeviceDisappeared(context, address, name);
        }
    }

    /**
     * v2 callback: device's BT link disconnected.
     */
    public void onDeviceDisconnected(@NonNull Context context,
                                     @NonNull String address,
                                     @Nullable String name,
                                     int associationId) {
        if (!address.isEmpty()) {
            onDeviceDisconnected(context, address, name);
        }
    }

    // ==================== legacy callbacks (backward compatible) ====================

    /**
     * Called when a BLE device appears (proximity detected).
     *
     * @param context The context from the broadcast.
     * @param address The MAC address of the device.
     * @param name The device name, may be null.
     */
    public void onDeviceAppeared(@NonNull Context context,
                                 @NonNull String address,
                                 @Nullable String name) {
    }

    /**
     * Called when a BLE proximity device disappears.
     *
     * @param context The context from the broadcast.
     * @param address The MAC address of the device.
     * @param name The device name, may be null.
     */
    public void onDeviceDisappeared(@NonNull Context context,
                                    @NonNull String address,
                                    @Nullable String name) {
    }

    /**
     * Called when a classic Bluetooth link connects.
     *
     * @param context The context from the broadcast.
     * @param address The MAC address of the device.
     * @param name The device name, may be null.
     */
    public void onDeviceConnected(@NonNull Context context,
                                  @NonNull String address,
                                  @Nullable String name) {
    }

    /**
     * Called when a classic Bluetooth link disconnects.
     *
     * @param context The context from the broadcast.
     * @param address The MAC address of the device.
     * @param name The device name, may be null.
     */
    public void onDeviceDisconnected(@NonNull Context context,
                                     @NonNull String address,
                                     @Nullable String name) {
    }

    /**
     * Called when a {@link CdmPresenceEventType#SERVICE_WAKE_HINT} event is received.
     */
    public void onServiceWakeHint(@NonNull Context context, @NonNull List<String> addressList) {
    }

    /**
     * Handles the four device event types. It delivers to the v2 callbacks with a non-null
     * address, an empty string when the intent had none.
     */
    private void dispatchDeviceEvent(@NonNull Context context,
                                     @NonNull Intent intent,
                                     @NonNull CdmPresenceEventType eventType) {
        String address = intent.getStringExtra(EXTRA_ADDRESS);
        int associationId = intent.getIntExtra(EXTRA_ASSOCIATION_ID, ASSOCIATION_ID_UNKNOWN);
        boolean addressEmpty = address == null || address.isEmpty();
        // The event is dropped only when both identifiers are missing. Either a non-empty address
        // or an id other than -1 is enough to dispatch it.
        if (addressEmpty && associationId == ASSOCIATION_ID_UNKNOWN) {
            L.w(TAG, "Received CDM presence event with no identifier (address & id both empty), ignored");
            return;
        }
        String name = intent.getStringExtra(EXTRA_NAME);
        L.i(TAG, "CDM presence event: type=" + eventType
                + ", address=" + address
                + ", id=" + associationId
                + ", name=" + name);
        // A missing address becomes "" so the @NonNull address parameter holds. The v2 defaults
        // then skip the legacy callback for it.
        String addressValue = addressEmpty ? "" : address;

        // The v2 callbacks fall back to the legacy ones by default.
        switch (eventType) {
            case BLE_APPEARED:
                onDeviceAppeared(context, addressValue, name, associationId);
                break;
            case BLE_DISAPPEARED:
                onDeviceDisappeared(context, addressValue, name, associationId);
                break;
            case BT_CONNECTED:
                onDeviceConnected(context, addressValue, name, associationId);
                break;
            case BT_DISCONNECTED:
                onDeviceDisconnected(context, addressValue, name, associationId);
                break;
            default:
                // Not reached from onReceive, which only sends the four device types here.
                break;
        }
    }

    private void dispatchServiceWakeHint(@NonNull Context context, @NonNull Intent intent) {
        ArrayList<String> addressList = intent.getStringArrayListExtra(EXTRA_ADDRESS_LIST);
        // A missing list extra is delivered as an empty list, so onServiceWakeHint never receives
        // null.
        List<String> safeAddressList = addressList != null ? addressList : Collections.<String>emptyList();
        L.i(TAG, "CDM presence event: type=" + CdmPresenceEventType.SERVICE_WAKE_HINT
                + ", addressList=" + safeAddressList);
        onServiceWakeHint(context, safeAddressList);
    }

    /**
     * Dispatches a {@link CdmPresenceEventType#SERVICE_WAKE_HINT} broadcast.
     */
    public static void sendServiceWakeHintToHost(@NonNull Context context,
                                                 @NonNull List<String> addressList) {
        L.d(TAG, "sendServiceWakeHintToHost start: addressList=" + addressList
                + ", package=" + context.getPackageName());
        Intent hostIntent = new Intent(ACTION_CDM_PRESENCE_EVENT);
        hostIntent.putExtra(EXTRA_EVENT_TYPE, CdmPresenceEventType.SERVICE_WAKE_HINT.getSystemValue());
        // putStringArrayListExtra needs an ArrayList, so the caller's list is copied. Changes the
        // caller makes to it after this line do not reach the intent.
        hostIntent.putStringArrayListExtra(EXTRA_ADDRESS_LIST, new ArrayList<>(addressList));
        // Resolution and delivery below follow the same steps as sendEventToHost. Only the extras
        // differ.
        hostIntent.setPackage(context.getPackageName());
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> receivers = pm.queryBroadcastReceivers(hostIntent,
                    PackageManager.GET_RESOLVED_FILTER);
            if (receivers == null || receivers.isEmpty()) {
                L.w(TAG, "No registered AbstractCdmPresenceReceiver found in host app");
                return;
            }
            L.d(TAG, "sendServiceWakeHintToHost resolved " + receivers.size() + " receiver(s)");
            for (ResolveInfo ri : receivers) {
                if (ri.activityInfo == null) {
                    L.d(TAG, "sendServiceWakeHintToHost skip receiver: empty activityInfo");
                    continue;
                }
                L.d(TAG, "sendServiceWakeHintToHost -> " + ri.activityInfo.packageName
                        + "/" + ri.activityInfo.name);
                Intent delivery = new Intent(hostIntent);
                delivery.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                context.sendBroadcast(delivery);
            }
            L.d(TAG, "CDM service wake hint dispatched to " + receivers.size() + " receiver(s): "
                    + "addressList=" + addressList);
        } catch (Exception e) {
            L.e(TAG, "Failed to send CDM service wake hint broadcast", e);
        }
    }

    // ==================== BroadcastReceiver entry ====================

    @Override
    public final void onReceive(Context context, Intent intent) {
        // onReceive is final, so subclasses customise behaviour through the callbacks only. A null
        // intent or one with a different action is ignored without a log.
        if (intent == null) {
            return;
        }
        if (!ACTION_CDM_PRESENCE_EVENT.equals(intent.getAction())) {
            return;
        }
        // A missing type extra reads as -1. Any value that fromSystemValue does not map returns
        // null, and the event is dropped with a warning.
        int eventTypeValue = intent.getIntExtra(EXTRA_EVENT_TYPE, -1);
        CdmPresenceEventType eventType = CdmPresenceEventType.fromSystemValue(eventTypeValue);
        if (eventType == null) {
            L.w(TAG, "Received unknown CDM presence event type: " + eventTypeValue);
            return;
        }
        switch (eventType) {
            case BLE_APPEARED:
            case BLE_DISAPPEARED:
            case BT_CONNECTED:
            case BT_DISCONNECTED:
                dispatchDeviceEvent(context, intent, eventType);
                break;
            case SERVICE_WAKE_HINT:
                dispatchServiceWakeHint(context, intent);
                break;
            default:
                break;
        }
    }
}
