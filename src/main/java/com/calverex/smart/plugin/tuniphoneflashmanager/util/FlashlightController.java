/*
 * Drives the device torch through the camera2 CameraManager on the first camera that reports a
 * flash unit, and keeps a single on/off flag that turnOn, turnOff, the legacy Camera paths and the
 * system torch callback all write. The constructor picks the camera id, so every later call
 * depends on it. Call registerTorchCallback to receive state changes on the main thread, and
 * onDestroy to drop them. The legacy path opens a Camera, sets torch flash mode and starts a
 * preview; release turns that camera off and frees it.
 */
package com.calverex.smart.plugin.tuniphoneflashmanager.util;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.calverex.android.universal.base.TUNIContext;
import com.calverex.smart.android.common.utils.L;

public class FlashlightController {
    private final String TAG = "FlashlightController";
    private CameraManager cameraManager;
    /**
     * Stays null if no camera reports FLASH_INFO_AVAILABLE or the lookup throws; the new-API
     * on/off methods then do nothing and the torch callback ignores every event.
     */
    private String cameraId;
    /**
     * Holds the last known state; isFlashlightOn reads it and never queries the hardware.
     */
    private boolean isTorchOn = false;

    /**
     * Set only after a successful registration and reset by onDestroy, so a second
     * registerTorchCallback does nothing.
     */
    private boolean torchCallbackRegistered = false;

    public interface OnTorchChangedListener {
        void onChanged(boolean isOn);
    }

    private OnTorchChangedListener externalListener;

    // 老式兼容 Camera
    private Camera legacyCamera = null;

    public FlashlightController(TUNIContext context) {
        cameraManager = (CameraManager) context.getContext().getSystemService(Context.CAMERA_SERVICE);
        initCameraId();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initCameraId() {
        try {
            // The first flash-capable camera wins, and the loop stops there.
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (flashAvailable != null && flashAvailable) {
                    cameraId = id;
                    break;
                }
            }
        } catch (Exception e) {
            L.e(TAG, "initCameraId error=" + e.getMessage());
        }
    }

    // 6.0 以下老式开启
    private void turnOnLegacy() {
        try {
            if (legacyCamera == null) {
                // One Camera is opened and reused until turnOffLegacy releases it and sets the
                // field back to null.
                legacyCamera = android.hardware.Camera.open();
            }
            android.hardware.Camera.Parameters params = legacyCamera.getParameters();
            params.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
            legacyCamera.setParameters(params);
            legacyCamera.startPreview();
            isTorchOn = true;
            // Legacy 不支持回调
        } catch (Exception e) {
            L.e(TAG, "turnOnLegacy error=" + e.getMessage());
        }
    }

    // 6.0以上新 API 开启
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void turnOnNewApi() {
        if (cameraId == null) return;
        try {
            cameraManager.setTorchMode(cameraId, true);
            // The flag changes only after setTorchMode returns, so a thrown exception keeps the
            // previous value.
            isTorchOn = true;
        } catch (Exception e) {
            L.e(TAG, "turnOnNewApi error=" + e.getMessage());
        }
    }

    // 6.0 以下老式关闭
    private void turnOffLegacy() {
        try {
            if (legacyCamera != null) {
                android.hardware.Camera.Parameters params = legacyCamera.getParameters();
                params.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
                legacyCamera.setParameters(params);
                legacyCamera.stopPreview();
                legacyCamera.release();
                legacyCamera = null;
            }
        } catch (Exception e) {
            L.e(TAG, "turnOffLegacy error=" + e.getMessage());
        } finally {
            // Runs even if no legacy camera was open or release threw, so the flag always ends up
            // false.
            isTorchOn = false;
        }
    }

    // 6.0以上新 API 关闭
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void turnOffNewApi() {
        if (cameraId == null) return;
        try {
            cameraManager.setTorchMode(cameraId, false);
            isTorchOn = false;
        } catch (Exception e) {
            L.e(TAG, "turnOffNewApi error=" + e.getMessage());
        }
    }

    /**
     * Uses the camera2 path only; with a registered callback, the system also reports the change
     * through torchCallback.
     */
    public void turnOn() {
           turnOnNewApi();
    }

    public void turnOff() {
            turnOffNewApi();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private final CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(@NonNull String changedCameraId, boolean enabled) {
            // 只处理 this.cameraId 的状态变化
            if (!changedCameraId.equals(cameraId)) return;

            // Once registered, this keeps the flag in line with torch changes the system reports
            // for this camera, not only those made here.
            isTorchOn = enabled;

            if (externalListener != null) {
                // 注册时已指定主线程 Handler
                externalListener.onChanged(enabled);
            }
        }
    };

    public boolean isFlashlightOn() {
        return isTorchOn;
    }

    /**
     * 注销闪光灯状态回调并清除外部监听者
     */
    public void onDestroy() {
        if (torchCallbackRegistered) {
            try {
                cameraManager.unregisterTorchCallback(torchCallback);
            } catch (Exception e) {
                L.e(TAG, "unregisterTorchCallback error=" + e.getMessage());
            }
            // Cleared even when unregistering threw, so a later registerTorchCallback can try
            // again.
            torchCallbackRegistered = false;
        }
        externalListener = null;
    }

    /**
     * 注册 Android6.0+ 闪光灯状态回调
     *
     * @param listener 状态变化回调（回到 UI 线程）
     */
    public void registerTorchCallback(OnTorchChangedListener listener) {
        // An early return also keeps the first listener; a second call does not replace it.
        if (torchCallbackRegistered) return; // 防止重复注册

        // 记录外部监听者，供回调时使用
        this.externalListener = listener;
        // The listener is stored before this try, so if registration throws it stays set while the
        // registered flag stays false, and a later call can retry.
        try {
            // 注册系统级 TorchCallback，并指定 Handler(mainLooper)，确保回调在主线程执行
            cameraManager.registerTorchCallback(torchCallback, new android.os.Handler(android.os.Looper.getMainLooper()));
            torchCallbackRegistered = true; // 标记已注册
        } catch (Exception e) {
            L.e(TAG, "registerTorchCallback error=" + e.getMessage());
        }
    }

    /**
     * Only the legacy camera is released here; a torch turned on through camera2 is left as it is.
     */
    public void release() {
        if (legacyCamera != null) {
            turnOffLegacy();
        }
    }
}
