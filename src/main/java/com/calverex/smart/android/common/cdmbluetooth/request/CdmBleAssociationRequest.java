/*
 * Immutable set of filters for the system's device chooser, made through its Builder or the BLE
 * name-prefix shortcut. The constructor copies the service UUID list into an unmodifiable list, so
 * UUIDs added to the builder later leave a built request unchanged; the Pattern and byte arrays
 * are held as the builder passed them, so changing an array afterwards changes the request. The
 * has* methods tell which filters are in force, and an empty prefix or address counts as unset.
 * Defaults are BLE, no filters, several devices and a timeout of 0.
 */
package com.calverex.smart.android.common.cdmbluetooth.request;

import android.os.ParcelUuid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleDeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Which Bluetooth devices the system chooser offers for association: by name (pattern or
 * prefix), address, service UUIDs or manufacturer data, and how long the search may take.
 */
public class CdmBleAssociationRequest {
    @NonNull
    private final CdmBleDeviceType deviceType;
    @Nullable
    private final String namePrefix;
    @Nullable
    private final Pattern namePattern;
    @Nullable
    private final String address;
    @NonNull
    private final List<ParcelUuid> serviceUuids;
    /**
     * Only means something when manufacturerData is set; 0 otherwise.
     */
    private final int manufacturerCompanyId;
    @Nullable
    private final byte[] manufacturerData;
    /**
     * May be null even when data is set; it is kept independently of the data.
     */
    @Nullable
    private final byte[] manufacturerDataMask;
    private final boolean singleDevice;
    private final long timeoutMs;

    private CdmBleAssociationRequest(@NonNull Builder builder) {
        this.deviceType = builder.deviceType;
        this.namePrefix = builder.namePrefix;
        this.namePattern = builder.namePattern;
        this.address = builder.address;
        // Copy of the builder's list, so one builder can make several requests without them
        // sharing UUIDs.
        this.serviceUuids = Collections.unmodifiableList(new ArrayList<>(builder.serviceUuids));
        this.manufacturerCompanyId = builder.manufacturerCompanyId;
        // These arrays are not copied.
        this.manufacturerData = builder.manufacturerData;
        this.manufacturerDataMask = builder.manufacturerDataMask;
        this.singleDevice = builder.singleDevice;
        this.timeoutMs = builder.timeoutMs;
    }

    /** BLE devices whose name starts with the prefix. */
    @NonNull
    public static CdmBleAssociationRequest withBleNamePrefix(@NonNull String namePrefix) {
        // Every other field keeps its builder default: no address, UUID or manufacturer filter,
        // several devices and a timeout of 0.
        return new Builder().setDeviceType(CdmBleDeviceType.BLE).setNamePrefix(namePrefix).build();
    }

    @NonNull
    public CdmBleDeviceType getDeviceType() {
        return deviceType;
    }

    @Nullable
    public String getNamePrefix() {
        return namePrefix;
    }

    @Nullable
    public Pattern getNamePattern() {
        return namePattern;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    @NonNull
    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public int getManufacturerCompanyId() {
        return manufacturerCompanyId;
    }

    @Nullable
    public byte[] getManufacturerData() {
        return manufacturerData;
    }

    @Nullable
    public byte[] getManufacturerDataMask() {
        return manufacturerDataMask;
    }

    public boolean isSingleDevice() {
        return singleDevice;
    }

    /** How long the search may run; 0 or less for no limit. */
    public long getTimeoutMs() {
        return timeoutMs;
    }

    /**
     * A pattern alone is enough; a prefix counts only when not empty, so a prefix "" with no
     * pattern gives false. Both can be set at once.
     */
    public boolean hasNameFilter() {
        return namePattern != null || (namePrefix != null && !namePrefix.isEmpty());
    }

    public boolean hasAddressFilter() {
        // An empty address counts as no filter; the address is not normalized here.
        return address != null && !address.isEmpty();
    }

    public boolean hasServiceUuidFilter() {
        return !serviceUuids.isEmpty();
    }

    /**
     * Only the data decides: a mask or company id without data gives false.
     */
    public boolean hasManufacturerDataFilter() {
        return manufacturerData != null;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out the manufacturer fields.
        return "CdmBleAssociationRequest{deviceType=" + deviceType + ", namePrefix=" + namePrefix
                + ", namePattern=" + namePattern + ", address=" + address + ", serviceUuids=" + serviceUuids
                + ", singleDevice=" + singleDevice + ", timeoutMs=" + timeoutMs + "}";
    }

    /**
     * Mutable collector of request fields; each build makes a new request from its current state.
     */
    public static class Builder {
        @NonNull
        private CdmBleDeviceType deviceType = CdmBleDeviceType.BLE;
        @Nullable
        private String namePrefix;
        @Nullable
        private Pattern namePattern;
        @Nullable
        private String address;
        /**
         * Added UUIDs accumulate with duplicates kept, and no method removes one.
         */
        @NonNull
        private final List<ParcelUuid> serviceUuids = new ArrayList<>();
        private int manufacturerCompanyId;
        @Nullable
        private byte[] manufacturerData;
        @Nullable
        private byte[] manufacturerDataMask;
        private boolean singleDevice;
        /**
         * 0 by default, which the getter treats as no limit.
         */
        private long timeoutMs;

        @NonNull
        public Builder setDeviceType(@NonNull CdmBleDeviceType deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        @NonNull
        public Builder setNamePrefix(@Nullable String namePrefix) {
            this.namePrefix = namePrefix;
            return this;
        }

        @NonNull
        public Builder setNamePattern(@Nullable Pattern namePattern) {
            this.namePattern = namePattern;
            return this;
        }

        @NonNull
        public Builder setAddress(@Nullable String address) {
            this.address = address;
            return this;
        }

        @NonNull
        public Builder addServiceUuid(@NonNull ParcelUuid uuid) {
            this.serviceUuids.add(uuid);
            return this;
        }

        /**
         * Sets all three together, so a second call replaces the first; passing null data turns
         * the filter off while keeping the company id.
         */
        @NonNull
        public Builder setManufacturerData(int companyId, @Nullable byte[] data, @Nullable byte[] mask) {
            this.manufacturerCompanyId = companyId;
            this.manufacturerData = data;
            this.manufacturerDataMask = mask;
            return this;
        }

        @NonNull
        public Builder setSingleDevice(boolean singleDevice) {
            this.singleDevice = singleDevice;
            return this;
        }

        /**
         * Not checked; 0 or a negative value means no limit.
         */
        @NonNull
        public Builder setTimeoutMs(long timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        @NonNull
        public CdmBleAssociationRequest build() {
            return new CdmBleAssociationRequest(this);
        }
    }
}
