/*
 * Wraps Android's CompanionDeviceManager to associate Bluetooth devices, remove associations, list
 * them, and start or stop presence observation, while keeping a local device cache in
 * CdmBleDeviceStorage. An association request passes permission and availability checks, builds a
 * native AssociationRequest and calls associate. After that, the system callback, an optional
 * timeout, the activity result or, below API 33, a polling loop compete to finish it, and a
 * per-attempt finished flag lets only one of them reach the caller's callback. A successful
 * association is cached and presence observation is started for it. Observation ownership lives in
 * static maps keyed by address and by association id, and the observing methods refuse to start an
 * observation another instance owns or to stop one this instance does not own. release() stops
 * owned observations before setting the released flag, because the association, disassociation and
 * observation calls refuse to run once it is set.
 */
package com.calverex.smart.android.common.cdmbluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.companion.AssociationInfo;
import android.companion.AssociationRequest;
import android.companion.BluetoothDeviceFilter;
import android.companion.BluetoothLeDeviceFilter;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.calverex.smart.android.common.cdmbluetooth.callback.ICdmBleAssociationCallback;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleDevice;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleDeviceType;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleError;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleOperationResult;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleOperationStatus;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBlePermissionResult;
import com.calverex.smart.android.common.cdmbluetooth.request.CdmBleAssociationRequest;
import com.calverex.smart.android.common.utils.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * CDM BLE 管理器
 *
 * Facade for Android
 * CDM (CompanionDeviceManager) capability.
 *
 * All managers in the same process share the same observing
 * ownership state, so only one manager can own a device's
 * presence observation at a time.
 */
@Keep
public class CdmBleManager {

    /**
     * Association availability result
     *
     * Distinguishes currently associated, locally revoked, and never associated
     * CDM states.
     *
     * CDM 关联状态
     *
     * 区分已关联、本地已撤销和未关联等 CDM 状态。
     */
    public enum AssociationAvailability {
        ASSOCIATED,
        /**
         * The system never reports REVOKED itself. getAssociationAvailability derives it when the
         * system association list lacks the address but local storage still holds a device for it.
         */
        REVOKED,
        NOT_ASSOCIATED
    }

    private static final String TAG = "CdmBleManager";

    // Storage for paired device information.
    // 已关联设备信息的本地存储。
    private final CdmBleDeviceStorage storage;
    /**
     * Application context, used for system services, permission checks and the main executor. The
     * caller's original context is held separately, and only weakly.
     */
    private final Context context;
    /**
     * Read only by associateWithHandler, where the API 26-32 associate path needs the caller's
     * Activity. The weak reference lets that Activity be collected while the manager lives on,
     * after which legacy association fails with IllegalStateException.
     */
    private final WeakReference<Context> originalContextRef;
    /**
     * Null when the device lacks the companion device setup feature. Every CDM operation checks
     * for null first and then reports unsupported, false or an empty list.
     */
    @Nullable
    private final CompanionDeviceManager companionDeviceManager;
    /**
     * Null when no BluetoothManager or adapter is available. In that case discovery is not
     * cancelled and device names cannot be looked up.
     */
    @Nullable
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Keeps association attempts from overlapping. requestAssociation sets it by compare-and-set,
     * and each path that ends an attempt (success, failure, timeout, cancel, release) clears it.
     */
    @NonNull
    private final AtomicBoolean associationInProgress = new AtomicBoolean(false);
    /**
     * Guards pendingAssociation, so that installing, consuming and finishing a pending record are
     * atomic with respect to each other and to the poll loop.
     */
    @NonNull
    private final Object pendingAssociationLock = new Object();
    /**
     * The single pending record for the current chooser flow, or null. It is set only by
     * handleAssociationPending when legacy polling starts, and removed by consume, clear, set or
     * finishPendingAssociation.
     */
    @Nullable
    private PendingAssociation pendingAssociation;
    /**
     * Main-looper handler that runs the association timeout and the legacy poll runnables. release
     * removes everything posted to it.
     */
    @NonNull
    private final Handler mainHandler;
    /**
     * Distinct per instance in this process, taken from NEXT_MANAGER_INSTANCE_ID. It is the value
     * written into the static ownership maps to mark which manager owns an observation.
     */
    private final int managerInstanceId;
    /**
     * This instance's own list of the addresses it observes, kept in step with
     * OBSERVING_ADDRESS_OWNERS under OBSERVING_OWNERSHIP_LOCK, so release can find them without
     * scanning the shared map.
     */
    @NonNull
    private final Set<String> ownedObservingAddresses = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Once true, association, disassociation and observation calls return a RELEASED result or
     * false, and late CDM callbacks are ignored. It is set only after release has stopped the
     * owned observations.
     */
    private volatile boolean released = false;
    /**
     * Process-wide map from normalized address to the id of the instance that started observing
     * it. It is a plain HashMap, so every read and write must hold OBSERVING_OWNERSHIP_LOCK.
     */
    @NonNull
    private static final Map<String, Integer> OBSERVING_ADDRESS_OWNERS = new HashMap<>();
    /**
     * Process-wide map from association id to owning instance id, for observations started by id.
     * It is also guarded by OBSERVING_OWNERSHIP_LOCK and is scanned by snapshotOwnedObservingIds,
     * since there is no per-instance id set.
     */
    @NonNull
    private static final Map<Integer, Integer> OBSERVING_ID_OWNERS = new HashMap<>();
    /**
     * Starts at 1 and is incremented atomically on each construction, so concurrent constructors
     * never receive the same id.
     */
    @NonNull
    private static final AtomicInteger NEXT_MANAGER_INSTANCE_ID = new AtomicInteger(1);
    @NonNull
    private static final Object OBSERVING_OWNERSHIP_LOCK = new Object();
    @NonNull
    private static final Object APP_INSTANCE_LOCK = new Object();
    /**
     * Volatile, so the unsynchronized first read in getApplicationInstance sees a fully
     * constructed manager published inside APP_INSTANCE_LOCK.
     */
    @Nullable
    private static volatile CdmBleManager sApplicationInstance;

    /**
     * Create CdmBleManager.
     *
     * @param context Highly recommended: pass Activity when you need to run association (requestAssociation)
     * and keep a manager instance for disassociate/list operations.
     *
     * - requestAssociation: calls CDM.associate(...)
     * - disassociate/list: only needs a manager instance and non-Activity context works
     *
     * 创建 CdmBleManager。
     *
     * @param context 强烈建议：当你需要执行关联（requestAssociation）时传入 Activity；
     * 当你仅执行取消关联或列表等操作时，可使用非 Activity 的 Context。
     *
     * - requestAssociation：调用 CDM.associate(...)
     * - disassociate/list：只需要 manager 实例，Application Context 也可用
     */
    @SuppressLint("NewApi")
    public CdmBleManager(@NonNull Context context) {
        // Only the application context is kept strongly, so the manager does not pin an Activity.
        // All system services below come from it.
        this.context = context.getApplicationContext();
        this.originalContextRef = new WeakReference<>(context);
        this.storage = new CdmBleDeviceStorage();
        // Assigned unconditionally in the constructor, so every instance gets its own ownership
        // id, including the short-lived one in cleanupAssociationIfExists.
        this.managerInstanceId = NEXT_MANAGER_INSTANCE_ID.getAndIncrement();

        // Check CDM system feature availability
        boolean hasCdmFeature = this.context.getPackageManager()
            .hasSystemFeature("android.software.companion_device_setup");

        // Without the companion feature the service is never requested, which leaves
        // companionDeviceManager null for every later check.
        this.companionDeviceManager = hasCdmFeature
            ? (CompanionDeviceManager) this.context.getSystemService(Context.COMPANION_DEVICE_SERVICE)
            : null;

        BluetoothManager btManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = btManager != null ? btManager.getAdapter() : null;

        // Bound to the main looper whatever thread constructs the manager, so timeouts and polls
        // always run on the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());

        L.i(TAG, "CdmBleManager initialized, CDM supported: " + hasCdmFeature
            + ", CDM available: " + (companionDeviceManager != null)
            + ", BT available: " + (bluetoothAdapter != null));
    }

    /**
     * Get a shared manager backed by application context.
     *
     * If a later caller needs Activity-based association, create a new instance with that Activity
     * and keep using the shared manager for non-association operations.
     *
     * 获取基于 Application Context 的共享管理器。
     *
     * 如果后续需要基于 Activity 启动关联，请为该调用创建一个新的 Activity 实例，
     * 并继续复用共享 manager 处理非关联操作。
     */
    @NonNull
    public static CdmBleManager getApplicationInstance(@NonNull Context context) {
        // Double-checked locking. The fast path reads the volatile field without locking, and the
        // second read inside the lock stops two racing callers from each creating a manager.
        CdmBleManager cached = sApplicationInstance;
        if (cached != null) {
            return cached;
        }
        synchronized (APP_INSTANCE_LOCK) {
            cached = sApplicationInstance;
            if (cached == null) {
                // The application context is passed even when an Activity was given, so the shared
                // instance cannot run the API 26-32 associate path, which needs an Activity.
                cached = new CdmBleManager(context.getApplicationContext());
                sApplicationInstance = cached;
            }
            return cached;
        }
    }

    /**
     * Remove an existing CDM association for the address, if there is one.
     * Uses a temporary manager that is released afterwards.
     *
     * 若该地址存在 CDM 关联，则取消关联（使用临时 manager，结束后释放）。
     *
     * @return true when the association existed and was removed
     */
    public static boolean cleanupAssociationIfExists(@NonNull Context context, @Nullable String address) {
        // A null or whitespace-only address returns false before any manager is built.
        if (address == null || address.trim().isEmpty()) {
            L.w(TAG, "cleanupAssociationIfExists skipped: empty address");
            return false;
        }
        CdmBleManager manager = null;
        try {
            // The new instance owns no observations yet, so the stopObservingDevice call below
            // returns a not-owned result instead of stopping another manager's observation.
            // disassociate then removes the association and the cache entry.
            manager = new CdmBleManager(context);
            if (!manager.isDeviceAssociated(address)) {
                L.d(TAG, "cleanupAssociationIfExists skipped: no association for " + address);
                return false;
            }
            L.i(TAG, "cleanupAssociationIfExists start: " + address);
            manager.stopObservingDevice(address);
            boolean disassociated = manager.disassociate(address);
            if (disassociated) {
                L.i(TAG, "cleanupAssociationIfExists success: " + address);
            } else {
                L.w(TAG, "cleanupAssociationIfExists failed: disassociate returned false, address=" + address);
            }
            return disassociated;
        } catch (Exception e) {
            L.w(TAG, "Failed to cleanup CDM association for address=" + address, e);
            return false;
        } finally {
            if (manager != null) {
                // Runs on every exit path, including the early not-associated return and
                // exceptions, and drops the temporary manager's pending state and ownership
                // entries.
                manager.release();
            }
        }
    }

    /**
     * BLE 运行时权限预检查
     *
     * Preflight check for BLE runtime and companion permissions.
     *
     * BLE 运行时权限预检查与说明。
     *
     * @return CdmBlePermissionResult containing missing permissions and reasons.
     * 返回包含缺失权限与原因的检查结果。
     */
    @NonNull
    public static CdmBlePermissionResult checkPermissions(@NonNull Context context) {
        return CdmBlePermissionHelper.checkPermissions(context);
    }

    /**
     * Check whether the device is associated.
     *
     * 判断设备是否已关联。
     *
     * @return true only when the device is currently present in the system CDM association list
     *
     * 返回 true 表示当前系统 CDM 列表中存在该设备。
     */
    @SuppressLint("MissingPermission")
    public boolean isDeviceAssociated(@NonNull String address) {
        // Without CDM nothing can be associated, so the answer is false. An invalid MAC string
        // also gives false rather than throwing.
        if (companionDeviceManager == null) return false;
        String normalized = MacAddressUtil.normalize(address);
        if (normalized == null) {
            L.w(TAG, "Invalid MAC address format for isDeviceAssociated: " + address);
            return false;
        }

        try {
            List<String> associatedAddresses = getAssociatedDeviceAddresses();
            // Both sides go through MacAddressUtil.normalize before the comparison, so two
            // spellings that normalize to the same string count as a match. A list entry that
            // fails to normalize yields null and never matches.
            for (String associatedAddress : associatedAddresses) {
                if (normalized.equals(MacAddressUtil.normalize(associatedAddress))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            L.e(TAG, "Failed to check association status", e);
            return false;
        }
    }

    /**
     * Request association dialog for BLE devices whose name starts with the given prefix.
     *
     * 按 BLE 名称前缀发起关联弹窗。
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void requestAssociation(
        @NonNull String namePrefix,
        @NonNull ICdmBleAssociationCallback callback
    ) {
        // Delegates to the request-based overload with a request built by withBleNamePrefix. Every
        // other request field keeps whatever that factory sets.
        requestAssociation(CdmBleAssociationRequest.withBleNamePrefix(namePrefix), callback);
    }

    /**
     * Request association dialog (AssociationRequest based).
     *
     * 发起关联弹窗（AssociationRequest 形式）。
     *
     * Notes:
     * - Must run on foreground (ideally within an Activity) for CDM.associate(...)
     * - Async result via ICdmBleAssociationCallback
     *
     * 说明：
     * - 必须在前台环境（最好有 Activity）调用 CDM.associate(...)
     * - 结果通过 ICdmBleAssociationCallback 异步返回
     *
     * @param request Association request with optional name/address/serviceUuid filters (always required)
     * @param callback Success/failure callback
     *
     * @param request 关联请求，可包含 name/address/serviceUuid（必须提供）
     * @param callback 成功/失败回调
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void requestAssociation(
        @NonNull CdmBleAssociationRequest request,
        @NonNull ICdmBleAssociationCallback callback
    ) {
        L.i(TAG, "Request association: type=" + request.getDeviceType()
            + ", namePrefix=" + request.getNamePrefix()
            + ", address=" + request.getAddress());

        // A released manager fails at once, before the in-progress flag is touched, so it never
        // leaves the flag set.
        if (released) {
            callback.onFailure(CdmBleError.RELEASED, "Manager has been released");
            return;
        }

        // Compare-and-set claims the single attempt slot. A second call while one is running fails
        // with ASSOCIATION_IN_PROGRESS and leaves the first attempt alone. Every early return
        // below must clear the flag, or all later requests would be refused.
        if (!associationInProgress.compareAndSet(false, true)) {
            callback.onFailure(CdmBleError.ASSOCIATION_IN_PROGRESS, "Association already in progress");
            return;
        }

        CdmBlePermissionResult permissionResult = CdmBlePermissionHelper.checkPermissions(context);
        if (!permissionResult.isReady()) {
            associationInProgress.set(false);
            // Missing permissions take precedence and give PERMISSION_DENIED. Otherwise an enabled
            // adapter means the not-ready state has another cause, reported as
            // UNSUPPORTED_VERSION, and a disabled adapter gives BLUETOOTH_DISABLED. For example,
            // all permissions granted with Bluetooth off yields BLUETOOTH_DISABLED.
            String errorMsg = permissionResult.getReadableErrorMessage();
            // For version unsupport check
            CdmBleError error = permissionResult.hasMissingPermissions() ? CdmBleError.PERMISSION_DENIED :
                (permissionResult.isBluetoothEnabled() ? CdmBleError.UNSUPPORTED_VERSION : CdmBleError.BLUETOOTH_DISABLED);
            callback.onFailure(error, errorMsg);
            return;
        }

        // Checked after permissions, so a device without CDM that also lacks permissions reports
        // PERMISSION_DENIED first.
        if (companionDeviceManager == null) {
            associationInProgress.set(false);
            callback.onFailure(CdmBleError.UNSUPPORTED_VERSION, "CompanionDeviceManager not available");
            return;
        }

        // Only classic requests cancel a running discovery first. BLE requests leave discovery
        // running.
        if (request.getDeviceType() == CdmBleDeviceType.CLASSIC
            && bluetoothAdapter != null
            && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
            L.i(TAG, "Cancelled Bluetooth discovery before association");
        }

        // From here on, executeAssociation is responsible for clearing associationInProgress on
        // every outcome.
        AssociationRequest nativeRequest = buildAssociationRequest(request);
        executeAssociation(nativeRequest, request, callback);
    }

    /**
     * Runs one association attempt. A fresh finished flag is shared by the timeout, the CDM
     * callback, the pending record and the activity-result path, and whichever wins its
     * compare-and-set delivers the single result. The timeout only covers the wait until the
     * system shows a chooser or reports a result: onAssociationPending and onDeviceFound cancel
     * it, and after that the activity result or polling decide.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void executeAssociation(
        @NonNull AssociationRequest nativeRequest,
        @NonNull CdmBleAssociationRequest devRequest,
        @NonNull ICdmBleAssociationCallback callback
    ) {
        // A zero or negative value disables the timeout entirely.
        final long timeoutMs = devRequest.getTimeoutMs();
        final AtomicBoolean finished = new AtomicBoolean(false);
        // Scan started callback
        try {
            // If the caller's onScanStarted throws, the attempt is abandoned before associate is
            // called. The failure goes through notifyAssociationFailure, which swallows a second
            // exception from the callback.
            callback.onScanStarted();
        } catch (Exception e) {
            associationInProgress.set(false);
            L.e(TAG, "Association scan started callback failed", e);
            notifyAssociationFailure(callback, CdmBleError.ASSOCIATION_FAILED,
                "Failed to notify scan start: " + e.getMessage());
            return;
        }

        // Timeout handling
        final Runnable timeoutRunnable;
        if (timeoutMs > 0) {
            timeoutRunnable = () -> {
                // Losing this compare-and-set means a CDM result already arrived, so a late
                // timeout stays silent. For example, with timeoutMs 20000 and no chooser shown
                // within 20 s, the runnable wins, clears the in-progress flag and reports
                // SCAN_TIMEOUT.
                if (finished.compareAndSet(false, true)) {
                    associationInProgress.set(false);
                    L.w(TAG, "Association scan timeout after " + timeoutMs + "ms");
                    callback.onFailure(
                        CdmBleError.SCAN_TIMEOUT,
                        "Association scan timeout after " + timeoutMs + "ms"
                    );
                }
            };
        } else {
            timeoutRunnable = null;
        }

        CompanionDeviceManager.Callback cdmCallback = new CompanionDeviceManager.Callback() {

            // removeCallbacks has no effect when the timeout already ran or was never posted.
            private void cancelTimeout() {
                if (timeoutRunnable != null) {
                    mainHandler.removeCallbacks(timeoutRunnable);
                }
            }

            // After release the result must not reach the caller. The attempt's flags and pending
            // record are still cleared, so nothing stays claimed.
            private boolean ignoreIfReleased() {
                if (!released) return false;
                finished.set(true);
                associationInProgress.set(false);
                clearPendingAssociation();
                L.w(TAG, "Ignoring association callback after manager released");
                return true;
            }

            @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
            @Override
            public void onAssociationCreated(@NonNull AssociationInfo associationInfo) {
                // The timeout is cancelled before the released check, so a released manager does
                // not fire a timeout later either.
                cancelTimeout();
                if (ignoreIfReleased()) return;
                // Clearing the pending record stops legacy polling and turns a later activity
                // result into a no-op, because the record no longer exists to be consumed.
                if (finished.compareAndSet(false, true)) {
                    associationInProgress.set(false);
                    clearPendingAssociation();
                    handleAssociationCreated(associationInfo, devRequest.getDeviceType(), callback);
                }
            }

            // Only this API 36 callback supplies a numeric result code, which is mapped through
            // mapSystemResultCode. The overload below has only the message text to infer the error
            // from.
            @RequiresApi(api = 36)
            public void onFailure(int resultCode, @Nullable CharSequence error) {
                cancelTimeout();
                if (ignoreIfReleased()) return;
                if (finished.compareAndSet(false, true)) {
                    associationInProgress.set(false);
                    clearPendingAssociation();
                    // A null message becomes a fixed text, so fromMessage and the callback always
                    // receive a non-null string.
                    String errorMsg = error != null ? error.toString() : "Association failed";
                    CdmBleError mapped = mapSystemResultCode(resultCode, errorMsg);
                    callback.onFailure(mapped, errorMsg);
                    L.e(TAG, "Association failed: resultCode=" + resultCode + ", msg=" + errorMsg);
                }
            }

            @Override
            public void onFailure(@Nullable CharSequence error) {
                cancelTimeout();
                if (ignoreIfReleased()) return;
                if (finished.compareAndSet(false, true)) {
                    associationInProgress.set(false);
                    clearPendingAssociation();
                    String errorMsg = error != null ? error.toString() : "Association failed";
                    CdmBleError mapped = CdmBleError.fromMessage(errorMsg);
                    callback.onFailure(mapped, errorMsg);
                    L.e(TAG, "Association failed: " + errorMsg);
                }
            }

            // A pending chooser ends the timeout window but not the attempt. finished is left
            // unset, so the user's choice can still complete the attempt through the activity
            // result or polling.
            @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
            @Override
            public void onAssociationPending(@NonNull android.content.IntentSender chooserLauncher) {
                cancelTimeout();
                if (ignoreIfReleased()) return;
                if (finished.get()) return;
                handleAssociationPending(chooserLauncher, devRequest, callback, finished);
            }

            // Older CDM versions report the chooser through this deprecated method. It is handled
            // exactly like onAssociationPending.
            @Deprecated
            @Override
            @SuppressLint("deprecation")
            public void onDeviceFound(@NonNull android.content.IntentSender chooserLauncher) {
                cancelTimeout();
                if (ignoreIfReleased()) return;
                if (finished.get()) return;
                handleAssociationPending(chooserLauncher, devRequest, callback, finished);
            }
        };

        try {
            // API 33+ uses the executor overload with the application context's main executor.
            // Older releases need the Activity-based handler overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                associateWithExecutor(nativeRequest, cdmCallback);
            } else {
                associateWithHandler(nativeRequest, cdmCallback);
            }
            // Start timeout timer
            if (timeoutRunnable != null) {
                // The timer is posted only after associate returned without throwing, so a failed
                // start never leaves a timeout queued.
                mainHandler.postDelayed(timeoutRunnable, timeoutMs);
                L.i(TAG, "Association scan timeout set: " + timeoutMs + "ms");
            }
        } catch (Exception e) {
            // Failed to start, cancel timeout
            if (timeoutRunnable != null) {
                // The caller gets ASSOCIATION_FAILED with the exception message, and the
                // in-progress flag is cleared so a new request can start.
                mainHandler.removeCallbacks(timeoutRunnable);
            }
            associationInProgress.set(false);
            L.e(TAG, "Failed to start association", e);
            callback.onFailure(CdmBleError.ASSOCIATION_FAILED, "Failed to start association: " + e.getMessage());
        }
    }

    /**
     * API 33+ path: associate is called on the manager obtained from the application context, and
     * its callbacks run on the main thread through the main executor.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void associateWithExecutor(@NonNull AssociationRequest nativeRequest,
                                       @NonNull CompanionDeviceManager.Callback cdmCallback) {
        companionDeviceManager.associate(nativeRequest, context.getMainExecutor(), cdmCallback);
    }

    /**
     * API 26-32 path. The associate call goes to a CompanionDeviceManager obtained from the
     * caller's Activity. It throws IllegalStateException when the weak reference is cleared or the
     * constructor got a non-Activity context, and executeAssociation turns that into
     * ASSOCIATION_FAILED.
     */
    @SuppressWarnings("deprecation")
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void associateWithHandler(@NonNull AssociationRequest nativeRequest,
                                      @NonNull CompanionDeviceManager.Callback cdmCallback) {
        Context ctx = originalContextRef.get();
        if (!(ctx instanceof Activity)) {
            throw new IllegalStateException("CDM associate on API 26-32 requires Activity context. "
                + "Pass an Activity to CdmBleManager constructor.");
        }
        CompanionDeviceManager manager =
            (CompanionDeviceManager) ctx.getSystemService(Context.COMPANION_DEVICE_SERVICE);
        Objects.requireNonNull(manager, "CompanionDeviceManager not available from Activity context");
        manager.associate(nativeRequest, cdmCallback, null);
    }

    /**
     * Handle activity result from requestAssociation(...).
     *
     * 处理 requestAssociation(...) 触发 Activity 的回传结果（Intent）。
     * 该方法会完成 pending association 并唯一回调 ICdmBleAssociationCallback。
     *
     * - Only has effect while a pending association exists.
     * - Delivers exactly one callback per pending association (success or failure).
     *
     * 注意：
     * - 仅当存在 pending association 时才会生效。
     * - 每次 pending association 会且仅会产生一次回调（关联成功或失败）。
     */
    @SuppressLint("MissingPermission")
    public boolean handleAssociationActivityResult(int resultCode, @Nullable Intent intent) {
        // Consuming first removes the record and its poll runnable, so the poller cannot also
        // report this attempt. A second call for the same result finds nothing and returns false.
        PendingAssociation pending = consumePendingAssociation();
        if (pending == null) {
            L.d(TAG, "handleAssociationActivityResult ignored: no pending association");
            return false;
        }

        // A cancelled result or a missing intent ends the attempt as ASSOCIATION_CANCELLED. The
        // method still returns true because a pending record was consumed.
        if (resultCode != android.app.Activity.RESULT_OK || intent == null) {
            if (pending.finished.compareAndSet(false, true)) {
                associationInProgress.set(false);
                pending.callback.onFailure(CdmBleError.ASSOCIATION_CANCELLED, "Association cancelled by user");
                L.i(TAG, "Association cancelled via activity result: resultCode=" + resultCode);
            }
            return true;
        }

        // On API 33+ the association may arrive as an AssociationInfo extra, which also carries
        // the association id for the cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            android.companion.AssociationInfo associationInfo =
                intent.getParcelableExtra(
                    android.companion.CompanionDeviceManager.EXTRA_ASSOCIATION,
                    android.companion.AssociationInfo.class
                );
            if (associationInfo != null) {
                if (pending.finished.compareAndSet(false, true)) {
                    associationInProgress.set(false);
                    handleAssociationCreated(associationInfo, pending.deviceType, pending.callback);
                }
                return true;
            }
        }

        // When no AssociationInfo was found, or on older APIs, the EXTRA_DEVICE payload is tried.
        // Anything that is not a BluetoothDevice falls through to the failure below.
        Object device = intent.getExtras() != null
            ? intent.getExtras().get(android.companion.CompanionDeviceManager.EXTRA_DEVICE)
            : null;
        if (device instanceof BluetoothDevice) {
            if (pending.finished.compareAndSet(false, true)) {
                associationInProgress.set(false);
                handleAssociationCreated((BluetoothDevice) device, pending.deviceType, pending.callback);
            }
            return true;
        }

        // An intent with neither payload still finishes the attempt, with ASSOCIATION_FAILED, and
        // the keys of its extras are logged for diagnosis.
        if (pending.finished.compareAndSet(false, true)) {
            associationInProgress.set(false);
            pending.callback.onFailure(CdmBleError.ASSOCIATION_FAILED, "Unrecognized association result payload");
            L.w(TAG, "Unrecognized association result payload"
                + ": extras=" + (intent.getExtras() != null ? intent.getExtras().keySet() : "null"));
        }
        return true;
    }

    /**
     * Cancel the current pending association and deliver a cancellation callback.
     *
     * 取消当前 pending association，并唯一回调取消结果。
     *
     * @return true when a pending association existed and was cancelled
     */
    public boolean cancelPendingAssociation(@Nullable String reason) {
        // Returns false and delivers nothing when no pending record exists. On the paths shown,
        // that means no legacy polling is running.
        PendingAssociation pending = consumePendingAssociation();
        if (pending == null) return false;
        if (pending.finished.compareAndSet(false, true)) {
            associationInProgress.set(false);
            // A null or whitespace-only reason becomes a fixed message, so the callback never
            // receives a blank text.
            String safeReason = reason == null || reason.trim().isEmpty()
                ? "Association cancelled"
                : reason;
            pending.callback.onFailure(CdmBleError.ASSOCIATION_CANCELLED, safeReason);
        }
        return true;
    }

    /**
     * Remove association (CDM) and local cached device.
     * Prefer disassociateWithResult(...) in new code.
     *
     * 取消关联并删除本地缓存的设备信息。
     * 推荐优先使用 disassociateWithResult(...)。
     *
     * @param address Device address
     * @return true 表示成功
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean disassociate(@NonNull String address) {
        // Every status other than SUCCESS maps to false, including REVOKED and NOT_ASSOCIATED.
        return disassociateWithResult(address).getStatus() == CdmBleOperationStatus.SUCCESS;
    }

    /**
     * Disassociate device by associationId (API 33+).
     *
     * 使用 associationId 取消关联（API 33+）。
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public boolean disassociate(int associationId) {
        if (released) {
            L.w(TAG, "disassociate(id=" + associationId + ") skipped: manager released");
            return false;
        }
        // Negative ids are rejected up front. The lookup helpers use -1 to mean "not found".
        if (companionDeviceManager == null || associationId < 0) {
            L.w(TAG, "disassociate(id=" + associationId + ") skipped: cdm null or invalid id");
            return false;
        }

        // Ownership for the id, and for the address the id resolves to, is given up before any
        // system call, so the shared maps are cleared even if disassociation later throws.
        try {
            relinquishObservationOwnershipById(associationId);
            String ownedAddress = findAddressForAssociationId(associationId);
            if (ownedAddress != null) {
                relinquishObservationOwnership(ownedAddress);
            }
            try {
                // On API 35+ presence observation for the id is stopped first, whichever manager
                // owns it. Any error there is ignored so it cannot block the disassociation.
                if (Build.VERSION.SDK_INT >= API_OBSERVING_DEVICE_PRESENCE_REQUEST) {
                    android.companion.ObservingDevicePresenceRequest observingRequest =
                        new android.companion.ObservingDevicePresenceRequest.Builder()
                            .setAssociationId(associationId)
                            .build();
                    companionDeviceManager.stopObservingDevicePresence(observingRequest);
                }
            } catch (Exception ignored) {
            }
            // Returns true once this call returns. Unlike disassociateWithResult, this overload
            // leaves the local storage entry as it is.
            companionDeviceManager.disassociate(associationId);
            L.i(TAG, "Device disassociated by id=" + associationId);
            return true;
        } catch (Exception e) {
            L.e(TAG, "Failed to disassociate by id=" + associationId, e);
            return false;
        }
    }

    /**
     * Disassociate device from CDM and remove local cached data with structured result.
     * Recommended over disassociate(...) for new integrations.
     *
     * 取消关联并删除本地数据，返回结构化结果。
     * 新接入优先使用本方法。
     */
    @SuppressLint("MissingPermission")
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public CdmBleOperationResult disassociateWithResult(@NonNull String address) {
        if (released) {
            return CdmBleOperationResult.failure(CdmBleOperationStatus.RELEASED,
                CdmBleError.RELEASED,
                address,
                "Manager has been released");
        }
        if (companionDeviceManager == null) {
            return unsupportedResult(address, "CompanionDeviceManager not available for disassociate");
        }

        // From here on, the normalized address is used for every lookup, storage call and
        // ownership key, and it is the address carried in every result.
        String normalized = MacAddressUtil.normalize(address);
        if (normalized == null) {
            L.w(TAG, "Invalid MAC address format for disassociate: " + address);
            return invalidAddressResult(address, "Invalid MAC address format: " + address);
        }

        // Availability is decided before anything else. A stale cache entry (REVOKED) gets cleaned
        // up, and a missing association is reported without calling the system to disassociate.
        AssociationAvailability availability = getAssociationAvailability(normalized);
        if (availability == AssociationAvailability.REVOKED) {
            relinquishObservationOwnership(normalized);
            // Revoked is already in disassociate-target state, so ensure app cache is cleared too.
            // 已撤销本质上已经达到 disassociate 目标状态，这里仍要清本地缓存，避免“CDM 没了但本地还在”。
            storage.removeDevice(normalized);
            String msg = "Association already revoked for address: " + normalized;
            L.w(TAG, msg);
            return CdmBleOperationResult.failure(CdmBleOperationStatus.REVOKED,
                CdmBleError.ASSOCIATION_REVOKED,
                normalized,
                msg);
        }
        if (availability == AssociationAvailability.NOT_ASSOCIATED) {
            // Ownership is dropped even though nothing is removed, so a stale owner entry for an
            // address the system no longer lists cannot block a later start.
            relinquishObservationOwnership(normalized);
            String msg = "No CDM association found for address: " + normalized;
            L.w(TAG, msg);
            return CdmBleOperationResult.failure(CdmBleOperationStatus.NOT_ASSOCIATED,
                CdmBleError.DEVICE_NOT_ASSOCIATED,
                normalized,
                msg);
        }

        // Observation is stopped only when this instance owns it; another manager's observation is
        // left to that manager. A failed stop is logged but never aborts the disassociation.
        // REVOKED and NOT_ASSOCIATED stop results are not logged.
        if (ownsObservation(normalized)) {
            CdmBleOperationResult stopResult = stopObservingDeviceWithResult(normalized);
            if (!stopResult.isSuccess() && !stopResult.isRevoked() && stopResult.getStatus() != CdmBleOperationStatus.NOT_ASSOCIATED) {
                L.w(TAG, "disassociateWithResult stop observing returned: " + stopResult);
            }
        }

        try {
            // On API 33+ the id-based call is used when the id resolves. A -1 from
            // findAssociationIdForAddress covers both "not found" and a failed lookup, and both
            // fall back to the address call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int associationId = findAssociationIdForAddress(normalized);
                if (associationId >= 0) {
                    companionDeviceManager.disassociate(associationId);
                } else {
                    // Fallback for devices where ID cannot be resolved.
                    // ID 无法解析时兜底走地址出口。
                    L.w(TAG, "AssociationId not found, falling back to legacy disassociate: " + normalized);
                    companionDeviceManager.disassociate(normalized);
                }
            } else {
                companionDeviceManager.disassociate(normalized);
            }
            // The cache entry is removed and ownership released only after a disassociate call
            // that did not throw. On an exception the cache entry stays and DISASSOCIATE_FAILED is
            // returned.
            storage.removeDevice(normalized);
            relinquishObservationOwnership(normalized);
            L.i(TAG, "Device disassociated: " + normalized);
            return CdmBleOperationResult.success(
                normalized,
                "Device disassociated: " + normalized,
                true
            );
        } catch (Exception e) {
            L.e(TAG, "Failed to disassociate device", e);
            return errorResult(CdmBleError.DISASSOCIATE_FAILED,
                normalized,
                "Failed to disassociate device: " + e.getMessage());
        }
    }

    /**
     * Get all associated device addresses.
     *
     * 获取已关联的设备地址列表。
     *
     * - API 33+: manager.getMyAssociations()
     * - API 26-32: CompanionDeviceManager.getAssociations()
     *
     * @return Address list (empty if unavailable)
     */
    @SuppressLint("MissingPermission")
    @NonNull
    public List<String> getAssociatedDeviceAddresses() {
        if (companionDeviceManager == null) {
            return Collections.emptyList();
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33+: use getMyAssociations()
                List<AssociationInfo> infos = companionDeviceManager.getMyAssociations();
                // Associations without a readable MAC address are skipped, so this list can be
                // shorter than getMyAssociations. Addresses are kept in the platform's format, not
                // normalized, so callers normalize before comparing.
                List<String> addresses = new ArrayList<>();
                for (AssociationInfo info : infos) {
                    String address = getDeviceAddress(info);
                    if (address != null) {
                        addresses.add(address);
                    }
                }
                L.d(TAG, "getAssociatedDeviceAddresses (API33+): " + addresses);
                return addresses;
            } else {
                // API 26-32: use getAssociations()
                @SuppressWarnings("deprecation")
                List<String> addresses = companionDeviceManager.getAssociations();
                L.d(TAG, "getAssociatedDeviceAddresses (legacy): " + addresses);
                // A null legacy list becomes an empty one, and any exception also yields an empty
                // list. Callers therefore see the same empty result for "nothing associated" and
                // "lookup failed".
                return addresses != null ? addresses : Collections.<String>emptyList();
            }
        } catch (Exception e) {
            L.e(TAG, "Failed to get associated device addresses", e);
            return Collections.emptyList();
        }
    }

    /**
     * Get full information of associated devices (proxy out).
     *
     * 获取已关联设备的完整信息列表（代理出口）。
     * 本方法只依赖 getAssociatedDeviceAddresses()，再结合本地缓存。
     *
     * @return Device list (fallback with address only if missing cache)
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public List<CdmBleDevice> getAssociatedDevices() {
        // The system list decides membership. Cached devices that are no longer in it are not
        // returned, and an associated address with no cache entry still appears as an address-only
        // device marked associated.
        List<String> addresses = getAssociatedDeviceAddresses();
        List<CdmBleDevice> devices = new ArrayList<>();

        for (String address : addresses) {
            CdmBleDevice stored = storage.getDevice(address);
            if (stored != null) {
                devices.add(stored);
            } else {
                devices.add(new CdmBleDevice.Builder()
                    .setAddress(address)
                    .setAssociated(true)
                    .build());
            }
        }

        return devices;
    }

    /**
     * Release all resources.
     *
     * 释放资源。
     *
     *
     * Note: this finalizes pending association callbacks and tries a best-effort
     * cleanup of presence observations owned by this manager.
     *
     * 注意：会终结/取消待处理的关联结果，并尽量清理此 manager 持有的 presence 观测状态。
     */
    public void release() {
        // A second call returns immediately, so repeated release calls do nothing after the first.
        if (released) {
            return;
        }

        L.i(TAG, "Releasing CdmBleManager resources...");
        // The pending record is dropped and its poll cancelled without calling its callback. A CDM
        // callback that arrives later reaches ignoreIfReleased and is dropped as well.
        clearPendingAssociation();
        associationInProgress.set(false);
        // Owned observations are stopped while released is still false, because both stop methods
        // return RELEASED once it is set. Iterating over a copy lets the loop give up entries
        // during the iteration. Ownership is given up whatever the stop result, so a failed stop
        // does not leave other managers blocked.
        for (String address : snapshotOwnedObservingAddresses()) {
            CdmBleOperationResult result = stopObservingDeviceWithResult(address);
            if (result.getStatus() == CdmBleOperationStatus.ERROR) {
                L.w(TAG, "Failed to release owned observation cleanly: " + result);
            }
            relinquishObservationOwnership(address);
        }
        for (Integer associationId : snapshotOwnedObservingIds()) {
            if (associationId == null) continue;
            CdmBleOperationResult result = stopObservingDeviceByIdWithResult(associationId);
            if (result.getStatus() == CdmBleOperationStatus.ERROR) {
                L.w(TAG, "Failed to release owned observation by id cleanly: " + result);
            }
            relinquishObservationOwnershipById(associationId);
        }
        // Set only after cleanup. The storage is then flushed and every runnable on the main
        // handler is removed, including a queued association timeout, so none of them fires after
        // release.
        released = true;
        storage.flush();
        mainHandler.removeCallbacksAndMessages(null);

        L.i(TAG, "CdmBleManager released successfully");
    }

    /**
     * Whether this manager has been released.
     *
     * 当前 manager 实例是否已经释放。
     */
    public boolean isReleased() {
        return released;
    }

    // ==================== Internal Helpers ====================
    // ==================== 内部辅助实现 ====================

    /**
     * Build AssociationRequest from developer intent.
     *
     * 根据 requestAssociation 意图构建 AssociationRequest。
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    private AssociationRequest buildAssociationRequest(@NonNull CdmBleAssociationRequest request) {
        AssociationRequest.Builder builder = new AssociationRequest.Builder();

        // Manufacturer data filter
        if (request.hasManufacturerDataFilter()) {
            // With manufacturer data set, a BLE filter built around a ScanFilter is used and only
            // the name filter is carried over. Service UUID and address filters are logged and
            // dropped.
            ScanFilter scanFilter = buildManufacturerDataScanFilter(request);
            
            // Log warning if other filters exist but will be ignored
            if (request.hasServiceUuidFilter()) {
                L.w(TAG, "buildAssociationRequest: serviceUuid filter ignored when manufacturer data filter is set");
            }
            if (request.hasAddressFilter()) {
                L.w(TAG, "buildAssociationRequest: address filter ignored when manufacturer data filter is set");
            }
            
            // Create BluetoothLeDeviceFilter with ScanFilter
            BluetoothLeDeviceFilter.Builder leFilterBuilder = new BluetoothLeDeviceFilter.Builder()
                .setScanFilter(scanFilter);
            
            // Add name pattern if available
            if (request.hasNameFilter()) {
                Pattern pattern = resolveNamePattern(request);
                if (pattern != null) {
                    leFilterBuilder.setNamePattern(pattern);
                }
            }
            
            // Exactly one device filter is added on either path, and singleDevice comes from the
            // request.
            builder.addDeviceFilter(leFilterBuilder.build());
            builder.setSingleDevice(request.isSingleDevice());
            return builder.build();
        }

        // Standard device filter
        BluetoothDeviceFilter.Builder filterBuilder = new BluetoothDeviceFilter.Builder();

        // Without manufacturer data a BluetoothDeviceFilter is used whatever the request's device
        // type, combining the name, address and service UUID filters that are present.
        if (request.hasNameFilter()) {
            Pattern pattern = resolveNamePattern(request);
            if (pattern != null) {
                filterBuilder.setNamePattern(pattern);
            }
        }

        if (request.hasAddressFilter()) {
            // A valid address is passed in normalized form. An invalid one is passed through
            // unchanged, and the platform builder decides whether to accept it.
            String normalized = MacAddressUtil.normalize(request.getAddress());
            if (normalized != null) {
                filterBuilder.setAddress(normalized);
            } else {
                // If address is invalid, pass through without normalization
                L.w(TAG, "Invalid MAC address in association request: " + request.getAddress());
                filterBuilder.setAddress(request.getAddress());
            }
        }

        if (request.hasServiceUuidFilter()) {
            for (android.os.ParcelUuid uuid : request.getServiceUuids()) {
                // Each service UUID is added with no mask.
                filterBuilder.addServiceUuid(uuid, null);
            }
        }

        builder.addDeviceFilter(filterBuilder.build());
        builder.setSingleDevice(request.isSingleDevice());

        return builder.build();
    }

    /**
     * Builds the ScanFilter for the manufacturer data path from the request's company id and data.
     * With a mask, only the masked bits of the data are compared; without one, the data is matched
     * as given.
     */
    @NonNull
    private ScanFilter buildManufacturerDataScanFilter(@NonNull CdmBleAssociationRequest request) {
        byte[] manufacturerData = request.getManufacturerData();
        byte[] manufacturerDataMask = request.getManufacturerDataMask();
        
        ScanFilter.Builder scanFilterBuilder = new ScanFilter.Builder();
        
        if (manufacturerDataMask != null) {
            scanFilterBuilder.setManufacturerData(
                request.getManufacturerCompanyId(),
                manufacturerData,
                manufacturerDataMask
            );
        } else {
            scanFilterBuilder.setManufacturerData(request.getManufacturerCompanyId(), manufacturerData);
        }
        
        return scanFilterBuilder.build();
    }

    /**
     * namePattern > namePrefix
     */
    @Nullable
    private Pattern resolveNamePattern(@NonNull CdmBleAssociationRequest request) {
        // A prefix is quoted, so regex characters in it match literally, and it is anchored at the
        // start and matched case-insensitively. For example, prefix "Band" matches "BAND-7" but
        // not "MyBand". With neither a pattern nor a prefix, null is returned and no name filter
        // is set.
        if (request.getNamePattern() != null) {
            return request.getNamePattern();
        }
        if (request.getNamePrefix() != null) {
            return Pattern.compile("^" + Pattern.quote(request.getNamePrefix()) + ".*",
                Pattern.CASE_INSENSITIVE);
        }
        return null;
    }

    /**
     * Handle pending association (user must approve chooser).
     *
     * On API below 33, a polling fallback over the association list is started;
     * handleAssociationActivityResult(...) can complete the pending association earlier.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void handleAssociationPending(
        @NonNull android.content.IntentSender chooserLauncher,
        @NonNull CdmBleAssociationRequest devRequest,
        @NonNull ICdmBleAssociationCallback callback,
        @NonNull AtomicBoolean finished
    ) {
        // The chooser IntentSender is handed to the caller to launch. If that throws, the attempt
        // is failed through the shared finished flag, so nothing can complete it later.
        try {
            callback.onAssociationPending(chooserLauncher);
        } catch (Exception e) {
            if (finished.compareAndSet(false, true)) {
                associationInProgress.set(false);
                callback.onFailure(
                    CdmBleError.ASSOCIATION_FAILED,
                    "Failed to launch association chooser: " + e.getMessage()
                );
            }
            L.e(TAG, "Association pending callback failed", e);
            return;
        }

        // A pending record and polling are created only below API 33. On newer APIs the attempt
        // finishes through onAssociationCreated or onFailure.
        if (shouldStartLegacyAssociationPolling()) {
            // The baseline is the set of addresses associated before the chooser, and only
            // addresses outside it count as the new association. The deadline is the start plus
            // 30000 ms on the uptime clock, and the first poll runs 300 ms after the start.
            long startedAt = SystemClock.uptimeMillis();
            PendingAssociation pending = new PendingAssociation(
                devRequest,
                callback,
                snapshotAssociatedAddresses(),
                startedAt,
                startedAt + LEGACY_ASSOCIATION_RESULT_TIMEOUT_MS,
                finished
            );
            // Installing the record retires any previous one and cancels its poll, so at most one
            // poll loop runs at a time.
            setPendingAssociation(pending);
            mainHandler.postDelayed(pending.pollRunnable, LEGACY_ASSOCIATION_RESULT_INITIAL_DELAY_MS);
            L.i(TAG, "Started legacy association polling after chooser shown");
        }
    }

    private boolean shouldStartLegacyAssociationPolling() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Handle created association for new CDM API (API 33+).
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void handleAssociationCreated(
        @NonNull AssociationInfo associationInfo,
        @NonNull CdmBleDeviceType deviceType,
        @NonNull ICdmBleAssociationCallback callback
    ) {
        // A null address fails the attempt with ASSOCIATION_FAILED. Otherwise the real association
        // id is passed on to the cache.
        String address = getDeviceAddress(associationInfo);
        if (address == null) {
            callback.onFailure(CdmBleError.ASSOCIATION_FAILED, "Failed to get device address");
            return;
        }

        handleAssociationCreated(
            address,
            null,
            deviceType,
            associationInfo.getId(),
            callback
        );
    }

    /**
     * Handle created association for API 26-32 legacy CDM.
     */
    @SuppressLint("MissingPermission")
    private void handleAssociationCreated(
        @NonNull BluetoothDevice device,
        @NonNull CdmBleDeviceType deviceType,
        @NonNull ICdmBleAssociationCallback callback
    ) {
        // The name read is guarded because getName can throw, for example a SecurityException when
        // the Bluetooth connect permission is missing. The association id stays -1 because this
        // payload carries none.
        String deviceName = null;
        try {
            deviceName = device.getName();
        } catch (Exception e) {
            L.w(TAG, "Failed to read legacy association device name", e);
        }

        handleAssociationCreated(
            device.getAddress(),
            deviceName,
            deviceType,
            -1,
            callback
        );
    }

    /**
     * Shared completion for the success paths: the CDM callback, the activity result and polling.
     * It normalizes the address, fills in a missing name from the adapter, saves the device, then
     * starts presence observation. The observation result is only logged, so a failed or
     * unsupported observation still reports success. Callers must already have won the finished
     * compare-and-set and cleared associationInProgress.
     */
    @SuppressLint("MissingPermission")
    private void handleAssociationCreated(
        @NonNull String address,
        @Nullable String deviceName,
        @NonNull CdmBleDeviceType deviceType,
        int associationId,
        @NonNull ICdmBleAssociationCallback callback
    ) {
        String normalized = MacAddressUtil.normalize(address);
        if (normalized == null) {
            callback.onFailure(CdmBleError.ASSOCIATION_FAILED, "Invalid MAC address format: " + address);
            return;
        }

        String name = deviceName;
        // A name from the legacy payload is used as given. Otherwise the adapter is asked, and any
        // failure leaves the name null instead of failing the association.
        if (name == null) {
            try {
                BluetoothDevice bluetoothDevice = bluetoothAdapter != null
                    ? bluetoothAdapter.getRemoteDevice(normalized)
                    : null;
                name = bluetoothDevice != null ? bluetoothDevice.getName() : null;
            } catch (Exception e) {
                L.w(TAG, "Failed to get device name", e);
            }
        }

        CdmBleDevice device = new CdmBleDevice.Builder()
            .setDeviceType(deviceType)
            .setName(name)
            .setAddress(normalized)
            .setAssociated(true)
            .setAssociationId(associationId)
            .build();

        // Saving puts the address in storage, which later lets getAssociationAvailability report
        // REVOKED if the system list drops it.
        storage.saveDevice(device);
        CdmBleOperationResult observingResult = startObservingDeviceWithResult(normalized);
        L.i(TAG, "Association created: " + device + ", observingResult=" + observingResult);

        callback.onAssociationCreated(device);
    }

    /**
     * Get device address from AssociationInfo (API 33+).
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @Nullable
    private String getDeviceAddress(@NonNull AssociationInfo associationInfo) {
        // Returns null when the association has no MAC address and when reading it throws.
        try {
            android.net.MacAddress macAddress = associationInfo.getDeviceMacAddress();
            return macAddress != null ? macAddress.toString() : null;
        } catch (Exception e) {
            L.e(TAG, "Failed to get device address", e);
            return null;
        }
    }

    /**
     * Linear search over this app's associations. The argument must already be normalized, because
     * it is compared case-insensitively with each normalized platform address. Returns -1 both
     * when nothing matches and when the lookup throws.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private int findAssociationIdForAddress(@NonNull String address) {
        try {
            List<AssociationInfo> associations = companionDeviceManager.getMyAssociations();
            for (AssociationInfo info : associations) {
                String associationAddress = getDeviceAddress(info);
                if (associationAddress == null) continue;
                String normalizedAssociation = MacAddressUtil.normalize(associationAddress);
                if (address.equalsIgnoreCase(normalizedAssociation)) {
                    return info.getId();
                }
            }
        } catch (Exception e) {
            L.e(TAG, "Failed to find associationId for: " + address, e);
        }
        return -1;
    }

    /**
     * Reverse lookup that returns the normalized address. It returns null when the id is unknown,
     * when the association has no MAC address, or when the lookup throws.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @Nullable
    private String findAddressForAssociationId(int associationId) {
        try {
            for (AssociationInfo info : companionDeviceManager.getMyAssociations()) {
                if (info.getId() == associationId) {
                    String address = getDeviceAddress(info);
                    return address != null ? MacAddressUtil.normalize(address) : null;
                }
            }
        } catch (Exception e) {
            L.e(TAG, "Failed to find address for associationId=" + associationId, e);
        }
        return null;
    }

    /**
     * Map CDM system result codes (API 34+) to CdmBleError; otherwise fall back to the message.
     */
    @NonNull
    private static CdmBleError mapSystemResultCode(int resultCode, @NonNull String msg) {
        // Below API 34 the code is ignored and the error is inferred from the message alone. On
        // API 34+, for example, code 2 yields SCAN_TIMEOUT, while codes 3 or 5 fall back to
        // fromMessage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return CdmBleError.fromMessage(msg);
        }
        switch (resultCode) {
            case 0:
            case 1:
                return CdmBleError.ASSOCIATION_CANCELLED;
            case 2:
                return CdmBleError.SCAN_TIMEOUT;
            case 4:
                return CdmBleError.PERMISSION_DENIED;
            default:
                return CdmBleError.fromMessage(msg);
        }
    }

    // ==================== Observing / cleanup helpers ====================
    // ==================== presence 观测与清理辅助 ====================

    private static final int API_OBSERVING_DEVICE_PRESENCE_REQUEST = 35;
    /**
     * Legacy poll timing. Traced from the chooser: polls run near 300, 800, ..., 4800 and 5300 ms
     * at 500 ms spacing. From 5300 the elapsed time is past the 5 s fast window, so the next polls
     * run near 6300, ..., 29300 ms. The poll near 30300 is past the 30 s deadline and reports
     * failure. Handler delays make all of these times approximate.
     */
    private static final long LEGACY_ASSOCIATION_RESULT_INITIAL_DELAY_MS = 300L;
    private static final long LEGACY_ASSOCIATION_RESULT_FAST_POLL_INTERVAL_MS = 500L;
    private static final long LEGACY_ASSOCIATION_RESULT_SLOW_POLL_INTERVAL_MS = 1_000L;
    private static final long LEGACY_ASSOCIATION_RESULT_FAST_POLL_WINDOW_MS = 5_000L;
    private static final long LEGACY_ASSOCIATION_RESULT_TIMEOUT_MS = 30_000L;

    /**
     * Record of one legacy chooser flow that polling watches. It shares finished with the
     * attempt's other paths, while completed marks the record itself as retired from the pending
     * slot. A record can therefore be completed while the attempt is not finished, for example
     * when release or a newer record drops it.
     */
    public final class PendingAssociation {
        @NonNull
        private final CdmBleAssociationRequest request;
        @NonNull
        private final CdmBleDeviceType deviceType;
        @NonNull
        private final ICdmBleAssociationCallback callback;
        @NonNull
        private final Set<String> baselineAddresses;
        private final long startedAtUptimeMs;
        private final long deadlineUptimeMs;
        /**
         * Null when the request has no address filter or its address fails to normalize. Detection
         * then falls back to newly associated addresses and name matching.
         */
        @Nullable
        private final String normalizedRequestAddress;
        @NonNull
        private final AtomicBoolean finished;
        @NonNull
        private final AtomicBoolean completed = new AtomicBoolean(false);
        /**
         * Created once per record, so the same instance can be posted and later removed from the
         * handler.
         */
        @NonNull
        private final Runnable pollRunnable;

        private PendingAssociation(
            @NonNull CdmBleAssociationRequest request,
            @NonNull ICdmBleAssociationCallback callback,
            @NonNull Set<String> baselineAddresses,
            long startedAtUptimeMs,
            long deadlineUptimeMs,
            @NonNull AtomicBoolean finished
        ) {
            this.request = request;
            this.deviceType = request.getDeviceType();
            this.callback = callback;
            this.baselineAddresses = baselineAddresses;
            this.startedAtUptimeMs = startedAtUptimeMs;
            this.deadlineUptimeMs = deadlineUptimeMs;
            this.normalizedRequestAddress = request.hasAddressFilter()
                ? MacAddressUtil.normalize(request.getAddress())
                : null;
            this.finished = finished;
            // The lambda captures this record, so each poll checks its own record against the
            // current slot.
            this.pollRunnable = () -> pollLegacyAssociationResult(this);
        }
    }

    @NonNull
    private Set<String> snapshotAssociatedAddresses() {
        List<String> current = getAssociatedDeviceAddresses();
        // Only addresses that normalize are kept, without duplicates and in the order the system
        // listed them.
        Set<String> normalized = new LinkedHashSet<>();
        for (String address : current) {
            String normalizedAddress = MacAddressUtil.normalize(address);
            if (normalizedAddress != null) {
                normalized.add(normalizedAddress);
            }
        }
        return normalized;
    }

    private void setPendingAssociation(@NonNull PendingAssociation pending) {
        PendingAssociation previous;
        // The previous record is marked completed under the lock so its next poll exits at once.
        // Its runnable is removed outside the lock, and its callback is not called.
        synchronized (pendingAssociationLock) {
            previous = pendingAssociation;
            if (previous != null) {
                previous.completed.set(true);
            }
            pendingAssociation = pending;
        }
        if (previous != null) {
            mainHandler.removeCallbacks(previous.pollRunnable);
        }
    }

    @Nullable
    private PendingAssociation consumePendingAssociation() {
        PendingAssociation pending;
        // Taking and clearing the slot under the lock means only one of several concurrent
        // consumers receives the record.
        synchronized (pendingAssociationLock) {
            pending = pendingAssociation;
            if (pending == null) return null;
            pendingAssociation = null;
            pending.completed.set(true);
        }
        mainHandler.removeCallbacks(pending.pollRunnable);
        return pending;
    }

    private void clearPendingAssociation() {
        PendingAssociation pending;
        synchronized (pendingAssociationLock) {
            pending = pendingAssociation;
            clearPendingAssociationLocked();
        }
        if (pending != null) {
            mainHandler.removeCallbacks(pending.pollRunnable);
        }
    }

    /**
     * The caller must hold pendingAssociationLock. Unlike clearPendingAssociation, this does not
     * remove the poll runnable.
     */
    private void clearPendingAssociationLocked() {
        if (pendingAssociation != null) {
            pendingAssociation.completed.set(true);
            pendingAssociation = null;
        }
    }

    private void pollLegacyAssociationResult(@NonNull PendingAssociation pending) {
        // Cheap checks first, without the lock. A released manager, a retired record or a finished
        // attempt ends the loop, because nothing is rescheduled.
        if (released || pending.completed.get() || pending.finished.get()) {
            return;
        }
        synchronized (pendingAssociationLock) {
            // A record that is no longer in the slot was replaced or consumed, so its loop stops
            // here.
            if (pendingAssociation != pending) {
                return;
            }
        }

        String detectedAddress = detectAssociatedAddress(pending);
        if (detectedAddress != null) {
            // finishPendingAssociation re-checks the slot under the lock, because the activity
            // result may have consumed the record since the check above. Only the winner goes on
            // to the finished compare-and-set.
            if (finishPendingAssociation(pending)) {
                if (pending.finished.compareAndSet(false, true)) {
                    associationInProgress.set(false);
                    L.i(TAG, "Legacy association detected by polling: " + detectedAddress);
                    // Polling yields only an address, so handleAssociationCreated looks up the
                    // name from the adapter and caches -1 as the id.
                    handleAssociationCreated(
                        detectedAddress,
                        null,
                        pending.deviceType,
                        -1,
                        pending.callback
                    );
                }
            }
            return;
        }

        long now = SystemClock.uptimeMillis();
        // At or past the deadline with nothing detected, the attempt fails with
        // ASSOCIATION_FAILED.
        if (now >= pending.deadlineUptimeMs) {
            if (finishPendingAssociation(pending)) {
                if (pending.finished.compareAndSet(false, true)) {
                    associationInProgress.set(false);
                    pending.callback.onFailure(
                        CdmBleError.ASSOCIATION_FAILED,
                        "Association result not detected after chooser shown"
                    );
                    L.w(TAG, "Association result not detected after chooser shown, request="
                        + pending.request);
                }
            }
            return;
        }

        // The interval depends on the time elapsed since the chooser was shown: 500 ms within the
        // first 5 s, then 1000 ms.
        long nextDelay = now - pending.startedAtUptimeMs < LEGACY_ASSOCIATION_RESULT_FAST_POLL_WINDOW_MS
            ? LEGACY_ASSOCIATION_RESULT_FAST_POLL_INTERVAL_MS
            : LEGACY_ASSOCIATION_RESULT_SLOW_POLL_INTERVAL_MS;
        mainHandler.postDelayed(pending.pollRunnable, nextDelay);
    }

    /**
     * Claims the record for the caller. It returns true only if the record was still in the slot
     * and not yet completed. The slot is cleared before the completed check, so a record found
     * already completed is still removed.
     */
    private boolean finishPendingAssociation(@NonNull PendingAssociation pending) {
        synchronized (pendingAssociationLock) {
            if (pendingAssociation != pending) {
                return false;
            }
            pendingAssociation = null;
            if (!pending.completed.compareAndSet(false, true)) {
                return false;
            }
        }
        mainHandler.removeCallbacks(pending.pollRunnable);
        return true;
    }

    /**
     * With an address filter, detection succeeds only when exactly that address is associated now
     * and was absent from the baseline. Without one, the first newly associated address whose name
     * passes the request's name filter wins, in system list order. Example: baseline {A} and
     * current {A, B}; B is new and is returned if its name matches.
     */
    @Nullable
    private String detectAssociatedAddress(@NonNull PendingAssociation pending) {
        List<String> current = getAssociatedDeviceAddresses();
        String requestedAddress = pending.normalizedRequestAddress;
        if (requestedAddress != null) {
            if (!pending.baselineAddresses.contains(requestedAddress)
                && containsNormalizedAddress(current, requestedAddress)) {
                return requestedAddress;
            }
            return null;
        }

        for (String address : current) {
            String normalized = MacAddressUtil.normalize(address);
            if (normalized == null || pending.baselineAddresses.contains(normalized)) {
                continue;
            }
            if (matchesPendingRequest(pending, normalized)) {
                return normalized;
            }
        }
        return null;
    }

    private boolean containsNormalizedAddress(@NonNull List<String> addresses, @NonNull String normalizedAddress) {
        for (String address : addresses) {
            String normalized = MacAddressUtil.normalize(address);
            if (normalizedAddress.equals(normalized)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without a name filter, any new address is accepted. An unknown or blank name is rejected,
     * and a later poll checks again. A pattern counts if it matches the whole name or any part of
     * it. A prefix is compared case-insensitively, so "band" accepts "BAND-7", and it fails when
     * the prefix is longer than the name.
     */
    private boolean matchesPendingRequest(@NonNull PendingAssociation pending, @NonNull String normalizedAddress) {
        if (!pending.request.hasNameFilter()) {
            return true;
        }

        String deviceName = getBluetoothDeviceName(normalizedAddress);
        if (deviceName == null || deviceName.trim().isEmpty()) {
            return false;
        }

        Pattern namePattern = pending.request.getNamePattern();
        if (namePattern != null) {
            return namePattern.matcher(deviceName).matches() || namePattern.matcher(deviceName).find();
        }

        String namePrefix = pending.request.getNamePrefix();
        if (namePrefix != null) {
            return deviceName.regionMatches(true, 0, namePrefix, 0, namePrefix.length());
        }

        return false;
    }

    /**
     * Returns null when there is no adapter, when getRemoteDevice rejects the address, or when
     * getName returns null or throws. Callers treat null as "no name".
     */
    @SuppressLint("MissingPermission")
    @Nullable
    private String getBluetoothDeviceName(@NonNull String normalizedAddress) {
        try {
            BluetoothDevice bluetoothDevice = bluetoothAdapter != null
                ? bluetoothAdapter.getRemoteDevice(normalizedAddress)
                : null;
            return bluetoothDevice != null ? bluetoothDevice.getName() : null;
        } catch (Exception e) {
            L.w(TAG, "Failed to get Bluetooth device name for address=" + normalizedAddress, e);
            return null;
        }
    }

    /**
     * Used where the failure being reported follows an exception from the callback, so a second
     * throw from the callback is only logged.
     */
    private void notifyAssociationFailure(@NonNull ICdmBleAssociationCallback callback,
                                         @NonNull CdmBleError error,
                                         @NonNull String msg) {
        try {
            callback.onFailure(error, msg);
        } catch (Exception e) {
            L.e(TAG, "Association failure callback threw exception", e);
        }
    }

    /**
     * Compares the stored owner with this instance's id. An absent entry means no manager owns the
     * observation.
     */
    private boolean ownsObservation(@NonNull String address) {
        synchronized (OBSERVING_OWNERSHIP_LOCK) {
            Integer owner = OBSERVING_ADDRESS_OWNERS.get(address);
            return owner != null && owner == managerInstanceId;
        }
    }

    private boolean isObservationOwnedByAnotherManager(@NonNull String address) {
        synchronized (OBSERVING_OWNERSHIP_LOCK) {
            Integer owner = OBSERVING_ADDRESS_OWNERS.get(address);
            return owner != null && owner != managerInstanceId;
        }
    }

    /**
     * Overwrites any existing owner, so callers check isObservationOwnedByAnotherManager first.
     * The shared map and this instance's set are updated together under the lock.
     */
    private void markObservationOwned(@NonNull String address) {
        synchronized (OBSERVING_OWNERSHIP_LOCK) {
            OBSERVING_ADDRESS_OWNERS.put(address, managerInstanceId);
            ownedObservingAddresses.add(address);
        }
    }

    /**
     * Removes the shared entry only when this instance owns it, so one manager cannot release
     * another's claim. The entry in the local set is dropped either way.
     */
    private void relinquishObservationOwnership(@NonNull String address) {
        synchronized (OBSERVING_OWNERSHIP_LOCK) {
            Integer owner = OBSERVING_ADDRESS_OWNERS.get(address);
            if (owner != null && owner == managerInstanceId) {
                OBSERVING_ADDRESS_OWNERS.remove(address);
            }
            ownedObservingAddresses.remove(address);
        }
    }

    private boolean ownsObservationById(int associationId) {
        synchronized (OBSERVING_OWNERSHIP_LOCK) {
            Integer owner = OBSERVING_ID_OWNERS.get(associationId);
            return owner != null && owner == managerInstanceId;
        }
    }

    private boolean isObservationOwnedByAnotherManagerById(int associationId) {
        synchronized (OBSERVING_OWNERSHIP_LOCK) {
            Integer owner = OBSERVING_ID_OWNERS.get(associationId);
            return owner != null && owner != managerInstanceId;
        }
    }

    /**
     * By-id ownership lives only in the shared map, and release finds it through
     * snapshotOwnedObservingIds.
     */
    private void markObservationOwnedById(int associationId) {
        synchronized (OBSERVING_OWNERSHIP_LOCK) {
            OBSERVING_ID_OWNERS.put(associationId, managerInstanceId);
        }
    }

    private void relinquishObservationOwnershipById(int associationId) {
        synchronized (OBSERVING_OWNERSHIP_LOCK) {
            Integer owner = OBSERVING_ID_OWNERS.get(associationId);
            if (owner != null && owner == managerInstanceId) {
                OBSERVING_ID_OWNERS.remove(associationId);
            }
        }
    }

    /**
     * Copies under the lock, so the caller can iterate while ownership entries are being given up.
     */
    @NonNull
    private List<String> snapshotOwnedObservingAddresses() {
        synchronized (OBSERVING_OWNERSHIP_LOCK) {
            return new ArrayList<String>(ownedObservingAddresses);
        }
    }

    /**
     * Scans the whole id map for entries whose owner is this instance.
     */
    @NonNull
    private List<Integer> snapshotOwnedObservingIds() {
        List<Integer> ids = new ArrayList<Integer>();
        synchronized (OBSERVING_OWNERSHIP_LOCK) {
            for (Map.Entry<Integer, Integer> entry : OBSERVING_ID_OWNERS.entrySet()) {
                if (entry.getValue() != null && entry.getValue() == managerInstanceId) {
                    ids.add(entry.getKey());
                }
            }
        }
        return ids;
    }

    /**
     * The system list is checked first, and storage only decides between REVOKED and
     * NOT_ASSOCIATED. A cached address missing from getAssociatedDeviceAddresses yields REVOKED,
     * including when that lookup failed and returned an empty list.
     */
    @NonNull
    private AssociationAvailability getAssociationAvailability(@NonNull String address) {
        List<String> current = getAssociatedDeviceAddresses();
        if (containsNormalizedAddress(current, address)) {
            return AssociationAvailability.ASSOCIATED;
        }
        if (storage.hasDevice(address)) {
            return AssociationAvailability.REVOKED;
        }
        return AssociationAvailability.NOT_ASSOCIATED;
    }

    @NonNull
    private CdmBleOperationResult invalidAddressResult(@Nullable String address, @NonNull String message) {
        return CdmBleOperationResult.failure(
            CdmBleOperationStatus.INVALID_ADDRESS,
            CdmBleError.INVALID_MAC_ADDRESS,
            address,
            message
        );
    }

    /**
     * Logs the message with the address before building the UNSUPPORTED result.
     * invalidAddressResult and errorResult do not log.
     */
    @NonNull
    private CdmBleOperationResult unsupportedResult(@Nullable String address, @NonNull String message) {
        L.w(TAG, message + ", address=" + address);
        return CdmBleOperationResult.failure(
            CdmBleOperationStatus.UNSUPPORTED,
            CdmBleError.UNSUPPORTED_VERSION,
            address,
            message
        );
    }

    @NonNull
    private CdmBleOperationResult errorResult(@NonNull CdmBleError error,
                                             @Nullable String address,
                                             @NonNull String message) {
        return CdmBleOperationResult.failure(
            CdmBleOperationStatus.ERROR,
            error,
            address,
            message
        );
    }

    // ==================== Observe + Disassociate APIs ====================
    // ==================== 观察 + 取消关联接口 ====================

    /**
     * Start observing device presence (API 31+).
     * Association creation already starts observing automatically.
     *
     * 开始监听设备存在性状态（API 31+）。
     * 关联创建成功时已自动开始监听。
     *
     * - API 36+: uses associationId lookup
     * - API 31-35: uses legacy address-based startObservingDevicePresence
     *
     * @param address Device address
     * @return true 表示成功开始监听
     */
    @SuppressLint("MissingPermission")
    public boolean startObservingDevice(@NonNull String address) {
        // Returns whether the structured result counts as success. See
        // startObservingDeviceWithResult for the cases it distinguishes.
        return startObservingDeviceWithResult(address).isSuccess();
    }

    /**
     * Start observing device presence by associationId (API 35+).
     *
     * 使用 associationId 开始监听设备存在性状态（API 35+）。
     */
    @SuppressLint("MissingPermission")
    @NonNull
    public CdmBleOperationResult startObservingDeviceByIdWithResult(int associationId) {
        // Checks run in this order: released, API 35, CDM availability, id sign, ownership. A
        // negative id is reported with INVALID_ADDRESS status and the INVALID_MAC_ADDRESS error.
        // Unlike the address path, no association lookup is made before the system call.
        if (released) {
            return CdmBleOperationResult.failure(
                CdmBleOperationStatus.RELEASED,
                CdmBleError.RELEASED,
                null,
                "Manager has been released"
            );
        }

        if (Build.VERSION.SDK_INT < API_OBSERVING_DEVICE_PRESENCE_REQUEST) {
            return unsupportedResult(null, "Observe by associationId requires Android 15 (API 35) or higher");
        }
        if (companionDeviceManager == null) {
            return unsupportedResult(null, "CompanionDeviceManager not available");
        }
        if (associationId < 0) {
            return CdmBleOperationResult.failure(
                CdmBleOperationStatus.INVALID_ADDRESS,
                CdmBleError.INVALID_MAC_ADDRESS,
                null,
                "Invalid associationId: " + associationId
            );
        }

        // If this instance already owns the observation, it returns a no-op instead of starting a
        // second one. If another manager owns it, the call is refused with OBSERVATION_NOT_OWNED.
        if (ownsObservationById(associationId)) {
            return CdmBleOperationResult.noOpAlreadyOwned(
                null,
                "Observation already owned by this manager: id=" + associationId
            );
        }
        if (isObservationOwnedByAnotherManagerById(associationId)) {
            return CdmBleOperationResult.noOpNotOwned(
                null,
                CdmBleError.OBSERVATION_NOT_OWNED,
                "Observation already owned by another manager: id=" + associationId
            );
        }

        try {
            android.companion.ObservingDevicePresenceRequest request =
                new android.companion.ObservingDevicePresenceRequest.Builder()
                    .setAssociationId(associationId)
                    .build();
            companionDeviceManager.startObservingDevicePresence(request);
            // Ownership is recorded only after the system call returns. An exception leaves no
            // claim and returns ERROR.
            markObservationOwnedById(associationId);
            L.i(TAG, "startObservingDevicePresence by id=" + associationId);
            return CdmBleOperationResult.success(
                null,
                "Started observing device presence by id=" + associationId,
                true
            );
        } catch (Exception e) {
            L.e(TAG, "Failed to start observing by id=" + associationId, e);
            return errorResult(CdmBleError.ASSOCIATION_FAILED,
                null,
                "Failed to start observing by id: " + e.getMessage());
        }
    }

    /**
     * Start observing device presence with structured result.
     * Recommended over startObservingDevice(...) for new integrations.
     *
     * 开始监听设备存在性状态（结构化结果）。
     * 新接入优先使用本方法。
     */
    @SuppressLint("MissingPermission")
    @NonNull
    public CdmBleOperationResult startObservingDeviceWithResult(@NonNull String address) {
        if (released) {
            return CdmBleOperationResult.failure(
                CdmBleOperationStatus.RELEASED,
                CdmBleError.RELEASED,
                address,
                "Manager has been released"
            );
        }

        // Device presence observation requires API 31+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return unsupportedResult(address, "Device presence observation requires Android 12 (API 31) or higher");
        }

        if (companionDeviceManager == null) {
            return unsupportedResult(address, "CompanionDeviceManager not available");
        }

        String normalized = MacAddressUtil.normalize(address);
        if (normalized == null) {
            L.w(TAG, "Invalid MAC address format for startObservingDevice: " + address);
            return invalidAddressResult(address, "Invalid MAC address format: " + address);
        }

        // Same availability gate as disassociateWithResult. A revoked or unknown association drops
        // any ownership entry and fails without calling the system.
        AssociationAvailability availability = getAssociationAvailability(normalized);
        if (availability == AssociationAvailability.REVOKED) {
            relinquishObservationOwnership(normalized);
            String msg = "Association already revoked for address: " + normalized;
            L.w(TAG, msg);
            return CdmBleOperationResult.failure(CdmBleOperationStatus.REVOKED,
                CdmBleError.ASSOCIATION_REVOKED,
                normalized,
                msg);
        }
        if (availability == AssociationAvailability.NOT_ASSOCIATED) {
            relinquishObservationOwnership(normalized);
            String msg = "No CDM association found for address: " + normalized;
            L.w(TAG, msg);
            return CdmBleOperationResult.failure(CdmBleOperationStatus.NOT_ASSOCIATED,
                CdmBleError.DEVICE_NOT_ASSOCIATED,
                normalized,
                msg);
        }

        if (ownsObservation(normalized)) {
            return CdmBleOperationResult.noOpAlreadyOwned(
                normalized,
                "Observation already owned by this manager: " + normalized
            );
        }
        if (isObservationOwnedByAnotherManager(normalized)) {
            return CdmBleOperationResult.noOpNotOwned(
                normalized,
                CdmBleError.OBSERVATION_NOT_OWNED,
                "Observation already owned by another manager: " + normalized
            );
        }

        try {
            // On API 36+ observation goes through the association id. If the id cannot be found,
            // even though the system list contained the address, NOT_ASSOCIATED is returned. Below
            // API 36 the address-based call is used.
            if (Build.VERSION.SDK_INT >= 36 /* BAKLAVA */) {
                int associationId = findAssociationIdForAddress(normalized);
                if (associationId < 0) {
                    String err = "No CDM association found for address: " + normalized;
                    L.e(TAG, err);
                    return CdmBleOperationResult.failure(
                        CdmBleOperationStatus.NOT_ASSOCIATED,
                        CdmBleError.DEVICE_NOT_ASSOCIATED,
                        normalized,
                        err);
                }
                android.companion.ObservingDevicePresenceRequest request =
                    new android.companion.ObservingDevicePresenceRequest.Builder()
                        .setAssociationId(associationId)
                        .build();
                companionDeviceManager.startObservingDevicePresence(request);
                L.i(TAG, "startObservingDevicePresence with associationId=" + associationId);
            } else {
                companionDeviceManager.startObservingDevicePresence(normalized);
                L.i(TAG, "startObservingDevicePresence for: " + normalized);
            }
            // Ownership is recorded by address on both paths, never in the id map. An observation
            // started here therefore counts as owned only for the address-based stop, not for
            // stopObservingDeviceByIdWithResult.
            markObservationOwned(normalized);
            return CdmBleOperationResult.success(
                normalized,
                "Started observing device presence: " + normalized,
                true
            );
        } catch (Exception e) {
            L.e(TAG, "Failed to start observing device: " + normalized, e);
            return errorResult(CdmBleError.ASSOCIATION_FAILED,
                normalized,
                "Failed to start observing device: " + e.getMessage());
        }
    }

    /**
     * Stop observing device presence (API 31+).
     * The result is ignored; failures are non-critical here.
     *
     * 停止监听设备存在性状态（API 31+）。结果被忽略，失败视为非关键。
     *
     * @param address Device address
     */
    @SuppressLint("MissingPermission")
    public void stopObservingDevice(@NonNull String address) {
        // The structured result is discarded.
        stopObservingDeviceWithResult(address);
    }

    /**
     * Stop observing device presence by associationId (API 35+).
     *
     * 使用 associationId 停止监听设备存在性状态（API 35+）。
     */
    @SuppressLint("MissingPermission")
    @NonNull
    public CdmBleOperationResult stopObservingDeviceByIdWithResult(int associationId) {
        if (released) {
            return CdmBleOperationResult.failure(
                CdmBleOperationStatus.RELEASED,
                CdmBleError.RELEASED,
                null,
                "Manager has been released"
            );
        }
        // VANILLA_ICE_CREAM is API 35, the same threshold the start-by-id method uses.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM || companionDeviceManager == null) {
            return unsupportedResult(null, "Stop observe by associationId is not supported on this platform");
        }
        if (associationId < 0) {
            return CdmBleOperationResult.failure(
                CdmBleOperationStatus.INVALID_ADDRESS,
                CdmBleError.INVALID_MAC_ADDRESS,
                null,
                "Invalid associationId: " + associationId
            );
        }
        // Only the owner may stop. Anything else, including an id no manager observes, returns a
        // not-owned result without calling the system.
        if (!ownsObservationById(associationId)) {
            return CdmBleOperationResult.noOpNotOwned(
                null,
                CdmBleError.OBSERVATION_NOT_OWNED,
                "Observation not owned by this manager: id=" + associationId
            );
        }

        try {
            android.companion.ObservingDevicePresenceRequest request =
                new android.companion.ObservingDevicePresenceRequest.Builder()
                    .setAssociationId(associationId)
                    .build();
            companionDeviceManager.stopObservingDevicePresence(request);
            // Ownership is released only after the system call returns. On an exception the claim
            // stays, so the stop can be retried.
            relinquishObservationOwnershipById(associationId);
            L.i(TAG, "stopObservingDevicePresence by id=" + associationId);
            return CdmBleOperationResult.success(
                null,
                "Stopped observing device presence by id=" + associationId,
                true
            );
        } catch (Exception e) {
            L.w(TAG, "Failed to stop observing by id=" + associationId, e);
            return errorResult(CdmBleError.ASSOCIATION_FAILED,
                null,
                "Failed to stop observing by id: " + e.getMessage());
        }
    }

    /**
     * Stop observing device presence with structured result.
     * Recommended over stopObservingDevice(...) for new integrations.
     *
     * 停止监听设备存在性状态（结构化结果）。
     * 新接入优先使用本方法。
     */
    @SuppressLint("MissingPermission")
    @NonNull
    public CdmBleOperationResult stopObservingDeviceWithResult(@NonNull String address) {
        if (released) {
            return CdmBleOperationResult.failure(
                CdmBleOperationStatus.RELEASED,
                CdmBleError.RELEASED,
                address,
                "Manager has been released"
            );
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || companionDeviceManager == null) {
            return unsupportedResult(address, "Device presence observation stop is not supported on this platform");
        }

        String normalized = MacAddressUtil.normalize(address);
        if (normalized == null) {
            L.w(TAG, "Invalid MAC address format for stopObservingDevice: " + address);
            return invalidAddressResult(address, "Invalid MAC address format: " + address);
        }

        // Same availability gate as the start method: a revoked or unknown association drops
        // ownership and fails without a system call.
        AssociationAvailability availability = getAssociationAvailability(normalized);
        if (availability == AssociationAvailability.REVOKED) {
            relinquishObservationOwnership(normalized);
            String msg = "Association already revoked for address: " + normalized;
            L.w(TAG, msg);
            return CdmBleOperationResult.failure(CdmBleOperationStatus.REVOKED,
                CdmBleError.ASSOCIATION_REVOKED,
                normalized,
                msg);
        }
        if (availability == AssociationAvailability.NOT_ASSOCIATED) {
            relinquishObservationOwnership(normalized);
            String msg = "No CDM association found for address: " + normalized;
            L.w(TAG, msg);
            return CdmBleOperationResult.failure(CdmBleOperationStatus.NOT_ASSOCIATED,
                CdmBleError.DEVICE_NOT_ASSOCIATED,
                normalized,
                msg);
        }
        // Only this instance's own observations are stopped. Another manager's observation yields
        // OBSERVATION_NOT_OWNED.
        if (!ownsObservation(normalized)) {
            return CdmBleOperationResult.noOpNotOwned(
                normalized,
                CdmBleError.OBSERVATION_NOT_OWNED,
                "Observation not owned by this manager: " + normalized
            );
        }

        try {
            if (Build.VERSION.SDK_INT >= 36 /* BAKLAVA */) {
                // On API 36+, when the id is not found no system call is made, yet ownership is
                // still dropped and success is returned.
                int associationId = findAssociationIdForAddress(normalized);
                if (associationId >= 0) {
                    android.companion.ObservingDevicePresenceRequest request =
                        new android.companion.ObservingDevicePresenceRequest.Builder()
                            .setAssociationId(associationId)
                            .build();
                    companionDeviceManager.stopObservingDevicePresence(request);
                }
            } else {
                companionDeviceManager.stopObservingDevicePresence(normalized);
            }
            // Ownership is released only after the stop call returns. On an exception the claim
            // remains and ERROR is returned.
            relinquishObservationOwnership(normalized);
            L.i(TAG, "Stopped observing device presence: " + normalized);
            return CdmBleOperationResult.success(
                normalized,
                "Stopped observing device presence: " + normalized,
                true
            );
        } catch (Exception e) {
            L.w(TAG, "Failed to stop observing device: " + normalized, e);
            return errorResult(CdmBleError.ASSOCIATION_FAILED,
                normalized,
                "Failed to stop observing device: " + e.getMessage());
        }
    }
}
