/*
 * Wraps one ChipDeviceController for Matter commissioning and relays its callbacks to one
 * CommissioningListener. Callers take the singleton, call init to bind a controller, then
 * setCommissioningListener (which also installs the attestation delegate), then start PASE over
 * BLE or mDNS, or pair by address, and later call commissionDevice. Controller events arrive
 * through the CompletionListener methods, and most are forwarded to the listener. Failures on this
 * side become string error codes through reportError. Starting a PASE or address pairing writes
 * the shared static PairingStatus.currentStatus.
 */
package com.calverex.sdk.matterlib;

import chip.devicecontroller.AttestationInfo;
import chip.devicecontroller.ChipDeviceController;
import chip.devicecontroller.DeviceAttestationDelegate;
import chip.devicecontroller.ICDDeviceInfo;
import chip.devicecontroller.ICDRegistrationInfo;
import chip.devicecontroller.NetworkCredentials;

import com.calverex.sdk.matter.util.CertifiedUtil;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.MainThreadPoster;

/**
 * Matter distribution network service
 */
public class MatterService implements ChipDeviceController.CompletionListener {

    public static final String TAG = "thing_matter MatterService";
    public ChipDeviceController chipDeviceController;
    public CommissioningListener listener;
    /**
     * Decides whether commissioning goes on after attestation. It acts only while a listener is
     * set. With no listener, it neither continues nor reports. An errorCode of 0 continues with
     * true on the main thread. Any other code moves to the executor, which continues with false or
     * reports the failure.
     */
    public DeviceAttestationDelegate attestationDelegate = new DeviceAttestationDelegate() {
        @Override
        public void onDeviceAttestationCompleted(long devicePtr, AttestationInfo info, long errorCode) {
            // Reads the field once, so both runnables use this same listener even if
            // clearCommissioningListener runs before they execute.
            final CommissioningListener listener = MatterService.this.listener;
            if (listener != null) {
                if (errorCode == 0) {
                    L.i(TAG, "device attestation success, errorCode=" + errorCode);
                    MainThreadPoster.INSTANCE.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads chipDeviceController from the field when the runnable runs,
                            // not when attestation completed.
                            chipDeviceController.continueCommissioning(devicePtr, true);
                        }
                    });
                    return;
                }
                L.w(TAG, "device attestation failed: errorCode=" + errorCode);
                ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
                    @Override
                    public void run() {
                        // Both checks must pass to continue. If either fails, the listener gets
                        // onDeviceAttestationFailed with 0 as its first argument and the original
                        // errorCode.
                        if (CertifiedUtil.isCertified() && CertifiedUtil.isTrusted()){
                            chipDeviceController.continueCommissioning(devicePtr, false);
                        } else {
                            listener.onDeviceAttestationFailed(0, devicePtr, errorCode);
                        }
                    }
                });
            }
        }
    };

    /**
     * Holder-class singleton: the JVM creates INSTANCE on first use of getInstance, and class
     * initialization makes that creation happen once.
     */
    public static class InstanceHolder {
        public static final MatterService INSTANCE = new MatterService();
    }

    public static MatterService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A non-null argument is bound directly. With null, it makes up to three back-to-back lookups
     * with no delay, logging retry 0/3, 1/3 and 2/3. If all three fail, the field is left null
     * even if a controller was bound before, so later calls report 3028.
     */
    public void init(ChipDeviceController chipDeviceController){
        if (chipDeviceController != null) {
            L.i(TAG, "init success: bind controller success");
            this.chipDeviceController = chipDeviceController;
            chipDeviceController.setCompletionListener(this);
        } else {
            // Retry up to 3 times to obtain device controller
            for (int i = 0; i < 3; i++) {
                this.chipDeviceController = DeviceControllerManager.getInstance().getMainDeviceController();
                if (this.chipDeviceController != null) {
                    this.chipDeviceController.setCompletionListener(this);
                    return;
                }
                L.w(TAG, "init: getMainDeviceController null, retry " + i + "/3");
            }
            L.e(TAG, "init: failed after all retries, mChipDeviceController is null");
        }
    }

    /**
     * Set distribution listener
     *
     * @param listener listener receiving commissioning callbacks
     */
    public void setCommissioningListener(CommissioningListener listener) {
        // The listener is stored before the controller check, so the 3028 error below reaches this
        // same listener. The delegate is registered again on every call.
        this.listener = listener;
        if (null != chipDeviceController) {
            chipDeviceController.setDeviceAttestationDelegate(600, attestationDelegate);
        } else {
            reportError("3028", "Device controller uninitialized.");
        }
    }

    /**
     * Establish PASE connection
     *
     * @param vendorId   Vendor id
     * @param connId     BLE connection id
     * @param deviceId   Device id
     * @param pinCode    Setup pin code
     */
    public void establishPaseConnection(int vendorId, int connId, long deviceId, long pinCode) {
        // The status is set and the step recorded before the controller is checked, so they change
        // even when 3028 is reported. Exceptions map to 3011 with their message, which may be
        // null.
        try {
            L.i(TAG, "[BLE]start establish PASE connection device id is: " + deviceId + ",vendorId " + vendorId);
            PairingStatus.currentStatus = PairingStatus.pasePairingStatus;
            L.i(TAG, "[PAIR_MATTER_ ] current status is: "+PairingStatus.pasePairingStatus);
            CertifiedUtil.recordStep(TAG, "PASE start");
            if (null != chipDeviceController) {
                // The admin vendor ID is updated first, so the PASE session that follows uses this
                // vendorId.
                chipDeviceController.updateAdminVendorID(vendorId);
                chipDeviceController.establishPaseConnection(deviceId, connId, pinCode);
            } else {
                reportError("3028", "Device controller uninitialized.");
            }
        } catch (Exception e) {
            L.w(TAG, "establishPaseConnection exception" + e.getMessage());
            reportError("3011", e.getMessage());
        }
    }

    /**
     * Works like the BLE variant but reaches the device by address and discriminator, and it also
     * catches Errors, not just Exceptions.
     */
    public void establishPaseConnectionOverMdns(int vendorId, long deviceId, String address, int pinCode, long discriminator) {
        try {
            L.i(TAG, "[MDNS]start establish PASE connection device id is: " + deviceId + ",vendorId " + vendorId);
            PairingStatus.currentStatus = PairingStatus.pasePairingStatus;
            L.i(TAG, "[PAIR_MATTER_ ] current status is: "+PairingStatus.pasePairingStatus);
            if (null != chipDeviceController) {
                chipDeviceController.updateAdminVendorID(vendorId);
                chipDeviceController.establishPaseConnection(deviceId, address, pinCode, discriminator);
            } else {
                reportError("3028", "Device controller uninitialized.");
            }
        } catch (Throwable e) {
            L.w(TAG, "establishPASEConnection: ", e);
            String exceptionStr = e.getMessage();
            reportError("3011", exceptionStr);
            // The ping runs only after 3011 is reported and only for unreachable IPv6 addresses.
            // Its result is logged and changes nothing else.
            if(exceptionStr != null && exceptionStr.contains("Network is unreachable") && NetworkUtils2.isIpv6Address(address)){
                L.i(TAG, "establishPASEConnection ipv6 address is unreachable, try ping this ip: "+address);
                L.i(TAG, "establishPASEConnection ping result : "+NetworkUtils2.pingAddress(address));
            }
        }
    }

    /**
     * Sets the activator status instead of the PASE status. A null deviceId fails on unboxing, and
     * that Throwable is reported as 3013.
     */
    public void pairDeviceWithAddress(Long deviceId, String address, int port, int discriminator, long pinCode) {
        try {
            PairingStatus.currentStatus = PairingStatus.activatorPairingStatus;
            L.i(TAG, "[PAIR_MATTER_ ] current activator status is: "+PairingStatus.currentStatus);
            if (null != chipDeviceController) {
                chipDeviceController.pairDeviceWithAddress(deviceId.longValue(), address, port, discriminator, pinCode, (byte[]) null);
            } else {
                reportError("3028", "Device controller uninitialized.");
            }
        } catch (Throwable e) {
            L.w(TAG, "pair device address with device attestation exception: ", e);
            reportError("3013", e.toString());
        }
    }

    /**
     * Start distributing network of device
     */
    public void commissionDevice(NetworkCredentials wifiCredentials, long deviceId) {
        try {
            CertifiedUtil.recordStep(TAG, "commissionDevice start");
            L.i(TAG, " start connecting device ... nodeId: " + deviceId);
            if (null != chipDeviceController) {
                // Null is passed as the second argument, so only wifiCredentials are supplied.
                chipDeviceController.commissionDevice(deviceId, null, wifiCredentials);
            } else {
                reportError("3028", "Device controller uninitialized.");
            }
        } catch (Exception e) {
            L.w(TAG, "commission fail: ", e);
            // A message containing 0x00000003 only adds a log line. 3005 is still reported for
            // every exception.
            if (e.toString().contains("0x00000003")) {
                // Duplicate distribution network request
                L.w(TAG, "commissionDevice duplicate invoke");
            }
            reportError("3005", "Device commission failed");
        }
    }

    /**
     * Continue distribution commissioning after authorization failure
     * @param deviceId device pointer
     * @param shouldContinue whether commissioning should go on
     */
    public void continueCommissioning(long deviceId, boolean shouldContinue) {
        try {
            L.i(TAG, "continue commissioning "+shouldContinue);
            // Uses the manager's main controller rather than the bound chipDeviceController field,
            // so it works even if init never bound one.
            ChipDeviceController mController = DeviceControllerManager.getInstance().getMainDeviceController();
            if (null != mController) {
                mController.continueCommissioning(deviceId, shouldContinue);
            } else {
                L.w(TAG, "ChipDeviceController is empty , continue commissioning after attestation failure exception");
                reportError("3028", "ChipDeviceController is empty!");
            }
        } catch (Exception e) {
            L.w(TAG, "continue commissioning after attestation failure exception: ", e);
            reportError("3005", "Device commission failed");
        }
    }

    /**
     * Error Message
     * @param code error code
     * @param message error message
     */
    public final void reportError(String code, String message) {
        // Errors are silently dropped while no listener is set.
        CommissioningListener listener = this.listener;
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    @Override
    public void onCloseBleComplete() {
        L.d(TAG, "onCloseBleComplete");
    }

    /**
     * The device distribution network process is completed
     * @param nodeId    Node id
     * @param errorCode Error code number
     */
    @Override
    public void onCommissioningComplete(long nodeId, long errorCode) {
        L.i(TAG, "onCommissioningComplete nodeId: " + nodeId + " errorCode: " + errorCode);
        CommissioningListener listener = this.listener;
        if (listener != null) {
            listener.onCommissioningComplete(nodeId, errorCode);
        }
    }

    /**
     * Device distribution network status callback
     * @param nodeId    Node id
     * @param statusCode    Commissioning stage
     * @param errorCode    Error code
     */
    @Override
    public void onCommissioningStatusUpdate(long nodeId, String statusCode, long errorCode) {
        L.i(TAG, "onCommissioningStatusUpdate nodeId: " + nodeId + " stage: " + statusCode + " errorCode: " + errorCode);
        // A non-zero AttestationVerification update is dropped because the attestation delegate
        // already decides on and reports that failure. For example, errorCode 5 at that stage
        // never reaches the listener.
        if (errorCode != 0 && "AttestationVerification".equals(statusCode)) {
            L.i(TAG, "AttestationVerification failed, ignore it.");
            return;
        }
        CommissioningListener listener = this.listener;
        if (listener != null) {
            listener.onCommissioningStatusUpdate(nodeId, statusCode, errorCode);
        }
    }

    @Override
    public void onConnectDeviceComplete() {
        L.d(TAG, "onConnectDeviceComplete");
    }

    @Override
    public void onConnectNetworkResponse(long nodeId, int networkStatus, String debugText) {
        L.i(TAG, "onConnectNetworkResponse nodeId: " + nodeId + " networkStatus: " + networkStatus + " debugText: " + debugText);
        CommissioningListener listener = this.listener;
        if (listener != null) {
            listener.onConnectNetworkResponse(nodeId, networkStatus, debugText);
        }

    }

    /**
     * Distribution network running error
     */
    @Override
    public void onError(Throwable error) {
        L.i(TAG, "onError " + error);
        // Uses the same code, 3013, as pairDeviceWithAddress failures, so the listener cannot tell
        // the two sources apart.
        reportError("3013", error.toString());
    }

    /**
     * The ICD registration result is not forwarded to the listener.
     */
    @Override
    public void onICDRegistrationComplete(long devicePtr, ICDDeviceInfo icdDeviceInfo) {

    }

    @Override
    public void onICDRegistrationInfoRequired() {
        L.d(TAG, "onICDRegistrationInfoRequired");
        if (null != chipDeviceController) {
            // Supplies only a stay-active duration of 30000 ms (30 seconds). If no controller is
            // bound, the request goes unanswered.
            chipDeviceController.updateCommissioningICDRegistrationInfo(
                    ICDRegistrationInfo.newBuilder()
                            .setICDStayActiveDurationMsec(30000L)
                            .build());
        }
    }

    @Override
    public void onNotifyChipConnectionClosed() {
        L.d(TAG, "onNotifyChipConnectionClosed");
    }

    @Override
    public void onOpCSRGenerationComplete(byte[] bytes) {
        L.d(TAG, "onOpCSRGenerationComplete");
    }

    /**
     * PASE configuration is completed
     */
    @Override
    public void onPairingComplete(long errorCode) {
        L.i(TAG, "onPairingComplete " + errorCode);
        CommissioningListener listener = this.listener;
        if (listener != null) {
            listener.onPairingComplete(errorCode);
        }
    }

    /**
     * Only logged. The listener is not told that the pairing was deleted.
     */
    @Override
    public void onPairingDeleted(long errorCode) {
        L.i(TAG, "onPairingDeleted " + errorCode);
    }

    @Override
    public void onReadCommissioningInfo(int vendorId, int productId, int wifiEndpointId, int threadEndpointId) {
        L.i(TAG, "onReadCommissioningInfo vendorId: " + vendorId + " productId: " + productId + " wifiEndpointId: " + wifiEndpointId
                + " threadEndpointId: " + threadEndpointId);
        CommissioningListener listener = this.listener;
        if (listener != null) {
            listener.onReadCommissioningInfo(vendorId, productId, wifiEndpointId, threadEndpointId);
        }
    }

    /**
     * BLE status updates are only logged.
     */
    @Override
    public void onStatusUpdate(int bleStatus) {
        L.d(TAG, "onStatusUpdate " + bleStatus);
    }

    public void clearCommissioningListener(){
        // Clearing leaves the attestation delegate installed. From then on, it does nothing on
        // attestation, and every forwarded callback is dropped.
        if (null != listener){
            listener = null;
        }
    }
}
