package com.calverex.smart.android.common.cdmbluetooth.model;

import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Result class for BLE permission verification operations.
 * <p>
 * This class encapsulates the result of permission and system capability
 * checks performed before attempting CDM Bluetooth operations. It provides detailed
 * information about the readiness state of the system for BLE operations.
 * <p>
 * The class uses a Builder pattern for object construction and provides convenient
 * methods for accessing various readiness and error states.
 */
@Keep
public class CdmBlePermissionResult {

    /**
     * ready is stored as given, not derived from the other fields. isReady and
     * getReadableErrorMessage rely on it alone.
     */
    private final boolean ready;
    @NonNull
    private final List<String> missingPermissions;
    private final boolean bluetoothAvailable;
    private final boolean bluetoothEnabled;
    private final boolean versionSupported;
    private final int minApiLevel;
    private final int currentApiLevel;
    @Nullable
    private final String errorMessage;

    /**
     * Private constructor for Builder pattern.
     *
     * @param builder The Builder instance containing the result data
     */
    private CdmBlePermissionResult(@NonNull Builder builder) {
        this.ready = builder.ready;
        // This is a read-only view over the builder's list, not a copy. addMissingPermission on
        // the same builder after build still changes it.
        this.missingPermissions = Collections.unmodifiableList(builder.missingPermissions);
        this.bluetoothAvailable = builder.bluetoothAvailable;
        this.bluetoothEnabled = builder.bluetoothEnabled;
        this.versionSupported = builder.versionSupported;
        this.minApiLevel = builder.minApiLevel;
        this.currentApiLevel = builder.currentApiLevel;
        this.errorMessage = builder.errorMessage;
    }

    /**
     * Gets the current Android API level.
     *
     * @return Current API level
     */
    public int getCurrentApiLevel() {
        return currentApiLevel;
    }

    /**
     * Gets the detailed error message if verification failed.
     *
     * @return Error message, null if no error
     */
    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Gets the minimum required API level for BLE operations.
     *
     * @return Minimum API level required
     */
    public int getMinApiLevel() {
        return minApiLevel;
    }

    /**
     * Gets the list of missing permissions.
     *
     * @return List of missing permission names (never null, may be empty)
     */
    @NonNull
    public List<String> getMissingPermissions() {
        return missingPermissions;
    }

    /**
     * Gets a human-readable error message describing what is missing.
     *
     * @return Detailed error description suitable for display to users
     */
    @NonNull
    public String getReadableErrorMessage() {
        // When ready is true, the message ignores every other field, even flags that are false.
        if (ready) {
            return "All permissions granted";
        }

        StringBuilder message = new StringBuilder();

        if (!versionSupported) {
            message.append("System version not supported (requires API ")
                    .append(minApiLevel)
                    .append(", current: ")
                    .append(currentApiLevel)
                    .append("). ");
        }

        // "Disabled" is reported only when Bluetooth is available, so at most one Bluetooth line
        // appears.
        if (!bluetoothAvailable) {
            message.append("Bluetooth not available. ");
        } else if (!bluetoothEnabled) {
            message.append("Bluetooth is disabled. ");
        }

        if (hasMissingPermissions()) {
            message.append("Missing permissions: ");
            for (int i = 0; i < missingPermissions.size(); i++) {
                if (i > 0) message.append(", ");
                String permission = missingPermissions.get(i);
                // Extract just the permission name without the full android.permission prefix
                String shortName = permission.substring(permission.lastIndexOf('.') + 1);
                message.append(shortName);
            }
            message.append(". ");
        }

        // The custom error message always comes last, after the derived reasons.
        if (errorMessage != null) {
            message.append(errorMessage);
        }

        // trim drops the trailing ". " separator. The result is empty when ready is false but no
        // other field reports a problem.
        return message.toString().trim();
    }

    /**
     * Checks whether any permission is missing.
     *
     * @return true if at least one permission is missing
     */
    public boolean hasMissingPermissions() {
        return !missingPermissions.isEmpty();
    }

    /**
     * Checks if Bluetooth is available on the device.
     *
     * @return true if Bluetooth is available
     */
    public boolean isBluetoothAvailable() {
        return bluetoothAvailable;
    }

    /**
     * Checks if Bluetooth is currently enabled.
     *
     * @return true if Bluetooth is enabled
     */
    public boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    /**
     * Checks if all requirements are met for BLE operations.
     *
     * @return true if ready for BLE operations
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Checks if the minimum system version requirement is met.
     *
     * @return true if system version is supported
     */
    public boolean isVersionSupported() {
        return versionSupported;
    }

    @Override
    @NonNull
    public String toString() {
        return "CdmBlePermissionResult{" +
                "ready=" + ready +
                ", missingPermissions=" + missingPermissions.size() +
                ", bluetoothAvailable=" + bluetoothAvailable +
                ", bluetoothEnabled=" + bluetoothEnabled +
                ", versionSupported=" + versionSupported +
                ", apiLevel=" + currentApiLevel +
                '}';
    }

    /**
     * Builder class for constructing CdmBlePermissionResult instances.
     * <p>
     * Provides a fluent interface for setting all the properties needed
     * to create a complete permission verification result.
     *
     */
    public static class Builder {

        private boolean ready = false;
        @NonNull

        private List<String> missingPermissions = new ArrayList<>();
        private boolean bluetoothAvailable = false;
        private boolean bluetoothEnabled = false;
        private boolean versionSupported = false;
        /**
         * The default minimum is API 26. It appears in the message only when versionSupported is
         * false.
         */
        private int minApiLevel = Build.VERSION_CODES.O; // API 26
        /**
         * Stays 0 unless set, and the version message would then print "current: 0".
         */
        private int currentApiLevel = 0;
        @Nullable
        private String errorMessage;

        /**
         * Adds a missing permission to the list.
         *
         * @param permission Permission name to add
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder addMissingPermission(@NonNull String permission) {
            this.missingPermissions.add(permission);
            return this;
        }

        /**
         * Builds the CdmBlePermissionResult instance.
         *
         * @return New CdmBlePermissionResult instance
         */
        @NonNull
        public CdmBlePermissionResult build() {
            return new CdmBlePermissionResult(this);
        }

        /**
         * Sets whether Bluetooth is available.
         *
         * @param bluetoothAvailable true if Bluetooth is available
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setBluetoothAvailable(boolean bluetoothAvailable) {
            this.bluetoothAvailable = bluetoothAvailable;
            return this;
        }

        /**
         * Sets whether Bluetooth is enabled.
         *
         * @param bluetoothEnabled true if Bluetooth is enabled
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setBluetoothEnabled(boolean bluetoothEnabled) {
            this.bluetoothEnabled = bluetoothEnabled;
            return this;
        }

        /**
         * Sets the current API level.
         *
         * @param currentApiLevel Current API level
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setCurrentApiLevel(int currentApiLevel) {
            this.currentApiLevel = currentApiLevel;
            return this;
        }

        /**
         * Sets the detailed error message.
         *
         * @param errorMessage Error message
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setErrorMessage(@Nullable String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        /**
         * Sets the minimum required API level.
         *
         * @param minApiLevel Minimum API level
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setMinApiLevel(int minApiLevel) {
            this.minApiLevel = minApiLevel;
            return this;
        }

        /**
         * Sets the list of missing permissions.
         *
         * @param missingPermissions List of missing permission names
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setMissingPermissions(@NonNull List<String> missingPermissions) {
            // The list is copied, so later changes to the caller's list do not affect the result.
            // addMissingPermission after this appends to the copy.
            this.missingPermissions = new ArrayList<>(missingPermissions);
            return this;
        }

        /**
         * Sets whether all requirements are met.
         *
         * @param ready true if ready for BLE operations
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setReady(boolean ready) {
            this.ready = ready;
            return this;
        }

        /**
         * Sets whether the system version is supported.
         *
         * @param versionSupported true if system version meets minimum requirements
         * @return Builder instance for method chaining
         */
        @NonNull
        public Builder setVersionSupported(boolean versionSupported) {
            this.versionSupported = versionSupported;
            return this;
        }
    }
}
