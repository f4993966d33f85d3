/*
 * Immutable result made only through its four factories, which fix status, error and changed in
 * set combinations. A SUCCESS status can still carry an error, as noOpNotOwned does, so isSuccess
 * and getError answer different questions. Only failure can give a status other than SUCCESS, and
 * only success can report changed as true.
 */
package com.calverex.smart.android.common.cdmbluetooth.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The outcome of an observe or disassociate operation: its status, the error when it failed,
 * the address it concerned, and whether it changed anything (a no-op succeeds without a change).
 */
public final class CdmBleOperationResult {
    @NonNull
    private final CdmBleOperationStatus status;
    @Nullable
    private final CdmBleError error;
    @Nullable
    private final String address;
    @NonNull
    private final String message;
    private final boolean changed;

    /**
     * Private, so every result comes from a factory below.
     */
    private CdmBleOperationResult(@NonNull CdmBleOperationStatus status, @Nullable CdmBleError error,
                                  @Nullable String address, @NonNull String message, boolean changed) {
        this.status = status;
        this.error = error;
        this.address = address;
        this.message = message;
        this.changed = changed;
    }

    @NonNull
    public static CdmBleOperationResult success(@Nullable String address, @NonNull String message, boolean changed) {
        return new CdmBleOperationResult(CdmBleOperationStatus.SUCCESS, null, address, message, changed);
    }

    @NonNull
    public static CdmBleOperationResult failure(@NonNull CdmBleOperationStatus status, @NonNull CdmBleError error,
                                                @Nullable String address, @NonNull String message) {
        // A failure never reports a change.
        return new CdmBleOperationResult(status, error, address, message, false);
    }

    /** This manager already owns the observation: nothing to do, and nothing failed. */
    @NonNull
    public static CdmBleOperationResult noOpAlreadyOwned(@Nullable String address, @NonNull String message) {
        // Gives the same fields as success(address, message, false).
        return new CdmBleOperationResult(CdmBleOperationStatus.SUCCESS, null, address, message, false);
    }

    /** Another manager owns the observation: this one leaves it alone, and reports why. */
    @NonNull
    public static CdmBleOperationResult noOpNotOwned(@Nullable String address, @NonNull CdmBleError error,
                                                     @NonNull String message) {
        // Status stays SUCCESS while an error such as OBSERVATION_NOT_OWNED is attached, so a
        // caller testing only isSuccess treats it as success.
        return new CdmBleOperationResult(CdmBleOperationStatus.SUCCESS, error, address, message, false);
    }

    @NonNull
    public CdmBleOperationStatus getStatus() {
        return status;
    }

    @Nullable
    public CdmBleError getError() {
        return error;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Also true for both no-op results, including noOpNotOwned, which carries an error.
     */
    public boolean isSuccess() {
        return status == CdmBleOperationStatus.SUCCESS;
    }

    /**
     * True only for a result from failure with status REVOKED, since the other factories fix
     * SUCCESS.
     */
    public boolean isRevoked() {
        return status == CdmBleOperationStatus.REVOKED;
    }

    @NonNull
    @Override
    public String toString() {
        return "CdmBleOperationResult{status=" + status + ", error=" + error + ", address=" + address
                + ", changed=" + changed + ", message=" + message + "}";
    }
}
