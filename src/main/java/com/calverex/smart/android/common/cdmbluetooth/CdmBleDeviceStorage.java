/*
 * Stores companion Bluetooth devices through the shared storage base, under the preferences file
 * "cdm_ble_devices" and keyed by address. Each device becomes a JSON object holding its address,
 * its name when it has one, its type's constant name and its association id when it has one, and
 * is rebuilt from that object. Every device read back is marked associated and has its address
 * upper-cased.
 */
package com.calverex.smart.android.common.cdmbluetooth;

import com.calverex.smart.android.common.CdmDeviceStorage;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleDevice;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleDeviceType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own record of associated companion Bluetooth devices, kept by address in the shared
 * preferences.
 */
final class CdmBleDeviceStorage extends CdmDeviceStorage<CdmBleDevice> {

    CdmBleDeviceStorage() {
        super("CdmBleDeviceStorage", "cdm_ble_devices");
    }

    @Override
    protected String keyOf(CdmBleDevice device) {
        return device.getAddress();
    }

    @Override
    protected CdmBleDevice fromJson(JSONObject o) throws JSONException {
        CdmBleDeviceType type;
        try {
            // valueOf takes the constant name, so "CLASSIC" reads back as CLASSIC, but the label
            // "Classic" or any other unknown text falls back to BLE instead of dropping the
            // device; a missing field reads as "BLE".
            type = CdmBleDeviceType.valueOf(o.optString("deviceType", "BLE"));
        } catch (IllegalArgumentException e) {
            type = CdmBleDeviceType.BLE;
        }
        // A missing "address" throws JSONException, which ends the base class's load loop; key()
        // upper-cases the address so it matches the map key.
        CdmBleDevice.Builder builder = new CdmBleDevice.Builder()
                .setAddress(key(o.getString("address")))
                .setName(o.has("name") ? o.getString("name") : null)
                .setDeviceType(type)
                .setAssociated(true);
        // Without a stored id the builder's own default is kept.
        if (o.has("associationId")) {
            builder.setAssociationId(o.getInt("associationId"));
        }
        return builder.build();
    }

    @Override
    protected JSONObject toJson(CdmBleDevice device) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("address", device.getAddress());
        if (device.getName() != null) o.put("name", device.getName());
        o.put("deviceType", device.getDeviceType().name());
        // Written only when present, matching the has() check in fromJson.
        if (device.hasAssociationId()) o.put("associationId", device.getAssociationId());
        return o;
    }
}
