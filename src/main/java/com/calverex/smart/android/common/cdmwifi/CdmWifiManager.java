package com.calverex.smart.android.common.cdmwifi;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.net.Network;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.calverex.smart.android.common.cdmwifi.callback.ICdmAssociationCallback;
import com.calverex.smart.android.common.cdmwifi.callback.ICdmWifiConnectCallback;
import com.calverex.smart.android.common.cdmwifi.callback.ICdmWifiConnectionListener;
import com.calverex.smart.android.common.cdmwifi.model.CdmWifiDevice;
import com.calverex.smart.android.common.cdmwifi.model.CdmWifiError;
import com.calverex.smart.android.common.cdmwifi.model.CdmWifiPermissionResult;
import com.calverex.smart.android.common.cdmwifi.model.CdmWifiSecurityType;
import com.calverex.smart.android.common.cdmwifi.request.CdmWifiAssociationRequest;
import com.calverex.smart.android.common.cdmwifi.request.CdmWifiConnectRequest;
import com.calverex.smart.android.common.utils.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * CDM WiFi 管理入口
 * 
 * 使用前可通过 {@link #checkPermissions(Context)} 检查权限与 WiFi 状态。
 */
public class CdmWifiManager {

    private static final String TAG = "CdmWifiManager";
    public static final String VERSION_17 = "1.1.0";

    private final Context context;
    private final CdmWifiAssociator associator;
    private final CdmWifiConnector connector;
    private final CdmWifiDeviceStorage storage;
    
    /** 生命周期标记 */
    private final AtomicBoolean isReleased = new AtomicBoolean(false);
    
    /** 读写锁保护 */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    /**
     * Storage and associator are always created; the connector exists only on API 29 and above, so
     * every connector use must handle null.
     */
    public CdmWifiManager(@NonNull Context context) {
        // Only the application context is kept in this field, so a passed-in Activity is not
        // retained by it.
        this.context = context.getApplicationContext();
        this.storage = new CdmWifiDeviceStorage();

        this.associator = new CdmWifiAssociator(context);

        // Below Q the connector stays null; the connect APIs then report UNSUPPORTED_VERSION, and
        // the query APIs return their default values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.connector = new CdmWifiConnector(context);
        } else {
            // 兼容低版本：返回 null
            this.connector = null;
        }
    }

    // ==================== 权限检查 API ====================

    /**
     * 检查 CDM WiFi 相关权限状态
     * 
     * @param context Context
     * @return CdmWifiPermissionResult 权限检查结果
     */
    @NonNull
    public static CdmWifiPermissionResult checkPermissions(@NonNull Context context) {
        return CdmWifiPermissionHelper.checkPermissions(context);
    }

    /**
     * 获取 CDM WiFi 功能所需的权限列表
     * 
     * @return 权限数组
     */
    @NonNull
    public static String[] getRequiredPermissions() {
        return CdmWifiPermissionHelper.getRequiredPermissions();
    }

    /**
     * 检查是否可以使用 CDM WiFi 功能
     * 
     * @return true 表示可以使用
     */
    public static boolean isSupported() {
        // The helper returns true on every API level.
        return CdmWifiPermissionHelper.isSupported();
    }

    /**
     * 检查 WiFi 是否开启
     * 
     * @param context Context
     * @return true 表示 WiFi 已开启
     */
    public static boolean isWifiEnabled(@NonNull Context context) {
        return CdmWifiPermissionHelper.isWifiEnabled(context);
    }

    // ==================== 设备配网 API ====================

    /**
     * 请求 CDM 配网配对 (使用 Activity 上下文)
     * 
     * @param activity Activity上下文
     * @param request 配对请求对象
     * @param callback 结果回调
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void requestAssociation(@NonNull Activity activity, 
                                   @NonNull CdmWifiAssociationRequest request,
                                   @NonNull ICdmAssociationCallback callback) {
        requestAssociationInternal(activity, request, callback);
    }

    /**
     * 请求 CDM 配网配对 (不需要 activity 上下文)
     * 
     * @param request 配对请求对象
     * @param callback 结果回调
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void requestAssociation(@NonNull CdmWifiAssociationRequest request,
                                   @NonNull ICdmAssociationCallback callback) {
        // Passes null as the activity to the associator.
        requestAssociationInternal(null, request, callback);
    }

    /**
     * 请求 CDM 配网配对 (使用 SSID 前缀)
     * 
     * @param activity Activity上下文
     * @param prefix SSID前缀
     * @param callback 结果回调
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void requestAssociation(@NonNull Activity activity, @NonNull String prefix, 
                                   @NonNull ICdmAssociationCallback callback) {
        requestAssociation(activity, CdmWifiAssociationRequest.withPrefix(prefix), callback);
    }

    /**
     * 请求 CDM 配网配对 (使用 SSID 前缀数组)
     * 
     * @param activity Activity上下文
     * @param prefixes SSID前缀数组
     * @param callback 结果回调
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void requestAssociation(@NonNull Activity activity, @NonNull ICdmAssociationCallback callback,
                                   @NonNull String... prefixes) {
        // Varargs must come last, which is why the callback comes before the prefixes in this
        // overload and the next one.
        requestAssociation(activity, CdmWifiAssociationRequest.withPrefixes(prefixes), callback);
    }

    /**
     * 请求 CDM 配网配对 (不需要 activity 上下文，使用 SSID 前缀数组)
     * 
     * @param callback 结果回调
     * @param prefixes SSID前缀数组
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void requestAssociation(@NonNull ICdmAssociationCallback callback, @NonNull String... prefixes) {
        requestAssociation(CdmWifiAssociationRequest.withPrefixes(prefixes), callback);
    }

    /**
     * 请求 CDM 配网配对 (不需要 activity 上下文，使用 SSID 前缀)
     * 
     * @param prefix SSID前缀
     * @param callback 结果回调
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void requestAssociation(@NonNull String prefix, @NonNull ICdmAssociationCallback callback) {
        requestAssociation(CdmWifiAssociationRequest.withPrefix(prefix), callback);
    }

    /**
     * 内部实现：请求 CDM 配网配对
     * 
     * 生命周期管理：
     * - 检查 release 状态
     * - 检查 associator 是否支持
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void requestAssociationInternal(@Nullable Activity activity,
                                            @NonNull CdmWifiAssociationRequest request,
                                            @NonNull ICdmAssociationCallback callback) {
        // The read lock lets several requests run at once, but keeps release() from running
        // between the released check and the associator call.
        rwLock.readLock().lock();
        try {
            if (isReleased.get()) {
                callback.onFailure(CdmWifiError.RELEASED, "Resources released");
                return;
            }
            if (associator == null) {
                callback.onFailure(CdmWifiError.UNSUPPORTED_VERSION,
                    "CDM WiFi requires Android 8.0 (API 26) or higher");
                return;
            }
            // 通知业务层：配对流程开始
            callback.onScanStarted();
            // 使用包装回调自动保存设备
            ICdmAssociationCallback wrappedCallback = wrapAssociationCallback(callback);
            // Results may arrive after the read lock is dropped. The wrapper checks isReleased
            // again before it saves anything.
            associator.requestAssociation(activity, request, wrappedCallback);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    // ==================== WiFi 连接 API ====================

    /**
     * 连接 WPA2/WPA3 网络，密码为空时连接开放网络
     * 
     * 生命周期管理：
     * - 检查 release 状态
     * - 检查 connector 是否支持
     * 
     * @param ssid 目标 SSID
     * @param password WiFi 密码
     * @param callback 连接结果回调
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void connectToWifi(@NonNull String ssid, @Nullable String password, 
                             @NonNull ICdmWifiConnectCallback callback) {
        // A null or empty password selects an open network. Any other value, even whitespace, goes
        // through the WPA path.
        if (password == null || password.isEmpty()) {
            connectToWifi(CdmWifiConnectRequest.openNetwork(ssid), callback);  // 开放网络
            return;
        }
        
        // WPA2/WPA3 连接
        connectToWifi(CdmWifiConnectRequest.wpa(ssid, password), callback);
    }

    /**
     * 连接 WPA2/WPA3 网络 (指定 BSSID)
     * 
     * 生命周期管理：
     * - 检查 release 状态
     * - 检查 connector 是否支持
     * 
     * @param ssid 目标 SSID
     * @param password WiFi 密码
     * @param bssid 目标 AP BSSID
     * @param callback 连接结果回调
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void connectToWifi(@NonNull String ssid, @NonNull String password, @NonNull String bssid,
                             @NonNull ICdmWifiConnectCallback callback) {
        // The BSSID overload has no open-network path; the password is passed to WPA as given.
        connectToWifi(CdmWifiConnectRequest.wpa(ssid, password, bssid), callback);
    }

    /**
     * 连接 WiFi 网络 (使用 CdmWifiConnectRequest)
     * 
     * 连接成功时会自动保存设备信息到持久化存储
     * 
     * 生命周期管理：
     * - 检查 release 状态
     * - 检查 connector 是否支持
     * 
     * @param request 连接请求对象
     * @param callback 连接结果回调
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void connectToWifi(@NonNull CdmWifiConnectRequest request, 
                             @NonNull ICdmWifiConnectCallback callback) {
        // The read lock does the same job as in requestAssociationInternal: release() cannot start
        // between the check and connector.connect().
        rwLock.readLock().lock();
        try {
            if (isReleased.get()) {
                callback.onConnectFailed(CdmWifiError.RELEASED, "Resources released");
                return;
            }
            if (connector == null) {
                callback.onConnectFailed(CdmWifiError.UNSUPPORTED_VERSION, 
                    "WiFi connection requires Android 10 (API 29) or higher");
                return;
            }
            // 使用包装回调自动保存设备信息
            ICdmWifiConnectCallback wrappedCallback = wrapConnectCallback(request, callback);
            // The wrapper captures the request so that its security type can be stored on success.
            connector.connect(request, wrappedCallback);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    // ==================== 设备管理 API ====================

    /**
     * 获取所有已配对设备
     * 
     * 使用 CDM 查询系统授权的设备，associator 不可用时降级到本地存储。
     * 
     * 返回的设备信息（SSID、安全类型等）通过持久化存储的映射关系补充。
     * 
     * 生命周期管理：已释放时返回空列表
     * 
     * @return 关联设备列表
     */
    @NonNull
    public List<CdmWifiDevice> getAssociatedDevices() {
        // Returns a new mutable list rather than an immutable empty one, unlike
        // getAllDeviceInfo().
        if (isReleased.get()) {
            return new ArrayList<>();
        }
        
        List<CdmWifiDevice> result = new ArrayList<>();
        
        // CDM 不支持时降级到本地存储
        if (associator == null) {
            // The devices are copied into a fresh list, so the caller never holds the list that
            // storage returned.
            result.addAll(storage.getAllDevices());
            return result;
        }
        
        // 从 CDM 获取授权的设备列表
        List<CdmWifiDevice> cdmDevices = associator.getAssociatedDevices();
        
        // 构建 BSSID -> 存储设备 的映射（用于补充丰富信息）
        Map<String, CdmWifiDevice> storedDeviceMap = new HashMap<>();
        // BSSIDs are upper-cased on both sides so the lookup ignores case. For example, stored
        // "aa:bb:cc:dd:ee:ff" matches CDM "AA:BB:CC:DD:EE:FF". If two stored entries differ only
        // in case, the later one wins.
        for (CdmWifiDevice stored : storage.getAllDevices()) {
            storedDeviceMap.put(stored.getBssid().toUpperCase(), stored);
        }
        
        // 以 CDM 查询结果为准，用存储数据补充 SSID 等字段
        for (CdmWifiDevice cdmDevice : cdmDevices) {
            // The merged device carries this upper-cased BSSID, not the form CDM reported.
            String bssid = cdmDevice.getBssid().toUpperCase();
            CdmWifiDevice stored = storedDeviceMap.get(bssid);
            
            // Connected state is looked up per device, so the connector is queried once for each
            // CDM entry.
            CdmWifiDevice.Builder builder = new CdmWifiDevice.Builder()
                    .setBssid(bssid)
                    .setAssociationId(cdmDevice.getAssociationId())
                    .setConnected(isDeviceConnected(bssid));
            
            // The stored SSID takes priority, and the CDM SSID is used only when the stored one is
            // null. Security type and frequency come only from storage; without a match they keep
            // the Builder defaults.
            if (stored != null) {
                // 使用存储的详细信息（SSID、安全类型等）
                builder.setSsid(stored.getSsid() != null ? stored.getSsid() : cdmDevice.getSsid())
                       .setSecurityType(stored.getSecurityType())
                       .setFrequency(stored.getFrequency());
            } else {
                // 仅使用 CDM 查询到的基本信息
                builder.setSsid(cdmDevice.getSsid());
            }
            
            result.add(builder.build());
        }
        
        // The order follows the CDM list. Stored devices that CDM does not report are left out.
        return result;
    }

    /**
     * 获取已关联设备数量
     * 
     * @return 设备数量
     */
    public int getAssociatedDeviceCount() {
        // Builds the whole merged list only to count it, so it costs the same as
        // getAssociatedDevices().
        return getAssociatedDevices().size();
    }

    /**
     * 断开与设备的关联
     * 
     * 移除 CDM 关联并删除本地存储的设备信息
     * 
     * 生命周期管理：已释放时返回 false
     * 
     * @param bssid 要断开的设备 BSSID
     * @return true 表示操作成功
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean disassociate(@NonNull String bssid) {
        if (isReleased.get()) {
            return false;
        }
        if (associator == null) {
            return false;
        }
        boolean success = associator.disassociate(bssid);
        // Local info is removed only after the CDM association is gone. If that fails, storage is
        // left untouched.
        if (success) {
            storage.removeDevice(bssid);
        }
        return success;
    }

    /**
     * 断开与设备的关联 (使用 associationId)
     * 
     * 移除 CDM 关联但保留本地存储的设备信息
     * 
     * @param associationId 关联 ID
     * @return true 表示操作成功
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public boolean disassociateById(int associationId) {
        if (isReleased.get()) {
            return false;
        }
        if (associator == null) {
            return false;
        }
        // Storage is not touched here, so stored info for the device stays after a successful
        // removal.
        return associator.disassociateById(associationId);
    }

    /**
     * 检查设备是否已关联
     * 
     * @param bssid 设备 BSSID
     * @return true 表示已关联
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isDeviceAssociated(@NonNull String bssid) {
        if (isReleased.get()) {
            return false;
        }
        if (associator == null) {
            return false;
        }
        return associator.isDeviceAssociated(bssid);
    }

    // ==================== 连接状态 API ====================

    /**
     * 检查当前是否已连接 WiFi
     * 
     * 生命周期管理：已释放时返回 false
     * 
     * @return true 表示已连接
     */
    public boolean isConnected() {
        if (isReleased.get()) {
            return false;
        }
        // The SDK_INT check lets these unannotated methods call the API 29 connector. The null
        // check alone covers the same devices.
        if (connector == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        return connector.isConnected();
    }

    /**
     * 检查指定设备是否已连接
     * 
     * @param bssid 设备 BSSID
     * @return true 表示已连接
     */
    public boolean isDeviceConnected(@NonNull String bssid) {
        if (isReleased.get()) {
            return false;
        }
        if (connector == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        String connectedBssid = connector.getConnectedBssid();
        // The comparison ignores case, so the BSSID may be given in either form. A null connected
        // BSSID counts as not connected.
        return connectedBssid != null && connectedBssid.equalsIgnoreCase(bssid);
    }

    /**
     * 获取当前连接的 SSID
     * 
     * 生命周期管理：已释放时返回 null
     * 
     * @return 已连接的 SSID，未连接则返回 null
     */
    @Nullable
    public String getConnectedSsid() {
        if (isReleased.get()) {
            return null;
        }
        if (connector == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        return connector.getConnectedSsid();
    }

    /**
     * 获取当前连接的 BSSID
     * 
     * 生命周期管理：已释放时返回 null
     * 
     * @return 已连接的 BSSID，未连接则返回 null
     */
    @Nullable
    public String getConnectedBssid() {
        if (isReleased.get()) {
            return null;
        }
        if (connector == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        return connector.getConnectedBssid();
    }

    /**
     * 获取当前 SSID
     * 
     * 生命周期管理：已释放时返回 null
     * 
     * @return 当前 SSID，未连接则返回 null
     */
    @Nullable
    public String getCurrentSsid() {
        if (isReleased.get()) {
            return null;
        }
        if (connector == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        return connector.getCurrentSsid();
    }

    /**
     * 获取当前 BSSID
     * 
     * 生命周期管理：已释放时返回 null
     * 
     * @return 当前 BSSID，未连接则返回 null
     */
    @Nullable
    public String getCurrentBssid() {
        if (isReleased.get()) {
            return null;
        }
        if (connector == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        return connector.getCurrentBssid();
    }

    /**
     * 获取当前 WiFi 频率 (MHz)
     * 
     * 生命周期管理：已释放时返回 -1
     * 
     * @return 频率 MHz，未连接则返回 -1
     */
    public int getCurrentFrequency() {
        // -1 means "no value" for frequency and link speed.
        if (isReleased.get()) {
            return -1;
        }
        if (connector == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return -1;
        }
        return connector.getCurrentFrequency();
    }

    /**
     * 获取当前链路速度 (Mbps)
     * 
     * 生命周期管理：已释放时返回 -1
     * 
     * @return 链路速度 Mbps，未连接则返回 -1
     */
    public int getCurrentLinkSpeed() {
        if (isReleased.get()) {
            return -1;
        }
        if (connector == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return -1;
        }
        return connector.getCurrentLinkSpeed();
    }

    /**
     * 获取当前信号强度 (dBm)
     * 
     * 生命周期管理：已释放时返回 0
     * 
     * @return 信号强度 dBm，未连接则返回 0
     */
    public int getCurrentRssi() {
        // 0 is the "no value" result here rather than -1, since RSSI readings in dBm are negative.
        if (isReleased.get()) {
            return 0;
        }
        if (connector == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return 0;
        }
        return connector.getCurrentRssi();
    }

    /**
     * 断开当前 WiFi 连接
     * 
     * 生命周期管理：已释放时无效果
     */
    public void disconnect() {
        if (isReleased.get()) {
            return;
        }
        if (connector == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        connector.disconnect();
    }

    // ==================== 数据持久化 API ====================

    /**
     * 获取本地存储的所有设备信息
     * 
     * 生命周期管理：已释放时返回空列表
     * 
     * @return 设备列表（包含完整信息）
     */
    @NonNull
    public List<CdmWifiDevice> getAllDeviceInfo() {
        if (isReleased.get()) {
            // Returns an immutable empty list; callers cannot add to it.
            return Collections.emptyList();
        }
        return storage.getAllDevices();
    }

    /**
     * 根据 BSSID 获取设备信息
     * 
     * 生命周期管理：已释放时返回 null
     * 
     * @param bssid 设备 BSSID
     * @return 设备信息，不存在则返回 null
     */
    @Nullable
    public CdmWifiDevice getDeviceInfo(@NonNull String bssid) {
        if (isReleased.get()) {
            return null;
        }
        return storage.getDevice(bssid);
    }

    /**
     * 保存或更新设备信息
     * 
     * 注意：通常无需手动调用，配网成功后会自动保存
     * 生命周期管理：已释放时无效果
     * 
     * @param device 设备信息
     */
    public void saveDeviceInfo(@NonNull CdmWifiDevice device) {
        if (isReleased.get()) {
            return;
        }
        storage.saveDevice(device);
    }

    /**
     * 保存或更新设备信息 (使用参数)
     * 
     * 注意：通常无需手动调用，配网成功后会自动保存
     * 生命周期管理：已释放时无效果
     * 
     * @param bssid 设备 BSSID
     * @param ssid 设备 SSID
     * @param securityType 安全类型
     * @param frequency 频率 MHz
     */
    public void saveDeviceInfo(@NonNull String bssid, @Nullable String ssid,
                              @NonNull CdmWifiSecurityType securityType, int frequency) {
        if (isReleased.get()) {
            return;
        }
        storage.saveDevice(bssid, ssid, securityType, frequency);
    }

    /**
     * 删除设备信息
     * 
     * 注意：这只会删除本地存储，不会断开 CDM 关联
     * 如需完全移除设备授权，请使用 disassociate() 方法
     * 生命周期管理：已释放时返回 false
     * 
     * @param bssid 设备 BSSID
     * @return true 表示删除成功
     */
    public boolean removeDeviceInfo(@NonNull String bssid) {
        if (isReleased.get()) {
            return false;
        }
        return storage.removeDevice(bssid);
    }

    /**
     * 清空所有设备信息
     * 
     * 生命周期管理：已释放时无效果
     */
    public void clearAllDeviceInfo() {
        if (isReleased.get()) {
            return;
        }
        storage.clearAll();
    }

    /**
     * 获取存储的设备数量
     * 
     * 生命周期管理：已释放时返回 0
     * 
     * @return 设备数量
     */
    public int getDeviceCount() {
        if (isReleased.get()) {
            return 0;
        }
        return storage.getDeviceCount();
    }

    /**
     * 检查设备信息是否存在
     * 
     * 生命周期管理：已释放时返回 false
     * 
     * @param bssid 设备 BSSID
     * @return true 表示存在
     */
    public boolean hasDeviceInfo(@NonNull String bssid) {
        if (isReleased.get()) {
            return false;
        }
        return storage.hasDevice(bssid);
    }

    /**
     * 获取设备 SSID
     * 
     * 生命周期管理：已释放时返回 null
     * 
     * @param bssid 设备 BSSID
     * @return SSID，不存在则返回 null
     */
    @Nullable
    public String getDeviceSsid(@NonNull String bssid) {
        if (isReleased.get()) {
            return null;
        }
        return storage.getSsid(bssid);
    }

    /**
     * 获取设备安全类型
     * 
     * 生命周期管理：已释放时返回 OPEN
     * 
     * @param bssid 设备 BSSID
     * @return 安全类型
     */
    @NonNull
    public CdmWifiSecurityType getDeviceSecurityType(@NonNull String bssid) {
        if (isReleased.get()) {
            // OPEN is also the default after release, so the result alone cannot tell a released
            // manager from an open network.
            return CdmWifiSecurityType.OPEN;
        }
        return storage.getSecurityType(bssid);
    }

    // ==================== 连接监听 API ====================

    /**
     * 注册连接状态变化监听器
     * 
     * 生命周期管理：已释放时无效果
     * 
     * @param listener 监听器
     */
    public void registerConnectionListener(@NonNull ICdmWifiConnectionListener listener) {
        if (isReleased.get()) {
            return;
        }
        if (connector == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        connector.registerConnectionListener(listener);
    }

    /**
     * 取消注册连接状态监听器
     * 
     * 生命周期管理：已释放时无效果
     * 
     * @param listener 要取消的监听器
     */
    public void unregisterConnectionListener(@NonNull ICdmWifiConnectionListener listener) {
        if (isReleased.get()) {
            return;
        }
        if (connector == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        connector.unregisterConnectionListener(listener);
    }

    /**
     * 取消注册所有连接状态监听器
     * 
     * 生命周期管理：已释放时无效果
     * 
     * @deprecated 此方法会移除所有监听器。建议使用 {@link #unregisterConnectionListener(ICdmWifiConnectionListener)} 移除指定监听器
     */
    @Deprecated
    public void unregisterConnectionListener() {
        if (isReleased.get()) {
            return;
        }
        if (connector == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        connector.unregisterAllConnectionListeners();
    }

    // ==================== 资源管理 ====================

    /**
     * 释放所有资源
     * 
     * 应在不再需要 CdmWifiManager 时调用
     * 释放后，API 调用将返回默认值或不再生效
     */
    public void release() {
        // The write lock waits for any association or connect call that holds the read lock.
        // A read lock held by this thread (release() called from a callback) is set aside first
        // and taken back before the write lock is dropped.
        // Release is one-way, because no method resets the flag.
        int readHolds = rwLock.getReadHoldCount();
        for (int i = 0; i < readHolds; i++) {
            rwLock.readLock().unlock();
        }
        rwLock.writeLock().lock();
        try {
            // 使用 CAS 确保只释放一次
            if (isReleased.compareAndSet(false, true)) {
                L.i(TAG, "Releasing resources");
                
                // The connector is released only if it was created. Storage is flushed either way.
                if (connector != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    connector.release();
                }
                
                // 刷新存储以确保数据持久化
                storage.flush();
            }
        } finally {
            for (int i = 0; i < readHolds; i++) {
                rwLock.readLock().lock();
            }
            rwLock.writeLock().unlock();
        }
    }

    /**
     * 检查是否已释放
     * 
     * @return true 表示已释放
     */
    public boolean isReleased() {
        return isReleased.get();
    }

    /**
     * 获取 Context
     * 
     * @return Context
     */
    @NonNull
    public Context getContext() {
        // This is the application context, not the one passed to the constructor.
        return context;
    }

    /**
     * 检查是否支持 WiFi 连接功能
     * 
     * @return true 表示支持
     */
    public static boolean isConnectSupported() {
        // Same condition the constructor uses to decide whether a connector is created.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * 获取当前版本信息
     * 
     * @return 版本号
     */
    @NonNull
    public static String getVersion() {
        return VERSION_17;
    }

    // ==================== 包装回调 ====================

    private ICdmAssociationCallback wrapAssociationCallback(@NonNull ICdmAssociationCallback callback) {
        // Every event is forwarded unchanged. The only addition is a save on onAssociationCreated.
        return new ICdmAssociationCallback() {
            @Override
            public void onAssociationPending(@NonNull IntentSender intentSender) {
                callback.onAssociationPending(intentSender);
            }

            @Override
            public void onAssociationCreated(@NonNull String bssid, @Nullable String ssid) {
                // 尝试保存设备信息（安全类型未知，使用默认值）
                saveDeviceIfValid(bssid, ssid, CdmWifiSecurityType.OPEN, 0);
                // The save happens before the caller is told, so getDeviceInfo() already finds the
                // device inside the callback.
                callback.onAssociationCreated(bssid, ssid);
            }

            @Override
            public void onFailure(@NonNull CdmWifiError errorCode, @NonNull String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        };
    }

    private ICdmWifiConnectCallback wrapConnectCallback(@NonNull CdmWifiConnectRequest request, 
                                                        @NonNull ICdmWifiConnectCallback callback) {
        return new ICdmWifiConnectCallback() {
            @Override
            public void onConnecting(@NonNull String ssid) {
                callback.onConnecting(ssid);
            }

            @Override
            public void onConnectSuccess(@NonNull Network network, @NonNull String ssid, @NonNull String bssid) {
                // 自动保存设备信息
                saveDeviceIfValid(bssid, ssid, request.getSecurityType(), 0);
                // The device is stored before forwarding. Frequency is saved as 0 because the
                // success callback does not provide one.
                callback.onConnectSuccess(network, ssid, bssid);
            }

            @Override
            public void onConnectFailed(@NonNull CdmWifiError errorCode, @NonNull String errorMessage) {
                callback.onConnectFailed(errorCode, errorMessage);
            }
        };
    }

    /**
     * Skips empty BSSIDs and drops saves that arrive after release(), since callbacks can run
     * after the request has released its lock.
     */
    private void saveDeviceIfValid(@NonNull String bssid, @Nullable String ssid,
                                   @NonNull CdmWifiSecurityType securityType, int frequency) {
        if (!bssid.isEmpty() && !isReleased.get()) {
            storage.saveDevice(bssid, ssid, securityType, frequency);
        }
    }
}
