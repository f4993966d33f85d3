package com.calverex.smart.android.common.cdmbluetooth.callback;

import android.content.IntentSender;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleDevice;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleError;

/**
 * Hears how a companion Bluetooth association goes: the chooser to launch, the device the user
 * picked, or why it failed.
 */
public interface ICdmBleAssociationCallback {

    /** The search for devices has begun. */
    default void onScanStarted() {
    }

    /** Devices were found; the caller launches the system chooser with {@code intentSender}. */
    void onAssociationPending(@NonNull IntentSender intentSender);

    void onAssociationCreated(@NonNull CdmBleDevice device);

    void onFailure(@NonNull CdmBleError errorCode, @NonNull String errorMessage);

    /**
     * Folds the created and failed outcomes into one result call.
     */
    abstract class SimpleCallback implements ICdmBleAssociationCallback {
        @Override
        public void onAssociationCreated(@NonNull CdmBleDevice device) {
            onResult(true, device, null);
        }

        @Override
        public void onFailure(@NonNull CdmBleError errorCode, @NonNull String errorMessage) {
            onResult(false, null, errorMessage);
        }

        public abstract void onResult(boolean success, @Nullable CdmBleDevice device, @Nullable String errorMessage);
    }
}
