package com.calverex.smart.android.common.cdmbluetooth.model;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Bluetooth device entity class for CDM (Companion Device Manager) operations.
 * <p>
 * This class provides an abstract representation of discovered Bluetooth devices,
 * including BLE, Classic Bluetooth, and dual-mode devices.
 * <p>
 * Device types supported:
 * <ul>
 * <li>BLE (Bluetooth Low Energy)</li>
 * <li>Classic Bluetooth</li>
 * <li>Dual mode (BLE + Classic)</li>
 * </ul>
 * <p>
 * This class uses the Builder pattern for object construction.
 *
 * @see CdmBleDeviceType
 */
public class CdmBleDevice {

    /**
     * Identity is the pair (deviceType, address). Every other field is descriptive, and only
     * associated and nearby can change after build.
     */
    @NonNull
    private final CdmBleDeviceType deviceType;
    @Nullable
    private final String name;
    @NonNull
    private final String address;
    private final int rssi;
    /**
     * associated and nearby are mutable but excluded from equals and hashCode. Changing them does
     * not move a device inside a HashSet or HashMap.
     */
    private boolean associated;
    /**
     * Association id assigned by the system, {@code -1} when unknown.
     */
    private final int associationId;
    /**
     * Whether this associated device is currently visible by the system.
     * Only meaningful for associated devices.
     */
    private boolean nearby;
    @Nullable
    private final BluetoothDevice bluetoothDevice;
    /**
     * The builder's array is stored as passed. getScanRecord returns a copy, so edits to the
     * returned array never reach this field.
     */
    @Nullable
    private final byte[] scanRecord;
    /**
     * This is the same map object the builder held, and getExtra returns it without copying.
     */
    @Nullable
    private final Map<String, Object> extra;

    // Private constructor for Builder pattern
    private CdmBleDevice(@NonNull Builder builder) {
        // scanRecord and extra are shared with the builder, not copied. A later addExtra on the
        // same builder also shows up in devices already built from it.
        this.deviceType = builder.deviceType;
        this.name = builder.name;
        this.address = builder.address;
        this.rssi = builder.rssi;
        this.associated = builder.associated;
        this.associationId = builder.associationId;
        this.nearby = builder.nearby;
        this.bluetoothDevice = builder.bluetoothDevice;
        this.scanRecord = builder.scanRecord;
        this.extra = builder.extra;
    }

    // ==================== Public Getters ====================

    /**
     * Gets the Bluetooth device address.
     *
     * @return The MAC address as String (never null/empty)
     */
    @NonNull
    public String getAddress() {
        return address;
    }

    /**
     * Returns the system association id (companion device id) for this device.
     *
     * @return the association id, or {@code -1} when the system did not provide one
     * @see #hasAssociationId()
     */
    public int getAssociationId() {
        return associationId;
    }

    /**
     * Gets the BluetoothDevice object if available.
     *
     * @return The BluetoothDevice object, or null if device was created without actual scan result
     */
    @Nullable
    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    /**
     * Gets the device type as enum.
     *
     * @return The device type enum
     */
    @NonNull
    public CdmBleDeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * Gets the device type as display text.
     *
     * @return Device type display string
     */
    @NonNull
    public String getDeviceTypeDisplayText() {
        return deviceType.getDisplayName();
    }

    /**
     * Gets a user-friendly display name for the device.
     *
     * @return Device name or "Unknown Device" if no name available
     */
    @NonNull
    public String getDisplayName() {
        // An empty name is treated like a missing one and falls back to the placeholder.
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return "Unknown Device";
    }

    /**
     * Gets extra device information map.
     *
     * @return Extra information map, or null if none set
     */
    @Nullable
    public Map<String, Object> getExtra() {
        return extra;
    }

    /**
     * Gets extra device information as integer.
     *
     * @param key The extra information key
     * @param defaultValue Default value if key not found or not a number
     * @return Integer value or default value
     */
    public int getExtraInt(@NonNull String key, int defaultValue) {
        Object obj = getExtraValue(key);
        // Non-Integer numbers are narrowed with intValue. A Double 3.9 gives 3, and a Long
        // 5000000000 wraps to 705032704.
        if (obj instanceof Integer) {
            return (Integer) obj;
        } else if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        return defaultValue;
    }

    /**
     * Gets extra device information as string.
     *
     * @param key The extra information key
     * @return String value or null if not found or not a string
     */
    @Nullable
    public String getExtraString(@NonNull String key) {
        Object obj = getExtraValue(key);
        // A value stored under the key that is not a String also returns null. A null result
        // cannot tell "absent" from "wrong type".
        return (obj instanceof String) ? (String) obj : null;
    }

    /**
     * Gets extra device information value by key.
     *
     * @param key The extra information key
     * @return Extra information value or null if not found
     */
    @Nullable
    public Object getExtraValue(@NonNull String key) {
        // Returns null both when no map was set and when the key maps to null.
        return extra != null ? extra.get(key) : null;
    }

    /**
     * Gets the device name.
     *
     * @return Device name, may be null or empty
     */
    @Nullable
    public String getName() {
        return name;
    }

    /**
     * Gets the RSSI value.
     *
     * @return Signal strength in dBm (may be 0 if not scanned)
     */
    public int getRssi() {
        return rssi;
    }

    /**
     * Gets the raw scan record data.
     *
     * @return Copy of the raw scan record or null if not available
     */
    @Nullable
    public byte[] getScanRecord() {
        return scanRecord != null ? Arrays.copyOf(scanRecord, scanRecord.length) : null;
    }

    /**
     * Checks whether this device carries a system-assigned association id.
     *
     * @return {@code true} if {@code getAssociationId()} is non-negative
     */
    public boolean hasAssociationId() {
        // Any negative id counts as "none", not only -1.
        return associationId >= 0;
    }

    /**
     * Checks if the device is for BLE connection.
     *
     * @return true if device type is BLE
     */
    public boolean isBleDevice() {
        return deviceType == CdmBleDeviceType.BLE;
    }

    /**
     * Checks if the device is for Classic Bluetooth connection.
     *
     * @return true if device type is Classic Bluetooth
     */
    public boolean isClassicDevice() {
        return deviceType == CdmBleDeviceType.CLASSIC;
    }

    /**
     * Checks if the device is for dual mode (BLE + Classic) connection.
     *
     * @return true if device type is dual mode
     */
    public boolean isDualModeDevice() {
        return deviceType == CdmBleDeviceType.DUAL;
    }

    /**
     * Checks whether this device is currently visible by the system for its companion app.
     *
     * @return {@code true} if the system sees this associated device nearby right now
     */
    public boolean isNearby() {
        return nearby;
    }

    // ==================== Equals and HashCode ====================

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        CdmBleDevice device = (CdmBleDevice) obj;
        // Name, rssi, associationId and the flags are ignored. The same address with a different
        // type is not equal, and the address comparison is case-sensitive.
        return deviceType == device.deviceType &&
                address.equals(device.address);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals so that equal devices hash alike.
        return Objects.hash(deviceType, address);
    }

    /**
     * Checks if the device is currently associated with the CDM.
     *
     * @return true if device is considered associated
     */
    public boolean isAssociated() {
        return associated;
    }

    /**
     * Sets whether this device should be treated as having an associated CDM entry.
     *
     * @param associated true if device should be considered associated
     */
    @Deprecated
    public void setAssociated(boolean associated) {
        this.associated = associated;
    }

    /**
     * Sets whether this associated device is currently visible by the system.
     *
     * @param nearby true if the system sees this associated device nearby
     */
    @Deprecated
    public void setNearby(boolean nearby) {
        this.nearby = nearby;
    }

    @Override
    @NonNull
    public String toString() {
        return "CdmBleDevice{" +
                "type=" + deviceType +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", rssi=" + rssi +
                ", associated=" + associated +
                ", associationId=" + associationId +
                ", nearby=" + nearby +
                '}';
    }

    /**
     * Builder pattern implementation for creating CdmBleDevice instances.
     * <p>
     * Provides a fluent interface for constructing CdmBleDevice objects.
     * All setter methods return the Builder instance to allow method chaining.
     * <p>
     * Default values:
     * <ul>
     * <li>deviceType: CdmBleDeviceType.BLE</li>
     * <li>rssi: 0</li>
     * <li>associated: false</li>
     * <li>associationId: -1</li>
     * <li>nearby: false</li>
     * </ul>
     *
     */
    public static class Builder {
        /**
         * There is no default address. build rejects it when null or empty, so it must come from
         * setAddress or fromBluetoothDevice.
         */
        @NonNull
        private String address;
        @Nullable
        private BluetoothDevice bluetoothDevice;
        @NonNull
        private CdmBleDeviceType deviceType = CdmBleDeviceType.BLE;
        @Nullable
        private String name;
        private int rssi = 0;
        @Nullable
        private byte[] scanRecord;
        private boolean associated = false;
        /**
         * -1 matches AbstractCdmPresenceReceiver.ASSOCIATION_ID_UNKNOWN and makes
         * hasAssociationId() false.
         */
        private int associationId = -1;
        private boolean nearby = false;
        @Nullable
        private Map<String, Object> extra;

        /**
         * Sets the device address.
         *
         * @param address The MAC address of the device
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setAddress(@NonNull String address) {
            this.address = address;
            return this;
        }

        /**
         * Sets the associated BluetoothDevice object.
         *
         * @param bluetoothDevice The BluetoothDevice object
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setBluetoothDevice(@Nullable BluetoothDevice bluetoothDevice) {
            this.bluetoothDevice = bluetoothDevice;
            return this;
        }

        /**
         * Sets the device type using enum for compile-time safety.
         *
         * @param deviceType The device type enum
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setDeviceType(@NonNull CdmBleDeviceType deviceType) {
            this.deviceType = deviceType;
            return this;
        }


        /**
         * Sets extra device information map.
         *
         * @param extra Extra information as key-value pairs
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setExtra(@Nullable Map<String, Object> extra) {
            // This replaces the whole map, discarding entries from earlier addExtra calls. Later
            // addExtra calls then write into this caller-supplied map.
            this.extra = extra;
            return this;
        }

        /**
         * Adds extra device information.
         *
         * @param key The extra information key
         * @param value The extra information value
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder addExtra(@NonNull String key, @Nullable Object value) {
            if (this.extra == null) {
                // The map is created lazily. When setExtra supplied the map, put writes into the
                // caller's map and throws UnsupportedOperationException if that map is
                // unmodifiable.
                this.extra = new HashMap<>();
            }
            this.extra.put(key, value);
            return this;
        }

        /**
         * Sets the device name.
         *
         * @param name The device name (may be null)
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setName(@Nullable String name) {
            this.name = name;
            return this;
        }

        /**
         * Sets the RSSI value.
         *
         * @param rssi Signal strength in dBm
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setRssi(int rssi) {
            this.rssi = rssi;
            return this;
        }

        /**
         * Sets the raw scan record data.
         *
         * @param scanRecord Raw scan record bytes
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setScanRecord(@Nullable byte[] scanRecord) {
            this.scanRecord = scanRecord;
            return this;
        }

        /**
         * Sets whether the device is currently associated with the CDM.
         *
         * @param associated true if associated
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setAssociated(boolean associated) {
            this.associated = associated;
            return this;
        }

        /**
         * Sets the system association id.
         *
         * @param associationId The companion device id, or {@code -1} when unknown.
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setAssociationId(int associationId) {
            this.associationId = associationId;
            return this;
        }

        /**
         * Sets whether this associated device is currently visible by the system.
         * <p>
         * Meaningful only for associated devices.
         *
         * @param nearby true if nearby by the system's perspective
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setNearby(boolean nearby) {
            this.nearby = nearby;
            return this;
        }

        /**
         * Populates the device and address from an existing BluetoothDevice.
         *
         * @param bluetoothDevice Source BluetoothDevice
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder fromBluetoothDevice(@NonNull BluetoothDevice bluetoothDevice) {
            this.bluetoothDevice = bluetoothDevice;
            // This overwrites any address set before. Between setAddress and fromBluetoothDevice,
            // whichever is called last wins.
            this.address = bluetoothDevice.getAddress();
            return this;
        }

        /**
         * Builds the CdmBleDevice instance.
         *
         * @return New CdmBleDevice instance
         * @throws IllegalArgumentException if required fields are missing
         */
        @NonNull
        public CdmBleDevice build() {
            // Validate required fields
            if (address == null || address.isEmpty()) {
                // Only the address is validated. All other fields keep their defaults when unset.
                throw new IllegalArgumentException("Address is required");
            }

            return new CdmBleDevice(this);
        }
    }
}
