/*
 * Wraps CompanionDeviceManager to request, list, check and remove Wi-Fi companion-device
 * associations. The constructor keeps the application context for permission checks and the system
 * service, plus a weak reference to the caller's context so an Activity can still be found on API
 * levels below 33. requestAssociation checks permissions, Wi-Fi state and manager availability,
 * builds a WifiDeviceFilter and AssociationRequest, then branches on SDK level; results and the
 * errors it catches are posted to the caller's callback on the main looper. The removal and lookup
 * methods compare BSSIDs in upper case, and on API 33+ removal prefers association IDs before
 * falling back to address-based calls.
 */
package com.calverex.smart.android.common.cdmwifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.companion.AssociationInfo;
import android.companion.AssociationRequest;
import android.companion.CompanionDeviceManager;
import android.companion.WifiDeviceFilter;
import android.content.Context;
import android.content.IntentSender;
import android.net.MacAddress;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.calverex.smart.android.common.cdmwifi.callback.ICdmAssociationCallback;
import com.calverex.smart.android.common.cdmwifi.model.CdmWifiDevice;
import com.calverex.smart.android.common.cdmwifi.model.CdmWifiError;
import com.calverex.smart.android.common.cdmwifi.request.CdmWifiAssociationRequest;
import com.calverex.smart.android.common.utils.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * CDM WiFi 配网核心封装类。
 * <p>
 * 封装 {@link CompanionDeviceManager} 的 WiFi 设备关联/解关联操作，
 * 自动处理 API 26-32（需 Activity context）和 API 33+ 的分支逻辑。
 *
 * <h3>使用示例（API 33+）:</h3>
 * <pre>{@code
 * CdmWifiAssociator associator = new CdmWifiAssociator(context);
 * associator.requestAssociation(request, callback);
 * }</pre>
 *
 * <h3>使用示例（API 26-32）:</h3>
 * <pre>{@code
 * CdmWifiAssociator associator = new CdmWifiAssociator(context);
 * associator.requestAssociation(activity, request, callback);
 * }</pre>
 *
 * @see CdmWifiManager
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class CdmWifiAssociator {

    private static final String TAG = "CdmWifiAssociator";

    /**
     * Application context, so holding this object never pins an Activity; it is used for the
     * permission and Wi-Fi checks and to obtain the manager below.
     */
    private final Context context;
    /**
     * Held weakly so the associator does not keep the caller's Activity alive; resolveActivity
     * reads it on the pre-33 path and gets null once it is collected or if it was never an
     * Activity.
     */
    private final WeakReference<Context> originalContextRef;
    /**
     * May be null when the service is unavailable; requestAssociation reports that as
     * UNSUPPORTED_VERSION, while the other methods rely on their catch blocks, which turn a null
     * manager into false, -1 or an empty list.
     */
    private final CompanionDeviceManager companionDeviceManager;
    /**
     * Every callback invocation is posted through this main-looper handler, so callbacks run on
     * the main thread and never synchronously inside the calling method.
     */
    private final Handler mainHandler;

    /**
     * 构造函数
     *
     * @param context Context（建议使用 Activity context 以兼容所有 API 版本）
     */
    public CdmWifiAssociator(@NonNull Context context) {
        this.context = context.getApplicationContext();
        this.originalContextRef = new WeakReference<>(context);
        this.companionDeviceManager =
                (CompanionDeviceManager) this.context.getSystemService(Context.COMPANION_DEVICE_SERVICE);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 请求 WiFi 设备关联。
     * <p>
     * API 33+ 可直接使用 ApplicationContext 调用。
     * API 26-32 需要传入 Activity 参数，或在构造函数中传入 Activity context。
     *
     * @param request CDM WiFi 关联请求参数
     * @param callback 关联回调
     */
    @SuppressLint("MissingPermission")
    public void requestAssociation(@NonNull CdmWifiAssociationRequest request,
                                   @NonNull final ICdmAssociationCallback callback) {
        // With a null activity, the pre-33 path falls back to the Activity (if any) passed to the
        // constructor.
        requestAssociation(null, request, callback);
    }

    /**
     * 请求 WiFi 设备关联
     *
     * @param activity Activity（API 26-32 需要，API 33+ 可为 null）
     * @param request  CDM WiFi 关联请求参数
     * @param callback 关联回调
     */
    @SuppressLint("MissingPermission")
    public void requestAssociation(@Nullable Activity activity,
                                   @NonNull CdmWifiAssociationRequest request,
                                   @NonNull final ICdmAssociationCallback callback) {
        // 检查权限
        if (!CdmWifiPermissionHelper.hasAllPermissions(context)) {
            // Because notifyFailure posts, the callback fires after this method has already
            // returned.
            notifyFailure(callback, CdmWifiError.PERMISSION_DENIED, "Permission denied");
            return;
        }

        // 检查 WiFi 状态
        if (!CdmWifiPermissionHelper.isWifiEnabled(context)) {
            notifyFailure(callback, CdmWifiError.WIFI_DISABLED, "Please enable WiFi");
            return;
        }

        // 检查 CompanionDeviceManager 可用性
        if (companionDeviceManager == null) {
            notifyFailure(callback, CdmWifiError.UNSUPPORTED_VERSION,
                    "CompanionDeviceManager not available");
            return;
        }

        // PatternSyntaxException extends IllegalArgumentException, so its catch must stay first or
        // a bad pattern would be reported with the generic parameter message.
        try {
            // 构建 WifiDeviceFilter
            WifiDeviceFilter filter = buildWifiFilter(request);

            // 构建 AssociationRequest
            AssociationRequest associationRequest = new AssociationRequest.Builder()
                    .addDeviceFilter(filter)
                    .setSingleDevice(request.isSingleDevice())
                    .build();

            // 记录请求日志
            L.i(TAG, "Requesting WiFi CDM association: " + request);

            executeAssociation(associationRequest, callback, activity);

        } catch (PatternSyntaxException e) {
            L.e(TAG, "Invalid SSID prefix format", e);
            notifyFailure(callback, CdmWifiError.INVALID_PARAMETER,
                    "Invalid SSID prefix: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            L.e(TAG, "Invalid parameter", e);
            notifyFailure(callback, CdmWifiError.INVALID_PARAMETER,
                    "Invalid parameter: " + e.getMessage());
        } catch (IllegalStateException e) {
            // Raised by executeAssociationLegacy when no Activity can be resolved; its message is
            // forwarded verbatim as ASSOCIATION_FAILED.
            L.e(TAG, "Association requires Activity context", e);
            notifyFailure(callback, CdmWifiError.ASSOCIATION_FAILED, e.getMessage());
        } catch (Exception e) {
            // Also catches the NullPointerException from Objects.requireNonNull on the pre-33 path
            // when the Activity yields no manager.
            L.e(TAG, "Association request failed", e);
            notifyFailure(callback, CdmWifiError.ASSOCIATION_FAILED,
                    "Association failed: " + e.getMessage());
        }
    }

    /**
     * 构建 WifiDeviceFilter
     */
    @SuppressLint("NewApi")
    private WifiDeviceFilter buildWifiFilter(@NonNull CdmWifiAssociationRequest request) {
        WifiDeviceFilter.Builder builder = new WifiDeviceFilter.Builder();

        // SSID 前缀过滤
        Pattern ssidPattern = request.getSsidPattern();
        // A null pattern leaves the filter without a name constraint.
        if (ssidPattern != null) {
            builder.setNamePattern(ssidPattern);
        }

        // BSSID 过滤（Android 11+ 支持 setBssid）
        String bssid = request.getBssid();
        // Null or empty BSSID means no address constraint at all.
        if (bssid != null && !bssid.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    // MacAddress.fromString rejects malformed text; the rethrow drops the cause
                    // and lands in requestAssociation's IllegalArgumentException handler, e.g.
                    // "Invalid parameter: Invalid BSSID format: xyz" with INVALID_PARAMETER.
                    MacAddress macAddress = MacAddress.fromString(bssid);
                    builder.setBssid(macAddress);
                } catch (IllegalArgumentException e) {
                    L.w(TAG, "Invalid BSSID format: " + bssid, e);
                    throw new IllegalArgumentException("Invalid BSSID format: " + bssid);
                }
            } else {
                // Below API 30 the BSSID is only logged and dropped, so the filter matches on the
                // name pattern alone and may offer more devices than requested.
                L.w(TAG, "BSSID filter requires Android 11 (API 30) or higher");
            }
        }

        return builder.build();
    }

    /**
     * 根据 API 版本执行不同的关联分支
     */
    @SuppressLint("MissingPermission")
    private void executeAssociation(@NonNull AssociationRequest request,
                                    @NonNull final ICdmAssociationCallback callback,
                                    @Nullable Activity activity) {
        // API 33+ uses the executor-based associate overload with onAssociationCreated; older
        // levels only have the handler-based overload, which needs an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            executeAssociationApi33(request, callback);
            return;
        }
        executeAssociationLegacy(request, callback, activity);
    }

    /**
     * API 33+ 的关联实现
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void executeAssociationApi33(@NonNull AssociationRequest request,
                                         @NonNull final ICdmAssociationCallback callback) {
        // Adapts the handler into an Executor so the framework delivers CompanionDeviceManager
        // callbacks on the main thread; the inner posts then add one more main-thread hop before
        // the caller sees them.
        Executor executor = mainHandler::post;

        companionDeviceManager.associate(request, executor, new CompanionDeviceManager.Callback() {
            @Override
            public void onAssociationCreated(@NonNull AssociationInfo associationInfo) {
                // An association without a MAC address is reported with an empty BSSID rather than
                // null, whereas the SSID may be null.
                String deviceBssid = "";
                MacAddress macAddr = associationInfo.getDeviceMacAddress();
                if (macAddr != null) {
                    // Upper-cased to match the form used by the lookup methods, e.g.
                    // aa:bb:cc:dd:ee:ff becomes AA:BB:CC:DD:EE:FF.
                    deviceBssid = macAddr.toString().toUpperCase();
                }
                CharSequence displayNameCs = associationInfo.getDisplayName();
                String deviceSsid = displayNameCs != null ? displayNameCs.toString() : null;

                L.i(TAG, "Association success: BSSID=" + deviceBssid + ", SSID=" + deviceSsid);

                final String finalBssid = deviceBssid;
                final String finalSsid = deviceSsid;
                mainHandler.post(() -> callback.onAssociationCreated(finalBssid, finalSsid));
            }

            @Override
            public void onAssociationPending(@NonNull IntentSender chooserLauncher) {
                L.i(TAG, "Device found, showing system dialog");
                // The IntentSender is handed on unchanged; on this path the same pending signal
                // may precede a later onAssociationCreated.
                mainHandler.post(() -> callback.onAssociationPending(chooserLauncher));
            }

            @Override
            public void onFailure(@Nullable CharSequence error) {
                String errorMessage = error != null ? error.toString() : "Unknown error";
                L.e(TAG, "Association failed: " + errorMessage);

                // The framework's free-text error is mapped to an error code by
                // CdmWifiError.fromMessage, and the original text is still passed alongside it.
                CdmWifiError cdmError = CdmWifiError.fromMessage(errorMessage);
                final String finalMessage = errorMessage;
                mainHandler.post(() -> callback.onFailure(cdmError, finalMessage));
            }
        });
    }

    /**
     * API 26-32 的关联实现
     */
    @SuppressLint("MissingPermission")
    private void executeAssociationLegacy(@NonNull AssociationRequest request,
                                          @NonNull final ICdmAssociationCallback callback,
                                          @Nullable Activity activity) {
        // An explicit argument wins; otherwise the constructor's context is used if it was an
        // Activity and is still reachable.
        Activity targetActivity = resolveActivity(activity);
        if (targetActivity == null) {
            // Caught in requestAssociation as ASSOCIATION_FAILED, so the caller gets a failure
            // callback instead of an exception.
            throw new IllegalStateException("CDM WiFi association on API 26-32 requires Activity context. "
                    + "Pass an Activity to CdmWifiManager or CdmWifiAssociator.");
        }

        // The manager is fetched from the Activity rather than reusing the field, because this
        // path requires an Activity context as the exception message above states.
        CompanionDeviceManager activityCdm =
                (CompanionDeviceManager) targetActivity.getSystemService(Context.COMPANION_DEVICE_SERVICE);
        Objects.requireNonNull(activityCdm,
                "CompanionDeviceManager not available from Activity context");

        // This overload has no created callback, so on API 26-32 success is only ever signalled as
        // pending; the null handler leaves the delivery thread to the framework, and the posts
        // below move work to the main thread regardless.
        activityCdm.associate(request, new CompanionDeviceManager.Callback() {
            @Override
            public void onDeviceFound(@NonNull IntentSender chooserLauncher) {
                L.i(TAG, "Device found, showing system dialog");
                mainHandler.post(() -> callback.onAssociationPending(chooserLauncher));
            }

            @Override
            public void onFailure(@Nullable CharSequence error) {
                String errorMessage = error != null ? error.toString() : "Unknown error";
                L.e(TAG, "Association failed: " + errorMessage);

                CdmWifiError cdmError = CdmWifiError.fromMessage(errorMessage);
                final String finalMessage = errorMessage;
                mainHandler.post(() -> callback.onFailure(cdmError, finalMessage));
            }
        }, null);
    }

    /**
     * 根据 BSSID 解关联设备。
     * <p>
     * API 33+ 优先按 Association ID 解关联，获取不到 ID 时回退到旧方式。
     *
     * @param bssid 设备 BSSID（MAC 地址格式，如 AA:BB:CC:DD:EE:FF）
     * @return 是否成功解关联
     */
    @SuppressLint("MissingPermission")
    public boolean disassociate(@NonNull String bssid) {
        // Missing permissions return false without logging, indistinguishable from a failed
        // removal.
        if (!CdmWifiPermissionHelper.hasAllPermissions(context)) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Returns -1 both when no association matches and when the lookup throws.
            int associationId = getAssociationId(bssid);
            if (associationId >= 0) {
                // A false result here is returned as is; only a missing ID triggers the
                // address-based fallback.
                return disassociateById(associationId);
            }
            L.w(TAG, "Failed to get association ID, fallback to legacy method");
        }

        // API 26-32 或 API 33+ 获取不到 ID 时，使用旧方式
        return disassociateLegacy(bssid);
    }

    /**
     * 根据 Association ID 解关联设备（API 33+ 专用）
     *
     * @param associationId 关联 ID
     * @return 是否成功解关联
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public boolean disassociateById(int associationId) {
        if (!CdmWifiPermissionHelper.hasAllPermissions(context)) {
            return false;
        }

        try {
            // Any exception, including one from a null manager, becomes false.
            companionDeviceManager.disassociate(associationId);
            L.i(TAG, "Device disassociated: ID=" + associationId);
            return true;
        } catch (Exception e) {
            L.e(TAG, "Failed to disassociate: ID=" + associationId, e);
            return false;
        }
    }

    /**
     * 使用旧方式解关联
     */
    @SuppressLint("MissingPermission")
    private boolean disassociateLegacy(@NonNull String bssid) {
        try {
            // Address-based removal; on API 33+ it is reached only when no association ID matched
            // the BSSID.
            companionDeviceManager.disassociate(bssid);
            L.i(TAG, "Device disassociated (legacy): " + bssid);
            return true;
        } catch (Exception e) {
            L.e(TAG, "Failed to disassociate: " + bssid, e);
            return false;
        }
    }

    /**
     * 解关联所有设备
     *
     * @return 成功解关联的设备数量
     */
    @SuppressLint("MissingPermission")
    public int disassociateAll() {
        // Each disassociate call rechecks permissions and, on API 33+, queries the associations
        // again to find the ID, so n devices cost n+1 queries; with 3 devices of which 2 succeed,
        // the log reads 2/3 and the method returns 2.
        List<CdmWifiDevice> devices = getAssociatedDevices();
        int success = 0;

        for (CdmWifiDevice device : devices) {
            if (disassociate(device.getBssid())) {
                success++;
            }
        }

        L.i(TAG, "Disassociated all: " + success + "/" + devices.size());
        return success;
    }

    /**
     * 获取已关联的设备列表
     *
     * @return WiFi 设备列表
     */
    @SuppressLint("MissingPermission")
    @NonNull
    public List<CdmWifiDevice> getAssociatedDevices() {
        // Never null: missing permissions or any failure yield an empty or partial list.
        List<CdmWifiDevice> devices = new ArrayList<>();

        if (!CdmWifiPermissionHelper.hasAllPermissions(context)) {
            return devices;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                devices.addAll(getAssociatedDevicesApi33());
            } else {
                devices.addAll(getAssociatedDevicesLegacy());
            }
        } catch (Exception e) {
            L.e(TAG, "Failed to get associated devices", e);
        }

        return devices;
    }

    /**
     * API 33+ 获取关联设备（跳过没有 MAC 地址的关联）
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @NonNull
    private List<CdmWifiDevice> getAssociatedDevicesApi33() {
        List<CdmWifiDevice> devices = new ArrayList<>();

        try {
            List<AssociationInfo> associations = companionDeviceManager.getMyAssociations();

            for (AssociationInfo info : associations) {
                MacAddress macAddr = info.getDeviceMacAddress();
                // Associations without a MAC address are skipped, so disassociateAll never reaches
                // them.
                if (macAddr != null) {
                    String bssid = macAddr.toString().toUpperCase();
                    CharSequence displayCs = info.getDisplayName();
                    String ssid = displayCs != null ? displayCs.toString() : null;
                    // Stored so callers can use disassociateById directly instead of a BSSID
                    // lookup.
                    int associationId = info.getId();

                    devices.add(new CdmWifiDevice.Builder()
                            .setBssid(bssid)
                            .setSsid(ssid)
                            .setAssociationId(associationId)
                            .build());
                }
            }
        } catch (Exception e) {
            L.e(TAG, "Failed to get associated devices (API 33+)", e);
        }

        return devices;
    }

    /**
     * 旧方式获取关联设备
     */
    @SuppressLint("MissingPermission")
    @NonNull
    private List<CdmWifiDevice> getAssociatedDevicesLegacy() {
        List<CdmWifiDevice> devices = new ArrayList<>();

        try {
            // The older API returns plain address strings, so devices listed here carry no SSID or
            // association ID.
            List<String> associations = companionDeviceManager.getAssociations();

            for (String bssid : associations) {
                // Null or empty entries are skipped rather than producing a device with no BSSID.
                if (bssid != null && !bssid.isEmpty()) {
                    devices.add(new CdmWifiDevice.Builder()
                            .setBssid(bssid.toUpperCase())
                            .build());
                }
            }
        } catch (Exception e) {
            L.e(TAG, "Failed to get associated devices (Legacy)", e);
        }

        return devices;
    }

    /**
     * 检查设备是否已关联
     *
     * @param bssid 设备 BSSID（不区分大小写）
     * @return 是否已关联
     */
    @SuppressLint("MissingPermission")
    public boolean isDeviceAssociated(@NonNull String bssid) {
        if (!CdmWifiPermissionHelper.hasAllPermissions(context)) {
            return false;
        }

        try {
            // Trimmed and upper-cased for a case-insensitive match, e.g. " aa:bb:cc:dd:ee:ff "
            // becomes AA:BB:CC:DD:EE:FF; input must still use colon separators to equal
            // MacAddress.toString.
            String targetBssid = bssid.trim().toUpperCase();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                List<AssociationInfo> associations = companionDeviceManager.getMyAssociations();
                for (AssociationInfo info : associations) {
                    MacAddress macAddr = info.getDeviceMacAddress();
                    if (macAddr != null && macAddr.toString().toUpperCase().equals(targetBssid)) {
                        return true;
                    }
                }
            } else {
                List<String> associations = companionDeviceManager.getAssociations();
                for (String assocBssid : associations) {
                    // Stored strings are upper-cased but not trimmed, so only the argument side is
                    // normalized for whitespace.
                    if (assocBssid != null && assocBssid.toUpperCase().equals(targetBssid)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, "Failed to check association status", e);
        }

        return false;
    }

    /**
     * 根据 BSSID 获取 Association ID（API 33+ 专用）
     *
     * @param bssid 设备 BSSID（不区分大小写）
     * @return Association ID，未找到时返回 -1
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public int getAssociationId(@NonNull String bssid) {
        if (!CdmWifiPermissionHelper.hasAllPermissions(context)) {
            return -1;
        }

        try {
            // Same normalization as isDeviceAssociated, so both methods agree on which association
            // a BSSID names.
            String targetBssid = bssid.trim().toUpperCase();
            List<AssociationInfo> associations = companionDeviceManager.getMyAssociations();

            for (AssociationInfo info : associations) {
                MacAddress macAddr = info.getDeviceMacAddress();
                if (macAddr != null && macAddr.toString().toUpperCase().equals(targetBssid)) {
                    // The first matching association wins if several share a MAC address.
                    return info.getId();
                }
            }
        } catch (Exception e) {
            L.e(TAG, "Failed to get association ID", e);
        }

        // -1 is the not-found sentinel that disassociate tests with associationId >= 0.
        return -1;
    }

    /**
     * 通知失败回调
     */
    private void notifyFailure(@NonNull final ICdmAssociationCallback callback,
                               @NonNull final CdmWifiError error,
                               @NonNull final String message) {
        // Posting keeps failure delivery asynchronous and on the main thread, consistent with the
        // framework callbacks.
        mainHandler.post(() -> callback.onFailure(error, message));
    }

    /**
     * 从 WeakReference 解析出 Activity
     */
    @Nullable
    private Activity resolveActivity(@Nullable Activity activity) {
        // An explicitly passed Activity takes precedence over the one remembered from
        // construction.
        if (activity != null) {
            return activity;
        }

        // Null after garbage collection or when the constructor received a non-Activity context
        // such as an Application.
        Context resolvedContext = originalContextRef.get();
        if (resolvedContext instanceof Activity) {
            return (Activity) resolvedContext;
        }
        return null;
    }
}
